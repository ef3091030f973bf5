/*
 * Shows a list of key/value pairs in a RecyclerView, one row per pair with its value as text. The
 * row whose key matches the previously selected number gets a check image. A tap on a row is
 * passed to the optional OnItemClickListener with the tapped pair and its position. The adapter
 * keeps the list it is given and reads it on every count and bind, without copying it.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.KeyValuePair;

import java.util.List;

public class TypeSelectionListAdapter extends RecyclerView.Adapter<TypeSelectionListAdapter.ViewHolder> {

    private List<KeyValuePair> original_items;
    /**
     * Null means no row is marked. It is compared with the string keys as text in
     * onBindViewHolder.
     */
    private Integer mLastSelectedItem;
    private OnItemClickListener mOnItemClickListener;

    public TypeSelectionListAdapter(Context context, List<KeyValuePair> items, Integer selectedItem) {
        this.original_items = items;
        this.mLastSelectedItem = selectedItem;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, KeyValuePair obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvName;
        public ImageView ivPreviousSelected;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            tvName = v.findViewById(R.id.tvLeaveName);
            ivPreviousSelected = v.findViewById(R.id.ivPreviousSelected);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leave_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KeyValuePair item = original_items.get(position);
        holder.tvName.setText(Utils.getBlankIfStringNullOrEmpty(item.getValue()));
        // The selection is an Integer and the keys are strings, so they are matched through the
        // number's decimal text. For example, selection 5 matches key "5" but not "05".
        boolean isSelected = mLastSelectedItem != null && String.valueOf(mLastSelectedItem).equals(item.getKey());
        holder.ivPreviousSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // The listener field is read when the row is clicked, not when it is bound, so a listener
        // set after the rows are shown still receives taps. The position passed on is the one
        // captured at bind time.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }
}
