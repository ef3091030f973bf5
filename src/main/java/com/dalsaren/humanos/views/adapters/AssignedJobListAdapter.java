/*
 * Lists tasks in a RecyclerView, one card_job card each, from a list held by reference and
 * replaced through swapItems. Binding a row loads the task's project from the local database for
 * its name and icon. It then looks up the job created from the task on the day captured when the
 * adapter was built, uses it to build a start and end time text, and styles the status label by
 * job status. A click hands the task and its position to the listener from setOnItemClickListener,
 * if one is set.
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
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumJobStatus;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssignedJobListAdapter extends RecyclerView.Adapter<AssignedJobListAdapter.ViewHolder> {
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private List<Task> original_items = new ArrayList<>();
    /**
     * Computed once when the adapter is created, so every bind looks for jobs on that same day,
     * even if the adapter stays alive past it.
     */
    private Calendar today = Utils.getToday();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvProjectName, tvJobDetail,tvTime, tvStatusValue;
        public ImageView ivProjectIcon;
        public View viewStatusColorBar;

        public ViewHolder(View v) {
            super(v);
            viewStatusColorBar = v.findViewById(R.id.viewStatusColorBar);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivProjectIcon = v.findViewById(R.id.ivProjectIcon);
            tvJobDetail = v.findViewById(R.id.tvJobDetail);
            tvProjectName = v.findViewById(R.id.tvProjectName);
            tvTime = v.findViewById(R.id.tvTime);
            tvStatusValue = v.findViewById(R.id.tvStatus);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Task job,int pos);
    }
	
	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the reference only and calls no notify method, so the caller has to notify the
     * adapter afterwards.
     */
    public void swapItems(List<Task> items){
        this.original_items = items;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AssignedJobListAdapter(Context context, List<Task> items) {
        ctx = context;
        this.original_items = items;
    }

	@Override
    public AssignedJobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_job, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Task task = original_items.get(position);

        if(task.getProjectId()!=null) {
            // The project is loaded by id through the application's DaoSession.
            MasProject project = ((MainApplication) ctx.getApplicationContext()).getDaoSession().getMasProjectDao().load(task.getProjectId());
            holder.tvProjectName.setText(Utils.getBlankIfStringNullOrEmpty(project.getProjectName()));
            bindPhoto(holder, project);
        }
        else{
            holder.tvProjectName.setText(Contextor.getInstance().getContext().getString(R.string.no_project));
            // Clearing first cancels any Glide load still running for this recycled view, which
            // could otherwise replace the default icon set on the next line when it finished.
            Glide.with(ctx).clear(holder.ivProjectIcon);
            holder.ivProjectIcon.setImageResource(R.drawable.ic_unnamed_project);
        }

        // Null and empty details both show the no_job_detail text.
        if(Utils.isStringNullOrEmpty(task.getJobDetail())){
            holder.tvJobDetail.setText(Contextor.getInstance().getContext().getString(R.string.no_job_detail));
        }
        else{
            holder.tvJobDetail.setText(Utils.getBlankIfStringNullOrEmpty(task.getJobDetail()));
        }

        String timeText = "";
        Date startTime = null;
        Date endTime = null;

        // Start and end time of today's job created from this task
        Job job = DBUtils.getJobCreatedByTask(task.getTaskId(),today);

        if(job!=null){
            if(job.getStartTime()!=null){
                startTime = job.getStartTime();
            }
            if(job.getEndTime()!=null){
                endTime = job.getEndTime();
            }
        }

        // Worked cases, with formatted times S and E: both times give "S - E", only a start gives
        // "S", only an end gives "- - E", and neither gives "-".
        if(startTime!=null){
            timeText = Utils.getDateString(startTime, Constant.TimeFullHourFormat);
        }
        else{
            timeText = "-";
        }

        if(endTime!=null){
            timeText = timeText + " - " + Utils.getDateString(endTime, Constant.TimeFullHourFormat);
        }
        // The text can be empty here only when the start time formats to an empty string and there
        // is no end time, because a missing start already yields "-".
        if(timeText.length()==0) timeText = Contextor.getInstance().getContext().getString(R.string.no_time);

        holder.tvTime.setText(timeText);

        // getJobStatus is used as an index into enumJobStatus.values(), so it must be a valid
        // ordinal or the lookup throws.
        holder.tvStatusValue.setText(enumJobStatus.values()[task.getJobStatus()].getName());

        // Only these four constants set a background; a status outside them leaves the label with
        // the background the view already had.
        switch (enumJobStatus.values()[task.getJobStatus()]){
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

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the value from bind time, passed on as it was then.
                    mOnItemClickListener.onItemClick(v, task, position);
                }
            }
        });
    }

    private void bindPhoto(ViewHolder holder, MasProject project) {
        // An empty icon file name leaves only the base URL; ic_unnamed_project is shown while
        // loading and on failure, and SIZE_ORIGINAL asks Glide for the full-size image before the
        // circle crop.
        String url = Constant.ProjectIconUrl + Utils.getBlankIfStringNullOrEmpty(project.getIconFileName());
        Glide.with(ctx)
                .load(url).apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_unnamed_project)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.ic_unnamed_project)
                .into(holder.ivProjectIcon);
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids move with positions, not with tasks.
        return position;
    }
}
