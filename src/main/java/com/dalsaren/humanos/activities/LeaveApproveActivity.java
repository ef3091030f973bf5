package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.fragments.LeaveApproveFragment;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;

public class LeaveApproveActivity extends AppCompatActivity {

    public LeaveApproveActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approve);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.leave);
        if (savedInstanceState == null) {
            Leave leave = getIntent().getParcelableExtra("LEAVE");
            RequestLeaveRejectDataItem reqLeaveReject = getIntent().getParcelableExtra("REQUEST_LEAVE_REJECT");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LeaveApproveFragment.newInstance(leave, reqLeaveReject))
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
