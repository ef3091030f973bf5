/*
 * Shows a month calendar and, under it, the work records of one selected day: clock checks,
 * attendance jobs, personal and assigned jobs, leaves, holidays and overtime requests. Local
 * records come from DBUtils, while attendance, overtime and job requests are fetched over HTTP and
 * merged into the same adapters when their callbacks return. Picking a day, changing the month,
 * pressing the today item, resuming, or receiving an EventBus message all funnel into the same
 * refresh methods, which read the shared mSelectedDate. The calendar fragment has to exist before
 * the views are bound, so onCreate builds it before onCreateView runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.JobActivity;
import com.dalsaren.humanos.activities.LeaveDetailActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.OverTimeDetailActivity;
import com.dalsaren.humanos.activities.PreviewJobActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.activities.RequestJobActivity;
import com.dalsaren.humanos.activities.UnusualClockTimeActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumOtStatus;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSourceType;
import com.dalsaren.humanos.constants.enumSubmitClockTimeType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Holiday;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestAttendanceItem;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceListOnlineDao;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeListOnlineDao;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestJobListOnlineDao;
import com.dalsaren.humanos.views.adapters.AssignedJobListAdapter;
import com.dalsaren.humanos.views.adapters.AttendanceJobListAdapter;
import com.dalsaren.humanos.views.adapters.ClockCheckListAdapter;
import com.dalsaren.humanos.views.adapters.JobListAdapter;
import com.dalsaren.humanos.views.adapters.LeaveListAdapter;
import com.dalsaren.humanos.views.adapters.RequestOvertimeListAdapter;
import com.dalsaren.humanos.views.caldroid.CaldroidCustomFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The selected-day lists each sit inside their own LinearLayout, which is hidden whenever its
 * adapter has no items, so an empty day shows only the calendar.
 */
public class CalendarFragment extends Fragment {
    private TextView tvHolidayName;
    /**
     * Each list keeps its RecyclerView for the fragment's life; some refresh paths swap items into
     * the existing adapter while others attach a brand new adapter.
     */
    private RecyclerView recyclerViewAttendanceJob, recyclerViewJob, recyclerViewLeave, recyclerViewOvertime, recyclerViewClockCheck, recyclerViewAssignJob;
    private LinearLayout lyt_holiday, lyt_leave, lyt_job, lyt_assigned_job, lyt_historyClockCheck, lyt_overtime, lytAttendanceJob;
    private AttendanceJobListAdapter mAttendJobListAdapter;
    private ClockCheckListAdapter mClockCheckAdapter;
    /**
     * Built in onCreate by initCalendar, before onCreateView, so initInstances can already set its
     * selected date.
     */
    private CaldroidCustomFragment mCaldroidFragment;
    private RequestOvertimeListAdapter mOvertimeListAdapter;
    /**
     * Attendance requests from the server for the selected day; replaced as a whole by each
     * successful response and passed to the clock check adapter with the local records.
     */
    private List<RequestAttendanceItem> reqAttendItemList = new ArrayList<>();
    /**
     * Local clock records for the selected day, reloaded from DBUtils each time
     * updateHistoryClockCheck runs.
     */
    private List<TimeAttendance> mTimeAttendanceItems = new ArrayList<>();
    /**
     * The day every list shows. It is one Calendar object mutated in place by the date listeners
     * and the today item, so every method that reads it sees the latest choice.
     */
    private Calendar mSelectedDate;
    /**
     * Starts as the current moment and is later overwritten with the first day of the month last
     * passed to updateHistoryClockCheck; onResume uses its month and year.
     */
    private Calendar mCurrentDate;
    /**
     * The first day of the month the calendar last reported in onChangeMonth, used to rebuild the
     * calendar marks after a DATA_UPDATED message.
     */
    private Calendar mCurrentMonth;
    private JobListAdapter mJobListAdapter;
    private LeaveListAdapter mLeaveAdapter;
    /**
     * Shared with the overtime adapter at creation; a successful overtime response replaces this
     * reference and swaps the new list into the adapter.
     */
    private List<RequestOvertimeItem> mReqOvertimeListItems = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Job requests for the selected day from the server, merged with local clock-check jobs by
     * refreshAttendanceJobAdapter.
     */
    private List<RequestJobDataItem> mRequestJobList = new ArrayList<>();

