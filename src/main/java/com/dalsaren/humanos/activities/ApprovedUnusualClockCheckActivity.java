/*
 * Fetches one attendance request by the id in the intent, shows its details, and sends it back as
 * approved or rejected. mItem, filled by a successful fetch, is the state bindData and submit
 * share. Contacts and locations for the display come from the local database through DBUtils.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumRequestType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestAttendanceItem;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApprovedUnusualClockCheckActivity extends AppCompatActivity {
    /**
     * Set only by a successful fetch; bindData reads it and submit sends it whole.
     */
    private RequestAttendanceItem mItem;

    public ApprovedUnusualClockCheckActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approved_unusual_clock_check);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_approve_clock_time);
        findViewById(R.id.btnApprove).setOnClickListener(v -> submit(true));
        findViewById(R.id.btnReject).setOnClickListener(v -> submit(false));

        // The id arrives as a string extra and is parsed to long; a missing or non-numeric extra
        // throws here.
        long id = Long.parseLong(getIntent().getStringExtra("EXTRA_OBJ_ID"));
        HttpManager.getInstance().getService().getRequestAttendance(id).enqueue(new Callback<ResultRequestAttendanceDao>() {
            @Override
            public void onResponse(Call<ResultRequestAttendanceDao> call, Response<ResultRequestAttendanceDao> response) {
                ResultRequestAttendanceDao result = response.body();
                // Only a body with error code SUCCESS and a non-null item is shown; any other
                // reply, including a null body from a non-2xx response, shows not_found_item.
                if (result != null && result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS
                        && result.getData().getRequestAttendanceItem() != null) {
                    mItem = result.getData().getRequestAttendanceItem();
                    bindData();
                } else {
                    Utils.showCallServiceError(getSupportFragmentManager(), getString(R.string.not_found_item));
                }
            }

            @Override
            public void onFailure(Call<ResultRequestAttendanceDao> call, Throwable t) {
                Utils.showCallServiceError(getSupportFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    private void bindData() {
        Contact contact = DBUtils.getContact(mItem.getUserId());
        ((TextView) findViewById(R.id.tvName)).setText(contact != null ? contact.getFullNameByLocale() : "");
        // Status and type ints index enum values() by position, so requestType 1 picks the second
        // enumRequestType constant.
        Utils.setRequestAttendanceStatus(enumRequestStatus.values()[mItem.getRequestStatus()], findViewById(R.id.tvStatus));
        ((TextView) findViewById(R.id.tvType)).setText(enumRequestType.values()[mItem.getRequestType()].getName());
        ((TextView) findViewById(R.id.tvClockTime)).setText(Utils.getTimeFullHourWithConvertUtcToLocal(mItem.getClockTime(), Constant.TimeFullHourFormat));
        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getDateString(Utils.utcToLocal(mItem.getOnDate()), Constant.FullDateFormatDMY));
        // A location id not found locally shows "-"; an unknown contact shows an empty name.
        MasLocation location = DBUtils.getLocationById(mItem.getLocationID());
        ((TextView) findViewById(R.id.tvLocation)).setText(location != null ? location.getLocationText() : "-");
        ((TextView) findViewById(R.id.tvNote)).setText(Utils.getBlankIfStringNullOrEmpty(mItem.getNote()));
        // Only a waiting request of someone else can be approved or rejected here.
        boolean canApprove = mItem.getRequestStatus() == enumRequestStatus.Wait.getValue()
                && mItem.getUserId() != PreferenceManager.getInstance().getUserId();
        findViewById(R.id.lytAction).setVisibility(canApprove ? View.VISIBLE : View.GONE);
    }

    private void submit(boolean approve) {
        // The whole item is serialised with the app's Gson and sent to the approve or reject
        // endpoint; handling of the reply is left to the callback
        // UnusualClockTimeActivity.closeOnSuccess builds for this activity.
        String json = HttpManager.getInstance().getGson().toJson(mItem);
        Call<ResultRequestAttendanceDao> call = approve
                ? HttpManager.getInstance().getService().approveRequestAttendance(json)
                : HttpManager.getInstance().getService().rejectRequestAttendance(json);
        call.enqueue(UnusualClockTimeActivity.closeOnSuccess(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
