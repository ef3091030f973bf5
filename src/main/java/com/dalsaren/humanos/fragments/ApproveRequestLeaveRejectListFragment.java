/*
 * Lists leave requests for approval, filtered by a year and a status chosen from two tab rows, and
 * reloads them from the server whenever a tab is chosen, the list is swiped down or the fragment
 * resumes. Both tab listeners store their choice in mSelectedYear or mLeaveStatus and call
 * RefreshDataOverService. That method shows a progress dialog, sends both values to the service
 * and, on success, replaces mLeaveData and mResultReqLeaveRejectData. setAdapter builds the
 * adapter once from initInstances, and each later load reaches the screen through refreshList.
 * Tapping a row opens the approval activity with that row's two items as extras.
 */
package com.dalsaren.humanos.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.LeaveApproveActivity;
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;
import com.dalsaren.humanos.models.result.ResultRequestLeaveRejectDao;
import com.dalsaren.humanos.views.adapters.ApproveRequestLeaveRejectListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApproveRequestLeaveRejectListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Positions of the tabs in the status tab row; getLeaveStatusByTabItemIndex maps them to
     * request statuses.
     */
    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_WAITING = 1;
    private static final int TAB_INDEX_APPROVED = 2;
    private static final int TAB_INDEX_REJECTED = 3;

    /**
     * Starts as NA, the value the All tab maps to, so loads made before any status tab is chosen
     * use the all-status filter.
     */
    private enumRequestRejectStatus mLeaveStatus = enumRequestRejectStatus.NA;

    /**
     * Text of the selected year tab, sent as the year parameter of the request.
     */
    private String mSelectedYear;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ApproveRequestLeaveRejectListAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private TextView tvEmpty;

    private List<RequestLeaveRejectDataItem> mResultReqLeaveRejectData = new ArrayList<RequestLeaveRejectDataItem>();
    private List<Leave> mLeaveData = new ArrayList<Leave>();

    public static ApproveRequestLeaveRejectListFragment newInstance() {
        ApproveRequestLeaveRejectListFragment fgm = new ApproveRequestLeaveRejectListFragment();
        Bundle args = new Bundle();
        fgm.setArguments(args);
        return fgm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_approve_list, container , false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        // The current year is read in the device's default time zone.
        int currYearInt = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        tvEmpty = (TextView)view.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getString(R.string.no_leave_items));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(animator);

        mSwipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);

        TabLayout tabLayoutStatus = view.findViewById(R.id.tabLayoutLeaveStatus);
        tabLayoutStatus.addOnTabSelectedListener(onClickedLeaveStatusTabItems());

        TabLayout tabLayout = view.findViewById(R.id.tabLayoutYear);
        tabLayout.addOnTabSelectedListener(onClickedYearTabItems());
        // Created before the year tab is selected below, because that selection starts a load that
        // shows this dialog.
        mProgressDialog = new ProgressDialog(getContext());

        TabLayout.Tab tab;
        int totalTab = tabLayout.getTabCount();

        // Label the year tabs from the last (current year) backwards
        for (int i = totalTab; i > 0; i--) {
            // With three tabs in year Y, index 2 gets Y, index 1 gets Y-1 and index 0 gets Y-2.
            tab = tabLayout.getTabAt(i-1);
            if (tab != null) {
                tab.setText(String.valueOf(currYearInt));
            }
            currYearInt--;
        }

        // Because the listener is already attached, selecting the last tab (the current year)
        // fires onTabSelected, which sets mSelectedYear and starts the first load. The labels are
        // set first so the listener reads a year. With a single tab that tab is already selected,
        // so only onTabReselected runs and mSelectedYear stays null.
        tab = tabLayout.getTabAt(totalTab - 1);
        tab.select();
        // The adapter starts on the empty lists; results arrive later and go through refreshList.
        setAdapter();
    }

    private TabLayout.OnTabSelectedListener onClickedYearTabItems() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's text is used directly as the year, so it depends on the labels written
                // in initInstances.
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
                // The tab position is mapped to a status before the reload, so the request carries
                // the new filter.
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
        // Reloads on every resume, including after returning from the activity opened by a row
        // click, so the list reflects the latest server state.
        RefreshDataOverService();
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still showing from an unfinished request before the fragment
        // goes away.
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

    private void setAdapter() {
        tvEmpty.setVisibility((mLeaveData.size() > 0) ? View.GONE : View.VISIBLE);

        mAdapter = new ApproveRequestLeaveRejectListAdapter(getActivity(), mLeaveData, mResultReqLeaveRejectData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(clickListener);
    }

    private void refreshList() {
        tvEmpty.setVisibility((mLeaveData.size() > 0) ? View.GONE : View.VISIBLE);

        // Saves the first fully visible row and scrolls back to it after the swap, so a reload
        // keeps the reading position. The method returns -1 when no row is fully visible.
        int selectedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // swapItems hands the new lists to the adapter, and notifyDataSetChanged then rebinds
        // every row, since no finer change information is kept.
        mAdapter.swapItems(mLeaveData, mResultReqLeaveRejectData);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(selectedPosition);
    }

    ApproveRequestLeaveRejectListAdapter.OnItemClickListener clickListener = new ApproveRequestLeaveRejectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Leave leave, RequestLeaveRejectDataItem leaveRejectDataItem, int position) {

            Intent intent = new Intent(getActivity(), LeaveApproveActivity.class);
            // Both items travel as extras under the keys LEAVE and REQUEST_LEAVE_REJECT; the
            // approval activity has to read them under the same keys.
            intent.putExtra("LEAVE", leave);
            intent.putExtra("REQUEST_LEAVE_REJECT", leaveRejectDataItem);
            startActivity(intent);
        }

    };

    @Override
    public void onRefresh() {
        RefreshDataOverService();
    }

    private enumRequestRejectStatus getLeaveStatusByTabItemIndex(int index) {
        switch (index)
        {
            case TAB_INDEX_WAITING:
                return enumRequestRejectStatus.Waiting;
            case TAB_INDEX_APPROVED:
                return enumRequestRejectStatus.Approved;
            case TAB_INDEX_REJECTED:
                return enumRequestRejectStatus.Rejected;
            case TAB_INDEX_ALL:
            // Any index other than the three named tabs falls back to NA, the all-status filter.
            default:
                return enumRequestRejectStatus.NA;
        }
    }

    private void RefreshDataOverService() {
        // Shown for every load, including a swipe refresh that already shows its own spinner;
        // dismissProgressDialog clears both.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();

        // The status goes out as the enum's numeric value turned into a string, and the year as
        // the stored tab text, which is null if no year tab has been selected yet.
        HttpManager.getInstance().getService().getRequestLeaveRejectOnline(mSelectedYear, String.valueOf(mLeaveStatus.getValue())).enqueue(
                new Callback<ResultRequestLeaveRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestLeaveRejectDao> call, Response<ResultRequestLeaveRejectDao> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // skips calls that need it attached, and the dialog is left for onDestroy to
                // close.
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ResultRequestLeaveRejectDao resultLeaveDao = response.body();
                    // A null body leaves the current lists untouched, with only the spinners
                    // closed.
                    if (resultLeaveDao != null) {
                        // A successful HTTP reply can still carry an error code; only SUCCESS
                        // replaces the lists, and any other code shows the server's error detail.
                        if (resultLeaveDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // The lists are replaced, not merged, so only the latest filter's
                            // results are shown.
                            mResultReqLeaveRejectData = resultLeaveDao.getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem();
                            mLeaveData = resultLeaveDao.getRequestLeaveRejectDataDao().getLeaveDataItem();

                            refreshList();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), resultLeaveDao.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    // A non-2xx reply shows the HTTP status message in the error dialog.
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestLeaveRejectDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                // Network or parsing failures end here, and the throwable's message is shown.
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    private void dismissProgressDialog() {
        // Clears both the progress dialog and the swipe spinner, so every load ends with no
        // spinner showing, whichever way it started.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (mSwipeRefresh.isRefreshing())
            mSwipeRefresh.setRefreshing(false);
    }

    private void init(Bundle savedInstanceState) {

    }
}
