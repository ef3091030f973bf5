/*
 * Displays overtime requests as cards and tracks which waiting requests are selected. For each row
 * it takes the calendar day of the overtime start, reads that day's attendance record and the
 * linked project from the local database, and labels the overtime as holiday, weekend, before
 * clock-in or after clock-out. A flag chosen at construction switches the card between two modes:
 * the project name with no avatar, or the external contact's name with an avatar. Selection state
 * comes from a tracker attached with setTracker and is mirrored into the list returned by
 * getItemSelected.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumAttendanceStatus;
import com.dalsaren.humanos.constants.enumOtStatus;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RequestOvertimeListAdapter extends RecyclerView.Adapter<RequestOvertimeListAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public ImageView ivContact;
        public TextView tvName;
        public TextView tvDepartmentName;
        public TextView tvReqOvertimeType;
        public TextView tvReqOvertimeReason;
        public TextView tvTime;
        public TextView tvStatus;
        public TextView tvType;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivContact = v.findViewById(R.id.ivContact);
            tvName = v.findViewById(R.id.tvName);
            tvDepartmentName = v.findViewById(R.id.tvDepartmentName);
            tvReqOvertimeType = v.findViewById(R.id.tvLeaveType);
            tvReqOvertimeReason = v.findViewById(R.id.tvLeaveReason);
            tvTime =  v.findViewById(R.id.tvTime);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvType = v.findViewById(R.id.tvType);
        }

        /**
         * Reports the adapter position, plus the holder's item id as the selection key. With
         * stable ids that id equals the position.
         */
        public ItemDetailsLookup.ItemDetails<Long> getItemDetails(){
            return new ItemDetailsLookup.ItemDetails<Long>() {
                @Override
                public int getPosition() {
                    return getAdapterPosition();
                }

                @Nullable
                @Override
                public Long  getSelectionKey() {
                    return getItemId();
                }
            };
        }
    }

    private SelectionTracker tracker;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference; swapItems replaces it and clears the selection list.
     */
    private List<RequestOvertimeItem> original_items = new ArrayList<>();
    /**
     * Built only during binding: waiting rows bound while selected are added once, and other binds
     * of the same item remove it.
     */
    private List<RequestOvertimeItem> selectedItemList = new ArrayList<>();
    private Context ctx;
    /**
     * When true, rows show the project name and hide the avatar. The two-argument constructor
     * leaves it false.
     */
    private boolean mIsMyOvertime;


    public RequestOvertimeListAdapter(Context context, List<RequestOvertimeItem> items) {
        original_items = items;
        ctx = context;
        // Stable ids are turned on here so that holders can report the item ids used as selection
        // keys.
        setHasStableIds(true);

    }

    /**
     * Sets the display-mode flag in addition to the items and context.
     */
    public RequestOvertimeListAdapter(Context context, List<RequestOvertimeItem> items, boolean isMyOvertime) {
        original_items = items;
        ctx = context;
        mIsMyOvertime = isMyOvertime;
    }

    public SelectionTracker getTracker() {
        return tracker;
    }

    public void setTracker(SelectionTracker tracker){
        this.tracker = tracker;
    }


    /**
     * Replaces the data and empties the selected list without touching the tracker. The caller
     * must notify the adapter for the new rows to show.
     */
    public void swapItems(List<RequestOvertimeItem> items){
        original_items = items;
        selectedItemList.clear();
    }

    //interface item
    public interface OnItemClickListener {
        void onItemClick(View view, RequestOvertimeItem obj, int pos);
    }

    public List<RequestOvertimeItem> getItemSelected() {
        return selectedItemList;
    }

    public void setOnItemClickListener(RequestOvertimeListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RequestOvertimeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_overtime, parent, false);
        RequestOvertimeListAdapter.ViewHolder vh = new RequestOvertimeListAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RequestOvertimeListAdapter.ViewHolder vh, final int position) {
        final RequestOvertimeItem item = original_items.get(position);
        // Strips the time from the overtime start so the attendance lookup below gets the day the
        // overtime falls on, using the app's current locale.
        Calendar attendanceDate = Calendar.getInstance(Utils.getCurrentLocale());
        attendanceDate.setTime(item.getOtStart());
        attendanceDate = Utils.removeTime(attendanceDate);

        // Defaults to an empty project, so a null project id leads to the "-" name below.
        MasProject project = new MasProject();
        if (item.getProjectID() != null) {
            project = DBUtils.getProjectById(item.getProjectID());
        }
        TimeAttendance attendance = DBUtils.getTimeAttendance(attendanceDate);

        if (attendance != null) {
            // Both comparisons are inclusive. With a valid clock-in of 08:00 and clock-out of
            // 17:00, a start at 08:00 counts as before clock-in, 17:00 as after clock-out, and
            // 12:00 as neither.
            boolean isBeforeClockIn = item.getOtStart().before(attendance.getValidClockInTime()) || item.getOtStart().equals(attendance.getValidClockInTime());
            boolean isAfterClockOut = item.getOtStart().after(attendance.getValidClockOutTime()) || item.getOtStart().equals(attendance.getValidClockOutTime());

            String otType = "";
            // The attendance status is a bit set, and the holiday bit wins over the weekend bit.
            // Only on ordinary days do the clock times matter: after clock-out overrides before
            // clock-in, and the label is empty but still visible when neither holds.
            if ((attendance.getAttendanceStatus() & enumAttendanceStatus.Holiday.getValue()) > 0) {
                otType = ctx.getResources().getString(R.string.label_calendar_holiday);
            } else if ((attendance.getAttendanceStatus() & enumAttendanceStatus.Weekend.getValue()) > 0) {
                otType = ctx.getResources().getString(R.string.week_end);
            } else {
                otType = isBeforeClockIn ? ctx.getResources().getString(R.string.ot_before_clock_in) : "";
                otType = isAfterClockOut ? ctx.getResources().getString(R.string.ot_after_clock_in) : otType;
            }

            vh.tvType.setText(otType);
            vh.tvType.setVisibility(View.VISIBLE);

        } else {
            // With no attendance record for that day, the type label is hidden.
            vh.tvType.setVisibility(View.GONE);
        }

        // A project id of zero or less counts as no project and shows "-" in either mode.
        if(project.getProjectId() > 0) {
            String otEntity = mIsMyOvertime ? Utils.getBlankIfStringNullOrEmpty(project.getProjectName()) : item.getExternalContactFullName();
            vh.tvName.setText(otEntity);
        } else {
            vh.tvName.setText("-");
        }
        vh.tvReqOvertimeReason.setText(item.getTaskDetail());
        // The overtime status number indexes the enum constants, so it must be a valid ordinal.
        // The styled view returned by the helper replaces the holder's field.
        vh.tvStatus = Utils.setRequestOvertimeStatus( enumOtStatus.values()[item.getOtStatus()], vh.tvStatus);
        // The start shows day, month and time, and the end shows time only, joined by " - ".
        vh.tvTime.setText(String.format("%s - %s",
                Utils.getDateString(item.getOtStart(), Constant.ShortDateMonthTimeNoYear),
                Utils.getDateString(item.getOtEnd(), Constant.TimeFullHourFormat)));

        // The photo always comes from the external contact, and the unknown avatar covers loading
        // and failure. In own-overtime mode the image is still loaded but hidden just below.
        String urlImage = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(item.getExternalContactPhotoFile());

        RequestOptions myOptions = RequestOptions.circleCropTransform();
        Glide.with(ctx).load(urlImage).apply(myOptions).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar).dontAnimate().override(Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(vh.ivContact);

        vh.ivContact.setVisibility(mIsMyOvertime ? View.GONE : View.VISIBLE);
        vh.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });

        // Only waiting overtime can be activated and collected as selected. Any other status is
        // forced inactive and removed from the selected list.
        if(item.getOtStatus() == enumOtStatus.Waiting.getValue() && tracker != null) {
            vh.lyt_parent.setActivated(tracker.isSelected(vh.getItemId()));

            if (tracker.isSelected(vh.getItemId())) {
                if (!selectedItemList.contains(item)) selectedItemList.add(item);
            } else {
                selectedItemList.remove(item);
            }
        } else {
            vh.lyt_parent.setActivated(false);
            selectedItemList.remove(item);
        }
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which is also the selection key.
        return position;
    }
}
