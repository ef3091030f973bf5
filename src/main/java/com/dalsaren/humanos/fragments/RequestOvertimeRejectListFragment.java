/*
 * Lists one month's overtime requests that have reject records, fetched from the server, and lets
 * a tab row filter them by reject status. In approval mode it also offers multi-select and bulk
 * approve or reject. onCreate reads the arguments, and onCreateView builds the views and an
 * adapter over empty lists. onResume, swipe-to-refresh and the month arrows all run callService,
 * which replaces two parallel cached lists and passes them to refreshAdapter. Tab changes only
 * filter those cached lists, while a successful bulk action selects the matching tab and then
 * fetches again.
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
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeListOnlineDao;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestOvertimeRejectListOnlineDao;
import com.dalsaren.humanos.views.adapters.RequestOvertimeRejectListAdapter;
import com.dalsaren.humanos.views.lookup.RequestOvertimeItemDetailsLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own swipe listener, so a pull-down runs the same fetch as onResume.
 */
public class RequestOvertimeRejectListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private List<RequestOvertimeItem> reqOvertimeListItems;
    private RequestOvertimeRejectListAdapter mAdapter;

    private RecyclerView recyclerView;
    private TextView tvEmptyText;
    private TextView tvMonth;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private TabLayout lytTabReqAttendStatus;
    private ProgressDialog progressDialog;
    private Calendar mSelectedDate;
    /**
     * Approval mode turns on the selection tracker and the approval menu item, and opens Waiting
     * items in Approve mode rather than Edit mode.
     */
    private Boolean mIsApproved;
    private enumPermission mPermission;
    /**
     * The two lists hold the last successful response as parallel data: reject items point to
     * overtime items by request ID, and tab filtering reads only from these lists.
     */
    private List<RequestOvertimeItem> mOTListData;
    private List<RequestOvertimeRejectDataItem> mReqOTRejectListData;

    /**
     * The lists start empty so that setAdapter can build the adapter before the first response
     * arrives.
     */
    public RequestOvertimeRejectListFragment() {
        reqOvertimeListItems = new ArrayList<>();
        mSelectedDate = Calendar.getInstance(TimeZone.getDefault());
        mOTListData = new ArrayList<>();
        mReqOTRejectListData = new ArrayList<>();
    }

    /**
     * The flags are stored in the arguments Bundle so they survive recreation; onCreate reads them
     * back under the same keys.
     */
    public static RequestOvertimeRejectListFragment newInstance(Boolean pIsApproved, int _permission){
        RequestOvertimeRejectListFragment fragment =  new RequestOvertimeRejectListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_APPROVED", pIsApproved);
        bundle.putInt("EXTRA_PERMISSION", _permission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null here, so the fragment must be created through
        // newInstance.
        mIsApproved = getArguments().getBoolean("EXTRA_IS_APPROVED");
        // Turns the int stored by newInstance back into the enum; it is later forwarded to the
        // detail screen through getValue.
        mPermission = enumPermission.valueOf(getArguments().getInt("EXTRA_PERMISSION"));
        if(savedInstanceState != null){
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume makes changes made in the detail screen show up when the user
        // returns.
        callService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_request_overtime_list, container, false);
        initInstance(view);
        return view;
    }

    private void onRestoreInstanceState(Bundle savedInstanceState){

    }

    private void initInstance(View view){
        setHasOptionsMenu(true);
        // The date is reset to today whenever the view is built, so a chosen month is not kept
        // across view recreation.
        mSelectedDate.setTime(Calendar.getInstance(TimeZone.getDefault()).getTime());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvEmptyText = view.findViewById(R.id.tvEmpty);
        tvMonth = view.findViewById(R.id.tvMonth);

        swipeRefresh = view.findViewById(R.id.lytSwipeRefresh);
        ivPrevious = view.findViewById(R.id.ivPrevious);
        ivNext = view.findViewById(R.id.ivNext);
        lytTabReqAttendStatus = view.findViewById(R.id.lytTabReqAttendStatus);
        FloatingActionButton fab = view.findViewById(R.id.fab);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.new_blue_swipe_refresh));
        // Both arrows share one listener, which tells them apart by view ID.
        ivPrevious.setOnClickListener(onClickedFilterOnMonth());
        ivNext.setOnClickListener(onClickedFilterOnMonth());
        lytTabReqAttendStatus.addOnTabSelectedListener(onSelectedTabItem());
        setDisplayMonth();
        // setAdapter needs recyclerView to be found first, so this call comes after the
        // findViewById calls.
        setAdapter();

        fab.hide();
    }

    private void callService(){
        // The full selected date is sent. The status argument is NA, the same value the tab filter
        // treats as showing everything.
        String strDate = new SimpleDateFormat(Constant.ISO8601Format).format(mSelectedDate.getTime());
        // Each call makes its own dialog and hands it to the callback, so every request closes
        // exactly the dialog it opened.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        HttpManager.getInstance().getService().getRequestOvertimeRejectForApproval(strDate, enumRequestRejectStatus.NA.getValue()).enqueue(new Callback<ResultRequestOvertimeRejectListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeRejectListOnlineDao> call, Response<ResultRequestOvertimeRejectListOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                // The dialog is hidden before the result is checked, so both the spinner and the
                // swipe indicator stop on every outcome.
                hideProgressDialog(progressDialog);
                if(response.isSuccessful()){
                    ResultRequestOvertimeRejectListOnlineDao result = response.body();
                    // A null body leaves the current list unchanged and shows no message.
                    if(result != null){
                        if(result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS){
                            // Both cached lists are replaced and shown through the selected tab's
                            // filter; later tab filtering works from these new references.
                            mOTListData = result.getData().getRequestOvertimeItems();
                            mReqOTRejectListData = result.getData().getOvertimeRejectDataItems();
                            filterReqOvertimeByStatus(enumRequestRejectStatus.values()[lytTabReqAttendStatus.getSelectedTabPosition()]);
                        }else{
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                }else{
                    Utils.showDialogError(getChildFragmentManager(), String.valueOf(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeRejectListOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                hideProgressDialog(progressDialog);
                Utils.showDialogError(getChildFragmentManager(), "Error");
            }
        });
    }

    /**
     * The adapter starts with the current list references; refreshAdapter later swaps in new lists
     * through swapItems.
     */
    private void setAdapter(){
        mAdapter = new RequestOvertimeRejectListAdapter(getActivity(), mOTListData, mReqOTRejectListData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(onClickedItem());
        // The selection tracker exists only in approval mode, and it is built after setAdapter
        // because it reads the adapter from recyclerView. StableIdKeyProvider uses the adapter's
        // item IDs as selection keys.
        if(mIsApproved){
            SelectionTracker.SelectionPredicate selectionPredicate = SelectionPredicates.createSelectAnything();
            SelectionTracker tracker = new SelectionTracker.Builder<>("mySelection", recyclerView,
                    new StableIdKeyProvider(recyclerView), new RequestOvertimeItemDetailsLookup(recyclerView),
                    StorageStrategy.createLongStorage())
                    .withSelectionPredicate(selectionPredicate)
                    .build();
            mAdapter.setTracker(tracker);
        }

    }

    private void refreshAdapter(List<RequestOvertimeItem> pOTListData, List<RequestOvertimeRejectDataItem> pReqOTListData){
        tvEmptyText.setVisibility((pReqOTListData.size() > 0)? View.GONE : View.VISIBLE);
        // The first fully visible position is saved before the swap and restored afterwards, so a
        // reload does not jump to the top. For example, if row 5 was at the top, the list returns
        // to row 5.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(pOTListData, pReqOTListData);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(position);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds two parallel lists in matching order by pairing each matching reject item with the
     * overtime item that has its request ID. For example, with cached statuses [Waiting, Rejected,
     * Waiting], the Waiting tab keeps entries 1 and 3. NA skips the loop and reuses the cached
     * lists themselves.
     */
    private void filterReqOvertimeByStatus(enumRequestRejectStatus pReqRejectStatus){

        List<RequestOvertimeRejectDataItem> otRejectItemFiltered = new ArrayList<>();
        List<RequestOvertimeItem> otItemFiltered = new ArrayList<>();


        if(pReqRejectStatus != enumRequestRejectStatus.NA){
            //Filter
            for(RequestOvertimeRejectDataItem item : mReqOTRejectListData){
                if(item.getOtRejectStatus() == pReqRejectStatus.getValue()){
                    otRejectItemFiltered.add(item);
                    otItemFiltered.add(getOvertimeFiltered(item.getOtRequestId()));
                }
            }
        }else{
            otRejectItemFiltered = mReqOTRejectListData;
            otItemFiltered = mOTListData;
        }
        refreshAdapter(otItemFiltered, otRejectItemFiltered);
    }

    /**
     * A linear search that returns the first overtime item with the given request ID, or null if
     * none matches.
     */
    private RequestOvertimeItem getOvertimeFiltered(long requestId){
        for(RequestOvertimeItem item : mOTListData){
            if(item.getOtRequestID() == requestId){
                return item;
            }
        }
        return null;
    }

    /**
     * The swipe indicator is also cleared here, because swipe refresh runs the same callService as
     * the other triggers.
     */
    private void hideProgressDialog(ProgressDialog progressDialog){
        if(progressDialog.isShowing()){progressDialog.dismiss();}
        if(swipeRefresh.isRefreshing()){swipeRefresh.setRefreshing(false);}
    }

    /**
     * getShiftMonth moves mSelectedDate by one month in either direction. callService runs after
     * setTime because it formats mSelectedDate when it is called.
     */
    private View.OnClickListener onClickedFilterOnMonth(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.ivPrevious:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, -1).getTime());
                        break;
                    case R.id.ivNext:
                        mSelectedDate.setTime(Utils.getShiftMonth(mSelectedDate, 1).getTime());

                        break;
                }
                callService();
                setDisplayMonth();
            }
        };
    }

    private void setDisplayMonth(){
        tvMonth.setText(Utils.getDateString(mSelectedDate.getTime(), Constant.FullDateNotDay));
    }

    /**
     * Maps tab positions to statuses: 0 is NA (everything), 1 is Waiting, 2 is Approved and 3 is
     * Rejected. Filtering is local, with no network call.
     */
    private TabLayout.OnTabSelectedListener onSelectedTabItem(){
        return new TabLayout.OnTabSelectedListener() {

            // This is a field of the listener rather than a local, so any other tab position
            // reuses the last status chosen.
            enumRequestRejectStatus reqOtRejectStatus;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()){
                    case 0:
                        reqOtRejectStatus = enumRequestRejectStatus.NA;
                        break;
                    case 1:
                        reqOtRejectStatus = enumRequestRejectStatus.Waiting;
                        break;
                    case 2:
                        reqOtRejectStatus = enumRequestRejectStatus.Approved;
                        break;
                    case 3:
                        reqOtRejectStatus = enumRequestRejectStatus.Rejected;
                        break;
                }
                filterReqOvertimeByStatus(reqOtRejectStatus);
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
     * Opens the detail activity with the request ID and permission. The mode depends on approval
     * mode and on whether the overtime status is Waiting: approval and Waiting gives Approve,
     * non-approval and Waiting gives Edit, and anything else gives Preview.
     */
    private RequestOvertimeRejectListAdapter.OnItemClickListener onClickedItem() {
        return new RequestOvertimeRejectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RequestOvertimeItem model, int pos) {
                Intent detailOvertimeIntent;

                if(mIsApproved){
                    detailOvertimeIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                    detailOvertimeIntent.putExtra("EXTRA_REQ_ID", model.getOtRequestID());
                    detailOvertimeIntent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                    if(model.getOtStatus() == enumOtStatus.Waiting.getValue()){
                        detailOvertimeIntent.putExtra("EXTRA_MODE", enumFragmentMode.Approve.getValue());
                    }else{
                        detailOvertimeIntent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());
                    }
                    startActivity(detailOvertimeIntent);
                }else{

                    detailOvertimeIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                    detailOvertimeIntent.putExtra("EXTRA_REQ_ID", model.getOtRequestID());
                    detailOvertimeIntent.putExtra("EXTRA_PERMISSION", mPermission.getValue());
                    if(model.getOtStatus() == enumOtStatus.Waiting.getValue()){
                        detailOvertimeIntent.putExtra("EXTRA_MODE", enumFragmentMode.Edit.getValue());
                    }else{
                        detailOvertimeIntent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());
                    }

                    startActivity(detailOvertimeIntent);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        callService();
    }

    private View.OnClickListener onClickedFab(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()){
                    case R.id.fab:
                        Intent reqOtIntent = new Intent(getActivity(), OverTimeDetailActivity.class);
                        reqOtIntent.putExtra("EXTRA_REQ_ID", 0);
                        reqOtIntent.putExtra("EXTRA_REQ_INIT_DATE_MILLIS", mSelectedDate.getTime().getTime());
                        reqOtIntent.putExtra("EXTRA_MODE", enumFragmentMode.Create.getValue());
                        startActivity(reqOtIntent);
                        break;
                }

            }
        };
    }

    /**
     * The approval action is hidden outside approval mode. The menu only appears because
     * initInstance calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.menu_approve_reject, menu);
        if(!mIsApproved){
            menu.findItem(R.id.action_approval).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The dialog's answer comes back asynchronously through dialogResultListener; this method
        // falls through to the default handling.
        if(item.getItemId() == R.id.action_approval){
            ApprovalActionDialog approvalActionDialog = ApprovalActionDialog.newInstance();
            approvalActionDialog.setOnDialogResultListener(dialogResultListener);
            approvalActionDialog.show(getChildFragmentManager(), "Confirm Approve");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A positive answer submits action type 1 (approve) and a negative answer submits type 2
     * (reject). Both read the adapter's selection at the moment the answer arrives.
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
     * With an empty selection it only shows a warning and sends nothing. Otherwise it gathers the
     * request IDs into a Gson JSON array, such as [12,15]. Type 1 calls approveAll and any other
     * type calls rejectAll.
     */
    private void submitAction(final int pActionType, List<RequestOvertimeItem> itemList){

        if(itemList.size() > 0){
            List<Long> reqIdList = new ArrayList<>();

            for(RequestOvertimeItem item : itemList){
                reqIdList.add(item.getOtRequestID());
            }
            HttpManager httpManager = HttpManager.getInstance();
            String reqData = httpManager.getGson().toJson(reqIdList);
            Call<ResultRequestOvertimeListOnlineDao> call = null;

            if(pActionType == ApprovalActionDialog.ACTION_APPROVED){
                call = httpManager.getService().approveAllRequestOvertime(reqData);
            }else {
                call = httpManager.getService().rejectAllRequestOvertime(reqData);
            }

            call.enqueue(new Callback<ResultRequestOvertimeListOnlineDao>() {
                @Override
                public void onResponse(Call<ResultRequestOvertimeListOnlineDao> call, Response<ResultRequestOvertimeListOnlineDao> response) {
                    if (getActivity() == null || !isAdded()) return;
                    if(response.isSuccessful()){
                        ResultRequestOvertimeListOnlineDao result = response.body();
                        if(result != null){
                            if(result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS){
                                // On success, tab 2 (Approved) or tab 3 (Rejected) is selected to
                                // match the action, and the list is then fetched again.
                                if(pActionType == ApprovalActionDialog.ACTION_APPROVED){
                                    lytTabReqAttendStatus.getTabAt(2).select();
                                }else{
                                    lytTabReqAttendStatus.getTabAt(3).select();
                                }
                                callService();
                            }else{
                                Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                            }
                        }
                    }else{
                        Utils.showDialogError(getChildFragmentManager(), response.errorBody().toString());
                    }
                }

                @Override
                public void onFailure(Call<ResultRequestOvertimeListOnlineDao> call, Throwable t) {
                    if (getActivity() == null || !isAdded()) return;
                    Utils.showDialogError(getChildFragmentManager(), t.getMessage());
                }
            });
        }else{
            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_select_item));
        }
    }

}
