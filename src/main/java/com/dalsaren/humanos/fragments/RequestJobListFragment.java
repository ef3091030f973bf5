/*
 * Shows one month of job requests fetched from the server, lets the user narrow them by status tab
 * and, for users with approve permission, select several and approve or reject them at once.
 * onResume, the month arrows, pull-to-refresh and a successful approve/reject all call
 * getDataOnService, whose callback stores the full month list in mRequestJobItemList and then
 * re-applies the current tab through filterReqJobByStatus. Switching tabs never hits the network;
 * it only re-filters that stored list. mPermission must be read in onCreate before onCreateView,
 * because setAdapter and the options menu branch on it.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StableIdKeyProvider;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.RequestJobActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestJobListOnlineDao;
import com.dalsaren.humanos.views.adapters.RequestJobListAdapter;
import com.dalsaren.humanos.views.lookup.RequestJobItemDetailsLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network callbacks and widget listeners all share mSelectedDate, reqJobStatus and
 * mRequestJobItemList, so each change to them goes through either getDataOnService or
 * filterReqJobByStatus to reach the screen.
 */
public class RequestJobListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    // Widgets
    private RecyclerView recyclerView;
    private TextView tvEmptyText;
    private TextView tvMonth;
    private RequestJobListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private TabLayout lytTabReqAttendStatus;

    // Local data
    private List<RequestJobDataItem> mRequestJobItemList = new ArrayList<>();
    /**
     * Only its month matters for display and fetching; it is reset to the current date each time
     * the view is created.
     */
    private Calendar mSelectedDate = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Status shown by the selected tab; NA means no filtering, so the whole stored list is
     * displayed.
     */
    private enumRequestStatus reqJobStatus = enumRequestStatus.NA;
    private enumPermission mPermission;

    private ProgressDialog mProgressDialog;

    /**
     * Callers must create the fragment here, since onCreate reads EXTRA_PERMISSION from the
     * arguments and getArguments() would otherwise be null.
     */
    public static RequestJobListFragment newInstance(int permission) {
        RequestJobListFragment fragment = new RequestJobListFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_PERMISSION", permission);
        fragment.setArguments(args);
        return fragment;
    }

    public RequestJobListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the value 0 when the extra is absent, and enumPermission.valueOf converts
        // it to the enum.
        mPermission = enumPermission.valueOf(getArguments().getInt("EXTRA_PERMISSION", 0));
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_request_job_list, container, false);
        initInstance(rootView);

        return rootView;
    }

    private TabLayout.OnTabSelectedListener onSelectedTabItem() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 to 3 map to NA, Wait, Approved and Rejected; any other position
                // leaves reqJobStatus unchanged but still re-filters.
                switch (tab.getPosition()) {
                    case 0:
                        reqJobStatus = enumRequestStatus.NA;
                        break;
                    case 1:
                        reqJobStatus = enumRequestStatus.Wait;
                        break;
                    case 2:
                        reqJobStatus = enumRequestStatus.Approved;
                        break;
                    case 3:
                        reqJobStatus = enumRequestStatus.Rejected;
                        break;
                }
                // Clears any multi-selection before re-filtering, so items hidden by the new tab
                // cannot remain selected and be sent by a later approve/reject.
                mAdapter.clearSelection();
                filterReqJobByStatus(reqJobStatus);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private void initInstance(View view) {
        setHasOptionsMenu(true);
        // Resets the month to today whenever the view is rebuilt, so returning to this fragment
        // always starts on the current month.
        mSelectedDate.setTime(Calendar.getInstance(TimeZone.getDefault()).getTime());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvEmptyText = view.findViewById(R.id.tvEmpty);
        tvMonth = view.findViewById(R.id.tvMonth);

        mSwipeRefresh = view.findViewById(R.id.lytSwipeRefresh);
        ivPrevious = view.findViewById(R.id.ivPrevious);
        ivNext = view.findViewById(R.id.ivNext);
        lytTabReqAttendStatus = view.findViewById(R.id.tabLayoutSelectStatus);

        mProgressDialog = new ProgressDialog(getContext());
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.new_blue_swipe_refresh));

        ivPrevious.setColorFilter(getResources().getColor(R.color.white));
        ivNext.setColorFilter(getResources().getColor(R.color.white));
        // One listener instance is created per arrow, but both are built by the same factory and
        // tell the arrows apart by view id.
        ivPrevious.setOnClickListener(onClickedFilterOnMonth());
        ivNext.setOnClickListener(onClickedFilterOnMonth());
        lytTabReqAttendStatus.addOnTabSelectedListener(onSelectedTabItem());

        // Sets the month label before any data arrives, so it shows the month even while the first
        // request is pending.
        setDisplayMonth();

        // The adapter must exist before the tab is selected below, because selecting a tab fires
        // onTabSelected, which calls mAdapter.clearSelection and refreshAdapter.
        setAdapter(mRequestJobItemList);
        // When the stored count of requests waiting for approval is above zero, the view opens on
        // the Wait tab instead of the default first tab.
        if (PreferenceManager.getInstance().getRequestAttendanceWaitForApprove() > 0) {
            lytTabReqAttendStatus.getTabAt(1).select();
        }
    }

    //region private method
    private void init(Bundle savedInstanceState) {
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume also reloads the list after returning from RequestJobActivity,
        // where a request may have changed.
        getDataOnService();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    private void getDataOnService() {
        // The selected date is sent as text in Constant.ISO8601Format; the server call receives
        // the date rather than a month number.
        String strDate = new SimpleDateFormat(Constant.ISO8601Format).format(mSelectedDate.getTime());
        showProgress();
        Call<ResultRequestJobListOnlineDao> call = null;
        // Approvers load the requests they may approve; everyone else loads only their own, and
        // both calls send the NA status value while status narrowing happens locally.
        if (mPermission == enumPermission.ApproveJob) {
            call = HttpManager.getInstance().getService().getRequestJobListForApprove(
                strDate,
                String.valueOf(enumRequestStatus.NA.getValue()));
        } else {
            call = HttpManager.getInstance().getService().getMyRequestJobList(
                strDate,
                String.valueOf(enumRequestStatus.NA.getValue()));
        }

        call.enqueue(new Callback<ResultRequestJobListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobListOnlineDao> call, Response<ResultRequestJobListOnlineDao> response) {
                // Responses that arrive after the fragment is detached are dropped, since its
                // views and child fragment manager can no longer be used; onDestroy has already
                // dismissed the dialog in that case.
                if (getActivity() == null || !isAdded()) return;
                hideProgress();
                if (response.isSuccessful()) {
                    ResultRequestJobListOnlineDao result = response.body();
                    // A successful HTTP response with an empty body only hides the progress and
                    // leaves the current list on screen.
                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // Replaces the stored list with the new month's items, then shows them
                            // and immediately re-applies the current tab, so the adapter is
                            // refreshed twice per fetch.
                            mRequestJobItemList = result.getData().getRequestJobListDataItemDao();
                            refreshAdapter(mRequestJobItemList);
                            filterReqJobByStatus(reqJobStatus);
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestJobListOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                hideProgress();
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // Also ends the pull-to-refresh spinner, because onRefresh starts a fetch that ends here
        // as well.
        if (mSwipeRefresh.isRefreshing()) mSwipeRefresh.setRefreshing(false);
    }

    private void showProgress() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();
    }

    /**
     * Called once per view creation with the fragment's own list; later data goes through
     * swapItems instead of a new adapter.
     */
    private void setAdapter(List<RequestJobDataItem> listItem) {
        mAdapter = new RequestJobListAdapter(getActivity(), listItem);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickListener(onClickedReqJobItem());

        // for action approval
        if (mPermission == enumPermission.ApproveJob) {
            SelectionTracker.SelectionPredicate<Long> predicate = SelectionPredicates.createSelectAnything();
            // Keys are the adapter's stable item ids stored as Long values, and the predicate
            // allows any item to be selected.
            SelectionTracker selectionTracker = new SelectionTracker.Builder<>(
                "mySelection",
                recyclerView,
                new StableIdKeyProvider(recyclerView),
                new RequestJobItemDetailsLookup(recyclerView),
                StorageStrategy.createLongStorage())
                .withSelectionPredicate(predicate).build();
            mAdapter.setTracker(selectionTracker);
        }

    }

    private void refreshAdapter(List<RequestJobDataItem> listItem) {
        // Shows the empty-state text exactly when the given list has no items, e.g. a tab with
        // zero matches.
        tvEmptyText.setVisibility((listItem.size() > 0) ? View.GONE : View.VISIBLE);
        // Records the first fully visible row before swapping the data and scrolls back to it
        // afterwards, so a refresh or tab change does not jump the list to the top.
        int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(listItem);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void filterReqJobByStatus(enumRequestStatus reqStatus) {
        List<RequestJobDataItem> filterList = new ArrayList<>();
        // For example, with reqJobStatus Approved, only items whose getRequestJobStatus equals
        // Approved.getValue() are kept; for NA the stored list itself is passed on without a copy.
        if (reqStatus != enumRequestStatus.NA) {
            for (RequestJobDataItem reqLeave : mRequestJobItemList) {
                if (reqLeave.getRequestJobStatus() == reqStatus.getValue()) {
                    filterList.add(reqLeave);
                }
            }
        } else {
            filterList = mRequestJobItemList;
        }
        refreshAdapter(filterList);
    }

    /**
     * Called from onDestroy so a dialog still showing is not left attached to a destroyed
     * fragment.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (mSwipeRefresh.isRefreshing()) mSwipeRefresh.setRefreshing(false);
    }

    private void setDisplayMonth() {
        tvMonth.setText(Utils.getDateString(mSelectedDate.getTime(), Constant.FullDateNotDay));
    }

    /**
     * Reads the adapter's selection when the dialog returns, so the items sent are whatever is
     * selected at that moment.
     */
    ApprovalActionDialog.OnDialogResultListener dialogResultListener = new ApprovalActionDialog.OnDialogResultListener() {
        @Override
        public void onPositiveResult() {
            submitAction(ApprovalActionDialog.ACTION_APPROVED, mAdapter.getItemSelected());
        }

        @Override
        public void onNegativeResult() {
            submitAction(ApprovalActionDialog.ACTION_REJECTED, mAdapter.getItemSelected());
        }
    };

    // pActionType: ACTION_APPROVED approves, anything else rejects
    private void submitAction(final int pActionType, List<RequestJobDataItem> listSelectedAction) {
        if (listSelectedAction.size() > 0) {

            List<Long> list = new ArrayList<>();
            for (RequestJobDataItem item : listSelectedAction) {
                list.add(Long.valueOf(item.getRequestJobId()));
            }

            HttpManager http = HttpManager.getInstance();
            // Ids are sent as one JSON array string; for selected ids 5 and 9 the request carries
            // "[5,9]".
            String intArray = http.getGson().toJson(list);
            Call<ResultRequestJobListOnlineDao> call = (pActionType == ApprovalActionDialog.ACTION_APPROVED) ?
                http.getService().approveAllRequestJob(intArray) :
                http.getService().rejectAllRequestJob(intArray);

            call.enqueue(new Callback<ResultRequestJobListOnlineDao>() {
                @Override
                public void onResponse(Call<ResultRequestJobListOnlineDao> call, Response<ResultRequestJobListOnlineDao> response) {
                    if (getActivity() == null || !isAdded()) return;
                    if (response.isSuccessful()) {
                        ResultRequestJobListOnlineDao result = response.body();
                        if (result != null) {
                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                if (pActionType == ApprovalActionDialog.ACTION_APPROVED) {
                                    // Selecting the Approved tab re-filters the old list at once,
                                    // then getDataOnService reloads and filters again, so the
                                    // moved items appear under their new status.
                                    lytTabReqAttendStatus.getTabAt(2/*Approve*/).select();
                                } else {
                                    lytTabReqAttendStatus.getTabAt(3/*Rejected*/).select();
                                }
                                getDataOnService();
                            } else {
                                Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                            }
                        }
                    } else {
                        Utils.showDialogError(getChildFragmentManager(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResultRequestJobListOnlineDao> call, Throwable t) {
                    if (getActivity() == null || !isAdded()) return;
                    Utils.showDialogError(getChildFragmentManager(), t.getMessage());
                }
            });

        } else {
            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_select_item));
        }
    }

    private View.OnClickListener onClickedFilterOnMonth() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.getShiftMonth receives the calendar and an offset of -1 or +1, and only
                // its resulting time is copied back into mSelectedDate.
                switch (v.getId()) {
                    case R.id.ivPrevious:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, -1).getTime());
                        break;
                    case R.id.ivNext:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, 1).getTime());
                        break;
                }
                // Starts the fetch for the new month before updating the label; tapping repeatedly
                // queues one request per tap.
                getDataOnService();
                setDisplayMonth();
            }
        };
    }

    private RequestJobListAdapter.OnItemClickListener onClickedReqJobItem() {
        return new RequestJobListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RequestJobDataItem obj, int position) {
                Intent intent = new Intent(getActivity(), RequestJobActivity.class);
                // The tapped item and the permission value are passed on so RequestJobActivity can
                // show the request and decide which actions to offer.
                intent.putExtra("EXTRA_REQUEST_JOB", obj);
                intent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                startActivity(intent);
            }
        };
    }


    //endregion

    //region override method
    //WARN - SwipeRefreshLayout
    @Override
    public void onRefresh() {
        getDataOnService();
    }

    //WARN - Option Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_approve_reject, menu);
        // The approval entry stays in the inflated menu but is hidden for users without ApproveJob
        // permission, so onOptionsItemSelected can only see it for approvers.
        if (mPermission != enumPermission.ApproveJob) {
            menu.findItem(R.id.action_approval).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_approval) {
            // The dialog reports back through dialogResultListener, which runs submitAction with
            // the approve or reject action type.
            ApprovalActionDialog actionDialog = ApprovalActionDialog.newInstance();
            actionDialog.setOnDialogResultListener(dialogResultListener);
            actionDialog.show(getChildFragmentManager(), "Confirm Approve");
        }
        // The menu event is not consumed here, so the superclass result is returned even after the
        // approval dialog is shown.
        return super.onOptionsItemSelected(item);
    }
    //endregion
}
