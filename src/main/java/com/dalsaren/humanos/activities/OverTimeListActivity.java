package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.OverTimeListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class OverTimeListActivity extends AppCompatActivity {

    public OverTimeListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isApproved = getIntent().getBooleanExtra("EXTRA_IS_APPROVED", false);
        setTitle(isApproved ? R.string.title_approve_overtime : R.string.title_my_overtime);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, OverTimeListFragment.newInstance(isApproved, getIntent().getIntExtra("EXTRA_PERMISSION", 0)))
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
