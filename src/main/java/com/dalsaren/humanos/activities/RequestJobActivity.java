package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.fragments.RequestJobFragment;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;

public class RequestJobActivity extends AppCompatActivity {

    public RequestJobActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_job);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The clock-check screen sends only EXTRA_JOB_OBJ: a request of the user's own job.
        int permission = getIntent().getIntExtra("EXTRA_PERMISSION", enumPermission.MyJob.getValue());
        setTitle(permission == enumPermission.ApproveJob.getValue() ? R.string.title_approve_job : R.string.title_my_job_request);
        if (savedInstanceState == null) {
            RequestJobDataItem requestJob = getIntent().getParcelableExtra("EXTRA_REQUEST_JOB");
            Job job = getIntent().getParcelableExtra("EXTRA_JOB_OBJ");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RequestJobFragment.newInstance(permission, requestJob, job,
                            getIntent().getIntExtra("SECTION_EDIT_TIME", 0)))
                    .commit();
        }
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
