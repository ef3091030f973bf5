/*
 * Shows one month of expense records fetched from a web service, with month arrows, status tabs,
 * pull-to-refresh and a button to add a new expense. The boolean argument picks either the
 * approver list or the user's own list, and it is passed on to the detail screen. Each successful
 * reply replaces expenseItems with the whole month and converts its times to local time. The
 * selected tab then filters that cached list into the adapter. Switching tabs only filters
 * locally, while changing month, pulling to refresh or resuming sends a new request.
 */
package com.dalsaren.humanos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ExpenseDetailActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumExpenseStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Expense;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultExpenseListOnlineDao;
import com.dalsaren.humanos.views.adapters.ExpenseListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tvMonth;
    private TabLayout lytTabExpenseStatus;
    private TextView tvEmptyText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefresh;

    private ExpenseListAdapter mAdapter;
    /**
     * Read from the arguments in onCreate; true selects the approver endpoint, hides the add
     * button and may preselect the waiting tab.
     */
    private Boolean mIsApproved;
    /**
     * The unfiltered month from the last successful reply; filterExpenseByStatus always reads from
     * here, so the filtered subset shown in the adapter never replaces it.
     */
    private List<Expense> expenseItems = new ArrayList<>();
    /**
     * The month being shown. initInstance resets it to the current time each time the view is
     * created, so a chosen month does not survive view recreation.
     */
    private Calendar mSelectedDate = Calendar.getInstance(TimeZone.getDefault());

    public ExpenseListFragment() {
        // Required empty public constructor
    }


    /**
     * The flag is stored under the same key that onCreate reads back.
     */
    public static ExpenseListFragment newInstance(Boolean isApproved) {
        ExpenseListFragment fragment = new ExpenseListFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_APPROVED", isApproved);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        // Assumes the fragment was built through newInstance, because getArguments() must be
        // non-null here.
        mIsApproved = getArguments().getBoolean("EXTRA_IS_APPROVED");

        // Restore Instance State here
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // Relies on mSwipeRefresh having been set by initInstance during onCreateView.
        dismissRefreshing();
        super.onDestroy();
    }

    private void init(Bundle savedInstanceState) {

    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_expense_list, container, false);
        initInstance(view);
        return view;
    }

    private void initInstance(View view) {
        mSelectedDate.setTime(Calendar.getInstance(TimeZone.getDefault()).getTime());
        ImageView ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
        tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        lytTabExpenseStatus = (TabLayout) view.findViewById(R.id.tabLayoutExpenseStatus);
        tvEmptyText = (TextView) view.findViewById(R.id.tvEmpty);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.lytSwipeRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.new_blue_swipe_refresh));

        // Order matters: setAdapter installs the LinearLayoutManager that refreshAdapter later
        // casts and reads, so it must run before any reply arrives.
        setDisplayMonth();
        setAdapter(expenseItems);
        // onResume also calls callService, so a first display sends two requests for the same
        // month.
        callService();

        // ####### event listener #######
        ivPrevious.setOnClickListener(onClickedFilterOnMonth());
        ivNext.setOnClickListener(onClickedFilterOnMonth());
        lytTabExpenseStatus.addOnTabSelectedListener(onSelectedTabItem());
        fab.setOnClickListener(onClickedFab());
        if (mIsApproved) {
            fab.hide();
        } else {
            fab.show();
        }

        // For approvers with pending items, tab 1 (Wait For Approve) is selected. This fires
        // onTabSelected on the still-empty list, and the reply later reapplies the filter for
        // whichever tab is selected.
        if (PreferenceManager.getInstance().getExpenseWaitForApprove() > 0 && mIsApproved) {
            TabLayout.Tab tab = lytTabExpenseStatus.getTabAt(1);
            tab.select();
        }
    }

    private void dismissRefreshing() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private View.OnClickListener onClickedFab() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fab id matches. It opens the detail screen without an EXTRA_OBJ item,
                // unlike onClickedExpenseItem.
                switch (v.getId()) {
                    case R.id.fab:
                        Intent intent = new Intent(getActivity(), ExpenseDetailActivity.class);
                        intent.putExtra("EXTRA_IS_APPROVED", mIsApproved);
                        startActivity(intent);
                        break;
                }
            }
        };
    }

    private View.OnClickListener onClickedFilterOnMonth() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivPrevious:
                        // The shifted time is copied into the same Calendar, so the field keeps
                        // its instance.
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

    private TabLayout.OnTabSelectedListener onSelectedTabItem() {
        return new TabLayout.OnTabSelectedListener() {
            // Kept between calls, so a tab position outside 0–3 leaves the previous status in
            // place (null before the first match).
            enumExpenseStatus expenseStatus;

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0: // All
                        expenseStatus = enumExpenseStatus.NA;
                        break;
                    case 1: // Wait For Approve
                        expenseStatus = enumExpenseStatus.Waiting;
                        break;
                    case 2: // Approved
                        expenseStatus = enumExpenseStatus.Approved;
                        break;
                    case 3: // Reject
                        expenseStatus = enumExpenseStatus.Rejected;
                        break;
                }
                // Filters the cached month only; no request is sent.
                filterExpenseByStatus(expenseStatus);
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }
        };
    }

    private void setDisplayMonth() {
        tvMonth.setText(Utils.getDateString(mSelectedDate.getTime(), Constant.FullDateNotDay));
    }

    private void callService() {
        // Both the formatter and the date string are captured by the callback, which uses them to
        // tell whether the user has moved to another month.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constant.ISO8601Format);
        String date = dateFormat.format(mSelectedDate.getTime());
        Call<ResultExpenseListOnlineDao> rs;
        // The spinner goes on before the request and is turned off by the reply or failure
        // handler.
        mSwipeRefresh.setRefreshing(true);

        // Both endpoints are asked for the NA status, so the server returns every status and the
        // tabs filter locally.
        if (mIsApproved) {
            rs = HttpManager.getInstance().getService().getExpense4ApproveExpenseList(
                    date,
                    String.valueOf(enumExpenseStatus.NA.getValue())
            );
        } else {
            rs = HttpManager.getInstance().getService().getExpense4UserExpenseList(
                    date,
                    String.valueOf(enumExpenseStatus.NA.getValue())
            );
        }
        rs.enqueue(new Callback<ResultExpenseListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultExpenseListOnlineDao> call, Response<ResultExpenseListOnlineDao> response) {
                // When this returns early, the spinner is left on for the newer request to clear.
                if (!date.equals(dateFormat.format(mSelectedDate.getTime()))) return; // a reply for a month left since
                // Any exception thrown below, including one from a missing body, lands in the
                // catch and is shown as an error dialog.
                try {
                    dismissRefreshing();
                    if (response.isSuccessful()) {
                        ResultExpenseListOnlineDao result = response.body();
                        // A successful HTTP reply can still carry a server error code, which is
                        // handled by the else branch.
                        enumSyncErrorCode error = response.body().getResultDao().getErrorCode();
                        if (error == enumSyncErrorCode.SUCCESS) {
                            expenseItems = response.body().getData().getExpenses();
                            // The three time fields are converted in place from UTC; null fields
                            // are left as they are.
                            for (Expense dao : expenseItems) {
                                if (dao.getOnDate() != null)
                                    dao.setOnDate(Utils.utcToLocal(dao.getOnDate()));
                                if (dao.getApproveTime() != null)
                                    dao.setApproveTime(Utils.utcToLocal(dao.getApproveTime()));
                                if (dao.getClientCreateTime() != null)
                                    dao.setClientCreateTime(Utils.utcToLocal(dao.getClientCreateTime()));
                            }
                            // mAdapter is normally already set by initInstance, so the
                            // refreshAdapter branch is the usual path.
                            if (mAdapter == null) setAdapter(expenseItems);
                            else refreshAdapter(expenseItems);
                            // The enum constant at the tab's index is taken as the status, and the
                            // cached month is then narrowed to it. For example, statuses [Waiting,
                            // Approved, Waiting] on the waiting tab show two rows.
                            enumExpenseStatus expenseStatus = enumExpenseStatus.values()[lytTabExpenseStatus.getSelectedTabPosition()];
                            filterExpenseByStatus(expenseStatus);
                        } else {
                            // Skipped when the fragment is no longer attached to a fragment
                            // manager.
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(
                                        getString(R.string.error),
                                        result.getResultDao().getErrorDetail(),
                                        getString(R.string.close),
                                        getResources().getColor(R.color.red)
                                ).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    } else {
                        // Non-2xx HTTP replies show the status message from the response.
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(
                                    getString(R.string.error),
                                    response.message(),
                                    getString(R.string.close),
                                    getResources().getColor(R.color.red)
                            ).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                } catch (Exception ex) {
                    // Errors are reported only while the fragment is still attached to an
                    // activity.
                    if (getActivity() != null && isAdded()) {
                        dismissRefreshing();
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
            public void onFailure(Call<ResultExpenseListOnlineDao> call, Throwable t) {
                // Network or parsing failures clear the spinner and show a toast through the
                // app-wide context.
                if (getActivity() != null && isAdded()) {
                    dismissRefreshing();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Builds a new adapter and layout manager; initInstance calls this once with the (empty) list,
     * and later replies go through refreshAdapter.
     */
    private void setAdapter(@NonNull List<Expense> items) {
        mAdapter = new ExpenseListAdapter(getActivity(), items, mIsApproved);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // on item list clicked
        mAdapter.setOnItemClickListener(onClickedExpenseItem);
    }

    private void refreshAdapter(@NonNull List<Expense> items) {
        // The empty label shows only for an empty list, while the list itself is always made
        // visible.
        tvEmptyText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Records the first fully visible row, swaps the data and scrolls back to that row, so a
        // refresh keeps the user's place.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(items);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(position);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only taps on the row's lyt_parent view open the detail screen, with the tapped Expense
     * passed as EXTRA_OBJ.
     */
    ExpenseListAdapter.OnItemClickListener onClickedExpenseItem = new ExpenseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Expense item, int position) {
            if (view.getId() == R.id.lyt_parent) {
                Intent intent = new Intent(getActivity(), ExpenseDetailActivity.class);
                intent.putExtra("EXTRA_OBJ", item);
                intent.putExtra("EXTRA_IS_APPROVED", mIsApproved);
                startActivity(intent);
            }
        }
    };

    /**
     * NA means all: the cached list itself is passed through unchanged. Any other status is
     * matched on its numeric value against each expense.
     */
    private void filterExpenseByStatus(enumExpenseStatus expenseStatus) {
        List<Expense> temps = new ArrayList<>();
        if (expenseStatus == enumExpenseStatus.NA) {
            temps = expenseItems;
        } else {
            for (Expense dao : expenseItems) {
                if (dao.getExpenseStatus() == expenseStatus.getValue()) {
                    temps.add(dao);
                }
            }
        }
        refreshAdapter(temps);
    }


    @Override
    public void onRefresh() {
        callService();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, such as after returning from the detail screen.
        super.onResume();
        callService();
    }

}
