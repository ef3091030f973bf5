package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestAttendanceItem;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceListOnlineDao;
import com.dalsaren.humanos.views.adapters.RequestAttendanceListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAttendanceListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    public RequestAttendanceListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_attendance_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_approve_clock_time);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvEmpty = findViewById(R.id.tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a request approved or rejected in the detail screen leaves the list.
        String today = new SimpleDateFormat(Constant.ISO8601Format).format(Utils.getToday().getTime());
        HttpManager.getInstance().getService().getRequestAttendanceForApprove(today, "N")
                .enqueue(new Callback<ResultRequestAttendanceListOnlineDao>() {
                    @Override
                    public void onResponse(Call<ResultRequestAttendanceListOnlineDao> call, Response<ResultRequestAttendanceListOnlineDao> response) {
                        ResultRequestAttendanceListOnlineDao result = response.body();
                        if (!response.isSuccessful() || result == null) {
                            return;
                        }
                        if (result.getResultDao().getErrorCode() != enumSyncErrorCode.SUCCESS) {
                            Utils.showCallServiceError(getSupportFragmentManager(), result.getResultDao().getErrorDetail());
                            return;
                        }
                        List<RequestAttendanceItem> items = result.getData().getRequestAttendanceItems();
                        for (RequestAttendanceItem item : items) {
                            item.setOnDate(Utils.utcToLocal(item.getOnDate()));
                        }
                        RequestAttendanceListAdapter adapter = new RequestAttendanceListAdapter(RequestAttendanceListActivity.this, items);
                        adapter.setOnItemClickListener(new RequestAttendanceListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RequestAttendanceItem item, int pos) {
                                Intent intent = new Intent(RequestAttendanceListActivity.this, ApprovedUnusualClockCheckActivity.class);
                                intent.putExtra("EXTRA_OBJ_ID", String.valueOf(item.getRequestAttendanceID()));
                                startActivity(intent);
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                        mTvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResultRequestAttendanceListOnlineDao> call, Throwable t) {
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
