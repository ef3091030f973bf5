/*
 * Fetches the user's leaves from the server, converts their times from UTC to local, and keeps
 * them in mLeaves. The list shows only the subset that passes six filter flags. A fetch is
 * triggered in three ways: when the tab becomes both visible and resumed, by a swipe refresh, or
 * by a sticky DATA_LEAVE_UPDATED event while started. Changing the filter reruns refreshList
 * against mLeaves without a new request. While visible, the tab points MainActivity's shared FAB
 * at creating a new leave.
 */
package com.dalsaren.humanos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.LeaveDetailActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.views.adapters.LeaveListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The leave tab of the main screen: the user's own leaves from Leave/GetLeave4UserLeaveList,
 * filtered on the device by FilterLeaveDialog (status, and today / future / previous).
 */
public class LeaveListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private SwipeRefreshLayout mSwipeRefresh;
    private LeaveListAdapter mAdapter;

    /**
     * Holds the full result of the last successful fetch. It is replaced as a whole each time, and
     * refreshList filters from it, so filter changes need no network call.
     */
    private List<Leave> mLeaves = new ArrayList<>();
    /**
     * All six flags start true, so every leave is shown until the user filters. The flags live
     * only as long as this fragment instance and survive refreshes.
     */
    private boolean mIsChkWait = true, mIsChkApprove = true, mIsChkReject = true,
            mIsChkToday = true, mIsChkFuture = true, mIsChkPrevious = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_list, container, false);
        // Without this call, onCreateOptionsMenu is not invoked and the filter action never
        // appears.
        setHasOptionsMenu(true);

        tvEmpty = view.findViewById(R.id.tvEmpty);
        mSwipeRefresh = view.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; refreshList fills it through swapItems after the
        // first successful fetch.
        mAdapter = new LeaveListAdapter(getActivity(), new ArrayList<Leave>(), LeaveListAdapter.DISPLAY_NON_CALENDAR);
        mAdapter.setOnItemClickListener(new LeaveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Leave item, int position) {
                Intent intent = new Intent(getActivity(), PreviewLeaveActivity.class);
                intent.putExtra("LEAVE", item);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run while the hint says not visible. In that case nothing is fetched and
        // the FAB keeps whatever listener another tab gave it.
        if (!getUserVisibleHint()) {
            return;
        }
        initMainActivityFab();
        refreshDataOverService();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab that becomes visible while already resumed gets no new onResume from the system.
        // Calling it here makes the visibility check pass and triggers the fetch and the FAB
        // takeover.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is subscribed only between onStart and onStop. Because the event is sticky,
        // an update posted while stopped is delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** A leave saved, deleted or decided elsewhere: the list is asked for again. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.getTopic() == EventBusMessage.enumTopic.DATA_LEAVE_UPDATED) {
            // Removing the sticky event stops the same update from triggering another fetch the
            // next time the fragment registers.
            EventBus.getDefault().removeStickyEvent(message);
            refreshDataOverService();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the refresh spinner if a request was still pending when the fragment is
        // destroyed.
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_leave_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter_leave) {
            // The dialog receives the current flags so it opens with them already checked.
            FilterLeaveDialog dialog = FilterLeaveDialog.newInstance(mIsChkWait, mIsChkApprove, mIsChkReject,
                    mIsChkToday, mIsChkFuture, mIsChkPrevious);
            dialog.setOnDialogResultListener(new FilterLeaveDialog.OnDialogResultListener() {
                @Override
                public void onResult(boolean isChkWait, boolean isChkApprove, boolean isChkReject,
                                     boolean isChkToday, boolean isChkFuture, boolean isChkPrevious) {
                    mIsChkWait = isChkWait;
                    mIsChkApprove = isChkApprove;
                    mIsChkReject = isChkReject;
                    mIsChkToday = isChkToday;
                    mIsChkFuture = isChkFuture;
                    mIsChkPrevious = isChkPrevious;
                    // Only the local filter runs again; the cached mLeaves is reused.
                    refreshList();
                }
            });
            dialog.show(getChildFragmentManager(), "FilterLeaveDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        refreshDataOverService();
    }

    /** The shared FAB of MainActivity opens a new leave request while this tab is shown. */
    private void initMainActivityFab() {
        // The host is cast to MainActivity, and the FAB is touched only while the fragment is
        // attached; otherwise getActivity() returns null.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new, unsaved Leave is sent to the detail screen with its start date set to
                    // now, so the form opens on the current moment.
                    Leave leave = new Leave();
                    leave.setStartDate(new Date());
                    Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
                    intent.putExtra("LEAVE", leave);
                    startActivity(intent);
                }
            });
        }
    }

    /** Asks for the user's leaves around today in every status (NA). */
    private void refreshDataOverService() {
        // The spinner is shown before the request. Each callback clears it, except when the
        // fragment has already left its activity.
        mSwipeRefresh.setRefreshing(true);
        // Today's date is formatted with Constant.ISO8601Format in the device's default time zone.
        String date = new SimpleDateFormat(Constant.ISO8601Format).format(new Date());
        HttpManager.getInstance().getService()
                .getLeave4UserLeaveList(date, String.valueOf(enumLeaveStatus.NA.getValue()))
                .enqueue(new Callback<ResultLeaveOnlineDao>() {
                    @Override
                    public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
                        // The reply can arrive after the fragment has left its activity. Touching
                        // views or the fragment manager then would fail, so the reply is dropped.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        mSwipeRefresh.setRefreshing(false);
                        ResultLeaveOnlineDao result = response.body();
                        // An HTTP failure or an empty body reports response.message(). A
                        // server-side error code reports its error detail. Only a SUCCESS code
                        // replaces the data; on any error, mLeaves and the visible list stay as
                        // they were.
                        if (!response.isSuccessful() || result == null) {
                            Utils.showCallServiceError(getFragmentManager(), response.message());
                        } else if (result.getResultDao().getErrorCode() != enumSyncErrorCode.SUCCESS) {
                            Utils.showCallServiceError(getFragmentManager(), result.getResultDao().getErrorDetail());
                        } else {
                            // A fresh list means earlier results are discarded, not appended to.
                            mLeaves = new ArrayList<>();
                            for (Leave item : result.getData().getLeave()) {
                                // Start and end dates are converted unconditionally. Approve and
                                // create times may be null and are converted only when present.
                                // refreshList compares these converted times with the day
                                // boundaries.
                                item.setStartDate(Utils.utcToLocal(item.getStartDate()));
                                item.setEndDate(Utils.utcToLocal(item.getEndDate()));
                                if (item.getApproveTime() != null)
                                    item.setApproveTime(Utils.utcToLocal(item.getApproveTime()));
                                if (item.getCreateTime() != null)
                                    item.setCreateTime(Utils.utcToLocal(item.getCreateTime()));
                                mLeaves.add(item);
                            }
                            refreshList();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
                        if (getActivity() != null && isAdded()) {
                            mSwipeRefresh.setRefreshing(false);
                            // The toast text is taken from Contextor's stored context, not from
                            // the fragment.
                            Utils.showToast(Contextor.getInstance().getContext().getString(R.string.error_network));
                        }
                    }
                });
    }

    private void refreshList() {
        // Both boundaries come from Utils.getToday(), and the second is moved forward one day.
        // Leaves are classified against these two instants.
        Calendar startOfToday = Utils.getToday();
        Calendar startOfTomorrow = Utils.getToday();
        startOfTomorrow.add(Calendar.DATE, 1);

        List<Leave> items = new ArrayList<>();
        for (Leave leave : mLeaves) {
            int status = leave.getLeaveStatus();
            // A leave whose status is none of Waiting, Approved or Rejected always passes the
            // status filter.
            boolean statusShown = status == enumLeaveStatus.Waiting.getValue() ? mIsChkWait
                    : status == enumLeaveStatus.Approved.getValue() ? mIsChkApprove
                    : status == enumLeaveStatus.Rejected.getValue() ? mIsChkReject
                    : true;
            // Each leave falls into exactly one date bucket. It is future if it starts at or after
            // the second boundary, previous if it ends before the first, and today otherwise. For
            // example, a leave from two days ago until three hours after the first boundary is
            // neither future nor previous, so it counts as today.
            boolean dateShown = leave.getStartDate().getTime() >= startOfTomorrow.getTimeInMillis() ? mIsChkFuture
                    : leave.getEndDate().getTime() < startOfToday.getTimeInMillis() ? mIsChkPrevious
                    : mIsChkToday;
            if (statusShown && dateShown) {
                items.add(leave);
            }
        }
        // The empty label reflects the filtered list, so it also appears when leaves exist but
        // every one is filtered out.
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // swapItems is followed by a full notifyDataSetChanged, so every row is rebound after each
        // filter or fetch.
        mAdapter.swapItems(items);
        mAdapter.notifyDataSetChanged();
    }
}
