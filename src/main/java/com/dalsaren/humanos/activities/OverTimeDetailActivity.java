package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.OverTimeDetailFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class OverTimeDetailActivity extends AppCompatActivity {

    public OverTimeDetailActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_overtime);
        if (savedInstanceState == null) {
            // EXTRA_REQ_ID comes as a Long, or as the int 0 for a new request.
            Object id = getIntent().getExtras().get("EXTRA_REQ_ID");
            long reqId = id instanceof Number ? ((Number) id).longValue() : 0;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, OverTimeDetailFragment.newInstance(reqId,
                            getIntent().getLongExtra("EXTRA_REQ_INIT_DATE_MILLIS", 0),
                            getIntent().getIntExtra("EXTRA_MODE", 0),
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
