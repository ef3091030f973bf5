/*
 * Lists leave records fetched from the server for one year and one status, and lets the user
 * multi-select rows and approve or reject them in bulk. Two tab rows drive the query: the year
 * tabs set mSelectedYear and the status tabs set mLeaveStatus. Selecting either tab, pulling to
 * refresh, or resuming the fragment calls RefreshDataOverService with both values. The first
 * successful response builds the adapter and its selection tracker, and later responses swap items
 * into that same adapter. The options menu opens ApprovalActionDialog, whose answer sends the
 * selected ids to the approve or reject endpoint, then switches to the matching status tab and
 * reloads.
 */
package com.dalsaren.humanos.fragments;

import android.app.ProgressDialog;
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
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StableIdKeyProvider;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.LeaveApproveActivity;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.views.adapters.LeaveListAdapter;
import com.dalsaren.humanos.views.adapters.LeaveListApproveAdapter;
import com.dalsaren.humanos.views.lookup.LeaveItemDetailsLookup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveListApproveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Positions of the status tabs in the layout, in order; getLeaveStatusByTabItemIndex maps each
     * to the status sent to the server.
     */
    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_WAITING = 1;
    private static final int TAB_INDEX_APPROVED = 2;
    private static final int TAB_INDEX_REJECTED = 3;

    private TextView tvEmpty;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ProgressDialog mProgressDialog;

    private TabLayout tabLayoutLeaveStatus;

    private LeaveListApproveAdapter mAdapter;

    /**
     * Starts at NA to match the All tab, because no status tab is selected programmatically during
     * set-up.
     */
    private enumLeaveStatus mLeaveStatus = enumLeaveStatus.NA;
    /**
     * Filled from a year tab's label. initInstances selects a year tab during view creation, which
     * runs before onResume starts its own refresh.
     */
    private String mSelectedYear;

    public static LeaveListApproveFragment newInstance() {
        LeaveListApproveFragment fragment = new LeaveListApproveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init Fragment level's variable(s) here
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_approve_list, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        setHasOptionsMenu(true);

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // One year is added so currentYear holds next year, which becomes the label of the last
        // tab.
        calendar.add(Calendar.YEAR, 1);
        int currentYear = calendar.get(Calendar.YEAR);

        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getString(R.string.no_leave_items));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefresh = rootView.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);

        tabLayoutLeaveStatus = rootView.findViewById(R.id.tabLayoutLeaveStatus);
        // Listeners are attached before any tab is selected in code, so the year selection below
        // and the tab switch in submitAction both start a reload.
        tabLayoutLeaveStatus.addOnTabSelectedListener(onClickedLeaveStatusTabItems());

        TabLayout tabLayoutYear = rootView.findViewById(R.id.tabLayoutYear);
        tabLayoutYear.addOnTabSelectedListener(onClickedYearTabItems());

        mProgressDialog = new ProgressDialog(getContext());

        // Label the year tabs backwards from next year; the second-to-last tab is the current year
        int tabCount = tabLayoutYear.getTabCount();
        int year = currentYear;
        for (int i = tabCount; i > 0; i--) {
            TabLayout.Tab tab = tabLayoutYear.getTabAt(i - 1);
            if (tab != null) {
                tab.setText(String.valueOf(year));
            }
            year = year - 1;
        }

        // With four tabs and this year Y, for example, the loop labels them Y-2, Y-1, Y, Y+1, so
        // index tabCount - 2 is Y. Selecting it fires onTabSelected, which stores the year and
        // starts a load.
        tabLayoutYear.getTabAt(tabCount - 2).select();
    }

    private TabLayout.OnTabSelectedListener onClickedYearTabItems() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab label itself is the year sent to the server, so the labels set in
                // initInstances must stay plain year numbers.
                mSelectedYear = tab.getText().toString();
                RefreshDataOverService();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private TabLayout.OnTabSelectedListener onClickedLeaveStatusTabItems() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mLeaveStatus = getLeaveStatusByTabItemIndex(tab.getPosition());
                RefreshDataOverService();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, for instance after
        // LeaveApproveActivity closes, so the list reflects the server again.
        RefreshDataOverService();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog and stops the swipe spinner before the fragment is destroyed,
        // so the dialog window is not left showing.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    //--------------------------------setAdapter------------------------------//
    private void setAdapter(List<Leave> pList) {
        // Runs only for the first successful load, while mAdapter is null; later loads go through
        // refreshList.
        if (pList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        mAdapter = new LeaveListApproveAdapter(getActivity(), pList, LeaveListAdapter.DISPLAY_NON_CALENDAR);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(clickListener);

        // Rows are selected by their stable item id as a Long, and any row may be selected.
        // StableIdKeyProvider relies on the adapter reporting stable ids.
        SelectionTracker<Long> tracker = new SelectionTracker.Builder<Long>(
                "mySelection",
                recyclerView,
                new StableIdKeyProvider(recyclerView),
                new LeaveItemDetailsLookup(recyclerView),
                StorageStrategy.createLongStorage())
                .withSelectionPredicate(SelectionPredicates.<Long>createSelectAnything())
                .build();

        // The tracker goes to the adapter; the approve and reject actions later take their rows
        // from mAdapter.getItemSelected().
        mAdapter.setTracker(tracker);
    }

    private void refreshList(List<Leave> pList) {
        if (pList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        // The first fully visible position is captured before the swap and scrolled back to
        // afterwards, so a reload keeps the reader near the same place. notifyDataSetChanged
        // redraws every row, since the new list may differ in size and order.
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(pList);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(firstVisibleItem);
    }

    //----------------------------------onRefresh-----------------------------//
    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same load as a tab change; dismissProgressDialog stops the
        // spinner when the reply arrives.
        RefreshDataOverService();
    }

    private enumLeaveStatus getLeaveStatusByTabItemIndex(int index) {
        switch (index) {
            case TAB_INDEX_ALL:
                return enumLeaveStatus.NA;
            case TAB_INDEX_WAITING:
                return enumLeaveStatus.Waiting;
            case TAB_INDEX_APPROVED:
                return enumLeaveStatus.Approved;
            case TAB_INDEX_REJECTED:
                return enumLeaveStatus.Rejected;
            // Any position outside the four known tabs falls back to NA, the same as All.
            default:
                return enumLeaveStatus.NA;
        }
    }

    private void RefreshDataOverService() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        // The dialog blocks the list while the request runs, and each response path below closes
        // it through dismissProgressDialog.
        mProgressDialog.show();

        HttpManager httpManager = HttpManager.getInstance();
        // Both filters travel as strings: the year exactly as the tab shows it, and the status as
        // its numeric value, so the All tab sends NA's value.
        Call<ResultLeaveOnlineDao> call = httpManager.getService().getLeave4ApproveList(
                mSelectedYear, String.valueOf(mLeaveStatus.getValue()));

        call.enqueue(new Callback<ResultLeaveOnlineDao>() {
            @Override
            public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
                try {
                    dismissProgressDialog();

                    if (response.isSuccessful()) {
                        ResultLeaveOnlineDao result = response.body();
                        // A successful HTTP reply can still carry a server-side error code. Only
                        // SUCCESS fills the list; any other code shows the server's error detail.
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            List<Leave> items = new ArrayList<>();
                            for (Leave item : result.getData().getLeave()) {
                                // Times arrive in UTC and are converted to local time before
                                // display. Start and end dates are always converted, while approve
                                // and create times are converted only when present.
                                item.setStartDate(Utils.utcToLocal(item.getStartDate()));
                                item.setEndDate(Utils.utcToLocal(item.getEndDate()));
                                if (item.getApproveTime() != null)
                                    item.setApproveTime(Utils.utcToLocal(item.getApproveTime()));
                                if (item.getCreateTime() != null)
                                    item.setCreateTime(Utils.utcToLocal(item.getCreateTime()));

                                items.add(item);
                            }
                            // The first successful load creates the adapter and tracker; later
                            // loads reuse them so the current position can be kept.
                            if (mAdapter == null) {
                                setAdapter(items);
                            } else {
                                refreshList(items);
                            }
                        } else {
                            // The dialog needs an attached fragment and its resources, so nothing
                            // is shown if the reply arrives after the fragment has left its
                            // activity.
                            if (getActivity() != null && isAdded()) {
                                if (getFragmentManager() != null) {
                                    AlertDialog.newInstance(
                                            getString(R.string.error),
                                            result.getResultDao().getErrorDetail(),
                                            getString(R.string.close),
                                            getResources().getColor(R.color.red)
                                    ).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        }
                    } else {
                        if (getActivity() != null && isAdded()) {
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(
                                        getString(R.string.error),
                                        response.message(),
                                        getString(R.string.close),
                                        getResources().getColor(R.color.red)
                                ).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while handling the reply, such as a missing body or field, is
                    // shown as an error dialog with its message.
                    if (getActivity() != null && isAdded()) {
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(
                                    getString(R.string.error),
                                    ex.getMessage(),
                                    getString(R.string.close),
                                    getResources().getColor(R.color.red)
                            ).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Shared by every load path, because a load may be signalled by the progress dialog, the
     * pull-to-refresh spinner, or both; each is closed only if it is showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void submitAction(final int pActionType, List<Leave> pLeaves) {
        // An empty selection never reaches the server; the else branch warns the user instead.
        if (pLeaves.size() > 0) {
            List<Long> pLeaveIdList = new ArrayList<>();
            for (Leave row : pLeaves) {
                // Ids are collected as Longs and sent as one JSON array, so rows with ids 12 and
                // 15 become the string [12,15].
                pLeaveIdList.add(Long.valueOf(row.getLeaveId()));
            }

            HttpManager httpManager = HttpManager.getInstance();
            Gson gson = httpManager.getGson();
            String jsonLeaveIdList = gson.toJson(pLeaveIdList);
            Call<ResultLeaveOnlineDao> call;
            // ACTION_APPROVED means approve, and any other value, including the ACTION_REJECTED
            // sent by onNegativeResult, means reject.
            if (pActionType == ApprovalActionDialog.ACTION_APPROVED) {
                call = httpManager.getService().approveAllLeave(jsonLeaveIdList);
            } else {
                call = httpManager.getService().rejectAllLeave(jsonLeaveIdList);
            }

            call.enqueue(new Callback<ResultLeaveOnlineDao>() {
                @Override
                public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
                    if (getActivity() == null || !isAdded()) return;
                    if (response.isSuccessful()) {
                        ResultLeaveOnlineDao result = response.body();
                        if (result != null) {
                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                // Switching to the matching status tab shows the rows just
                                // decided. The explicit RefreshDataOverService covers the case
                                // where that tab was already selected, because reselecting a tab
                                // does not fire onTabSelected.
                                if (pActionType == ApprovalActionDialog.ACTION_APPROVED) {
                                    tabLayoutLeaveStatus.getTabAt(TAB_INDEX_APPROVED).select();
                                } else {
                                    tabLayoutLeaveStatus.getTabAt(TAB_INDEX_REJECTED).select();
                                }
                                RefreshDataOverService();
                            } else {
                                Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                            }
                        }
                    } else {
                        Utils.showDialogError(getChildFragmentManager(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
                    if (getActivity() == null || !isAdded()) return;
                    Utils.showDialogError(getChildFragmentManager(), t.getMessage());
                }
            });
        } else {
            //----------------------Show dialog Warning---------------------//
            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_select_item));
        }
    }

    //for Action Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This callback runs because initInstances calls setHasOptionsMenu.
        inflater.inflate(R.menu.menu_approve_reject, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Only the approval item is handled here. It opens ApprovalActionDialog in the child
            // fragment manager, and the user's choice comes back through dialogResultListener.
            case R.id.action_approval:
                ApprovalActionDialog approvalActionDialog = ApprovalActionDialog.newInstance();
                approvalActionDialog.setOnDialogResultListener(dialogResultListener);
                approvalActionDialog.show(getChildFragmentManager(), "Confirm Approve");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    LeaveListApproveAdapter.OnItemClickListener clickListener = new LeaveListApproveAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, final Leave leaveItem, int position) {
            //Open Detail Box
            final Intent intent = new Intent(getActivity(), LeaveApproveActivity.class);
            // The whole Leave object travels in the intent under the key LEAVE for the detail
            // screen to read.
            intent.putExtra("LEAVE", leaveItem);
            startActivity(intent);
        }
    };

    /**
     * Both answers act on the rows the selection currently holds: a positive answer approves them
     * and a negative answer rejects them. Before any list has loaded there are no rows, so the
     * empty-selection warning shows.
     */
    ApprovalActionDialog.OnDialogResultListener dialogResultListener =
            new ApprovalActionDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult() {
                    submitAction(ApprovalActionDialog.ACTION_APPROVED, mAdapter == null ? new ArrayList<Leave>() : mAdapter.getItemSelected());
                }

                @Override
                public void onNegativeResult() {
                    submitAction(ApprovalActionDialog.ACTION_REJECTED, mAdapter == null ? new ArrayList<Leave>() : mAdapter.getItemSelected());
                }
            };

    private void init(Bundle savedInstanceState) {
    }

}
