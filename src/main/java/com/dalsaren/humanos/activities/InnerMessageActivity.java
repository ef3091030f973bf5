package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;

public class InnerMessageActivity extends AppCompatActivity {
    public static final String EXTRA_OBJ = "EXTRA_OBJ";

    public InnerMessageActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_message);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.message);

        Notification notification = getIntent().getParcelableExtra(EXTRA_OBJ);
        ((TextView) findViewById(R.id.tvTitle)).setText(Utils.getBlankIfStringNullOrEmpty(notification.getTitle()));
        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getBeautyDateTime(notification.getPushTime()));
        ((TextView) findViewById(R.id.tvMessage)).setText(Utils.getBlankIfStringNullOrEmpty(notification.getMessage()));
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
