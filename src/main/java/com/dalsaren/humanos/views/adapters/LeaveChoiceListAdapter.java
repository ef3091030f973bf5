/*
 * Lists leave choices in a RecyclerView, marks the choice passed in as previously selected, and
 * forwards row taps to an OnItemClickListener. Rows are drawn from filtered_items, and the
 * constructor points both original_items and filtered_items at the same list. When ItemFilter
 * runs, its result replaces filtered_items and the adapter is notified. After that, getItem,
 * getItemCount and binding all read the new list.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.LeaveChoicesDataItem;

import java.util.ArrayList;
import java.util.List;

public class LeaveChoiceListAdapter extends RecyclerView.Adapter<LeaveChoiceListAdapter.ViewHolder> {

    private List<LeaveChoicesDataItem> original_items = new ArrayList<>();
    private List<LeaveChoicesDataItem> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();

    private OnItemClickListener mOnItemClickListener;
    private final Context ctx;
    /**
     * Compared by reference in onBindViewHolder, so the marker appears only when this is the very
     * instance held in the list; an equal copy shows no marker.
     */
    LeaveChoicesDataItem mLastSelectedLeaveChoice;

    public LeaveChoiceListAdapter(Context context, List<LeaveChoicesDataItem> filtered_items, LeaveChoicesDataItem selectedLeaveChoice) {
        // Both fields refer to one list object, so changes the caller makes to it appear in both.
        this.original_items = filtered_items;
        this.filtered_items = filtered_items;

        this.ctx = context;
        this.mLastSelectedLeaveChoice = selectedLeaveChoice;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, LeaveChoicesDataItem obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLeaveChoice;
        public LinearLayout lyt_parent;
        public ImageView ivPreviousSelected;


        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            tvLeaveChoice = (TextView) v.findViewById(R.id.tvLeaveName);
            ivPreviousSelected = (ImageView) v.findViewById(R.id.ivPreviousSelected);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, because RecyclerView adds it to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leave_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LeaveChoicesDataItem leaveChoice = filtered_items.get(position);
        holder.tvLeaveChoice.setText(Utils.getBlankIfStringNullOrEmpty(leaveChoice.getLeaveChoiceText()));
        holder.ivPreviousSelected.setVisibility(mLastSelectedLeaveChoice == leaveChoice ? View.VISIBLE : View.GONE);

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the item and the position captured when the row was bound.
                    mOnItemClickListener.onItemClick(v, leaveChoice, position);
                }
            }
        });
    }

    /**
     * Reads filtered_items, the same list onBindViewHolder uses, so a position names the same row
     * in both.
     */
    public LeaveChoicesDataItem getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * the list swap and the redraw happen on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint.toString().toLowerCase();

            // No matching is done; the result is always an empty list
            final ArrayList<LeaveChoicesDataItem> nlist = new ArrayList<>();

            FilterResults results = new FilterResults();
            results.values = nlist;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList of
            // LeaveChoicesDataItem in results.values.
            filtered_items = (List<LeaveChoicesDataItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