    /**
     * Returns a fragment with an empty argument bundle, since none of its state comes from
     * arguments.
     */
    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calendar is created last so that it exists before onCreateView, which calls
        // setSelectedDate on it.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        initCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        initInstances(view);
        return view;
    }

    private void init(Bundle savedInstanceState) {  }

    private void initInstances(View rootView) {
        // Resets the selection to today each time the view is built, so the lists always open on
        // the current day.
        mSelectedDate = Utils.getToday();
        mCurrentDate = Calendar.getInstance(TimeZone.getDefault());
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for the today and
        // home items.
        setHasOptionsMenu(true);
        lyt_historyClockCheck = rootView.findViewById(R.id.lyt_clockcheck);
        lyt_assigned_job = rootView.findViewById(R.id.lyt_assigned_job);
        lyt_job = rootView.findViewById(R.id.lyt_job);
        lyt_leave = rootView.findViewById(R.id.lyt_leave);
        lyt_holiday = rootView.findViewById(R.id.lyt_holiday);
        tvHolidayName = rootView.findViewById(R.id.tvHolidayName);
        lyt_overtime = rootView.findViewById(R.id.lyt_overtime);
        lytAttendanceJob = rootView.findViewById(R.id.lytAttendanceJob);

        recyclerViewClockCheck = rootView.findViewById(R.id.recyclerViewClockCheck);
        recyclerViewClockCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The six lists below share the same vertical layout, fixed size and default animator
        // setup.
        recyclerViewClockCheck.setHasFixedSize(true);
        recyclerViewClockCheck.setItemAnimator(new DefaultItemAnimator());

        recyclerViewAssignJob = rootView.findViewById(R.id.recyclerViewAssignJob);
        recyclerViewAssignJob.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAssignJob.setHasFixedSize(true);
        recyclerViewAssignJob.setItemAnimator(new DefaultItemAnimator());

        recyclerViewJob = rootView.findViewById(R.id.recyclerViewJob);
        recyclerViewJob.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewJob.setHasFixedSize(true);
        recyclerViewJob.setItemAnimator(new DefaultItemAnimator());

        recyclerViewLeave = rootView.findViewById(R.id.recyclerViewLeave);
        recyclerViewLeave.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewLeave.setHasFixedSize(true);
        recyclerViewLeave.setItemAnimator(new DefaultItemAnimator());

        recyclerViewOvertime = rootView.findViewById(R.id.recyclerViewOvertime);
        recyclerViewOvertime.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewOvertime.setHasFixedSize(true);
        recyclerViewOvertime.setItemAnimator(new DefaultItemAnimator());

        recyclerViewAttendanceJob = rootView.findViewById(R.id.recyclerViewAttendanceJob);
        recyclerViewAttendanceJob.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAttendanceJob.setHasFixedSize(true);
        recyclerViewAttendanceJob.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefresh = rootView.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);
        // Highlights the selected day in the calendar; this relies on initCalendar having already
        // run in onCreate.
        mCaldroidFragment.setSelectedDate(mSelectedDate.getTime());
        // A pull only asks SyncManager to fetch changes; the spinner is cleared later by
        // onMessageEvent or by the attendance request callbacks.
        mSwipeRefresh.setOnRefreshListener(onSwipeRefreshing());
        // The job adapter must be created before setOvertimeAdapter, which also sets a listener on
        // it, and before refreshJobList swaps items into it.
        setAllJobAdapter();
        setLeaveAdapter();
        showHoliday();
        setOvertimeAdapter();
        setAttendanceJobAdapter();

    }
    /**
     * Compares the device's current offset in minutes with the offset stored in preferences. When
     * they differ it shows a red warning whose OK button finishes the task and ends the process,
     * and returns true so the caller stops loading data.
     */
    private boolean IsTimeZoneChanged(){
        if(Utils.getTimeZoneOffsetInMinute() != PreferenceManager.getInstance().getPreviousDeviceTimeZone()){
            AlertDialog dialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.time_zone_changed_please_restart), getString(R.string.ok), getResources().getColor(R.color.red));
            dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult() {
                    getActivity().finishAndRemoveTask();
                    // Exiting the process, not just the activity, means the app starts over with
                    // the new time zone.
                    System.exit(0);
                }
            });
            dialog.show(getChildFragmentManager(), "AlertDialog");
            return true;
        }
        return false;
    }
    /**
     * Configures the calendar with the grid not forced to six weeks and a custom theme, then
     * places it in the calendar container through the parent fragment manager.
     */
    private void initCalendar() {
        Bundle extras = new Bundle();
        extras.putBoolean("sixWeeksInCalendar", false);
        extras.putInt("themeResource", R.style.CaldroidCustom);
        mCaldroidFragment = new CaldroidCustomFragment();
        mCaldroidFragment.setArguments(extras);
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.calendar, mCaldroidFragment);
        // The commit is scheduled rather than run at once, so the listener set on the next line is
        // in place before the calendar builds its view.
        t.commit();
        mCaldroidFragment.setCaldroidListener(caldroidListener);
    }

    CaldroidListener caldroidListener = new CaldroidListener() {

        @Override
        public void onCaldroidViewCreated() {
            mCaldroidFragment.getWeekdayGridView();
        }

        // Copies the tapped date into the shared mSelectedDate, clears any earlier highlight so
        // only one day is marked, and redraws. The day's local lists and then the clock check,
        // overtime and job requests are reloaded for the new day.
        @Override
        public void onSelectDate(Date date, View view) {
            mSelectedDate.setTimeInMillis(date.getTime());
            mCaldroidFragment.clearSelectedDates();
            mCaldroidFragment.setSelectedDate(mSelectedDate.getTime());
            mCaldroidFragment.refreshView();
            refreshActivityData();
            updateHistoryClockCheck(mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.YEAR));

        }

        // The calendar reports a one-based month, while Calendar uses zero-based months, so month
        // - 1 is passed on; March arrives as 3 and becomes 2.
        @Override
        public void onChangeMonth(int month, int year) {
            super.onChangeMonth(month, year);
            refreshCalendarWhenMonthChanged(month - 1, year);
            updateHistoryClockCheck(month - 1, year);

            Calendar calendar = Calendar.getInstance(Utils.getCurrentLocale());
            // The day of month is fixed to 1, so mCurrentMonth always holds the first of the shown
            // month.
            calendar.set(year, month - 1, 1);
            mCurrentMonth = calendar;
        }



    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds the calendar menu, which holds the today item handled below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_today:
                // Resets the selection to today, moves the grid to today's month with moveToDate,
                // then reloads the clock checks and the day's lists as a date tap would.
                mSelectedDate.setTimeInMillis(Utils.getToday().getTimeInMillis());
                mCaldroidFragment.clearSelectedDates();
                mCaldroidFragment.setSelectedDate(mSelectedDate.getTime());
                mCaldroidFragment.moveToDate(mSelectedDate.getTime());
                mCaldroidFragment.refreshView();
                updateHistoryClockCheck(mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.YEAR));
                refreshActivityData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so EventBus messages that arrive while the
        // fragment is stopped are never delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A changed time zone ends the resume before any data is loaded. A fragment not visible to the
     * user also loads nothing; setUserVisibleHint calls this method again once it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(IsTimeZoneChanged()){
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        // mCurrentDate holds a first-of-month date after the first update, so its month and year
        // pick the month to reload.
        updateHistoryClockCheck(mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.YEAR));
        initMainActivityFab();
        refreshJobList();
        refreshLeaveList();
    }

    /**
     * The floating button and its menu belong to MainActivity and are shared, so their click
     * listeners are set again on each resume to point at this fragment's actions. Nothing is bound
     * when the fragment is not attached to an activity.
     */
    private void initMainActivityFab() {
        final MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null) {
            mainActivity.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.showFabMenuFragmentCalendar();
                }
            });
            mainActivity.lytFabMenuAddJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityAddJob();
                }
            });

            mainActivity.lytFabMenuAddLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityAddLeave();
                }
            });

            mainActivity.lytFabMenuRequestOT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityAddOverTime();
                }
            });
        }
    }

    /**
     * Stops the spinner so it does not keep animating after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        super.onDestroy();
    }

    /**
     * When the fragment becomes visible while already resumed, onResume is called by hand, because
     * its earlier run returned early while the fragment was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Any message first clears the pull spinner, so a sync started by a pull ends its spinner when
     * the first message arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        switch (event.getTopic()) {
            // A general update reloads the day's lists, the calendar marks for the month last
            // reported by onChangeMonth, and the clock check data for the selected day's month.
            case DATA_UPDATED:
                refreshActivityData();
                refreshCalendarWhenMonthChanged(mCurrentMonth.get(Calendar.MONTH), mCurrentMonth.get(Calendar.YEAR));
                updateHistoryClockCheck(mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.YEAR));
                break;

            case DATA_JOB_UPDATED:
                refreshJobList();
                break;

            case DATA_LEAVE_UPDATED:
                refreshLeaveList();
                break;
        }
    }

    /**
     * Loads attendance records for a window from 6 days before the first of the month to 37 days
     * after it, so the days of the neighbouring months shown in the grid get marks too. With a
     * 31-day month, day 1 minus 6 reaches back six days into the previous month, and plus 37
     * reaches six days into the next one.
     */
    private void refreshCalendarWhenMonthChanged(int month, int year) {
        Calendar startMonth = Utils.getFirstDateOfMonth(year, month);
        Calendar dateStart = Calendar.getInstance(TimeZone.getDefault());
        dateStart.setTimeInMillis(startMonth.getTimeInMillis());
        dateStart.add(Calendar.DATE, -6);

        Calendar dateEnd = Calendar.getInstance(TimeZone.getDefault());
        dateEnd.setTimeInMillis(startMonth.getTimeInMillis());
        dateEnd.add(Calendar.DATE, 37);

        List<TimeAttendance> timeAttendanceList = DBUtils.getCalendarItem(dateStart, dateEnd);
        // The calendar reads its day marks from its extra data under the TIME_ATTENDANCE key, so
        // the list must be stored there before refreshView redraws.
        mCaldroidFragment.getExtraData().put("TIME_ATTENDANCE", timeAttendanceList);
        mCaldroidFragment.refreshView();
        boolean isRefresh = false;
        // Matching on day of year and year means the lists reload only when the selected day
        // itself has a record in the loaded window; a day with no record leaves them untouched.
        for (TimeAttendance item : timeAttendanceList) {
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            c.setTime(item.getOnDate());
            if (c.get(Calendar.DAY_OF_YEAR) == mSelectedDate.get(Calendar.DAY_OF_YEAR) &&
                    c.get(Calendar.YEAR) == mSelectedDate.get(Calendar.YEAR)) {
                isRefresh = true;
            }
        }
        if (isRefresh) {
            refreshActivityData();
        }
    }

    /**
     * Reloads only the local lists for the selected day; the clock check, overtime and job request
     * lists are reloaded separately by updateHistoryClockCheck.
     */
    private void refreshActivityData() {
        refreshJobList();
        refreshLeaveList();
        showHoliday();
    }

    /**
     * Stores the first day of the given month in mCurrentDate, then rebuilds the clock check list
     * for the selected day. The server request for attendance requests is sent only while the
     * fragment is visible, and its response later swaps new items into the adapter built here.
     */
    private void updateHistoryClockCheck(int month, int year) {
        mCurrentDate = Utils.getFirstDateOfMonth(year, month);
        if (getUserVisibleHint()) getRequestAttendanceList(mSelectedDate.getTime(), mSelectedDate.getTime());
        mTimeAttendanceItems = DBUtils.getTimeAttendanceList(Utils.removeTime(mSelectedDate));
        // The adapter starts with the local records and whatever attendance requests the previous
        // response left in reqAttendItemList; the response started two lines earlier replaces them
        // when it arrives.
        mClockCheckAdapter = new ClockCheckListAdapter(getActivity(), ClockCheckListAdapter.ShowDateMode.TwoDateNotEqual, mTimeAttendanceItems, reqAttendItemList, true);
        recyclerViewClockCheck.setAdapter(mClockCheckAdapter);
        lyt_historyClockCheck.setVisibility(mClockCheckAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mClockCheckAdapter.setOnItemClickListener(clickHistoryClockCheckListener);
        // get Overtime List
        getRequestOvertime(mSelectedDate);
        getRequestJobOnDate(mSelectedDate);
    }

    private void showSwipeRefresh() {
        if (mSwipeRefresh != null && !mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }
    }

    private void dismissSwipeRefresh() {
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Called from the attendance response to push the latest local records and server requests
     * into the existing adapter, then stops the spinner.
     */
    private void refreshHistoryClockCheck() {
        mClockCheckAdapter.swapItems(mTimeAttendanceItems, reqAttendItemList);
        mClockCheckAdapter.notifyDataSetChanged();
        dismissSwipeRefresh();
    }

    private void setAllJobAdapter() {
        // Local jobs for the selected day; the adapter built here is reused by refreshJobList.
        List<Job> jobs = DBUtils.getAllJobs(mSelectedDate);
        mJobListAdapter = new JobListAdapter(getActivity(), jobs);
        recyclerViewJob.setAdapter(mJobListAdapter);
        lyt_job.setVisibility(mJobListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mJobListAdapter.setOnItemClickListener(clickJobListener);
    }

    /**
     * Personal jobs are swapped into the existing adapter, while assigned tasks get a new adapter
     * each time, with its click listener set again, because it is not kept in a field.
     */
    private void refreshJobList() {
        List<Job> jobs = DBUtils.getAllJobs(mSelectedDate);
        mJobListAdapter.swapItems(jobs);
        mJobListAdapter.notifyDataSetChanged();
        lyt_job.setVisibility(mJobListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        List<Task> myTasks = DBUtils.getMyTasks(mSelectedDate);
        AssignedJobListAdapter assignedJobListAdapter = new AssignedJobListAdapter(getActivity(), myTasks);
        assignedJobListAdapter.swapItems(myTasks);
        assignedJobListAdapter.notifyDataSetChanged();
        recyclerViewAssignJob.setAdapter(assignedJobListAdapter);
        assignedJobListAdapter.setOnItemClickListener(onClickedAssignedJob);
        lyt_assigned_job.setVisibility(assignedJobListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Only the user's leaves that are not rejected and whose start or end matches the selected day
     * are listed.
     */
    private void setLeaveAdapter() {
        List<Leave> leaves = DBUtils.getMyNonRejectedLeavesCoverDateStartOrDateEnd(mSelectedDate);
        mLeaveAdapter = new LeaveListAdapter(getActivity(), leaves, LeaveListAdapter.DISPLAY_CALENDAR);
        recyclerViewLeave.setAdapter(mLeaveAdapter);
        lyt_leave.setVisibility(mLeaveAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mLeaveAdapter.setOnItemClickListener(clickLeaveListener);
    }

    private void refreshLeaveList() {
        List<Leave> leaves = DBUtils.getMyNonRejectedLeavesCoverDateStartOrDateEnd(mSelectedDate);
        mLeaveAdapter.swapItems(leaves);
        lyt_leave.setVisibility(mLeaveAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mLeaveAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the holiday block only when the local database has a holiday for the selected day; a
     * null description is shown as blank text.
     */
    private void showHoliday() {
        Holiday holiday = DBUtils.getHoliday(mSelectedDate);
        if (holiday == null) {
            lyt_holiday.setVisibility(View.GONE);
        } else {
            lyt_holiday.setVisibility(View.VISIBLE);
            tvHolidayName.setText(Utils.getBlankIfStringNullOrEmpty(holiday.getHolidayDesc()));
        }
    }

    JobListAdapter.OnItemClickListener clickJobListener = new JobListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Job item, int position) {
            Intent intent = new Intent(getActivity(), JobActivity.class);
            intent.putExtra("JOB", item);
            startActivity(intent);
        }
    };

    LeaveListAdapter.OnItemClickListener clickLeaveListener = new LeaveListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Leave item, int position) {
            Intent intent = new Intent(getActivity(), PreviewLeaveActivity.class);
            intent.putExtra("LEAVE", item);
            startActivity(intent);
        }
    };

    /**
     * Acts only when the clicked job's date equals the selected day with its time removed; clicks
     * on jobs of other days do nothing.
     */
    AttendanceJobListAdapter.OnItemClickListener jobItemClickListener = new AttendanceJobListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Job job, int position, int section, Boolean isClockInWaiting, Boolean isClockOutWaiting, enumRequestStatus status) {
            final Intent intent = new Intent(getActivity(), RequestJobActivity.class);
            intent.putExtra("EXTRA_JOB_OBJ", job);
            intent.putExtra("SECTION_EDIT_TIME", section);
            intent.putExtra("EXTRA_PERMISSION", enumPermission.MyJob.getValue());
            if (job.getOnDate().equals(Utils.removeTime(mSelectedDate).getTime())) {
                // section 1 is clock in, section 2 is clock out
                if ((isClockInWaiting && section == 1) || (isClockOutWaiting && section == 2)) {
                    if (!isClockInWaiting && !isClockOutWaiting) {
                        if (section == 1) {
                            startActivity(intent);
                        } else if (section == 2) {
                            startActivity(intent);
                        } else {
                            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_edit_clock_time));
                        }
                    } else {
                        Utils.showWarningMessageDialog(getFragmentManager(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.alert_request_status_on_waiting));
                    }
                } else {
                    if (section == 1) {
                        startActivity(intent);
                    } else if (section == 2) {
                        startActivity(intent);
                    } else {
                        Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_edit_clock_time));
                    }
                }
            }
        }
    };

    /**
     * A selected day after today is refused unless the AllowRequestAttendanceFuture environment
     * value is Y; its default is N.
     */
    ClockCheckListAdapter.OnItemClickListener clickHistoryClockCheckListener = new ClockCheckListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TimeAttendance item, int position, int section, Boolean isClockInWaiting, Boolean isClockOutWaiting, enumRequestStatus status) {
            boolean allowFDC = DBUtils.getStringEnvironment("AllowRequestAttendanceFuture","N").equals("Y");
            if(mSelectedDate.getTimeInMillis() > Utils.removeTime(Calendar.getInstance()).getTimeInMillis() && !allowFDC) {
                Utils.showWarningMessageDialog(getFragmentManager(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.alert_request_status_not_allow_future));
            } else {
                enumSubmitClockTimeType type;
                // section 1 is clock in
                if (section == 1) {
                    if (item.getClockInTime() == null) {
                        type = enumSubmitClockTimeType.MadeLateClockIn;
                    } else {
                        type = enumSubmitClockTimeType.ReMadeClockIn;
                    }
                    // A request still waiting for that side blocks a new one; the type chosen
                    // above is then unused.
                    if (isClockInWaiting) {
                        Utils.showWarningMessageDialog(getFragmentManager(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.alert_request_status_on_waiting));
                        return;
                    }
                } else {
                    if (item.getClockOutTime() == null) {
                        type = enumSubmitClockTimeType.MadeLateClockOut;
                    } else {
                        type = enumSubmitClockTimeType.ReMadeClockOut;
                    }
                    if (isClockOutWaiting) {
                        Utils.showWarningMessageDialog(getFragmentManager(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.alert_request_status_on_waiting));
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), UnusualClockTimeActivity.class);
                intent.putExtra("TIME_ATTENDANCE", item);
                intent.putExtra("SUBMIT_TYPE", type.getValue());
                startActivity(intent);
            }
        }
    };

    AssignedJobListAdapter.OnItemClickListener onClickedAssignedJob = new AssignedJobListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Task item, int position) {
            Intent intent = new Intent(getActivity(), PreviewJobActivity.class);
            intent.putExtra("TASK", item);
            startActivity(intent);
        }
    };

    // Over Time
    public void refreshOvertime() {
        mOvertimeListAdapter.swapItems(mReqOvertimeListItems);
        lyt_overtime.setVisibility(mOvertimeListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mOvertimeListAdapter.notifyDataSetChanged();
    }

    private void setOvertimeAdapter() {
        mOvertimeListAdapter = new RequestOvertimeListAdapter(getActivity(), mReqOvertimeListItems, true);
        recyclerViewOvertime.setAdapter(mOvertimeListAdapter);
        lyt_overtime.setVisibility(mOvertimeListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        // The job adapter was already given this listener in setAllJobAdapter, so this call sets
        // the same listener again.
        mJobListAdapter.setOnItemClickListener(clickJobListener);
        mOvertimeListAdapter.setOnItemClickListener(clickedOvertimeListener);
    }


    /**
     * Starts with local clock-check jobs only; job requests from the server are merged in later by
     * refreshAttendanceJobAdapter.
     */
    public void setAttendanceJobAdapter() {
        List<Job> attendanceJobList = DBUtils.getClockCheckJobs(mSelectedDate);
        mAttendJobListAdapter = new AttendanceJobListAdapter(getActivity(), AttendanceJobListAdapter.ShowDateMode.DateIsNotToday, attendanceJobList);
        recyclerViewAttendanceJob.setAdapter(mAttendJobListAdapter);
        lytAttendanceJob.setVisibility(mAttendJobListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mAttendJobListAdapter.setOnItemClickListener(jobItemClickListener);
    }

    /**
     * Rebuilds the attendance job list from local jobs plus the last job requests fetched, so it
     * reflects the server state only after getRequestJobOnDate has returned.
     */
    private void refreshAttendanceJobAdapter() {
        List<Job> attendanceJobList = DBUtils.getClockCheckJobs(mSelectedDate);
        mAttendJobListAdapter.swapItems(attendanceJobList, mRequestJobList);
        lytAttendanceJob.setVisibility(mAttendJobListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mAttendJobListAdapter.notifyDataSetChanged();
    }


    /**
     * A request still waiting opens in edit mode; every other status opens read-only in preview
     * mode.
     */
    RequestOvertimeListAdapter.OnItemClickListener clickedOvertimeListener = new RequestOvertimeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RequestOvertimeItem item, int position) {
            Intent intent = new Intent(getActivity(), OverTimeDetailActivity.class);
            intent.putExtra("EXTRA_REQ_ID", item.getOtRequestID());
            intent.putExtra("EXTRA_PERMISSION", enumPermission.MyOvertime.getValue());

            enumFragmentMode mode;
            if(item.getOtStatus() == enumOtStatus.Waiting.getValue()){
                mode = enumFragmentMode.Edit;
            }else{
                mode = enumFragmentMode.Preview;
            }

            intent.putExtra("EXTRA_MODE", mode.getValue());
            startActivity(intent);
        }
    };

    /**
     * Asks the server for attendance requests between the two dates formatted as ISO8601; the only
     * caller passes the selected day for both. A failed call, an error code, an exception or a reply
     * for a day no longer selected leaves reqAttendItemList as it was, and the spinner is stopped in
     * every case.
     */
    private void getRequestAttendanceList(Date dateStart, Date dateEnd) {
        SimpleDateFormat df = new SimpleDateFormat(Constant.ISO8601Format);
        Calendar startDate = Calendar.getInstance(TimeZone.getDefault());
        Calendar endDate = Calendar.getInstance(TimeZone.getDefault());
        startDate.setTime(dateStart);
        endDate.setTime(dateEnd);
        Call<ResultRequestAttendanceListOnlineDao> call = HttpManager.getInstance().getService().getRequestAttendanceForClockCheck(df.format(startDate.getTime()), df.format(endDate.getTime()));
        call.enqueue(new Callback<ResultRequestAttendanceListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestAttendanceListOnlineDao> call, Response<ResultRequestAttendanceListOnlineDao> response) {
                try {
                    if (response.isSuccessful()) {
                        final ResultRequestAttendanceListOnlineDao requestAttendanceDao = response.body();
                        if (requestAttendanceDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            List<RequestAttendanceItem> requestAttendanceList = requestAttendanceDao.getData().getRequestAttendanceItems();
                            // Server times arrive in UTC and are turned into local time in place
                            // before display; approve time is converted only when present, since a
                            // request not yet approved has none.
                            for (RequestAttendanceItem item : requestAttendanceList) {
                                item.setOnDate(Utils.utcToLocal(item.getOnDate()));
                                item.setClockTime(Utils.utcToLocal(item.getClockTime()));
                                item.setValidClockTime(Utils.utcToLocal(item.getValidClockTime()));
                                item.setRequestTime(Utils.utcToLocal(item.getRequestTime()));
                                if (item.getApproveTime() != null)
                                    item.setApproveTime(Utils.utcToLocal(item.getApproveTime()));
                            }
                            if (dateStart.equals(mSelectedDate.getTime())) reqAttendItemList = requestAttendanceList;
                        }
                        // Runs for any successful HTTP response, so a server error code redraws
                        // the list with the previous requests.
                        refreshHistoryClockCheck();
                    }
                } catch (Exception e) {
                }
                dismissSwipeRefresh();
            }

            @Override
            public void onFailure(Call<ResultRequestAttendanceListOnlineDao> call, Throwable t) {
                dismissSwipeRefresh();
            }
        });
    }

    private void startActivityAddJob() {
        // Adding a job for a day after today is refused with a warning.
        if (mSelectedDate.after(Utils.removeTime(Utils.getToday()))) {
            Utils.showWarningMessageDialog(getChildFragmentManager(), getString(R.string.warning), getString(R.string.msg_warning_add_clock_time_after_today));
        } else {
            // A new manual job for the selected day, with job guid "0", is built here and passed
            // to the editor in place of an existing job.
            Job job = new Job();
            job.setOnDate(mSelectedDate.getTime());
            job.setJobGuid("0");
            job.setSourceType(enumSourceType.ManualJob.getValue());
            final Intent intent = new Intent(getActivity(), RequestJobActivity.class);
            intent.putExtra("EXTRA_JOB_OBJ", job);
            intent.putExtra("EXTRA_PERMISSION", enumPermission.MyJob.getValue());
            startActivity(intent);
        }
    }

    /**
     * Opens the leave form with a new leave whose start date is the selected day.
     */
    private void startActivityAddLeave() {
        Leave leave = new Leave();
        leave.setStartDate(mSelectedDate.getTime());
        Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
        intent.putExtra("LEAVE", leave);
        startActivity(intent);
    }

    /**
     * Request id 0 with Create mode opens an empty overtime form; the selected day is passed as
     * epoch milliseconds to prefill its date.
     */
    private void startActivityAddOverTime() {
        Intent intent = new Intent(getActivity(), OverTimeDetailActivity.class);
        intent.putExtra("EXTRA_REQ_ID", 0);
        intent.putExtra("EXTRA_REQ_INIT_DATE_MILLIS", mSelectedDate.getTime().getTime());
        intent.putExtra("EXTRA_MODE", enumFragmentMode.Create.getValue());
        intent.putExtra("EXTRA_PERMISSION", enumPermission.MyOvertime.getValue());
        startActivity(intent);
    }

    /**
     * Fetches the user's overtime requests for the selected day with the time removed, passing the
     * NA status value. A null response, an error code or a failure leaves the shown list
     * unchanged; a failure is only printed.
     */
    private void getRequestOvertime(Calendar calendar) {
        String strCalendar = new SimpleDateFormat(Constant.ISO8601Format).format(Utils.removeTime(calendar).getTime());
        HttpManager.getInstance().getService().getMyRequestOvertimeListOnDate(strCalendar, enumOtStatus.NA.getValue()).enqueue(new Callback<ResultRequestOvertimeListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeListOnlineDao> call, Response<ResultRequestOvertimeListOnlineDao> response) {
                if (response.isSuccessful()) {
                    ResultRequestOvertimeListOnlineDao resultRequestOvertimeListOnlineDao = response.body();
                    if (resultRequestOvertimeListOnlineDao != null) {
                        if (resultRequestOvertimeListOnlineDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // The field is replaced even when the data has no list, but the
                            // adapter is only redrawn when the list is not null.
                            mReqOvertimeListItems = resultRequestOvertimeListOnlineDao.getData().getRequestOvertimeItems();
                            if (mReqOvertimeListItems != null) {
                                refreshOvertime();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeListOnlineDao> call, Throwable t) {
                System.out.println("Exception of Calendar, Msg : " + t.getMessage());
            }
        });
    }

    /**
     * A pull starts a server sync; the lists are reloaded later from the EventBus message handler.
     */
    private SwipeRefreshLayout.OnRefreshListener onSwipeRefreshing() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SyncManager.getInstance().getChangedDataFromServer();
            }
        };
    }

    /**
     * Fetches job requests for the selected day with the time removed, passing the NA request
     * status. Success merges them into the attendance job list; an error code, a failed HTTP
     * response or a network failure shows an error dialog instead.
     */
    private void getRequestJobOnDate(Calendar calendar) {
        SimpleDateFormat sdf  = new SimpleDateFormat(Constant.ISO8601Format, Utils.getCurrentLocale());
        String dateEnd = sdf.format(Utils.removeTime(calendar).getTime());
        Call<ResultRequestJobListOnlineDao> call = HttpManager.getInstance().getService().getRequestJobOnDate(dateEnd, String.valueOf(enumRequestStatus.NA.getValue()));
        call.enqueue(new Callback<ResultRequestJobListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobListOnlineDao> call, Response<ResultRequestJobListOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    final ResultRequestJobListOnlineDao requestJobListOnlineDao = response.body();
                    if (requestJobListOnlineDao != null) {
                        if (requestJobListOnlineDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            mRequestJobList = requestJobListOnlineDao.getData().getRequestJobListDataItemDao();
                            refreshAttendanceJobAdapter();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), requestJobListOnlineDao.getResultDao().getErrorDetail());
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
    }
}
