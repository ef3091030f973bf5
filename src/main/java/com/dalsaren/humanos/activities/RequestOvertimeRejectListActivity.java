package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.RequestOvertimeRejectListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class RequestOvertimeRejectListActivity extends AppCompatActivity {

    public RequestOvertimeRejectListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_overtime_reject_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_approve_cancel_overtime);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RequestOvertimeRejectListFragment.newInstance(
                            getIntent().getBooleanExtra("EXTRA_IS_APPROVED", false),
                            getIntent().getIntExtra("EXTRA_PERMISSION", 0)))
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
