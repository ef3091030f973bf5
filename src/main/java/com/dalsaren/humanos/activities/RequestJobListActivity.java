package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.fragments.RequestJobListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class RequestJobListActivity extends AppCompatActivity {

    public RequestJobListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_job_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // MainActivity sends EXTRA_OBJ_PERMISSION; the fragment reads EXTRA_PERMISSION.
        int permission = getIntent().getIntExtra("EXTRA_OBJ_PERMISSION",
                getIntent().getIntExtra("EXTRA_PERMISSION", enumPermission.MyJob.getValue()));
        setTitle(permission == enumPermission.ApproveJob.getValue() ? R.string.title_approve_job : R.string.title_my_job_request);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RequestJobListFragment.newInstance(permission))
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
