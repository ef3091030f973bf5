package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumJobStatus;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.JobPhoto;
import com.dalsaren.humanos.databases.JobPhotoDao;
import com.dalsaren.humanos.databases.JobSign;
import com.dalsaren.humanos.databases.JobSignDao;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.views.adapters.JobPhotoListAdapter;
import com.dalsaren.humanos.views.adapters.JobSignListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JobActivity extends AppCompatActivity {

    public JobActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_job);

        // An assigned task sends TASK, and JOB only while no job was made from the task yet.
        Job job = getIntent().getParcelableExtra("JOB");
        Task task = getIntent().getParcelableExtra("TASK");
        if (job == null && task != null) {
            job = DBUtils.getJobCreatedByTask(task.getTaskId(), Utils.getToday());
        }
        if (job == null) {
            job = new Job();
        }
        if (task != null && job.getJobGuid() == null) {
            job.setProjectId(task.getProjectId());
            job.setJobDetail(task.getJobDetail());
        }

        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getDateString(job.getOnDate(), Constant.FullDateFormatDMY));
        MasProject project = job.getProjectId() != null ? DBUtils.getProjectById(job.getProjectId()) : null;
        ((TextView) findViewById(R.id.tvProject)).setText(project != null ? project.getProjectName() : getString(R.string.no_project));
        ((TextView) findViewById(R.id.tvDetail)).setText(Utils.isStringNullOrEmpty(job.getJobDetail()) ? getString(R.string.no_job_detail) : job.getJobDetail());
        ((TextView) findViewById(R.id.tvStatus)).setText(enumJobStatus.values()[job.getJobStatus()].getName());
        ((TextView) findViewById(R.id.tvTime)).setText(Utils.getTimeFullHour(job.getCheckInTime()) + " - " + Utils.getTimeFullHour(job.getCheckOutTime()));
        ((TextView) findViewById(R.id.tvNote)).setText(Utils.getBlankIfStringNullOrEmpty(job.getNote()));

        List<JobPhoto> photos = new ArrayList<>();
        List<JobSign> signs = new ArrayList<>();
        if (job.getJobGuid() != null) {
            DaoSession session = ((MainApplication) getApplication()).getDaoSession();
            photos = session.getJobPhotoDao().queryBuilder().where(JobPhotoDao.Properties.JobGuid.eq(job.getJobGuid())).list();
            signs = session.getJobSignDao().queryBuilder().where(JobSignDao.Properties.JobGuid.eq(job.getJobGuid())).list();
        }
        RecyclerView rvPhoto = findViewById(R.id.rvPhoto);
        rvPhoto.setLayoutManager(new LinearLayoutManager(this));
        rvPhoto.setAdapter(new JobPhotoListAdapter(this, photos));
        RecyclerView rvSign = findViewById(R.id.rvSign);
        rvSign.setLayoutManager(new LinearLayoutManager(this));
        rvSign.setAdapter(new JobSignListAdapter(this, signs));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
