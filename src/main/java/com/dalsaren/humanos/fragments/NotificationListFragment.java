/*
 * Shows the locally stored notifications for one status as a swipeable list, filtered by a
 * category tab, and opens the matching screen when an item is tapped. The status comes from the
 * fragment arguments in onCreate, before initInstances loads the rows, and the first call to
 * filterByType builds the adapter. Later calls to filterByType only swap its data. A sync is
 * requested on start, on pull-to-refresh and after a remote delete, and the list reloads when a
 * DATA_UPDATED event arrives on the main thread. Swiping an item marks it deleted in the local
 * database at once, and a Snackbar offers an undo.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ApprovedUnusualClockCheckActivity;
import com.dalsaren.humanos.activities.CompanyMessageActivity;
import com.dalsaren.humanos.activities.InnerMessageActivity;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumNotificationStatus;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultNotificationDao;
import com.dalsaren.humanos.views.adapters.NotificationListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance serves one status tab. It is created through newInstance so that the status
 * survives in the arguments Bundle.
 */
public class NotificationListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private ProgressDialog mProgressDialog;
    private NotificationListAdapter mAdapter;
    /**
     * All active rows for the tab's status, unfiltered. filterByType always derives the visible
     * list from this field, so it must be reloaded before filtering.
     */
    private List<Notification> mNotificationItems = new ArrayList<>();
    /**
     * Set in onCreate, which runs before onCreateView, so it is ready when initInstances loads the
     * first rows.
     */
    private enumNotificationStatus mTabNotificationStatus;
    /**
     * The types the current tab accepts. A list holding NA means no filtering at all.
     */
    private List<enumNotificationType> mSelectedNotificationType = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private TabLayout lytTabNotificationType;
    private TextView tvEmpty;

    /**
     * Stores the status as its integer value under KEY_NOTIFICATION_STATUS. onCreate turns it back
     * into the enum.
     */
    public static NotificationListFragment newInstance(enumNotificationStatus status) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_NOTIFICATION_STATUS", status.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // A missing key falls back to 0, which is then passed to enumNotificationStatus.valueOf
        // like any stored value.
        mTabNotificationStatus = enumNotificationStatus.valueOf(getArguments().getInt("KEY_NOTIFICATION_STATUS", 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        initInstances(rootView);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
    }

    // Init your view instances here
    private void initInstances(final View rootView) {
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the delete
        // actions do not appear.
        setHasOptionsMenu(true);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getString(R.string.no_notification_items));

        lytTabNotificationType = rootView.findViewById(R.id.lytTabNotificationType);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adds the swipe-to-trash behaviour defined in the itemTouchHelper field below.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        mProgressDialog = new ProgressDialog(getContext());
        mSwipeRefresh = rootView.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(NotificationListFragment.this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);
        lytTabNotificationType.addOnTabSelectedListener(onSelectedTabItem());
        // Loads the rows and applies the NA filter, which shows everything. The new RecyclerView has
        // no adapter yet, so filterByType creates the adapter.
        mNotificationItems = getNotificationsByStatus(mTabNotificationStatus);
        mSelectedNotificationType.add(enumNotificationType.NA);
        filterByType(mSelectedNotificationType);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The fragment receives DATA_UPDATED only while started, because it unregisters in onStop.
        // The sync call below comes after registration, so an event posted when the sync finishes
        // can still reach this fragment.
        EventBus.getDefault().register(this);
        SyncManager.getInstance().getChangedDataFromServer();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both delete items go to the server. Local rows change only through the sync that follows
        // a successful response.
        switch (item.getItemId()) {
            case R.id.delete_all:
                remoteDeleteItems(enumDeleteNotificationMethod.All);
                return true;
            case R.id.delete_previous:
                remoteDeleteItems(enumDeleteNotificationMethod.LastMonth);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        // The handler runs on the main thread because of ThreadMode.MAIN, so it can touch the
        // views directly. Both branches reload the rows for the tab's status and then reapply the
        // current type filter, which swaps the adapter's data once one exists.
        switch (event.getTopic()) {
            case DATA_UPDATED: {
                if (mAdapter == null) {
                    mNotificationItems = getNotificationsByStatus(mTabNotificationStatus);
                    filterByType(mSelectedNotificationType);
                } else {
                    mNotificationItems = getNotificationsByStatus(mTabNotificationStatus);
                    filterByType(mSelectedNotificationType);
                }
                // This is where a pull-to-refresh spinner stops, since onRefresh itself only
                // requests the sync.
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
                break;
            }
        }
    }

    /**
     * The constructor asks for left swipes, but getMovementFlags below overrides that with START
     * or END. Either direction therefore trashes the item, and onSwiped ignores the direction.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public int getMovementFlags(RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder) {
                    return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Dragging to reorder is never supported.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The position and item are captured before removal. The UNDO action can then
                    // put the same object back at the same index.
                    int position = viewHolder.getAdapterPosition();
                    final Notification notification = mAdapter.getItem(position);
                    final int pos = position;
                    mAdapter.remove(position);

                    // The deleted flag is written with insertOrReplace right away, not when the
                    // Snackbar closes, so the row is already marked deleted if the app is closed
                    // during the undo window.
                    notification.setIsDeleted("Y");
                    ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getNotificationDao().insertOrReplace(notification);

                    // UNDO writes the flag back as "N" and reinserts the item into the adapter. It
                    // does not reload from the database.
                    Snackbar.make(rootView, "Moved to Trash", Snackbar.LENGTH_LONG)
                            .setAction("UNDO", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notification.setIsDeleted("N");
                                    ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getNotificationDao().insertOrReplace(notification);
                                    mAdapter.add(pos, notification);
                                }
                            })
                            .addCallback(new Snackbar.Callback() {

                                @Override
                                public void onDismissed(Snackbar transientBottomBar, int event) {
                                    // Only a timeout, or a newer Snackbar replacing this one,
                                    // sends the read-time update for the trashed item. Dismissing
                                    // through UNDO or by other means sends nothing.
                                    switch (event) {
                                        case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                        case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                            Utils.remoteUpdateReadTime(notification);
                                            break;
                                    }
                                }
                            })
                            .show();
                }
            });

    /**
     * Runs once per view, when its RecyclerView has no adapter yet. It builds the adapter over the
     * given list and attaches the item click handler. The empty-state text is shown when the list
     * has no rows.
     */
    private void setAdapter(List<Notification> notificationItems) {
        tvEmpty.setVisibility(notificationItems.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter = new NotificationListAdapter(getActivity(), notificationItems);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(clickListener);
    }

    /**
     * Used for every later filter or reload. It keeps the adapter instance and its click listener
     * and only swaps the data.
     */
    private void refreshList(List<Notification> notificationItems) {
        tvEmpty.setVisibility(notificationItems.size() > 0 ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // The first fully visible row is read before the swap, so the scroll position can be
        // restored afterwards. LinearLayoutManager returns RecyclerView.NO_POSITION when no row is
        // fully visible.
        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(notificationItems);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(pos);
    }

    /**
     * Marks the tapped notification as read remotely, then opens the screen for its type. Types
     * without a case in the switch only get the read-time update.
     */
    NotificationListAdapter.OnItemClickListener clickListener = new NotificationListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Notification obj, int pos) {
            enumNotificationType notificationType = enumNotificationType.NA;
            try {
                // The stored type is used as an index into the enum's declaration order. An index
                // outside the enum leaves the type as NA, which matches no case below.
                notificationType = enumNotificationType.values()[obj.getNotificationType()];
            } catch (IndexOutOfBoundsException e) {
            }

            // This is sent before any screen opens, and it is sent for every type.
            Utils.remoteUpdateReadTime(obj);

            switch (notificationType) {
                case LeaveRequest:
                case LeaveApprove:
                case LeaveApprovedAlert:
                    Utils.openLeaveApprove(NotificationListFragment.this.getActivity(), obj);
                    break;
                case ExpenseApprove:
                case ExpenseRequest:
                    Utils.openExpense(NotificationListFragment.this.getActivity(), obj);
                    break;
                case NormalMessage:
                case UrgentMessage: {
                    Intent intent = new Intent(NotificationListFragment.this.getActivity(), CompanyMessageActivity.class);
                    intent.putExtra(CompanyMessageActivity.EXTRA_OBJ, obj);
                    startActivity(intent);
                    break;
                }
                case ApproveUnusualClockCheck:
                case RequestUnusualClockCheck: {
                    Intent intent = new Intent(NotificationListFragment.this.getActivity(), ApprovedUnusualClockCheckActivity.class);
                    intent.putExtra("EXTRA_OBJ_ID", obj.getContentPrimaryKey());
                    startActivity(intent);
                    break;
                }
                case InnerMessage: {
                    Intent intent = new Intent(NotificationListFragment.this.getActivity(), InnerMessageActivity.class);
                    intent.putExtra(InnerMessageActivity.EXTRA_OBJ, obj);
                    startActivity(intent);
                    break;
                }
                case RequestJob:
                    Utils.openRequestJob(NotificationListFragment.this.getActivity(), obj);
                    break;
                case RequestDocument:
                    Utils.openRequestDocument(NotificationListFragment.this.getActivity(), obj);
                    break;
                case OTRequest:
                case OTApprove:
                    Utils.openRequestOvertime(NotificationListFragment.this.getActivity(), obj);
                    break;
                case ApproveRequestDocument:
                    Utils.openRequestDocument(getActivity(), obj);
                    break;
                case ApproveRequestJob:
                    Utils.openRequestJob(getActivity(), obj);

                    break;
                case RequestLeaveReject:
                case ApproveRequestLeaveReject:
                    // The leave row is looked up locally by the content key. The flag passed on is
                    // true when that row exists and false when it does not.
                    Leave leave = DBUtils.getLeaveById(Long.valueOf(obj.getContentPrimaryKey()));
                    boolean isOwnerLeave = leave != null ? true : false;
                    Utils.openRequestLeaveReject(getActivity(), obj, isOwnerLeave);
                    break;
                case RequestOvertimeReject:
                case ApproveRequestOvertimeReject:
                    Utils.openRequestOvertimeReject(getActivity(), obj);
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // The list is refiltered at once from the rows already in memory. Fresh server data
        // arrives only later, through the DATA_UPDATED event.
        SyncManager.getInstance().getChangedDataFromServer();
        filterByType(mSelectedNotificationType);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Safe to call when nothing is showing. It is used on destroy and after remote deletes, so it
     * also stops a running refresh spinner.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * NA means every status. For example, a tab created with NA loads all active notifications,
     * while any other status is passed to the filtered DBUtils query.
     */
    private List<Notification> getNotificationsByStatus(enumNotificationStatus status) {
        List<Notification> notificationList = new ArrayList<>();
        if (status == enumNotificationStatus.NA) {
            notificationList = DBUtils.getActiveNotifications();
        } else {
            notificationList = DBUtils.getActiveNotifications(status);
        }

        return notificationList;
    }

    private TabLayout.OnTabSelectedListener onSelectedTabItem() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                List<enumNotificationType> filterType = new ArrayList<>();
                // Tab positions map to fixed type groups. For example, tab 2 gives the list
                // ApproveUnusualClockCheck and RequestUnusualClockCheck, so only clock-check
                // notifications stay visible. The order of these cases must match the order of the
                // tabs in the layout.
                switch (tab.getPosition()) {
                    case 0: {
                        filterType.add(enumNotificationType.NA);
                        break;
                    }
                    case 1: {
                        filterType.add(enumNotificationType.LeaveRequest);
                        filterType.add(enumNotificationType.LeaveApprove);
                        filterType.add(enumNotificationType.LeaveApprovedAlert);
                        break;
                    }
                    case 2: {
                        filterType.add(enumNotificationType.ApproveUnusualClockCheck);
                        filterType.add(enumNotificationType.RequestUnusualClockCheck);
                        break;
                    }
                    case 3: {
                        filterType.add(enumNotificationType.ExpenseRequest);
                        filterType.add(enumNotificationType.ExpenseApprove);
                        break;
                    }
                    case 4: {
                        filterType.add(enumNotificationType.NormalMessage);
                        filterType.add(enumNotificationType.UrgentMessage);
                        filterType.add(enumNotificationType.InnerMessage);
                        break;
                    }
                    case 5: {
                        filterType.add(enumNotificationType.ApproveRequestJob);
                        filterType.add(enumNotificationType.RequestJob);
                        break;
                    }
                    case 6: {
                        filterType.add(enumNotificationType.RequestDocument);
                        filterType.add(enumNotificationType.ApproveRequestDocument);
                        break;
                    }
                    // A position above 6 leaves the list empty. The list then lacks NA, and no
                    // notification matches an empty list, so the screen shows the empty-state
                    // text.
                    default:
                        break;
                }
                // The choice is saved here so that a later DATA_UPDATED reload or pull-to-refresh
                // applies the same tab.
                mSelectedNotificationType = filterType;
                filterByType(mSelectedNotificationType);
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
     * Builds the visible subset of mNotificationItems for the given types, then either creates the
     * adapter or refreshes the existing one.
     */
    private void filterByType(List<enumNotificationType> filterType) {
        List<Notification> filterData = new ArrayList<>();

        // Unlike onItemClick, this converts the stored type with enumNotificationType.valueOf
        // rather than by array index.
        if (!filterType.contains(enumNotificationType.NA)) {
            for (Notification data : mNotificationItems) {
                if (filterType.contains(enumNotificationType.valueOf(data.getNotificationType()))) {
                    filterData.add(data);
                }
            }
        } else {
            // With NA the adapter receives mNotificationItems itself rather than a filtered copy.
            filterData = mNotificationItems;
        }

        // The null check separates the first build of each view in initInstances from every later
        // refresh.
        if (recyclerView.getAdapter() == null) {
            setAdapter(filterData);
        } else {
            refreshList(filterData);
        }
    }

    /**
     * Selects which server endpoint remoteDeleteItems calls. All maps to deleteAllNotification,
     * and LastMonth maps to deletePreviousNotification.
     */
    public enum enumDeleteNotificationMethod {
        All,
        LastMonth
    }

    /**
     * Shows a blocking progress dialog, then sends the delete asynchronously through Retrofit. A
     * success result triggers a sync instead of editing local rows directly.
     */
    private void remoteDeleteItems(enumDeleteNotificationMethod method) {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
        mProgressDialog.show();

        Call<ResultNotificationDao> call = (method == enumDeleteNotificationMethod.All ? HttpManager.getInstance().getService().deleteAllNotification() : HttpManager.getInstance().getService().deletePreviousNotification());
        call.enqueue(new Callback<ResultNotificationDao>() {
            @Override
            public void onResponse(Call<ResultNotificationDao> call, Response<ResultNotificationDao> response) {
                dismissProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        ResultNotificationDao requestResponseDao = response.body();
                        // A response can be successful over HTTP and still carry a non-success
                        // error code. Both that case and an HTTP failure show an error dialog with
                        // the HTTP status message. Any exception raised while reading the body is
                        // caught below and shown with its own message.
                        if (requestResponseDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            SyncManager.getInstance().getChangedDataFromServer();
                        } else {
                            // The callback can arrive after the fragment has left its activity.
                            // These checks avoid calling getString or showing a dialog without a
                            // host.
                            if (getActivity() != null && isAdded()) {
                                String btTxt = getString(R.string.close);
                                AlertDialog.newInstance(
                                        getString(R.string.error),
                                        response.message(),
                                        btTxt,
                                        getResources().getColor(R.color.red)
                                ).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    } else {
                        if (getActivity() != null && isAdded() && getFragmentManager() != null) {
                            String btTxt = getString(R.string.close);
                            AlertDialog.newInstance(
                                    getString(R.string.error),
                                    response.message(),
                                    btTxt,
                                    getResources().getColor(R.color.red)
                            ).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                } catch (Exception e) {
                    if (getActivity() != null && isAdded() && getFragmentManager() != null) {
                        String btTxt = getString(R.string.close);
                        AlertDialog.newInstance(
                                getString(R.string.error),
                                e.getMessage(),
                                btTxt,
                                getResources().getColor(R.color.red)
                        ).show(getFragmentManager(), "AlertDialog");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultNotificationDao> call, Throwable t) {
                // On a network failure the progress dialog is dismissed only while the fragment is
                // attached. Otherwise it stays until onDestroy dismisses it.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }


}
