/*
 * Shows a list of attendance jobs as cards, each with a clock-in half and a clock-out half. Every
 * half shows a location, a time and a job code taken from the Job. When mReqJobList holds a
 * RequestJobDataItem with the same job GUID, that request's values and status can replace the
 * Job's own values. onBindViewHolder fills a card through BindClockIn and then BindClockOut; both
 * read the shared mReqJobList and mShowDateMode. A tap on either half goes to the registered
 * OnItemClickListener with a section constant and the wait flags set during binding.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumRequestType;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses one layout, card_clockcheck_mth, for every row; it has no view types.
 */
public class AttendanceJobListAdapter extends RecyclerView.Adapter<AttendanceJobListAdapter.ViewHolder> {
    /**
     * Section codes handed to OnItemClickListener.onItemClick, so the listener can tell whether
     * the clock-in half or the clock-out half was tapped.
     */
    public static final int SECTION_IN = 1;
    public static final int SECTION_OUT = 2;
    private Context ctx;
    /**
     * Drives getItemCount and onBindViewHolder: row N shows mJobItemList.get(N).
     */
    private List<Job> mJobItemList = new ArrayList<>();
    /**
     * Starts empty, so BindClockIn and BindClockOut find no request and show only Job data until
     * the two-list swapItems sets it.
     */
    private List<RequestJobDataItem> mReqJobList = new ArrayList<>();
    /**
     * Set only by the four-argument constructor; the binding loops read mReqJobList, not this
     * list.
     */
    private List<RequestJobDataItem> mReqJobItemOnDate = new ArrayList<>();
    private boolean mIsShowArrow;
    /**
     * DateIsNotToday compares each time with today's date; any other mode compares it with the
     * record's OnDate.
     */
    private ShowDateMode mShowDateMode;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Stores the caller's list reference without copying it, and sets no request list, so rows
     * show Job data alone.
     */
    public AttendanceJobListAdapter(Context context, AttendanceJobListAdapter.ShowDateMode mode, List<Job> jobList){
        ctx = context;
        mJobItemList = jobList;
        mShowDateMode = mode;
    }

    /**
     * The request list passed here goes to mReqJobItemOnDate; mReqJobList stays empty until the
     * two-list swapItems is called.
     */
    public AttendanceJobListAdapter(Context context, AttendanceJobListAdapter.ShowDateMode mode, List<Job> jobList, List<RequestJobDataItem> reqJobItemOnDate) {
        ctx = context;
        mJobItemList = jobList;
        mShowDateMode = mode;
        mReqJobItemOnDate = reqJobItemOnDate;
    }

    public void setOnItemClickListener(final AttendanceJobListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Replaces only the job list reference; no notify call is made here, so the view redraws only
     * when the caller triggers it.
     */
    public void swapItems(List<Job> jobList){
        mJobItemList = jobList;
    }

    /**
     * Sets both lists, which lets BindClockIn and BindClockOut match requests to jobs by GUID on
     * the next bind.
     */
    public void swapItems(List<Job> jobList, List<RequestJobDataItem> reqJobList){
        mJobItemList = jobList;
        mReqJobList = reqJobList;
    }

    /**
     * Besides view references, it carries per-row state (the wait flags and requestStatus) that
     * the click listeners read when a tap happens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public LinearLayout lyt_in;
        public LinearLayout lyt_out;
        public TextView tvLocationClockIn;
        public TextView tvTimeClockIn;
        public TextView tvLocationClockOut;
        public TextView tvTimeClockOut;
        public ImageView ivClockInRightArrow;
        public ImageView ivClockOutRightArrow;

        public TextView tvClockInStatus;
        public TextView tvClockOutStatus;

        public TextView tvClockInWithAttendanceStatus;
        public TextView tvClockOutWithAttendanceStatus;

        public TextView tvClockInJobCode;
        public TextView tvClockOutJobCode;

        public LinearLayout lyt_timeRange;
        public TextView tvTimeRange;

        /**
         * Reset to false at the start of each BindClockIn or BindClockOut call, then set true when
         * the matched request has the Wait status.
         */
        public Boolean isWaitForClockIn = false;
        public Boolean isWaitForClockOut = false;
        /**
         * Starts as NA and is passed unchanged to onItemClick for both sections.
         */
        public enumRequestStatus requestStatus = enumRequestStatus.NA;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.cardview_parent);
            lyt_in = (LinearLayout) v.findViewById(R.id.lyt_in);
            lyt_out = (LinearLayout) v.findViewById(R.id.lyt_out);
            tvLocationClockIn =(TextView)v.findViewById(R.id.tvLocationClockIn);
            tvTimeClockIn = (TextView)v.findViewById(R.id.tvTimeClockIn);
            tvLocationClockOut =(TextView)v.findViewById(R.id.tvLocationClockOut);
            tvTimeClockOut = (TextView)v.findViewById(R.id.tvTimeClockOut);
            ivClockInRightArrow = (ImageView) v.findViewById(R.id.ivClockInRightArrow);
            ivClockOutRightArrow = (ImageView) v.findViewById(R.id.ivClockOutRightArrow);
            tvClockInStatus = (TextView)v.findViewById(R.id.tvClockInStatus);
            tvClockOutStatus = (TextView)v.findViewById(R.id.tvClockOutStatus);

