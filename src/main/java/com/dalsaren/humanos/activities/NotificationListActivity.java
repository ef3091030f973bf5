package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumNotificationStatus;
import com.dalsaren.humanos.fragments.NotificationListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.views.adapters.PageTitleFragmentAdapter;

public class NotificationListActivity extends AppCompatActivity {

    public NotificationListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_notifications);

        PageTitleFragmentAdapter adapter = new PageTitleFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(NotificationListFragment.newInstance(enumNotificationStatus.NA), getString(R.string.all));
        adapter.addFragment(NotificationListFragment.newInstance(enumNotificationStatus.UnRead), getString(R.string.lbl_unread));
        adapter.addFragment(NotificationListFragment.newInstance(enumNotificationStatus.Read), getString(R.string.lbl_read));
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2); // each page keeps its view
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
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
