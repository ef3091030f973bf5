/*
 * Shows a list of Date values as rows, each formatted with the MMMM pattern and carrying a
 * download button that reports the row's Date and position to a registered listener. Rows are read
 * from filtered_items, which the constructor and swapItems point at the same list as
 * original_items. Running the Filter republishes original_items as filtered_items and redraws the
 * list.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceReportListAdapter extends RecyclerView.Adapter<AttendanceReportListAdapter.ViewHolder> implements Filterable {

    /**
     * Source list handed in by the constructor or swapItems; the filter republishes it unchanged.
     */
    private List<Date> original_items = new ArrayList<Date>();
    /**
     * List that rows are bound and counted from; it starts as the same reference as
     * original_items.
     */
    private List<Date> filtered_items = new ArrayList<Date>();
    private ItemFilter mFilter = new ItemFilter();

    private final Context ctx;

    private OnDownloadClickListener mOnDownloadClickListener;

    public void setOnDownloadClickListener(OnDownloadClickListener onItemClickListener) {
        this.mOnDownloadClickListener = onItemClickListener;
    }

    public interface OnDownloadClickListener {
        void onItemClick(View view, Date obj, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvOnMonth;
        public ImageButton btnDownload;

        public ViewHolder(View v) {
            super(v);
            tvOnMonth = (TextView) v.findViewById(R.id.tvOnMonth);
            btnDownload = (ImageButton)v.findViewById(R.id.btnDownload);
            lyt_parent = (LinearLayout) v.findViewById(R.id.cardview_parent);
        }
    }

    /**
     * Both lists hold the caller's reference, so changes the caller makes to that list show up on
     * the next redraw.
     */
    public AttendanceReportListAdapter(Context context, List<Date> items) {
        original_items = items;
        filtered_items = items;
        ctx = context;
    }

    /**
     * Only swaps the references; observers are not notified here, so the caller must trigger a
     * redraw.
     */
    public void swapItems(List<Date> items) {
        original_items = items;
        filtered_items = items;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_report, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Date item = filtered_items.get(position);
        // A null entry is skipped before it is formatted, so the holder's views are left as they
        // were.
        if (item == null) return;

        holder.tvOnMonth.setText(Utils.getDateString(item, "MMMM"));

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must have been set through setOnDownloadClickListener before a tap;
                // position is the one captured at bind time.
                mOnDownloadClickListener.onItemClick(view, item, position);
            }
        });
    }

    /**
     * Indexes the filtered list, so positions match what getItemCount reports.
     */
    public Date getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    // Does not filter; always publishes the full list.
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = original_items;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the published values and redraws every row.
            filtered_items = (List<Date>) results.values;
            notifyDataSetChanged();
        }

    }

}
