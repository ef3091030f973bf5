/*
 * Lists provinces in a RecyclerView, filters them by the same display text each row shows, and
 * marks the currently selected province. The filter scans original_items and replaces
 * filtered_items, which binding, getItem and getItemCount read. Row taps reach the
 * OnItemClickListener when one is set.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListAdapter extends RecyclerView.Adapter<ProvinceListAdapter.ViewHolder> implements Filterable {

    private List<ProvinceModel> original_items = new ArrayList<>();
    private List<ProvinceModel> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    private final Context ctx;
    /**
     * Compared by province code during binding. Null means no row is marked.
     */
    private ProvinceModel mSelectProvince;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout lyt_parent;
        public TextView tvProvinceName;
        public ImageView ivPreviousSelected;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (RelativeLayout) v.findViewById(R.id.cardview_parent);
            ivPreviousSelected = (ImageView) v.findViewById(R.id.ivPreviousSelected);
            tvProvinceName = (TextView) v.findViewById(R.id.tvName);
        }
    }

    /**
     * Until a filter result is published, filtered_items and original_items both refer to the
     * caller's own list object.
     */
    public ProvinceListAdapter(Context context, List<ProvinceModel> items, ProvinceModel selectProvince) {
        this.original_items = items;
        this.filtered_items = items;
        ctx = context;
        mSelectProvince = selectProvince;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        /**
         * Lowercases both the Utils.getProvinceText output and the constraint, so the search
         * covers exactly what the row displays. An empty constraint keeps every province.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            List<ProvinceModel> filteredList = new ArrayList<>();

            for (ProvinceModel item : original_items) {
                if (Utils.getProvinceText(item).toLowerCase().contains(filterString)) {
                    filteredList.add(item);
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A new list replaces filtered_items while original_items stays whole, so each later
            // filter starts again from the full set.
            filtered_items = (List<ProvinceModel>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public ProvinceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_province, parent, false);
        ProvinceListAdapter.ViewHolder vh = new ProvinceListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ProvinceListAdapter.ViewHolder holder, final int position) {
        final ProvinceModel pmd = filtered_items.get(position);
        holder.tvProvinceName.setText(Utils.getProvinceText(pmd));

        // Both visibility branches are set because a recycled holder may still show the mark left
        // by another province.
        if (mSelectProvince != null && mSelectProvince.getProvinceCode() == pmd.getProvinceCode()) {
            holder.ivPreviousSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivPreviousSelected.setVisibility(View.GONE);
        }

        // position is the index in filtered_items at bind time, so it matches getItem for the same
        // filter result.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pmd, position);
                }
            }
        });
    }

    public ProvinceModel getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ProvinceModel obj, int position);
    }
}
