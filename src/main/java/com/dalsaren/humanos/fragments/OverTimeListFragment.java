/*
 * Shows one month of overtime requests, either the user's own or those awaiting the user's
 * approval, depending on the flag passed to newInstance. The list is fetched on resume, on swipe
 * refresh and when the month arrows are pressed. The response is kept whole in
 * reqOvertimeListItems, and the selected tab filters it locally into the adapter. In approver
 * mode, rows can be multi-selected and a menu action sends one bulk approve or reject call, after
 * which the list is reloaded. Tapping a row, or the create button in own-list mode, opens
 * OverTimeDetailActivity in a mode chosen from the request's status.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StableIdKeyProvider;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.OverTimeDetailActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumOtStatus;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeListOnlineDao;
import com.dalsaren.humanos.views.adapters.RequestOvertimeListAdapter;
import com.dalsaren.humanos.views.lookup.RequestOvertimeItemDetailsLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverTimeListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private TabLayout lytTabReqAttendStatus;
    private RecyclerView recyclerView;
    private TextView tvEmptyText,tvMonth;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView ivPrevious, ivNext;
    private ProgressDialog progressDialog;

    /**
     * True for the approval list, false for the user's own requests. It selects the service
     * endpoint, the selection tracker, FAB and menu visibility, and the detail mode for Waiting
     * items.
     */
    private Boolean mIsApproved;

    private enumPermission mPermission;
    private RequestOvertimeListAdapter mAdapter;
    /**
     * Full, unfiltered result of the last successful fetch. filterReqOvertimeByStatus always reads
     * from this list, so switching tabs never needs a network call.
     */
    private List<RequestOvertimeItem> reqOvertimeListItems = new ArrayList<>();
    /**
     * The month being viewed. The arrows move it, callService sends it formatted to the server,
     * and the FAB passes its millis as the new request's initial date.
     */
    private Calendar mSelectedDate = Calendar.getInstance(TimeZone.getDefault());;

    /**
     * Keeps the flag and permission in the arguments Bundle so they survive fragment re-creation;
     * onCreate reads them back.
     */
    public static OverTimeListFragment newInstance(Boolean pIsApproved,int pPermission) {
        OverTimeListFragment mFragment = new OverTimeListFragment();
        Bundle mArg = new Bundle();
        mArg.putInt("EXTRA_PERMISSION", pPermission);
        mArg.putBoolean("EXTRA_IS_APPROVED", pIsApproved);
        mArg.putInt("EXTRA_PERMISSION", pPermission);
        mFragment.setArguments(mArg);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsApproved = getArguments().getBoolean("EXTRA_IS_APPROVED");
        // A missing permission argument falls back to 0 before conversion through
        // enumPermission.valueOf.
        mPermission = enumPermission.valueOf(getArguments().getInt("EXTRA_PERMISSION", 0));

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here, not in onCreateView, also reloads the list on return from
        // OverTimeDetailActivity, where a request may have been created, edited or approved.
        callService();
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_request_overtime_list, container, false);

        initInstance(view);

        return view;
    }

    private void initInstance(View rootView) {
        setHasOptionsMenu(true);
        // Resets the viewed month to now each time the view is created, so a recreated view does
        // not keep the previously browsed month.
        mSelectedDate.setTime(Calendar.getInstance(TimeZone.getDefault()).getTime());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tvEmptyText = (TextView) rootView.findViewById(R.id.tvEmpty);
        tvMonth = (TextView) rootView.findViewById(R.id.tvMonth);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lytSwipeRefresh);
        ivPrevious = (ImageView) rootView.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) rootView.findViewById(R.id.ivNext);
        lytTabReqAttendStatus = (TabLayout) rootView.findViewById(R.id.lytTabReqAttendStatus);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.new_blue_swipe_refresh));
        ivPrevious.setOnClickListener(onClickedFilterOnMonth());
        ivNext.setOnClickListener(onClickedFilterOnMonth());

        lytTabReqAttendStatus.addOnTabSelectedListener(onSelectedTabItem());

        setDisplayMonth();
        // Attaches an adapter before any data arrives, so later responses usually take the
        // refreshAdapter path instead of rebuilding the adapter.
        setAdapter(reqOvertimeListItems);

        fab.setOnClickListener(onClickedFab());

        // The FAB creates a new request, so it is only shown on the user's own list.
        if(mIsApproved) fab.hide();
        else fab.show();
    }

    private void callService() {

        String dateOfMonth = new SimpleDateFormat(Constant.ISO8601Format).format(mSelectedDate.getTime());

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        // Both endpoints get enumOtStatus.NA, the same value the local filter treats as "all
        // statuses"; per-tab filtering happens on the client after the response.
        Call<ResultRequestOvertimeListOnlineDao> call = mIsApproved ?
                HttpManager.getInstance().getService().getRequestOvertimeForApproval(dateOfMonth, enumOtStatus.NA.getValue()) :
                        HttpManager.getInstance().getService().getMyRequestOvertimeList(dateOfMonth, enumOtStatus.NA.getValue());

        call.enqueue(new Callback<ResultRequestOvertimeListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeListOnlineDao> call,
                                   Response<ResultRequestOvertimeListOnlineDao> response) {
                // The response can arrive after the fragment was detached; getString and
                // getFragmentManager below need an attached fragment.
                if (getActivity() == null || !isAdded()) return;
                try{
                    if(response.isSuccessful()){
                        ResultRequestOvertimeListOnlineDao resultRequestOvertimeListOnlineDao = response.body();

                        if(response.body().getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            reqOvertimeListItems = resultRequestOvertimeListOnlineDao.getData().getRequestOvertimeItems();

                            if(mAdapter == null) setAdapter(reqOvertimeListItems);
                            else refreshAdapter(reqOvertimeListItems);

                            // An unselected TabLayout reports -1, which falls back to 0. The
                            // position is then used directly as an enumOtStatus ordinal, so tab
                            // order and enum declaration order must agree.
                            int mSelectedTab = lytTabReqAttendStatus.getSelectedTabPosition() > 0 ?
                                    lytTabReqAttendStatus.getSelectedTabPosition() : 0;
                            // refreshAdapter has just shown the full list; this call replaces it
                            // with the subset for the current tab.
                            filterReqOvertimeByStatus(enumOtStatus.values()[mSelectedTab]);

                            hideProgressDialog(progressDialog);
                        }else{
                            Utils.showCallServiceError(getFragmentManager(), resultRequestOvertimeListOnlineDao.getResultDao().getErrorDetail());
                            hideProgressDialog(progressDialog);
                        }

                    }else{
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                        hideProgressDialog(progressDialog);
                    }

                }catch (Exception ex){
                    hideProgressDialog(progressDialog);
                    Utils.showCallServiceError(getFragmentManager(), ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeListOnlineDao> call, Throwable throwable) {
                // Network-level failure, such as no connection or a timeout. The message shown is
                // a fixed string, not the Throwable's text.
                if (getActivity() == null || !isAdded()) return;
                hideProgressDialog(progressDialog);
                Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    /**
     * Builds a fresh adapter and vertical layout manager for the RecyclerView. Multi-selection
     * support is added only in approver mode.
     */
    private void setAdapter(List<RequestOvertimeItem> pItems){
        mAdapter = new RequestOvertimeListAdapter(getActivity(), pItems);
        LinearLayoutManager lytManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(lytManager);

        mAdapter.setOnItemClickListener(onClickedItem());

        if(mIsApproved) {
            // selectAnything lets any number of rows be selected. StableIdKeyProvider keys rows by
            // adapter item id, so the adapter's ids must be stable.
            SelectionTracker.SelectionPredicate<Long> selectionPredicate = SelectionPredicates.createSelectAnything();
            SelectionTracker tracker = new SelectionTracker.Builder<>(
                    "mySelection",
                    recyclerView,
                    new StableIdKeyProvider(recyclerView),
                    new RequestOvertimeItemDetailsLookup(recyclerView),
                    StorageStrategy.createLongStorage()
            ).withSelectionPredicate(selectionPredicate).build();

            // submitAction later reads the rows chosen through this tracker via
            // mAdapter.getItemSelected().
            mAdapter.setTracker(tracker);
        }
    }

    private void refreshAdapter(List<RequestOvertimeItem> pItems){
        // The empty-text view also appears when a tab filter leaves no rows, not only when the
        // server returned none.
        tvEmptyText.setVisibility(pItems.size() > 0 ? View.GONE : View.VISIBLE);

        // Remembers the first fully visible row and scrolls back to it after notifyDataSetChanged,
        // so a refresh or tab switch keeps the scroll position where possible.
        int scrollToPos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(pItems);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(scrollToPos);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the visible list for one status. For example, on tab 1 (Waiting), only items whose
     * otStatus equals Waiting.getValue() are copied into a new list.
     */
    private void filterReqOvertimeByStatus(enumOtStatus pStatus){
        List<RequestOvertimeItem> reqOvertimeListItemFilters = new ArrayList<>();

        if(pStatus != enumOtStatus.NA) {
            for(RequestOvertimeItem item : reqOvertimeListItems)
                if(item.getOtStatus() == pStatus.getValue())
                    reqOvertimeListItemFilters.add(item);
        } else reqOvertimeListItemFilters = reqOvertimeListItems;

        refreshAdapter(reqOvertimeListItemFilters);
    }

    /**
     * Clears both the modal spinner and the pull-to-refresh indicator, so it works whichever of
     * the two started the load.
     */
    private void hideProgressDialog(ProgressDialog pProgressDialog) {
        if (pProgressDialog.isShowing()) pProgressDialog.dismiss();
        if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
    }

    private View.OnClickListener onClickedFilterOnMonth() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Utils.getShiftMonth moves the date by one month forward or back, and its time is
                // copied into the existing mSelectedDate instance.
                switch (v.getId()) {
                    case R.id.ivNext:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, 1).getTime());
                        break;
                    case R.id.ivPrevious:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, -1).getTime());
                        break;
                }

                // The fetch and the label both read the already-shifted mSelectedDate.
                callService();
                setDisplayMonth();
            }
        };
    }

    private void setDisplayMonth(){
        tvMonth.setText(Utils.getDateString(mSelectedDate.getTime(), Constant.FullDateNotDay));
    }

    private TabLayout.OnTabSelectedListener onSelectedTabItem() {
        return new TabLayout.OnTabSelectedListener() {
            // Held in the listener between calls; a position outside 0–3 leaves the previously set
            // status in place.
            enumOtStatus reqOtStatus;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                    case 0:
                        reqOtStatus = enumOtStatus.NA;
                        break;
                    case 1:
                        reqOtStatus = enumOtStatus.Waiting;
                        break;
                    case 2:
                        reqOtStatus = enumOtStatus.Approved;
                        break;
                    case 3:
                        reqOtStatus = enumOtStatus.Rejected;
                        break;
                }

                // Tab changes only re-filter the cached list and never call the server.
                filterReqOvertimeByStatus(reqOtStatus);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Both branches open the detail screen with the request id and permission. A Waiting item
     * opens in Approve mode for an approver and in Edit mode for its owner; every other status
     * opens in Preview.
     */
    private RequestOvertimeListAdapter.OnItemClickListener onClickedItem() {
        return new RequestOvertimeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RequestOvertimeItem pItem, int position) {

                if (mIsApproved) {
                    Intent mMyIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                    mMyIntent.putExtra("EXTRA_REQ_ID", pItem.getOtRequestID());
                    mMyIntent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                    if(pItem.getOtStatus() == enumOtStatus.Waiting.getValue())
                        mMyIntent.putExtra("EXTRA_MODE", enumFragmentMode.Approve.getValue());
                    else mMyIntent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());
                    startActivity(mMyIntent);
                } else {
                    Intent mMyIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                    mMyIntent.putExtra("EXTRA_REQ_ID", pItem.getOtRequestID());
                    mMyIntent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                    if(pItem.getOtStatus() == enumOtStatus.Waiting.getValue())
                        mMyIntent.putExtra("EXTRA_MODE", enumFragmentMode.Edit.getValue());
                    else mMyIntent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());
                    startActivity(mMyIntent);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        callService();
    }

    private View.OnClickListener onClickedFab() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.fab:
                        Intent mMyIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                        // Id 0 is sent together with Create mode. The viewed date's epoch millis
                        // preset the new request's date.
                        mMyIntent.putExtra("EXTRA_REQ_ID", 0);
                        mMyIntent.putExtra("EXTRA_REQ_INIT_DATE_MILLIS", mSelectedDate.getTime().getTime());
                        mMyIntent.putExtra("EXTRA_MODE", enumFragmentMode.Create.getValue());
                        mMyIntent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                        startActivity(mMyIntent);
                        break;
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The approve/reject menu is inflated in both modes, but its action stays visible only on
        // the approval list.
        inflater.inflate(R.menu.menu_approve_reject, menu);
        if(!mIsApproved)
            menu.findItem(R.id.action_approval).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        switch (pItem.getItemId()) {
            case R.id.action_approval:
                // The listener is set directly on the dialog instance, so its choice reaches
                // dialogResultListener, which calls submitAction.
                ApprovalActionDialog approvalActionDialog = ApprovalActionDialog.newInstance();
                approvalActionDialog.setOnDialogResultListener(dialogResultListener);
                approvalActionDialog.show(getChildFragmentManager(), "Confirm Approve");
                break;
        }
        return super.onOptionsItemSelected(pItem);
    }

    /**
     * The positive choice approves and the negative choice rejects the rows currently selected in
     * the adapter's tracker.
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

    /**
     * Sends one call for all selected requests, with their ids serialized as a JSON array by Gson.
     * For example, selected ids 12 and 15 become "[12,15]". No progress dialog is shown for this
     * call.
     */
    private void submitAction(int pActionType, List<RequestOvertimeItem> pRequestOvertimeItems){
        if(pRequestOvertimeItems.size() > 0) {
            List<Long> selectedID = new ArrayList<>();
            for(RequestOvertimeItem item : pRequestOvertimeItems)
                selectedID.add(item.getOtRequestID());

            HttpManager httpManager = HttpManager.getInstance();
            String json = httpManager.getGson().toJson(selectedID);

            Call<ResultRequestOvertimeListOnlineDao> call;
            if(pActionType == ApprovalActionDialog.ACTION_APPROVED) call = httpManager.getService().approveAllRequestOvertime(json);
            else call = httpManager.getService().rejectAllRequestOvertime(json);

            call.enqueue(new Callback<ResultRequestOvertimeListOnlineDao>() {
                @Override
                public void onResponse(Call<ResultRequestOvertimeListOnlineDao> call, Response<ResultRequestOvertimeListOnlineDao> response) {
                    if (getActivity() == null || !isAdded()) return;
                    if(response.isSuccessful()) {
                        ResultRequestOvertimeListOnlineDao resultDao = response.body();
                        if(resultDao != null){
                            if(resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                // After success, switches to the Approved tab (index 2) or the
                                // Rejected tab (index 3). This immediately re-filters the old
                                // cached list, and callService then reloads it, so the handled
                                // requests appear under their new status.
                                if(pActionType == ApprovalActionDialog.ACTION_APPROVED)
                                    lytTabReqAttendStatus.getTabAt(2).select();
                                else lytTabReqAttendStatus.getTabAt(3).select();

                                callService();
                            }else
                                Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                        }
                    }
                    else Utils.showDialogError(getChildFragmentManager(), response.message());
                }

                @Override
                public void onFailure(Call<ResultRequestOvertimeListOnlineDao> call, Throwable t) {
                    if (getActivity() == null || !isAdded()) return;
                    Utils.showDialogError(getChildFragmentManager(), t.getMessage());
                }
            });
        }else
            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_select_item));
    }
}
