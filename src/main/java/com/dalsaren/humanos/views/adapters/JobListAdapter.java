/*
 * Feeds a RecyclerView with job cards built from card_job. Each bind looks up the job's project in
 * the DaoSession for its name and icon, then shows the job detail, the start-to-end time and a
 * colored status badge. The item list is kept by reference and replaced by swapItems. Taps are
 * forwarded, with the bound Job and its position, to an optional OnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumJobStatus;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The constructor overwrites this default with the caller's list, so passing null there makes
     * getItemCount throw NullPointerException.
     */
    private List<Job> original_items = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvProjectName, tvJobDetail, tvTime, tvStatusValue;
        public ImageView ivProjectIcon;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivProjectIcon = v.findViewById(R.id.ivProjectIcon);
            tvJobDetail = v.findViewById(R.id.tvJobDetail);
            tvProjectName = v.findViewById(R.id.tvProjectName);
            tvTime = v.findViewById(R.id.tvTime);
            tvStatusValue = v.findViewById(R.id.tvStatus);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Job job, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void swapItems(List<Job> items) {
        // Only the reference is swapped; rows already on screen change after the adapter is
        // notified.
        this.original_items = items;
    }

    public JobListAdapter(Context context, List<Job> items) {
        ctx = context;
        this.original_items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_job, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Job job = original_items.get(position);

        MasProject project = null;
        // A job without a project id skips the database lookup, and load with an unknown id also
        // yields null; both cases fall back to the no_project text and the unnamed project icon.
        if (job.getProjectId() != null) {
            project = ((MainApplication) ctx.getApplicationContext()).getDaoSession().getMasProjectDao().load(job.getProjectId());
        }
        holder.tvProjectName.setText(project != null ? Utils.getBlankIfStringNullOrEmpty(project.getProjectName()) : ctx.getString(R.string.no_project));
        // Without a project, the URL is the bare ProjectIconUrl, and the ic_unnamed_project
        // drawable covers both loading and failure.
        String iconUrl = Constant.ProjectIconUrl + (project != null ? Utils.getBlankIfStringNullOrEmpty(project.getIconFileName()) : "");
        Glide.with(ctx).load(iconUrl).apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_unnamed_project)
                .dontAnimate()
                .error(R.drawable.ic_unnamed_project)
                .into(holder.ivProjectIcon);

        // Both a null and an empty detail show the no_job_detail string.
        holder.tvJobDetail.setText(Utils.isStringNullOrEmpty(job.getJobDetail()) ? ctx.getString(R.string.no_job_detail) : job.getJobDetail());

        // Trace: with start and end set the text is "start - end", with start only it is "start",
        // with end only it is "- - end", and with neither it is "-". Both times use
        // Constant.TimeFullHourFormat.
        String timeText = job.getStartTime() != null ? Utils.getDateString(job.getStartTime(), Constant.TimeFullHourFormat) : "-";
        if (job.getEndTime() != null) {
            timeText = timeText + " - " + Utils.getDateString(job.getEndTime(), Constant.TimeFullHourFormat);
        }
        holder.tvTime.setText(timeText);

        // jobStatus is an ordinal into enumJobStatus.values(), so a value outside the constant
        // count throws ArrayIndexOutOfBoundsException.
        enumJobStatus status = enumJobStatus.values()[job.getJobStatus()];
        holder.tvStatusValue.setText(status.getName());
        // Only New, InProgress, Success and Terminated set a badge background here.
        switch (status) {
            case New:
                holder.tvStatusValue.setBackgroundResource(R.drawable.round_job_status_new);
                break;
            case InProgress:
                holder.tvStatusValue.setBackgroundResource(R.drawable.round_job_status_in_progress);
                break;
            case Success:
                holder.tvStatusValue.setBackgroundResource(R.drawable.round_job_status_success);
                break;
            case Terminated:
                holder.tvStatusValue.setBackgroundResource(R.drawable.round_job_status_terminated);
                break;
        }

        // Rebinding a recycled holder replaces this listener, so a tap reports the job most
        // recently bound to that row.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the one captured at bind time, so if items move without a rebind
                    // it may no longer match the row.
                    mOnItemClickListener.onItemClick(v, job, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }
}
