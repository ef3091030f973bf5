/*
 * Hosts ApproveRequestLeaveRejectListFragment under a toolbar with an up arrow, titled with the
 * cancel-leave approval string. The fragment is added only when savedInstanceState is null, so a
 * recreate does not stack a second copy.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.ApproveRequestLeaveRejectListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class ApproveRequestLeaveRejectListActivity extends AppCompatActivity {

    public ApproveRequestLeaveRejectListActivity() {
        // Called as each instance is built, ahead of onCreate.
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_request_leave_reject_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_approve_cancel_leave);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ApproveRequestLeaveRejectListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity instead of opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
