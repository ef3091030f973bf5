package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumAttendanceStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.AttendanceReportUserDao;
import com.dalsaren.humanos.models.result.ResultTodayAttendanceReportDao;
import com.dalsaren.humanos.views.adapters.ReportTodayAttendanceListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayReportActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    public TodayReportActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_report);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_today_report);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvEmpty = findViewById(R.id.tvEmpty);

        String today = new SimpleDateFormat(Constant.ISO8601Format).format(Utils.getToday().getTime());
        HttpManager.getInstance().getService().getAttendanceForMobileTodayReport(today, enumAttendanceStatus.NA.getValue(), "N")
                .enqueue(new Callback<ResultTodayAttendanceReportDao>() {
                    @Override
                    public void onResponse(Call<ResultTodayAttendanceReportDao> call, Response<ResultTodayAttendanceReportDao> response) {
                        ResultTodayAttendanceReportDao result = response.body();
                        if (!response.isSuccessful() || result == null) {
                            return;
                        }
                        if (result.getResultDao().getErrorCode() != enumSyncErrorCode.SUCCESS) {
                            Utils.showCallServiceError(getSupportFragmentManager(), result.getResultDao().getErrorDetail());
                            return;
                        }
                        List<AttendanceReportUserDao> users = result.getData().getAttendanceReportUsers();
                        mRecyclerView.setAdapter(new ReportTodayAttendanceListAdapter(TodayReportActivity.this, users));
                        mTvEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResultTodayAttendanceReportDao> call, Throwable t) {
                        Utils.showCallServiceError(getSupportFragmentManager(), getString(R.string.error_network));
                    }
                });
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
