package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.fragments.LeaveDetailFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class LeaveDetailActivity extends AppCompatActivity {

    public LeaveDetailActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.leave);
        if (savedInstanceState == null) {
            // Callers send either a whole Leave (LEAVE, a new one carrying its start date) or an id (LEAVE_ID).
            long leaveId = getIntent().getLongExtra("LEAVE_ID", 0);
            long initDateMillis = -1;
            Leave leave = getIntent().getParcelableExtra("LEAVE");
            if (leave != null) {
                leaveId = leave.getLeaveId();
                if (leave.getStartDate() != null) {
                    initDateMillis = leave.getStartDate().getTime();
                }
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LeaveDetailFragment.newInstance(leaveId, initDateMillis))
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
