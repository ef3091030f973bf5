/*
 * Displays attendance report entries as a searchable RecyclerView list. Each card shows one user's
 * name, group and photo, plus up to four shift rows of clock-in and clock-out location and time.
 * The constructor or swapItems sets the full list, and ItemFilter builds a narrowed list from it
 * by first name, last name, nickname or contact code. onBindViewHolder, getItem and getItemCount
 * read only the narrowed list. Each bind fills the card header and photo, hides the shift rows the
 * user does not have through disableUnusedLayout, then fills each shown row through bindView.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumClockInStatus;
import com.dalsaren.humanos.constants.enumClockOutStatus;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.AttendanceReportItemDao;
import com.dalsaren.humanos.models.result.AttendanceReportUserDao;

import java.util.ArrayList;
import java.util.List;

public class ReportTodayAttendanceListAdapter extends RecyclerView.Adapter<ReportTodayAttendanceListAdapter.ViewHolder> implements Filterable {
    /**
     * Used for Glide requests and for the color lookups in bindView.
     */
    private final Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The full list. The filter always reads from here, so each new query searches every user, not
     * just the previous result.
     */
    private List<AttendanceReportUserDao> original_items = new ArrayList<>();
    /**
     * The rows the list actually shows. It starts as the same list object as original_items and is
     * replaced only by publishResults or swapItems.
     */
    private List<AttendanceReportUserDao> filtered_items = new ArrayList<>();
    /**
     * A single filter instance, returned every time getFilter is called.
     */
    private ItemFilter mFilter = new ItemFilter();

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Both fields point at the given list, so every item is shown until the first filter runs.
     */
    public ReportTodayAttendanceListAdapter(Context ctx, List<AttendanceReportUserDao> items) {
        this.original_items = items;
        this.filtered_items = items;
        this.ctx = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AttendanceReportItemDao attendanceReportItemDao, int positionStart);
    }

    public void setOnItemClickListener(final ReportTodayAttendanceListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Points both lists at the new data, which discards any active filter result. Nothing is
     * notified here, so the list redraws only when the caller notifies the adapter.
     */
    public void swapItems(List<AttendanceReportUserDao> items) {
        this.original_items = items;
        this.filtered_items = items;
    }

    /**
     * Indexes the filtered list, the same one onBindViewHolder uses, so a position matches the
     * visible row.
     */
    public AttendanceReportUserDao getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report_attendance, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Caches the card's views: four shift row layouts, each with four text views, where shift
     * slots 1 to 4 match attendance item indices 0 to 3.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivContact;
        public TextView tvFullName;
        public TextView tvGroupName;
        public LinearLayout lyt_shift1;
        public LinearLayout lyt_shift2;
        public LinearLayout lyt_shift3;
        public LinearLayout lyt_shift4;
        public TextView tvLocationClockInShift1;
        public TextView tvTimeClockInShift1;
        public TextView tvLocationClockOutShift1;
        public TextView tvTimeClockOutShift1;
        public TextView tvLocationClockInShift2;
        public TextView tvTimeClockInShift2;
        public TextView tvLocationClockOutShift2;
        public TextView tvTimeClockOutShift2;
        public TextView tvLocationClockInShift3;
        public TextView tvTimeClockInShift3;
        public TextView tvLocationClockOutShift3;
        public TextView tvTimeClockOutShift3;
        public TextView tvLocationClockInShift4;
        public TextView tvTimeClockInShift4;
        public TextView tvLocationClockOutShift4;
        public TextView tvTimeClockOutShift4;

        public ViewHolder(View v) {
            super(v);
            ivContact = v.findViewById(R.id.ivContact);
            tvFullName = v.findViewById(R.id.tvFullName);
            tvGroupName = v.findViewById(R.id.tvGroupName);
            lyt_shift1 = v.findViewById(R.id.lyt_shift1);
            lyt_shift2 = v.findViewById(R.id.lyt_shift2);
            lyt_shift3 = v.findViewById(R.id.lyt_shift3);
            lyt_shift4 = v.findViewById(R.id.lyt_shift4);
            tvLocationClockInShift1 = v.findViewById(R.id.tvLocationClockInShift1);
            tvTimeClockInShift1 = v.findViewById(R.id.tvTimeClockInShift1);
            tvLocationClockOutShift1 = v.findViewById(R.id.tvLocationClockOutShift1);
            tvTimeClockOutShift1 = v.findViewById(R.id.tvTimeClockOutShift1);
            tvLocationClockInShift2 = v.findViewById(R.id.tvLocationClockInShift2);
            tvTimeClockInShift2 = v.findViewById(R.id.tvTimeClockInShift2);
            tvLocationClockOutShift2 = v.findViewById(R.id.tvLocationClockOutShift2);
            tvTimeClockOutShift2 = v.findViewById(R.id.tvTimeClockOutShift2);
            tvLocationClockInShift3 = v.findViewById(R.id.tvLocationClockInShift3);
            tvTimeClockInShift3 = v.findViewById(R.id.tvTimeClockInShift3);
            tvLocationClockOutShift3 = v.findViewById(R.id.tvLocationClockOutShift3);
            tvTimeClockOutShift3 = v.findViewById(R.id.tvTimeClockOutShift3);
            tvLocationClockInShift4 = v.findViewById(R.id.tvLocationClockInShift4);
            tvTimeClockInShift4 = v.findViewById(R.id.tvTimeClockInShift4);
            tvLocationClockOutShift4 = v.findViewById(R.id.tvLocationClockOutShift4);
            tvTimeClockOutShift4 = v.findViewById(R.id.tvTimeClockOutShift4);
        }
    }

    @Override
    public void onBindViewHolder(final ReportTodayAttendanceListAdapter.ViewHolder holder, final int position) {
        // The position refers to the filtered list, not the full one.
        AttendanceReportUserDao attendanceReportUserDao = filtered_items.get(position);
        // Null names become blank. For example, fName "Ann", lName "Lee" and contact code "E12"
        // give "Ann Lee (E12)". With an empty code the text is "Ann Lee" with no parentheses.
        String fullName = Utils.getBlankIfStringNullOrEmpty(attendanceReportUserDao.getfName()) + " " + Utils.getBlankIfStringNullOrEmpty(attendanceReportUserDao.getlName());
        String contactCode = Utils.getBlankIfStringNullOrEmpty(attendanceReportUserDao.getContactCode());
        if (contactCode.length() > 0) {
            contactCode = " (" + contactCode + ")";
        }
        holder.tvFullName.setText(fullName + contactCode);
        holder.tvGroupName.setText(Utils.getBlankIfStringNullOrEmpty(attendanceReportUserDao.getUserGroupName()));

        // The photo URL is the constant prefix plus the user's photo file name. Glide shows
        // unknown_avatar while loading and on error, crops the image to a circle and caches on
        // disk.
        String filePhotoPath = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(attendanceReportUserDao.getPhotoFile());
        Glide.with(ctx)
                .load(filePhotoPath)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.unknown_avatar)
                .into(holder.ivContact);

        List<AttendanceReportItemDao> attendanceReportItemDaoList = attendanceReportUserDao.getAttendanceReportItem();

        // Visibility is set before binding so a recycled card that last showed more shifts does
        // not keep stale rows visible.
        disableUnusedLayout(holder, attendanceReportItemDaoList.size());

        // We have to check the detail clock in/out of each shift
        for (int i = 0; i < attendanceReportItemDaoList.size(); i++) {
            // Only indices 0 to 3 have views. Items past the fourth match no case and are not
            // shown.
            switch (i) {
                case 0:
                    bindView(holder.tvLocationClockInShift1, holder.tvTimeClockInShift1, holder.tvLocationClockOutShift1, holder.tvTimeClockOutShift1, attendanceReportItemDaoList.get(i));
                    break;
                case 1:
                    bindView(holder.tvLocationClockInShift2, holder.tvTimeClockInShift2, holder.tvLocationClockOutShift2, holder.tvTimeClockOutShift2, attendanceReportItemDaoList.get(i));
                    break;
                case 2:
                    bindView(holder.tvLocationClockInShift3, holder.tvTimeClockInShift3, holder.tvLocationClockOutShift3, holder.tvTimeClockOutShift3, attendanceReportItemDaoList.get(i));
                    break;
                case 3:
                    bindView(holder.tvLocationClockInShift4, holder.tvTimeClockInShift4, holder.tvLocationClockOutShift4, holder.tvTimeClockOutShift4, attendanceReportItemDaoList.get(i));
                    break;
            }
        }
    }

    /**
     * Fills one shift row. Every branch sets both text and color, so a recycled row never keeps a
     * previous user's values. When a clock-in time exists, it shows the location and the time
     * converted from UTC to local in TimeFullHourFormat. When the time is missing, both fields
     * show "-" in blue_bayoux.
     */
    private void bindView(TextView tvLocationClockInShift, TextView tvTimeClockInShift, TextView tvLocationClockOutShift, TextView tvTimeClockOutShift, AttendanceReportItemDao attendanceReportItemDao) {
        if (attendanceReportItemDao.getClockInTime() != null) {
            tvLocationClockInShift.setText(Utils.getBlankIfStringNullOrEmpty(attendanceReportItemDao.getClockInLocationName()));
            tvTimeClockInShift.setText(Utils.getTimeFullHourWithConvertUtcToLocal(attendanceReportItemDao.getClockInTime(), Constant.TimeFullHourFormat));
            // The status is an integer compared with the Normal constant's value. Any other value
            // colors the time red.
            if (attendanceReportItemDao.getClockInStatus() == enumClockInStatus.Normal.getValue()) {
                tvTimeClockInShift.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
            } else {
                tvTimeClockInShift.setTextColor(ctx.getResources().getColor(R.color.red));
            }
        } else {
            tvLocationClockInShift.setText("-");
            tvTimeClockInShift.setText("-");
            tvTimeClockInShift.setTextColor(ctx.getResources().getColor(R.color.blue_bayoux));
        }

        // Clock-out is handled independently of clock-in, so a row can show a clock-in time next
        // to a "-" clock-out.
        if (attendanceReportItemDao.getClockOutTime() != null) {
            tvLocationClockOutShift.setText(Utils.getBlankIfStringNullOrEmpty(attendanceReportItemDao.getClockOutLocationName()));
            tvTimeClockOutShift.setText(Utils.getTimeFullHourWithConvertUtcToLocal(attendanceReportItemDao.getClockOutTime(), Constant.TimeFullHourFormat));
            if (attendanceReportItemDao.getClockOutStatus() == enumClockOutStatus.Normal.getValue()) {
                tvTimeClockOutShift.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
            } else {
                tvTimeClockOutShift.setTextColor(ctx.getResources().getColor(R.color.red));
            }
        } else {
            tvLocationClockOutShift.setText("-");
            tvTimeClockOutShift.setText("-");
            tvTimeClockOutShift.setTextColor(ctx.getResources().getColor(R.color.blue_bayoux));
        }
    }

    /**
     * durationShift is the number of shift items. For example, 2 shows rows 1 and 2 and hides rows
     * 3 and 4. A negative value or one above 4 matches no case and leaves the visibility from the
     * holder's previous bind.
     */
    private void disableUnusedLayout(ReportTodayAttendanceListAdapter.ViewHolder holder, int durationShift) {
        switch (durationShift) {
            case 0:
                holder.lyt_shift1.setVisibility(View.GONE);
                holder.lyt_shift2.setVisibility(View.GONE);
                holder.lyt_shift3.setVisibility(View.GONE);
                holder.lyt_shift4.setVisibility(View.GONE);
                break;
            case 1:
                holder.lyt_shift1.setVisibility(View.VISIBLE);
                holder.lyt_shift2.setVisibility(View.GONE);
                holder.lyt_shift3.setVisibility(View.GONE);
                holder.lyt_shift4.setVisibility(View.GONE);
                break;
            case 2:
                holder.lyt_shift1.setVisibility(View.VISIBLE);
                holder.lyt_shift2.setVisibility(View.VISIBLE);
                holder.lyt_shift3.setVisibility(View.GONE);
                holder.lyt_shift4.setVisibility(View.GONE);
                break;
            case 3:
                holder.lyt_shift1.setVisibility(View.VISIBLE);
                holder.lyt_shift2.setVisibility(View.VISIBLE);
                holder.lyt_shift3.setVisibility(View.VISIBLE);
                holder.lyt_shift4.setVisibility(View.GONE);
                break;
            case 4:
                holder.lyt_shift1.setVisibility(View.VISIBLE);
                holder.lyt_shift2.setVisibility(View.VISIBLE);
                holder.lyt_shift3.setVisibility(View.VISIBLE);
                holder.lyt_shift4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counting the filtered list makes the list shrink as a search narrows it.
        return filtered_items.size();
    }

    /**
     * Following Filter's contract, performFiltering runs on a worker thread and publishResults
     * runs on the main thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased, and each field is lowercased below, so matching is a
            // case-insensitive substring test. An empty query matches every item, because any
            // string contains "".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<AttendanceReportUserDao> nlist = new ArrayList<>();
            String filterableString;
            // Checks first name, last name, nickname and contact code in that order. The continue
            // after the first hit adds each item at most once. For example, "lee" matches last
            // name "Lee" and skips the remaining checks.
            for (AttendanceReportUserDao item : original_items) {
                filterableString = Utils.getBlankIfStringNullOrEmpty(item.getfName()).toLowerCase();
                if (filterableString.contains(filterString)) {
                    nlist.add(item);
                    continue;
                }

                filterableString = Utils.getBlankIfStringNullOrEmpty(item.getlName()).toLowerCase();
                if (filterableString.contains(filterString)) {
                    nlist.add(item);
                    continue;
                }

                filterableString = Utils.getBlankIfStringNullOrEmpty(item.getNickName()).toLowerCase();
                if (filterableString.contains(filterString)) {
                    nlist.add(item);
                    continue;
                }

                filterableString = Utils.getBlankIfStringNullOrEmpty(item.getContactCode()).toLowerCase();
                if (filterableString.contains(filterString)) {
                    nlist.add(item);
                }
            }

            // Matches go into a new list, so original_items is left untouched for later queries.
            results.values = nlist;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the matching list and redraws every row.
            filtered_items = (List<AttendanceReportUserDao>) results.values;
            notifyDataSetChanged();
        }

    }

}
