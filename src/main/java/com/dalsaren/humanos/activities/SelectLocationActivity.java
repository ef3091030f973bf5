package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.fragments.EditMasterLocationFragment;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers: OBJ_CALLER_TYPE 1 (clock check) reads CHOSEN_LOCATION, 3 (job request) reads
 * OBJ_LOCATION_CLOCK_IN or OBJ_LOCATION_CLOCK_OUT by its request code; both read CURRENT_LOCATION.
 */
public class SelectLocationActivity extends AppCompatActivity {
    private Location mCurrentLocation;

    public SelectLocationActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_location);
        mCurrentLocation = getIntent().getParcelableExtra("CURRENT_LOCATION");

        boolean isJob = getIntent().getIntExtra("OBJ_CALLER_TYPE", 1) == 3;
        final List<MasLocation> locations = DBUtils.getLocations(enumLocationType.NA, true, !isJob, isJob);
        List<String> names = new ArrayList<>();
        for (MasLocation location : locations) names.add(location.getLocationText());
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> returnLocation(locations.get(position)));

        findViewById(R.id.btnAdd).setOnClickListener(v -> {
            findViewById(R.id.lytList).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, EditMasterLocationFragment.newInstance(null, enumLocationType.OFFICE, true))
                    .commit();
        });
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null)
            findViewById(R.id.lytList).setVisibility(View.GONE);
    }

    private void returnLocation(MasLocation location) {
        Intent data = new Intent();
        data.putExtra("CHOSEN_LOCATION", location);
        data.putExtra("OBJ_LOCATION_CLOCK_IN", location);
        data.putExtra("OBJ_LOCATION_CLOCK_OUT", location);
        data.putExtra("CURRENT_LOCATION", mCurrentLocation);
        setResult(RESULT_OK, data);
        finish();
    }

    // A new location saved by the fragment is returned like a picked one.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        if (event.getTopic() == EventBusMessage.enumTopic.DATA_LOCATION_UPDATED) {
            MasLocation location = DBUtils.getLocationById(Long.valueOf(event.getMessage()));
            if (location != null) returnLocation(location);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // The fragment asks for the location permission through this activity.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
