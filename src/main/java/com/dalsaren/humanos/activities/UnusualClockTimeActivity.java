package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumRequestType;
import com.dalsaren.humanos.constants.enumSubmitClockTimeType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceDao;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnusualClockTimeActivity extends AppCompatActivity {
    private TimeAttendance mTimeAttendance;
    private enumSubmitClockTimeType mSubmitType;
    private boolean mIsClockIn;
    private Date mBaseTime;
    private Long mLocationId;
    private TimePicker mTimePicker;
    private TextView mTvLocation;
    private EditText mEtNote;

    public UnusualClockTimeActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unusual_clock_time);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTimeAttendance = getIntent().getParcelableExtra("TIME_ATTENDANCE");
        mSubmitType = enumSubmitClockTimeType.values()[getIntent().getIntExtra("SUBMIT_TYPE", 0)];
        mIsClockIn = mSubmitType == enumSubmitClockTimeType.ClockIn
                || mSubmitType == enumSubmitClockTimeType.MadeLateClockIn
                || mSubmitType == enumSubmitClockTimeType.ReMadeClockIn;
        setTitle(mIsClockIn ? R.string.clock_in : R.string.clock_out);

        // The picker starts at the recorded clock time, or else at the shift time.
        if (mIsClockIn) {
            mBaseTime = mTimeAttendance.getClockInTime() != null ? mTimeAttendance.getClockInTime() : mTimeAttendance.getValidClockInTime();
            mLocationId = mTimeAttendance.getClockInLocationId();
        } else {
            mBaseTime = mTimeAttendance.getClockOutTime() != null ? mTimeAttendance.getClockOutTime() : mTimeAttendance.getValidClockOutTime();
            mLocationId = mTimeAttendance.getClockOutLocationId();
        }
        if (mBaseTime == null) {
            mBaseTime = mTimeAttendance.getOnDate();
        }

        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getDateString(mTimeAttendance.getOnDate(), Constant.FullDateFormatDMY));
        mTimePicker = findViewById(R.id.timePicker);
        mTimePicker.setIs24HourView(true);
        Calendar base = Utils.makeCalendar(mBaseTime);
        mTimePicker.setHour(base.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(base.get(Calendar.MINUTE));
        mTvLocation = findViewById(R.id.tvLocation);
        mEtNote = findViewById(R.id.etNote);
        bindLocation();

        mTvLocation.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            intent.putExtra("LAST_LOCATION", getLocation());
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private MasLocation getLocation() {
        return mLocationId != null ? DBUtils.getLocationById(mLocationId) : null;
    }

    private void bindLocation() {
        MasLocation location = getLocation();
        mTvLocation.setText(location != null ? location.getLocationText() : getString(R.string.require_select));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            MasLocation location = data.getParcelableExtra("CHOSEN_LOCATION");
            if (location != null) {
                mLocationId = location.getLocationId();
                bindLocation();
            }
        }
    }

    private void submit() {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("TimeAttendanceID", mTimeAttendance.getTimeAttendanceId());
        request.put("RequestType", (mIsClockIn ? enumRequestType.ClockIn : enumRequestType.ClockOut).getValue());
        request.put("SubmitClockTimeType", mSubmitType.getValue());
        request.put("OnDate", mTimeAttendance.getOnDate());
        request.put("ClockTime", Utils.makeTime(mBaseTime, mTimePicker.getHour(), mTimePicker.getMinute()).getTime());
        request.put("LocationID", mLocationId);
        request.put("Note", mEtNote.getText().toString());

        HttpManager.getInstance().getService().createRequestAttendance(HttpManager.getInstance().getGson().toJson(request))
                .enqueue(closeOnSuccess(this));
    }

    /** Closes the screen with RESULT_OK when the server accepts the request attendance, else shows its error. */
    static Callback<ResultRequestAttendanceDao> closeOnSuccess(final AppCompatActivity activity) {
        return new Callback<ResultRequestAttendanceDao>() {
            @Override
            public void onResponse(Call<ResultRequestAttendanceDao> call, Response<ResultRequestAttendanceDao> response) {
                ResultRequestAttendanceDao result = response.body();
                if (result != null && result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                    Utils.showToast(activity.getString(R.string.submit_successfully));
                    activity.setResult(RESULT_OK);
                    activity.finish();
                } else {
                    Utils.showCallServiceError(activity.getSupportFragmentManager(),
                            result != null ? result.getResultDao().getErrorDetail() : response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestAttendanceDao> call, Throwable t) {
                Utils.showCallServiceError(activity.getSupportFragmentManager(), activity.getString(R.string.error_network));
            }
        };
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
