/*
 * Binds TimeAttendance records to cards that have a clock-in and a clock-out section, each showing
 * a time, a location, a request-status label and a coloured arrow. Each bind first fills both
 * sections from the attendance record through BindClockIn and BindClockOut. BindRequestAttendance
 * then overlays any request items whose TimeAttendance id matches, or re-binds from the record
 * when no request applies. During binding the holder records wait flags and a request status, and
 * the section click handlers pass these to the listener along with SECTION_IN or SECTION_OUT.
 * ShowDateMode decides which reference date is used to judge whether a time is on the same day and
 * can be shown without its date.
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
import com.dalsaren.humanos.constants.enumAttendanceStatus;
import com.dalsaren.humanos.constants.enumClockInStatus;
import com.dalsaren.humanos.constants.enumClockOutStatus;
import com.dalsaren.humanos.constants.enumClockTimeSourceType;
import com.dalsaren.humanos.constants.enumClockTimeStatus;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumRequestType;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestAttendanceItem;

import java.util.Date;
import java.util.List;

public class ClockCheckListAdapter extends RecyclerView.Adapter<ClockCheckListAdapter.ViewHolder> {

    /**
     * Section codes passed to OnItemClickListener to tell which half of the card was tapped.
     */
    public static final int SECTION_IN = 1;
    public static final int SECTION_OUT = 2;

    private List<TimeAttendance> mAttendanceItems;
    private List<RequestAttendanceItem> mRequestAttendanceItems;
    private OnItemClickListener mOnItemClickListener;

    /**
     * DateIsNotToday compares record times with today's date; TwoDateNotEqual compares them with
     * the record's own OnDate.
     */
    public enum ShowDateMode
    {
        DateIsNotToday, TwoDateNotEqual
    };
    private ShowDateMode mShowDateMode;
    /**
     * Shows or hides both right arrows on every bind.
     */
    private boolean mIsShowArrow = false;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private Context ctx;

    public ClockCheckListAdapter(Context context, ShowDateMode showDateMode,
                                 List<TimeAttendance> clockCheckListItemModels,
                                 List<RequestAttendanceItem> requestAttendanceItems,
                                 boolean isShowArrow) {
        ctx = context;
        mAttendanceItems = clockCheckListItemModels;
        mRequestAttendanceItems = requestAttendanceItems;
        mShowDateMode = showDateMode;
        mIsShowArrow = isShowArrow;
    }

    /**
     * Replaces both lists by reference without notifying observers, so the caller must refresh the
     * view.
     */
    public void swapItems(List<TimeAttendance> clockCheckListItemModels,
                          List<RequestAttendanceItem> requestAttendanceItems)
    {
        mAttendanceItems = clockCheckListItemModels;
        mRequestAttendanceItems = requestAttendanceItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_clockcheck, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position must be below mAttendanceItems.size(), which getItemCount reports.
        final TimeAttendance item = mAttendanceItems.get(position);

        // Weekend rows take the off-day variants of both section labels.
        if (item.isWeekend())
        {
            holder.tvClockInWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_in_with_off));
            holder.tvClockOutWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_out_with_off));
        }
        else{
            holder.tvClockInWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_in));
            holder.tvClockOutWithAttendanceStatus.setText(ctx.getResources().getString(R.string.clock_out));
        }

        if (mIsShowArrow)
        {
            holder.ivClockInRightArrow.setVisibility(View.VISIBLE);
            holder.ivClockOutRightArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivClockInRightArrow.setVisibility(View.GONE);
            holder.ivClockOutRightArrow.setVisibility(View.GONE);
        }

        // Order matters: the two base binds clear the status labels and wait flags, and
        // BindRequestAttendance must run last so its request overlay is not overwritten.
        BindClockIn(holder, item);
        BindClockOut(holder, item);
        BindRequestAttendance(holder, position, item);

        // The holder fields are read when the tap happens, so the listener gets the flags from
        // that holder's latest bind, while item and position are the values captured at bind time.
        holder.lyt_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position, SECTION_IN,
                            holder.isWaitForClockIn, holder.isWaitForClockOut, holder.requestStatus);
                }
            }
        });

        holder.lyt_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position, SECTION_OUT,
                            holder.isWaitForClockIn, holder.isWaitForClockOut, holder.requestStatus);
                }
            }
        });
    }

    /**
     * Re-binds from the attendance record: ClockIn or ClockOut re-binds one section, NA re-binds
     * both, and any other request type binds nothing.
     */
    private void onBindViewHolderFromTimeAttendance(final ViewHolder holder,
                                                    final int position,
                                                    TimeAttendance item,
                                                    enumRequestType requestType)
    {
        switch (requestType)
        {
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
     * Fills the clock-in section from the record; an Import or RequestAttendance source shows the
     * recorded time, location and a status colour, and any other source shows "-" and the valid
     * clock-in time in grey.
     */
    private void BindClockIn(final ViewHolder holder,  TimeAttendance item)
    {
        try
        {
            // Resets the request label and wait flag first, so a recycled holder does not keep a
            // previous row's request state.
            holder.tvClockInStatus.setVisibility(View.GONE);
            holder.isWaitForClockIn = false;

            MasLocation masLocation;

            // The source type is a bit set: for example, a value whose Import bit is set takes
            // this branch, while a value of 0 falls to the grey branch.
            if (item.getClockInTime() != null
                    && ((
                    (item.getClockInSourceType() & enumClockTimeSourceType.Import.getValue()) > 0)
                    ||
                    (item.getClockInSourceType() & enumClockTimeSourceType.RequestAttendance.getValue()) > 0))
            {
                masLocation = DBUtils.getLocationById(item.getClockInLocationId());

                if (masLocation == null)
                {
                    holder.tvLocationClockIn.setText(Contextor.getInstance().getContext().getResources()
                            .getString(R.string.error));
                }
                else
                    {holder.tvLocationClockIn.setText(Utils.getBlankIfStringNullOrEmpty(masLocation.getLocationText()));}

                // In DateIsNotToday mode the date is shown when the time is not today; otherwise
                // it is shown when the time falls on a different day from the record's OnDate.
                if (mShowDateMode == ShowDateMode.DateIsNotToday)
                    bindTimeToTextView(item.getClockInTime(), holder.tvTimeClockIn);
                else
                    bindTimeToTextView(item.getClockInTime(), item.getOnDate(), holder.tvTimeClockIn);

                // WaitForCompute takes precedence and colours by clock-in status (Normal blue,
                // anything else red); otherwise OnTime is blue and Late is red; with none of these
                // bits set the colour is not changed here.
                if ((item.getAttendanceStatus() & enumAttendanceStatus.WaitForCompute.getValue()) > 0) {
                    if (item.getClockInStatus() == enumClockInStatus.Normal.getValue())
                    {
                        holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
                        holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.new_blue_light2));
                    }
                    else {
                        holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.red));
                        holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.red));
                    }
                }
                else if ((item.getAttendanceStatus() & enumAttendanceStatus.OnTime.getValue()) > 0)
                {
                    holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
                    holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.new_blue_light2));
                }
                else if ((item.getAttendanceStatus() & enumAttendanceStatus.Late.getValue()) > 0)
                {
                    holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.red));
                    holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.red));
                }
            }
            else
            {
                // No usable clock-in source: shows a dash for the location, grey time text and a
                // blue_bayoux arrow.
                holder.tvLocationClockIn.setText("-");
                holder.tvTimeClockIn.setTextColor(ctx.getResources().getColor(R.color.grey_light_opacity_50));
                holder.ivClockInRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));

                if (mShowDateMode == ShowDateMode.DateIsNotToday)
                    bindTimeToTextView(item.getValidClockInTime(), holder.tvTimeClockIn);
                else
                    bindTimeToTextView(item.getValidClockInTime(), item.getOnDate(), holder.tvTimeClockIn);
            }
        }
        catch (Exception e)
        {
            // Any exception while binding is shown to the user as a dialog built on ctx with the
            // exception message, and the section stays partly bound.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(Contextor.getInstance().getContext().getResources().getString(R.string.error));
            builder.setMessage(e.getMessage());
            builder.create().show();
        }
    }

    /**
     * Same flow as BindClockIn for the clock-out section, but a null source type is also sent to
     * the grey branch, and the red status is Early rather than Late.
     */
    private void BindClockOut(final ViewHolder holder, TimeAttendance item)
    {
        try
        {
            holder.tvClockOutStatus.setVisibility(View.GONE);
            holder.isWaitForClockOut = false;

            MasLocation masLocation;

            if (item.getClockOutTime() != null && item.getClockOutSourceType() != null
                    && (
                    (item.getClockOutSourceType() & enumClockTimeSourceType.Import.getValue()) > 0
                    ||
                    (item.getClockOutSourceType() & enumClockTimeSourceType.RequestAttendance.getValue()) > 0))
            {
                masLocation = DBUtils.getLocationById(item.getClockOutLocationId());

                if (masLocation == null)
                {
                    holder.tvLocationClockOut.setText(Contextor.getInstance().getContext().getResources()
                            .getString(R.string.error));
                }
                else {holder.tvLocationClockOut.setText(Utils.getBlankIfStringNullOrEmpty(masLocation.getLocationText()));}

                if (mShowDateMode == ShowDateMode.DateIsNotToday)
                    bindTimeToTextView(item.getClockOutTime(), holder.tvTimeClockOut);
                else
                    bindTimeToTextView(item.getClockOutTime(), item.getOnDate(), holder.tvTimeClockOut);

                // WaitForCompute first (Normal clock-out status blue, otherwise red), then OnTime
                // blue, then Early red; other statuses keep the current colour.
                if ((item.getAttendanceStatus() & enumAttendanceStatus.WaitForCompute.getValue()) > 0) {
                    if (item.getClockOutStatus() == enumClockOutStatus.Normal.getValue())
                    {
                        holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
                        holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.new_blue_light2));
                    }
                    else {
                        holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.red));
                        holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.red));
                    }
                }
                else if ((item.getAttendanceStatus() & enumAttendanceStatus.OnTime.getValue()) > 0)
                {
                    holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.new_blue_light2));
                    holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.new_blue_light2));
                }
                else if ((item.getAttendanceStatus() & enumAttendanceStatus.Early.getValue()) > 0)
                {
                    holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.red));
                    holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.red));
                }
            }
            else
            {
                holder.tvLocationClockOut.setText("-");
                holder.tvTimeClockOut.setTextColor(ctx.getResources().getColor(R.color.grey_light_opacity_50));
                holder.ivClockOutRightArrow.setColorFilter(ctx.getResources().getColor(R.color.blue_bayoux));

                if (mShowDateMode == ShowDateMode.DateIsNotToday)
                    bindTimeToTextView(item.getValidClockOutTime(), holder.tvTimeClockOut);
                else
                    bindTimeToTextView(item.getValidClockOutTime(), item.getOnDate(), holder.tvTimeClockOut);
            }
        }
        catch (Exception e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(Contextor.getInstance().getContext().getResources().getString(R.string.error));
            builder.setMessage(e.getMessage());
            builder.create().show();
        }
    }

    /**
     * Overlays request items onto the sections they target; a request item applies only when its
     * TimeAttendance id matches the row's.
     */
    private void BindRequestAttendance(final ViewHolder holder, final int position,
                                       TimeAttendance item)
    {
        // With no requests the status is NA and both sections are bound from the record a second
        // time, which repeats the result of the earlier base binds.
        if (mRequestAttendanceItems == null || mRequestAttendanceItems.size() <= 0)
        {
            holder.requestStatus = enumRequestStatus.NA;

            enumRequestType requestType = enumRequestType.NA;
            onBindViewHolderFromTimeAttendance(holder, position, item, requestType);
            return;
        }

        // Every request item is checked; when several match, each later one overwrites the section
        // it targets and holder.requestStatus, so the last match in list order decides.
        holder.requestStatus = enumRequestStatus.NA;
        for (RequestAttendanceItem requestAttendanceItem: mRequestAttendanceItems)
        {
            if (requestAttendanceItem.getTimeAttendanceID() != item.getTimeAttendanceId())
                continue;

            // Status and type are read by ordinal; a value outside an enum's range throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            enumRequestStatus requestStatus = enumRequestStatus.values()[requestAttendanceItem.getRequestStatus()];

            enumRequestType requestType = enumRequestType.values()[requestAttendanceItem.getRequestType()];

            // Any status other than Wait, Approved or Rejected is not shown: that section is
            // restored from the attendance record and the status resets to NA.
            if (requestStatus != enumRequestStatus.Wait
                    && requestStatus != enumRequestStatus.Approved
                    && requestStatus != enumRequestStatus.Rejected)
            {
                holder.requestStatus = enumRequestStatus.NA;

                onBindViewHolderFromTimeAttendance(holder, position, item, requestType);
            }
            else {
                holder.requestStatus = requestStatus;

                MasLocation masLocation = DBUtils.getLocationById(requestAttendanceItem.getLocationID());
                int color=0;
                // The request's clock-time status picks the colour for both the time text and the
                // arrow: Normal gives new_blue_light2 and anything else gives red.
                if (requestAttendanceItem.getClockTimeStatus() == enumClockTimeStatus.Normal.getValue())
                {
                    color = ctx.getResources().getColor(R.color.new_blue_light2);
                }
                else {
                    color = ctx.getResources().getColor(R.color.red);
                }

                // Only ClockIn and ClockOut request types change a section here; other types only
                // set holder.requestStatus.
                switch (requestType) {
                    case ClockIn:
                        Utils.setRequestAttendanceStatus(requestStatus, holder.tvClockInStatus);

                        holder.tvClockInStatus.setVisibility(View.VISIBLE);
                        // The wait flag is true only for a pending (Wait) request, and it is later
                        // passed to the listener on tap.
                        holder.isWaitForClockIn = (requestStatus == enumRequestStatus.Wait);

                        holder.tvLocationClockIn.setText(masLocation == null ? ctx.getResources().getString(R.string.error) : masLocation.getLocationText());

                        holder.tvTimeClockIn.setTextColor(color);
                        holder.ivClockInRightArrow.setColorFilter(color);

                        // Request times are always compared with the request's own OnDate,
                        // whatever mShowDateMode is.
                        bindTimeToTextView(requestAttendanceItem.getClockTime(),
                                requestAttendanceItem.getOnDate(), holder.tvTimeClockIn);
                        break;

                    case ClockOut:
                        Utils.setRequestAttendanceStatus(requestStatus, holder.tvClockOutStatus);

                        holder.tvClockOutStatus.setVisibility(View.VISIBLE);
                        holder.isWaitForClockOut = (requestStatus == enumRequestStatus.Wait);

                        holder.tvLocationClockOut.setText(masLocation == null ? ctx.getResources().getString(R.string.error) : masLocation.getLocationText());

                        holder.tvTimeClockOut.setTextColor(color);
                        holder.ivClockOutRightArrow.setColorFilter(color);

                        bindTimeToTextView(requestAttendanceItem.getClockTime(),
                                requestAttendanceItem.getOnDate(), holder.tvTimeClockOut);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAttendanceItems.size();
    }

    /**
     * Uses today's date as the reference day; this is the DateIsNotToday path.
     */
    private void bindTimeToTextView(Date date, TextView textView)
    {
        bindTimeToTextView(date, Utils.getTodayDateType(), textView);
    }

    // Shows only the time on the same day, otherwise the time followed by the date.
    private void bindTimeToTextView(Date date, Date todayDate, TextView textView)
    {
        boolean isSameDay = Utils.IsSameDay(date, todayDate);

        // For example, a time on the reference day shows only the TimeFullHourFormat time, while a
        // time on another day shows the hour and minute on one line and the day and short month on
        // the next.
        String timeString = isSameDay ? Utils.getDateString(date, Constant.TimeFullHourFormat)
                : Utils.getDateString(date, "HH:mm\nd MMM");
        textView.setText(timeString);
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the item id.
        return position;
    }

    /**
     * Gets the tapped record, its bind-time position, the section code, and the holder's wait
     * flags and request status as they stood at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, TimeAttendance obj, int position, int section,
                         Boolean isWaitForClockIn, Boolean isWaitForClockOut, enumRequestStatus requestStatus);
    }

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

        /**
         * Set false by the base binds and true only when a matching request with Wait status is
         * overlaid on that section.
         */
        public Boolean isWaitForClockIn = false;
        public Boolean isWaitForClockOut = false;

        /**
         * Holds the status of the last matching request processed, or NA when none applied.
         */
        public enumRequestStatus requestStatus = enumRequestStatus.NA;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.cardview_parent);
            lyt_in = (LinearLayout)v.findViewById(R.id.lyt_in);
            lyt_out = (LinearLayout) v.findViewById(R.id.lyt_out);

            tvLocationClockIn = (TextView)v.findViewById(R.id.tvLocationClockIn);
            tvTimeClockIn =  (TextView)v.findViewById(R.id.tvTimeClockIn);

            tvLocationClockOut = (TextView)v.findViewById(R.id.tvLocationClockOut);
            tvTimeClockOut =  (TextView)v.findViewById(R.id.tvTimeClockOut);

            ivClockInRightArrow =  (ImageView)v.findViewById(R.id.ivClockInRightArrow);
            ivClockOutRightArrow =  (ImageView)v.findViewById(R.id.ivClockOutRightArrow);

            tvClockInStatus =  (TextView)v.findViewById(R.id.tvClockInStatus);
            tvClockOutStatus =  (TextView)v.findViewById(R.id.tvClockOutStatus);

            tvClockInWithAttendanceStatus =  (TextView)v.findViewById(R.id.tvClockInWithAttendanceStatus);
            tvClockOutWithAttendanceStatus =  (TextView)v.findViewById(R.id.tvClockOutWithAttendanceStatus);
        }
    }
}