            tvClockInWithAttendanceStatus = (TextView)v.findViewById(R.id.tvClockInWithAttendanceStatus);
            tvClockOutWithAttendanceStatus = (TextView)v.findViewById(R.id.tvClockOutWithAttendanceStatus);

            tvClockInJobCode = (TextView)v.findViewById(R.id.tvClockInJobCode);
            tvClockOutJobCode = (TextView)v.findViewById(R.id.tvClockOutJobCode);

            lyt_timeRange = (LinearLayout)v.findViewById(R.id.lyt_timeRange);
            tvTimeRange = (TextView)v.findViewById(R.id.tvTimeRange);
        }
    }

    /**
     * Gets the tapped view, the bound Job, its adapter position, SECTION_IN or SECTION_OUT, and
     * the holder's wait flags and request status as they were at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Job jobItem, int position, int Section, Boolean isWaitForClockIn, Boolean isWaitForClockOut, enumRequestStatus status);
    }

    @Override
    public AttendanceJobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_clockcheck_mth, parent, false);
        AttendanceJobListAdapter.ViewHolder vh = new AttendanceJobListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AttendanceJobListAdapter.ViewHolder holder, int position) {
        // Throws IndexOutOfBoundsException if the list changed size without a matching notify
        // call.
        final Job item = mJobItemList.get(position);

        holder.tvClockInWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_in));
        holder.tvClockOutWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_out));

        // The time-range row shows only once the job has a check-out time; a job that is only
        // clocked in hides it.
        holder.lyt_timeRange.setVisibility(item.getCheckOutTime() == null ? View.GONE: View.VISIBLE);

        // Passes getTotalHour through Utils.makeNumberToMinute and then Utils.convertToHHmmFormat,
        // and shows the result whether or not the row is visible.
        double totalHourInDB = Utils.makeNumberToMinute(item.getTotalHour());
        String totalHourInMinute = Utils.convertToHHmmFormat(totalHourInDB);
        holder.tvTimeRange.setText(totalHourInMinute);

        // Clock-in must bind first only in the sense that each half resets its own flag; the two
        // calls touch separate views and separate flags.
        BindClockIn(holder, item);
        BindClockOut(holder, item);

        // The listener captures item and position from this bind, while the flags are read from
        // the holder when the tap happens, so they reflect the last BindClockIn or BindClockOut
        // run.
        holder.lyt_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position, SECTION_IN, holder.isWaitForClockIn, holder.isWaitForClockOut, holder.requestStatus);
                }
            }
        });

        holder.lyt_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position, SECTION_OUT, holder.isWaitForClockIn, holder.isWaitForClockOut, holder.requestStatus);
                }
            }
        });
    }

    /**
     * Rebinds only the half named by requestType: ClockIn or ClockOut rebinds that half, and NA
     * rebinds both; a null requestType throws NullPointerException in the switch.
     */
    private void onBindViewHolderFromTimeAttendance(AttendanceJobListAdapter.ViewHolder holder, int position, Job item, enumRequestType requestType){
        switch (requestType){
            case ClockIn:
                BindClockIn(holder, item);
                break;
            case ClockOut:
                BindClockOut(holder, item);
                break;
            case NA:
                BindClockIn(holder, item);
                BindClockOut(holder, item);
                break;
        }
    }

    /**
     * Fills the clock-in half in one of three cases: the Job has a check-in (with an optional
     * request overlay), only a request has one, or neither has one and dashes are shown. Any
     * exception stops the binding partway and shows an error dialog.
     */
    private void BindClockIn(AttendanceJobListAdapter.ViewHolder holder, Job item){
        RequestJobDataItem requestItem = null;

        try {
            //init
            holder.tvClockInStatus.setVisibility(View.GONE);
            // The status label and wait flag are cleared first because holders are recycled;
            // without this, a previous row's request status would remain on screen.
            holder.isWaitForClockIn = false;

            // The whole list is scanned with no break, so the last matching request wins. Example:
            // two requests for one GUID, first Wait then Approved, leave requestItem as the
            // Approved one and isWaitForClockIn false. A null job GUID throws here and ends in the
            // error dialog.
            for (RequestJobDataItem mReqItem : mReqJobList) {
                if (item.getJobGuid().equals(mReqItem.getJobGuid()) && mReqItem.getCheckInTime() != null ) {
                    holder.isWaitForClockIn = mReqItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue() ? true : false;
                    requestItem = mReqItem;
                }
            }

            // Job has its own check-in: its location, time and code are written first and may then
            // be overwritten by the request below.
            if (item.getCheckInTime() != null) {
                MasLocation clockInLocation = DBUtils.getLocationById(item.getCheckInLocationId());
                if (clockInLocation == null) {
                    holder.tvLocationClockIn.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                } else {
                    holder.tvLocationClockIn.setText(Utils.getBlankIfStringNullOrEmpty(clockInLocation.getLocationText()));
                }

                // Job times are formatted as stored, while request times are passed through
                // Utils.utcToLocal first.
                if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                    holder.tvTimeClockIn.setText(getTimeString(item.getCheckInTime()));
                } else {
                    holder.tvTimeClockIn.setText(getTimeString(item.getCheckInTime(), item.getOnDate()));
                }

                //Clock in job code
                holder.tvClockInJobCode.setText(!Utils.isStringNullOrEmpty(item.getJobCode()) ? item.getJobCode() : "-");

                //job requesting
                if (requestItem != null) {

                    // A matched request replaces the Job's location, time and job code; a missing
                    // location record shows the error string instead.
                    MasLocation reqClockInLocation = DBUtils.getLocationById(requestItem.getCheckInLocationId());
                    if (reqClockInLocation == null) {
                        holder.tvLocationClockIn.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                    } else {
                        holder.tvLocationClockIn.setText(Utils.getBlankIfStringNullOrEmpty(reqClockInLocation.getLocationText()));
                    }

                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockIn.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckInTime())));
                    } else {
                        holder.tvTimeClockIn.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckInTime()), Utils.utcToLocal(requestItem.getOnDate())));
                    }

                    holder.tvClockInJobCode.setText(!Utils.isStringNullOrEmpty(requestItem.getJobCode()) ? requestItem.getJobCode() : "-");

                    // Wait and Approved keep the request values and show the status label. Any
                    // other status value keeps the request values with the label hidden.
                    if (requestItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue()) {
                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        // The TextView returned by setRequestAttendanceStatus is stored back into
                        // the holder, so later binds and visibility changes act on that returned
                        // view.
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Wait, holder.tvClockInStatus);
                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Approved.getValue()) {
                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Approved, holder.tvClockInStatus);
                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Rejected.getValue()) {
                        // Rejected reverts the location, time and job code to the Job's own values
                        // but still shows the Rejected label.
                        MasLocation rejClockInLocation = DBUtils.getLocationById(item.getCheckInLocationId());
                        if (rejClockInLocation == null) {
                            holder.tvLocationClockIn.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                        } else {
                            holder.tvLocationClockIn.setText(Utils.getBlankIfStringNullOrEmpty(rejClockInLocation.getLocationText()));
                        }

                        if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                            holder.tvTimeClockIn.setText(getTimeString(item.getCheckInTime()));
                        } else {
                            holder.tvTimeClockIn.setText(getTimeString(item.getCheckInTime(), item.getOnDate()));
                        }

                        holder.tvClockInJobCode.setText(!Utils.isStringNullOrEmpty(item.getJobCode()) ? item.getJobCode() : "-");

                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Rejected, holder.tvClockInStatus);
                    }
                }
            } else {
                // No Job check-in: request data is used only when the request has a check-in time
                // and a location id above zero; otherwise the half falls through to dashes.
                if (requestItem != null && requestItem.getCheckInTime() != null && requestItem.getCheckInLocationId() > 0) {
                    MasLocation locationById = DBUtils.getLocationById(requestItem.getCheckInLocationId());
                    holder.tvLocationClockIn.setText(locationById == null ? ctx.getResources().getString(R.string.error) : locationById.getLocationText());

                    holder.tvClockInJobCode.setText(!Utils.isStringNullOrEmpty(requestItem.getJobCode()) ? requestItem.getJobCode() : "-");

                    // Only this case and the dash case set the time colour; the Job-has-check-in
                    // case leaves whatever colour the recycled view already has.
                    holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));

                    holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));

                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockIn.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckInTime())));
                    } else {
                        holder.tvTimeClockIn.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckInTime()), Utils.utcToLocal(requestItem.getOnDate())));
                    }

                    if (requestItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue()) {
                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Wait, holder.tvClockInStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Approved.getValue()) {
                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Approved, holder.tvClockInStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Rejected.getValue()) {
                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        holder.tvClockInStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Rejected, holder.tvClockInStatus);
                    }
                } else {
                    // Both date modes give the same dash, so mShowDateMode has no effect on this
                    // case.
                    holder.tvLocationClockIn.setText("-");
                    holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.grey_light_opacity_50));
                    holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));
                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockIn.setText("-");
                    } else {
                        holder.tvTimeClockIn.setText("-");
                    }
                }
            }
        } catch (Exception ex){
            // The builder uses ctx, so the adapter's context must be able to host a dialog; the
            // title comes from the Contextor context, and the message is the exception text, which
            // may be null.
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setTitle(Contextor.getInstance().getContext().getResources().getString(R.string.error));
            alert.setMessage(ex.getMessage());
            alert.create().show();
        }

    }

    /**
     * Mirrors BindClockIn for the check-out half, matching requests that carry a check-out time.
     * Unlike clock-in, it sets the time colour when the Job has a check-out, and in the
     * request-only case it takes the job code from the Job.
     */
    private void BindClockOut(AttendanceJobListAdapter.ViewHolder holder, Job item){
        RequestJobDataItem requestItem = null;

        try {
            holder.tvClockOutStatus.setVisibility(View.GONE);
            holder.isWaitForClockOut = false;

            // As with clock-in, the last request in the list with this GUID and a check-out time
            // decides both requestItem and isWaitForClockOut.
            for (RequestJobDataItem mReqItem : mReqJobList) {
                if (item.getJobGuid().equals(mReqItem.getJobGuid()) && mReqItem.getCheckOutTime() != null ) {
                    holder.isWaitForClockOut = mReqItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue() ? true : false;
                    requestItem = mReqItem;
                }
            }

            // Job has its own check-out: its values are written and coloured first, and a matched
            // request below may replace them.
            if (item.getCheckOutTime() != null){
                MasLocation locationById = DBUtils.getLocationById(item.getCheckOutLocationId());
                if (locationById == null) {
                    holder.tvLocationClockOut.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                } else {
                    holder.tvLocationClockOut.setText(Utils.getBlankIfStringNullOrEmpty(locationById.getLocationText()));
                }

                if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                    holder.tvTimeClockOut.setText(getTimeString(item.getCheckOutTime()));
                } else {
                    holder.tvTimeClockOut.setText(getTimeString(item.getCheckOutTime(), item.getOnDate()));
                }

                holder.tvClockOutJobCode.setText(!Utils.isStringNullOrEmpty(item.getJobCode()) ? item.getJobCode() : "-");

                holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));

                // The request's location, time (converted with utcToLocal) and job code replace
                // the Job's values, unless the status turns out to be Rejected.
                if (requestItem != null) {
                    MasLocation clockOutReqlocationById = DBUtils.getLocationById(requestItem.getCheckOutLocationId());
                    if (clockOutReqlocationById == null) {
                        holder.tvLocationClockOut.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                    } else {
                        holder.tvLocationClockOut.setText(Utils.getBlankIfStringNullOrEmpty(clockOutReqlocationById.getLocationText()));
                    }

                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockOut.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckOutTime())));
                    } else {
                        holder.tvTimeClockOut.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckOutTime()), Utils.utcToLocal(requestItem.getOnDate())));
                    }

                    holder.tvClockOutJobCode.setText(!Utils.isStringNullOrEmpty(requestItem.getJobCode()) ? requestItem.getJobCode() : "-");

                    if (requestItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue()) {
                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Wait, holder.tvClockOutStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Approved.getValue()) {
                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Approved, holder.tvClockOutStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Rejected.getValue()) {
                        // Rejected restores the Job's own check-out values and colour while still
                        // showing the Rejected label.
                        MasLocation clockOutRejlocationById = DBUtils.getLocationById(item.getCheckOutLocationId());
                        if (clockOutRejlocationById == null) {
                            holder.tvLocationClockOut.setText(Contextor.getInstance().getContext().getResources().getString(R.string.error));
                        } else {
                            holder.tvLocationClockOut.setText(Utils.getBlankIfStringNullOrEmpty(clockOutRejlocationById.getLocationText()));
                        }

                        if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                            holder.tvTimeClockOut.setText(getTimeString(item.getCheckOutTime()));
                        } else {
                            holder.tvTimeClockOut.setText(getTimeString(item.getCheckOutTime(), item.getOnDate()));
                        }

                        holder.tvClockOutJobCode.setText(!Utils.isStringNullOrEmpty(item.getJobCode()) ? item.getJobCode() : "-");

                        holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));

                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Rejected, holder.tvClockOutStatus);
                    }
                }
            } else {
                // Request-only check-out requires a check-out time and a location id above zero,
                // as in the clock-in case.
                if (requestItem != null && requestItem.getCheckOutTime() != null && requestItem.getCheckOutLocationId() > 0) {
                    MasLocation locationById = DBUtils.getLocationById(requestItem.getCheckOutLocationId());
                    holder.tvLocationClockOut.setText(locationById == null ? ctx.getResources().getString(R.string.error) : locationById.getLocationText());

                    // The job code here comes from the Job, not from the request, so a Job with an
                    // empty code shows "-".
                    holder.tvClockOutJobCode.setText(!Utils.isStringNullOrEmpty(item.getJobCode()) ? item.getJobCode() : "-");

                    holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));

                    holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));

                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockOut.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckOutTime())));
                    } else {
                        holder.tvTimeClockOut.setText(getTimeString(Utils.utcToLocal(requestItem.getCheckOutTime()), Utils.utcToLocal(requestItem.getOnDate())));
                    }

                    if (requestItem.getRequestJobStatus() == enumRequestStatus.Wait.getValue()) {
                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Wait, holder.tvClockOutStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Approved.getValue()) {
                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Approved, holder.tvClockOutStatus);

                    } else if (requestItem.getRequestJobStatus() == enumRequestStatus.Rejected.getValue()) {
                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.tvClockOutStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.Rejected, holder.tvClockOutStatus);
                    }
                } else {
                    // Neither source has a check-out: the location and time show "-", the time is
                    // greyed, and the arrow is tinted as in the other cases.
                    holder.tvLocationClockOut.setText("-");
                    holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.grey_light_opacity_50));

                    holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));

                    if (mShowDateMode == ShowDateMode.DateIsNotToday) {
                        holder.tvTimeClockOut.setText("-");
                    } else {
                        holder.tvTimeClockOut.setText("-");
                    }
                }
            }
        } catch (Exception ex){
            // Same handling as the clock-in half: the dialog is shown per failing bind, so a
            // failure on many rows can open several dialogs.
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setTitle(Contextor.getInstance().getContext().getResources().getString(R.string.error));
            alert.setMessage(ex.getMessage());
            alert.create().show();
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if a null job list was passed to a constructor or to
        // swapItems.
        return mJobItemList.size();
    }

    @Override
    public long getItemId(int pos) {
        // Uses the adapter position as the id, so ids move with the row's index, not with the Job.
        return pos;
    }

    /**
     * Used in DateIsNotToday mode: the reference day is today's date from Utils.getTodayDateType.
     */
    private String getTimeString(Date date) {
        return getTimeString(date, Utils.getTodayDateType());
    }

    // Shows only the time when on the reference day, otherwise time plus date
    private String getTimeString(Date date, Date fullDayDate)
    {
        // Utils.IsSameDay decides the format, so a null date or reference reaches Utils and any
        // exception it throws ends in the bind's error dialog.
        if (Utils.IsSameDay(date, fullDayDate)) {
            return Utils.getDateString(date, Constant.TimeFullHourFormat);
        } else {
            // The newline puts the time on the first line and the day of month with the short
            // month name on the second, so the time view needs room for two lines.
            return Utils.getDateString(date, "HH:mm\nd MMM");
        }
    }

    /**
     * Selects which reference date getTimeString compares against: today for DateIsNotToday, and
     * the record's OnDate for TwoDateNotEqual.
     */
    public enum ShowDateMode{
        DateIsNotToday,
        TwoDateNotEqual
    }
}
