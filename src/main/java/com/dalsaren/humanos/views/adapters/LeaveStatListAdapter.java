/*
 * Shows leave usage per leave type as a row with a name, a remaining-days text and a colored
 * progress bar. Each bind turns the item's used days and allowed amount into a fill level scaled
 * to the bar's max. A green, red or blue drawable is then picked from that level. Items are held
 * by reference as given to the constructor or swapItems, and taps go to the optional
 * OnItemClickListener with the item and position.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.LeaveStatItemDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveStatListAdapter extends RecyclerView.Adapter<LeaveStatListAdapter.ViewHolder> {

    private List<LeaveStatItemDao> original_items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public interface OnItemClickListener {
        void onItemClick(View view, LeaveStatItemDao obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The list is stored as given and read by position on every bind.
     */
    public LeaveStatListAdapter(Context context, List<LeaveStatItemDao> items) {
        ctx = context;
        original_items = items;
    }

    public void swapItems(List<LeaveStatItemDao> items) {
        original_items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvLeaveTypeName, tvLeaveRatio;
        public ImageView ivContact;
        public ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            tvLeaveTypeName = (TextView) v.findViewById(R.id.tvLeaveTypeName);
            tvLeaveRatio = (TextView) v.findViewById(R.id.tvLeaveRatio);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stat_leave, parent, false);
        LeaveStatListAdapter.ViewHolder vh = new LeaveStatListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(LeaveStatListAdapter.ViewHolder holder, final int position) {
        final LeaveStatItemDao p = original_items.get(position);

        // The fill level is 0 when nothing is used, and full (the bar's max) once used days reach
        // the allowed amount; otherwise it is used divided by allowed, times max. Because of the
        // first two branches, a zero allowed amount with days used takes the full branch instead
        // of the division. With max 100, 12 used of 10 gives 100.
        double progressExceedPercent = 0;
        if (p.getAmountDay() == 0) {
            progressExceedPercent = 0;
        } else if (p.getAmountDay() > 0 && (p.getAmountDay()) >= (p.getOverrideAmt())) {
            progressExceedPercent = holder.progressBar.getMax();
        } else {
            progressExceedPercent = ((p.getAmountDay()) / (p.getOverrideAmt())) * holder.progressBar.getMax();
        }

        // Remaining is allowed minus used, so it goes negative once used days exceed the
        // allowance; Utils formats it with a calendar in the current locale.
        String leaveRemainText = Utils.convertLeaveDayToFriendlyText(
                p.getOverrideAmt() - p.getAmountDay(), Calendar.getInstance(Utils.getCurrentLocale()));

        // The name row joins the leave name and the item's own used-days text with a space.
        holder.tvLeaveTypeName.setText(p.getLeaveName() + " " +  p.getAmountDayText());
        holder.tvLeaveRatio.setText(leaveRemainText);
        // The double level is truncated to an int for the bar.
        holder.progressBar.setProgress((int) progressExceedPercent);

        // The color depends on the level against the bar's max: up to half is green, above half
        // but below max is red, and at or above max is blue. With max 100, 50 is green, 51 is red
        // and 100 is blue.
        if (progressExceedPercent <= holder.progressBar.getMax() / 2) {
            // set the green progress bar
            holder.progressBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.progress_green));
        } else if (progressExceedPercent > 0 && progressExceedPercent < holder.progressBar.getMax()) {
            // red progress bar
            holder.progressBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.progress_red));
        } else if (progressExceedPercent >= holder.progressBar.getMax()) {
            // set the blue progress bar
            holder.progressBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.progress_blue));
        } else {
            // set the blue progress bar
            holder.progressBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.progress_blue));
        }

        // The listener captures this bind's item and position and reads the callback field at
        // click time.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    /**
     * Ids are positions; stable ids are not enabled here.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
