package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;

public class PreviewJobActivity extends AppCompatActivity {

    public PreviewJobActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_job);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_task_detail);

        Task task = getIntent().getParcelableExtra("TASK");
        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getDateString(task.getOnDate(), Constant.FullDateFormatDMY));
        MasProject project = task.getProjectId() != null ? DBUtils.getProjectById(task.getProjectId()) : null;
        ((TextView) findViewById(R.id.tvProject)).setText(project != null ? project.getProjectName() : getString(R.string.no_project));
        ((TextView) findViewById(R.id.tvDetail)).setText(Utils.isStringNullOrEmpty(task.getJobDetail()) ? getString(R.string.no_job_detail) : task.getJobDetail());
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
