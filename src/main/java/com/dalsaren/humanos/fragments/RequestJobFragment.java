/*
 * Shows a form for creating, editing, deleting, approving or rejecting a request that changes a
 * job's clock-in and clock-out location and time. newInstance packs the arguments, and onCreate
 * reads them back. onCreateView then finds the views, sets what is editable from the permission
 * and the request status, and fills the fields from either the source Job or an existing
 * RequestJobDataItem. Picker callbacks and activity results update the shared selection fields and
 * mReqJob. prepareSubmitData copies the form into mReqJob, which is sent to the server as JSON
 * through Retrofit, and a success code finishes the host activity.
 */
package com.dalsaren.humanos.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.SelectLocationActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestJobOnlineDao;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestJobFragment extends Fragment implements RadialTimePickerDialogFragment.OnTimeSetListener,CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * These tags tell the shared onDateSet and onTimeSet callbacks which dialog fired. The same
     * string is passed to show() and then compared against dialog.getTag(). If one side is renamed
     * without the other, the user's pick is silently ignored.
     */
    private static final String FRAG_TAG_CLOCK_IN_DATE_PICKER = "FRAG_TAG_CLOCK_IN_DATE_PICKER";
    private static final String FRAG_TAG_CLOCK_IN_TIME_PICKER = "FRAG_TAG_CLOCK_IN_TIME_PICKER";
    private static final String FRAG_TAG_CLOCK_OUT_DATE_PICKER = "FRAG_TAG_CLOCK_OUT_DATE_PICKER";
    private static final String FRAG_TAG_CLOCK_OUT_TIME_PICKER = "FRAG_TAG_CLOCK_OUT_TIME_PICKER";
    private static final String TAG_REQUEST_JOB_DATE_PICKER = "TAG_REQUEST_JOB_DATE_PICKER";

    /**
     * This is the request being shown or edited. When a new request is created from a Job it is
     * null on entry, and bindData builds it. Save, approve, reject and delete all act on this
     * object.
     */
    private RequestJobDataItem mReqJob;
    /**
     * This is the source job for a new request. When it is non-null, bindData takes its create
     * branch and isValidReqJobOnDate reads its date; without it the check reads mReqJobOnDate.
     */
    private Job mJob;
    /**
     * The existing request's own date as bindData found it, which stands for the job's date in the
     * date check when there is no source job.
     */
    private Date mReqJobOnDate;
    private enumPermission mPermission;
    private enumRequestStatus mReqJobStatus;
    /**
     * A value of 1 limits a new request to the clock-in section and 2 limits it to the clock-out
     * section. Any other value leaves both visible, because the switches on it have no default
     * branch.
     */
    private int mSectionEditTime;
    /**
     * True when the fragment opened without a request. It hides the delete menu item, since there
     * is no server ID to delete yet.
     */
    private boolean mIsNewItem;

    private MasProject mSelectedJobcode;
    private MasLocation mSelectedLocationForClockIn;
    private MasLocation mSelectedLocationForClockOut;
    private Location mCurrentLocation;

    private LinearLayout lyt_parent;
    private LinearLayout lyt_clock_in_location;
    private LinearLayout lyt_clock_out_location;
    private LinearLayout lyt_clock_in_time;
    private LinearLayout lyt_clock_out_time;
    private LinearLayout lyt_save_button;
    private LinearLayout lyt_section_clock_in;
    private LinearLayout lyt_section_clock_out;

    private FrameLayout lyt_status;
    private LinearLayout lyt_approval_note;
    private LinearLayout lyt_button_approve_request_job;
    private LinearLayout lyt_on_date;
    private LinearLayout lyt_job_code;

    private EditText etJobcode;
    private EditText etJobDesc;
    private TextView tvLocationForClockInValue;
    private TextView tvLocationForClockOutValue;
    private TextView tvOnDate;
    private TextView tvClockInTime;
    private TextView tvClockOutTime;
    private EditText etNote;
    private TextView tvRequestStatus;
    private EditText etApproveNote;
    private Button btnRejectReqJob;
    private Button btnApproveReqJob;
    private Button btnSave;

    private ProgressDialog mProgressDialog;

    /**
     * Each calendar holds the full date and time chosen for its side. The pickers read their start
     * values from it. Utils.makeDate and makeTime results replace the calendar rather than change
     * it in place.
     */
    private Calendar mSelectedClockInTime;
    private Calendar mSelectedClockOutTime;

    /**
     * This is the working date shown in tvOnDate, and the date picker opens on it.
     * isValidReqJobOnDate resets it to the job's date (or the request's own) every time it runs.
     */
    private Calendar mOnDate = Calendar.getInstance();
    private Calendar today = Utils.getToday();

    /**
     * Everything goes into the arguments Bundle so it survives fragment recreation. The permission
     * travels as an int and is turned back into an enum with enumPermission.valueOf. requestJob is
     * null when a new request is being made, and job is null when an existing request is opened.
     */
    public static RequestJobFragment newInstance(int permission,RequestJobDataItem requestJob, Job job, int sectionEditTime) {
        RequestJobFragment fragment = new RequestJobFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_PERMISSION",permission);
        args.putParcelable("EXTRA_REQUEST_JOB", requestJob);
        args.putParcelable("EXTRA_JOB_OBJ",job);
        args.putInt("SECTION_EDIT_TIME",sectionEditTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null here because the fragment is built through
        // newInstance. Without it this line throws.
        mPermission = enumPermission.valueOf(getArguments().getInt("EXTRA_PERMISSION"));
        mReqJob = getArguments().getParcelable("EXTRA_REQUEST_JOB");
        mJob = getArguments().getParcelable("EXTRA_JOB_OBJ");
        mSectionEditTime = getArguments().getInt("SECTION_EDIT_TIME");

        // Both calendars start at the current time in the device time zone. A new request with no
        // attendance record therefore opens its time pickers at "now".
        mSelectedClockInTime = Calendar.getInstance(TimeZone.getDefault());
        mSelectedClockOutTime = Calendar.getInstance(TimeZone.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters. initInstances fills the view fields that the next two calls use.
        // setPermissionControl must run before bindData, because bindData may create mReqJob, and
        // the "new request" branch is chosen by mReqJob still being null.
        View rootView = inflater.inflate(R.layout.fragment_request_job, container, false);
        initInstances(rootView);
        setPermissionControl();
        bindData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moving focus to the parent and clearing it from the description field stops that
        // EditText from holding focus when the screen comes back.
        lyt_parent.requestFocus();
        etJobDesc.clearFocus();
    }

    @Override
    public void onDestroy() {
        // The progress dialog from submitAll may still be showing. Dismissing it here keeps it
        // from outliving the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * This is called from onActivityCreated, which runs after onCreateView, so what it restores
     * overrides what bindData set. The keys must match onSaveInstanceState. The location and time
     * labels are rebuilt from the restored mReqJob by looking locations up through DBUtils. The
     * job code label comes from the restored project selection.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // from onSaveInstanceState()
            mReqJob = savedInstanceState.getParcelable("mReqJob");
            mIsNewItem = savedInstanceState.getBoolean("mIsNewItem");
            mSelectedJobcode = savedInstanceState.getParcelable("mSelectedJobcode");
            mSelectedLocationForClockIn = savedInstanceState.getParcelable("mSelectedLocationForClockIn");
            mSelectedLocationForClockOut = savedInstanceState.getParcelable("mSelectedLocationForClockOut");

            mSelectedClockInTime =  Calendar.getInstance(TimeZone.getDefault());
            mSelectedClockOutTime =  Calendar.getInstance(TimeZone.getDefault());

            // A Calendar cannot be put in a Bundle directly, so each time is saved as epoch
            // milliseconds and loaded back into a fresh default-zone calendar.
            mSelectedClockInTime.setTimeInMillis(savedInstanceState.getLong("mSelectedClockInTime"));
            mSelectedClockOutTime.setTimeInMillis(savedInstanceState.getLong("mSelectedClockOutTime"));

            tvClockInTime.setText(Utils.getDateString(mReqJob.getCheckInTime(), Constant.TimeFullHourFormat));
            tvClockOutTime.setText(Utils.getDateString(mReqJob.getCheckOutTime(), Constant.TimeFullHourFormat));

            if (mSelectedJobcode != null) {
                etJobcode.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedJobcode.getProjectName()));
            }
            // An ID of 0 or less means no location is set. If the lookup returns null, the label
            // keeps whatever bindData wrote.
            if (mReqJob.getCheckInLocationId() > 0) {
                MasLocation location = DBUtils.getLocationById(mReqJob.getCheckInLocationId());

                if (location != null) {
                    tvLocationForClockInValue.setText(Utils.getBlankIfStringNullOrEmpty(location.getLocationText()));
                }
            }
            if (mReqJob.getCheckInTime() != null) {
                tvClockInTime.setText(Utils.getDateString(mReqJob.getCheckInTime(), Constant.TimeFullHourFormat));
            }
            if (mReqJob.getCheckOutLocationId() > 0) {
                MasLocation location = DBUtils.getLocationById(mReqJob.getCheckOutLocationId());

                if (location != null) {
                    tvLocationForClockOutValue.setText(Utils.getBlankIfStringNullOrEmpty(location.getLocationText()));
                }
            }
            if (mReqJob.getCheckOutTime() != null) {
                tvClockOutTime.setText(Utils.getDateString(mReqJob.getCheckOutTime(), Constant.TimeFullHourFormat));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these fields are saved. Text typed into the job code, description and note fields
        // is not written here.
        outState.putParcelable("mReqJob", mReqJob);
        outState.putBoolean("mIsNewItem", mIsNewItem);
        outState.putParcelable("mSelectedJobcode", mSelectedJobcode);
        outState.putParcelable("mSelectedLocationForClockIn", mSelectedLocationForClockIn);
        outState.putParcelable("mSelectedLocationForClockOut", mSelectedLocationForClockOut);

        outState.putLong("mSelectedClockInTime",mSelectedClockInTime.getTimeInMillis());
        outState.putLong("mSelectedClockOutTime",mSelectedClockOutTime.getTimeInMillis());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs only on recreation. On a first launch, bindData alone has already filled the
        // form.
        if (savedInstanceState != null)
            restoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An approver never sees save or delete, and the bottom save button is hidden too. A
        // requester looking at a request that is no longer waiting gets a read-only screen. In
        // every other case delete shows only for an existing request. For example, a new request
        // created from a Job is given status Wait by bindData, so it reaches the last branch, and
        // delete is hidden because mIsNewItem is true.
        inflater.inflate(R.menu.menu_delete_save, menu);

        if (mPermission == enumPermission.ApproveJob) {
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            lyt_save_button.setVisibility(View.GONE);
        } else {
            // mReqJob is non-null here, because either it was passed in or bindData created it
            // with status Wait.
            if (mPermission == enumPermission.MyJob && mReqJob.getRequestJobStatus() != enumRequestStatus.Wait.getValue()) {
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(false);
            } else {
                menu.findItem(R.id.action_delete).setVisible(!mIsNewItem);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The menu save item and btnSave both go through submitReqJob, so validation is the
            // same either way.
            case R.id.action_save:
                submitReqJob();
                return true;
            case R.id.action_delete:
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_delete_job_header), getString(R.string.confirm_delete_job_info),
                        getResources().getColor(R.color.blue_bayoux), getResources().getColor(R.color.red));
                confirmDialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                            // The deleted flag is set on the local object before the call. Only
                            // after the user confirms does submitDelete send the request ID.
                            mReqJob.setIsDeleted("Y");
                            submitDelete();
                    }
                });
                confirmDialog.show(getFragmentManager(), "ConfirmDialog");
                return true;
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored and the previous selection stays. Request codes 6 and 7
        // match the startActivityForResult calls in clickListener.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    // clock-in location selected
                    mSelectedLocationForClockIn = data.getParcelableExtra("OBJ_LOCATION_CLOCK_IN");
                    // Both location results overwrite this same field, so it holds whichever
                    // picker returned last.
                    mCurrentLocation = data.getParcelableExtra("CURRENT_LOCATION");
                    if (mSelectedLocationForClockIn != null) {
                        tvLocationForClockInValue.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedLocationForClockIn.getLocationText()));
                    }
                    break;
                case 7:
                    // clock-out location selected
                    mSelectedLocationForClockOut = data.getParcelableExtra("OBJ_LOCATION_CLOCK_OUT");
                    mCurrentLocation = data.getParcelableExtra("CURRENT_LOCATION");
                    if (mSelectedLocationForClockOut != null) {
                        tvLocationForClockOutValue.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedLocationForClockOut.getLocationText()));
                    }
                    break;
                // The project's name goes into etJobcode, which is the field isValidReqJob checks
                // and prepareSubmitData copies as the job code.
                case 1:
                    // project selected
                    mSelectedJobcode = data.getParcelableExtra("PROJECT");
                    if (mSelectedJobcode != null) {
                        etJobcode.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedJobcode.getProjectName()));
                    }
                    break;
            }
        }
    }


    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        setHasOptionsMenu(true);
        // This must be computed before bindData runs. bindData creates mReqJob for new requests,
        // which would make this check always false afterwards.
        mIsNewItem = (mReqJob == null);

        lyt_parent = rootView.findViewById(R.id.lyt_parent);

        lyt_clock_in_location = rootView.findViewById(R.id.lyt_clock_in_location);
        lyt_clock_out_location = rootView.findViewById(R.id.lyt_clock_out_location);
        lyt_clock_in_time = rootView.findViewById(R.id.lyt_clock_in_time);
        lyt_clock_out_time = rootView.findViewById(R.id.lyt_clock_out_time);
        lyt_status = rootView.findViewById(R.id.lyt_status);
        lyt_approval_note = rootView.findViewById(R.id.lyt_approval_note);
        lyt_button_approve_request_job = rootView.findViewById(R.id.lyt_button_approve_request_job);
        lyt_section_clock_in = rootView.findViewById(R.id.lyt_section_clock_in);
        lyt_section_clock_out = rootView.findViewById(R.id.lyt_section_clock_out);
        lyt_on_date = rootView.findViewById(R.id.lyt_on_date);


        etJobDesc = rootView.findViewById(R.id.etJobDesc);
        etJobcode = rootView.findViewById(R.id.etJobCode);
        etApproveNote = rootView.findViewById(R.id.etApproveNote);

        tvLocationForClockInValue = rootView.findViewById(R.id.tvLocationForClockInValue);
        tvLocationForClockOutValue = rootView.findViewById(R.id.tvLocationForClockOutValue);
        tvOnDate = rootView.findViewById(R.id.tvOnDate);
        tvClockInTime = rootView.findViewById(R.id.tvFromTime);
        tvClockOutTime = rootView.findViewById(R.id.tvToTime);

        etNote = rootView.findViewById(R.id.etNote);
        tvRequestStatus = rootView.findViewById(R.id.tvRequestStatus);

        btnRejectReqJob = rootView.findViewById(R.id.btnRejectReqJob);
        btnApproveReqJob = rootView.findViewById(R.id.btnApproveReqJob);
        btnSave = rootView.findViewById(R.id.btnSave);
        lyt_save_button = rootView.findViewById(R.id.lyt_save_button);

        // One ProgressDialog is created per view and reused by every submitAll call. It needs the
        // fragment's context, which is available here.
        mProgressDialog = new ProgressDialog(getContext());

        // Setup any handles to view objects here
        lyt_clock_in_location.setOnClickListener(clickListener);
        lyt_clock_out_location.setOnClickListener(clickListener);
        lyt_clock_in_time.setOnClickListener(clickListener);
        lyt_clock_out_time.setOnClickListener(clickListener);
        btnRejectReqJob.setOnClickListener(clickListener);
        btnApproveReqJob.setOnClickListener(clickListener);
        lyt_on_date.setOnClickListener(clickListener);
        // All clickable views share one listener, which tells them apart by identity.
        btnSave.setOnClickListener(clickListener);
    }

    /**
     * For an existing request, the form stays editable only when the viewer is not an approver and
     * the status is Wait. Otherwise every input is locked. The approval note and the
     * approve/reject buttons stay usable only while the request is still waiting. For a new
     * request, the status and approval note are hidden, and one section may be hidden based on
     * mSectionEditTime.
     */
    private void setPermissionControl() {

        if (mReqJob != null) {
            // Detail Request Job
            if (mPermission != enumPermission.ApproveJob && mReqJob.getRequestJobStatus() == enumRequestStatus.Wait.getValue()) {
                // Permisiion ของ Employee เมื่อ Status = รออนุมัติ จะสามารถ แก้ไข save delete ได้
                lyt_approval_note.setVisibility(View.GONE);
            } else {
                // ยกเลิกการแก้ไข ของ Employee เมื่อหน้า Detail เปิดจาก list ที่ status ไม่เป็น "รออนุมัติ"
                // Permisiion ของ Employee เมื่อ Status = อนุมัติ/ไม่อนุมัติ จะสามารถแก้ไข save delete ไม่ได้

                etJobcode.setEnabled(false);
                etJobDesc.setEnabled(false);
                etNote.setEnabled(false);
                // Only an approver looking at a waiting request reaches this with Wait, so the
                // note is editable then. After a decision it becomes read-only text.
                etApproveNote.setEnabled(mReqJob.getRequestJobStatus() == enumRequestStatus.Wait.getValue() ? true : false);
                // This must run after initInstances. setOnClickListener makes a view clickable, so
                // disabling clicks earlier would be undone.
                lyt_clock_in_location.setClickable(false);
                lyt_clock_out_location.setClickable(false);
                lyt_clock_in_time.setClickable(false);
                lyt_clock_out_time.setClickable(false);

                // เมื่อ Status = อนุมัติ/ไม่อนุมัติ  Permission ของ approver ไม่สามารถแก้ไข save delete ราย item ได้
                lyt_button_approve_request_job.setVisibility(mReqJob.getRequestJobStatus() == enumRequestStatus.Wait.getValue() ? View.VISIBLE : View.GONE);
            }
        } else {
            // Add Request Job
            // ซ่อน ชนิด ของ รายการ ,  หมายเหตุ
            lyt_status.setVisibility(View.GONE);
            lyt_approval_note.setVisibility(View.GONE);
            // Sections are limited only when the job's GUID is not "0" and a section was given.
            // For example, GUID "abc" with section 2 hides clock-in, while GUID "0" keeps both
            // sections whatever the section value is.
            if (mJob.getJobGuid().equals("0") == false && mSectionEditTime > 0) {
                // แยกคำขอตาม ประเภท ของ section ที่สามารถ เปิดแก้ไค้
                switch (mSectionEditTime) {
                    case 1:
                        lyt_section_clock_out.setVisibility(View.GONE);
                        break;
                    case 2:
                        lyt_section_clock_in.setVisibility(View.GONE);
                        break;
                }
            }

        }
    }

    /**
     * There are two paths. When there is a source Job, a new request is built from it, and only
     * the section picked by mSectionEditTime is prefilled from the job. Otherwise the existing
     * request fills every field, and any side whose time is missing is hidden.
     */
    private void bindData() {

        if (mJob != null) {
            // mReqJob is null here only on first creation from a job. On recreation the
            // instance-state restore replaces what is built here.
            if (mReqJob == null) {
                // กรณี สร้าง คำขอใหม่ จาก Job
                mReqJob = new RequestJobDataItem();
                mReqJob.setOnDate(mJob.getOnDate());
                mReqJob.setRequestJobStatus(enumRequestStatus.Wait.getValue());
                // A job GUID of "0" gets a fresh random UUID. Any other GUID is reused, so the
                // request stays linked to that job.
                mReqJob.setJobGuid((mJob.getJobGuid().equals("0") ? UUID.randomUUID().toString() : mJob.getJobGuid()));

                Calendar calendar = Calendar.getInstance(Utils.getCurrentLocale());
                calendar.setTime(mJob.getOnDate());
                // This looks up the attendance record for the job's date. If one exists, its valid
                // clock-in and clock-out times seed the pickers. Otherwise they stay at the time
                // set in onCreate.
                TimeAttendance time = DBUtils.getTimeAttendance(calendar);

                if (time != null) {
                    mSelectedClockInTime.setTime(time.getValidClockInTime());
                    mSelectedClockOutTime.setTime(time.getValidClockOutTime());
                }
            }


            // The job's date is formatted as it is. The existing-request branch below runs its
            // dates through the UTC-to-local helper instead.
            tvOnDate.setText(Utils.getDateString(mJob.getOnDate(), Constant.FullDateFormatDMY));
            mOnDate.setTime(mJob.getOnDate());
            etJobcode.setText(Utils.getBlankIfStringNullOrEmpty(mJob.getJobCode()));
            etJobDesc.setText(Utils.getBlankIfStringNullOrEmpty(mJob.getJobDetail()));

            // A side is prefilled only when the job has a positive location ID and a time for it.
            // Other section values prefill nothing.
            switch (mSectionEditTime) {
                case 1:
                    // เวลาเข้างาน (Clock in)
                    if (mJob.getCheckInLocationId() != null && mJob.getCheckInLocationId() > 0 && mJob.getCheckInTime() != null) {
                        mSelectedLocationForClockIn = DBUtils.getLocationById(mJob.getCheckInLocationId());
                        tvLocationForClockInValue.setText(mSelectedLocationForClockIn.getLocationText());

                        mSelectedClockInTime.setTime(mJob.getCheckInTime());
                        tvClockInTime.setText(Utils.getDateString(mSelectedClockInTime.getTime(), Constant.TimeFullHourFormat));
                    }
                    break;
                case 2:
                    // เวลาออกงาน (Clock out)
                    if (mJob.getCheckOutLocationId() != null && mJob.getCheckOutLocationId() > 0 && mJob.getCheckOutTime() != null) {
                        mSelectedLocationForClockOut = DBUtils.getLocationById(mJob.getCheckOutLocationId());
                        tvLocationForClockOutValue.setText(mSelectedLocationForClockOut.getLocationText());

                        mSelectedClockOutTime.setTime(mJob.getCheckOutTime());
                        tvClockOutTime.setText(Utils.getDateString(mSelectedClockOutTime.getTime(), Constant.TimeFullHourFormat));
                    }
                    break;
            }
        } else {
            tvOnDate.setText(Utils.getTimeFullHourWithConvertUtcToLocal(mReqJob.getOnDate(), Constant.FullDateFormatDMY));
            mReqJobOnDate = mReqJob.getOnDate();
            mOnDate.setTime(mReqJobOnDate);
            etJobcode.setText(Utils.getBlankIfStringNullOrEmpty(mReqJob.getJobCode()));
            etJobDesc.setText(Utils.getBlankIfStringNullOrEmpty(mReqJob.getJobDetail()));
            etNote.setText(Utils.getBlankIfStringNullOrEmpty(mReqJob.getRequestNote()));

            // A location ID of 0 or less means that side has no location, and its label is left
            // empty.
            if (mReqJob.getCheckInLocationId() > 0) {
                mSelectedLocationForClockIn = DBUtils.getLocationById(mReqJob.getCheckInLocationId());
                tvLocationForClockInValue.setText(mSelectedLocationForClockIn.getLocationText());
            }
            if (mReqJob.getCheckOutLocationId() > 0) {
                mSelectedLocationForClockOut = DBUtils.getLocationById(mReqJob.getCheckOutLocationId());
                tvLocationForClockOutValue.setText(mSelectedLocationForClockOut.getLocationText());
            }
            // A request that has no time for a side hides that whole section. The screen then
            // shows only the parts the request changes.
            if (mReqJob.getCheckInTime() != null) {
                mSelectedClockInTime.setTime(mReqJob.getCheckInTime());
                tvClockInTime.setText(Utils.getTimeFullHourWithConvertUtcToLocal(mSelectedClockInTime.getTime(), Constant.TimeFullHourFormat));
            } else {
                lyt_section_clock_in.setVisibility(View.GONE);
            }

            if (mReqJob.getCheckOutTime() != null) {
                mSelectedClockOutTime.setTime(mReqJob.getCheckOutTime());
                tvClockOutTime.setText(Utils.getTimeFullHourWithConvertUtcToLocal(mSelectedClockOutTime.getTime(), Constant.TimeFullHourFormat));
            } else {
                lyt_section_clock_out.setVisibility(View.GONE);
            }

            // The approval note is filled only after a decision has been made.
            if (mReqJob.getRequestJobStatus() != enumRequestStatus.Wait.getValue()) {
                etApproveNote.setText(mReqJob.getApproveNote());
            }

            // The stored status int is used as an index into enumRequestStatus.values(). The
            // enum's order must therefore match the stored values. The helper returns the styled
            // TextView, which replaces the field.
            tvRequestStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.values()[mReqJob.getRequestJobStatus()], tvRequestStatus);
        }
    }

    /**
     * temp holds the picked day with the current time of day. It is only used for the working-date
     * check. For the clock-in and clock-out tags, the date is merged into the matching calendar,
     * and a time picker opens right after to complete the pick.
     */
    @Override
    public void onDateSet(final CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, final int dayOfMonth) {
        Calendar temp = Calendar.getInstance();
        temp.set(year, monthOfYear, dayOfMonth);

        if (dialog.getTag().equals(FRAG_TAG_CLOCK_IN_DATE_PICKER)) {
            mSelectedClockInTime = Utils.makeDate(mSelectedClockInTime.getTime(), year, monthOfYear, dayOfMonth);
            tvClockInTime.setText(Utils.getDateString(mSelectedClockInTime.getTime(), Constant.FullDateAndTime));

            // getFragmentManager() is null once the fragment is detached, so the time picker is
            // not shown in that case.
            if (getFragmentManager() != null) {
                new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(this)
                        .setForced24hFormat()
                        .setStartTime(mSelectedClockInTime.get(Calendar.HOUR_OF_DAY), mSelectedClockInTime.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FRAG_TAG_CLOCK_IN_TIME_PICKER);
            }
        } else if (dialog.getTag().equals(FRAG_TAG_CLOCK_OUT_DATE_PICKER)) {
            mSelectedClockOutTime = Utils.makeDate(mSelectedClockOutTime.getTime(), year, monthOfYear, dayOfMonth);
            tvClockOutTime.setText(Utils.getDateString(mSelectedClockOutTime.getTime(), Constant.FullDateAndTime));

            if (getFragmentManager() != null) {
                new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(this)
                        .setForced24hFormat()
                        .setStartTime(mSelectedClockOutTime.get(Calendar.HOUR_OF_DAY), mSelectedClockOutTime.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FRAG_TAG_CLOCK_OUT_TIME_PICKER);
            }
        } else if(dialog.getTag().equals(TAG_REQUEST_JOB_DATE_PICKER)){
            // If the date is accepted, mOnDate, which the check reset to the job's date, has its
            // time removed, and then its year, month and day are replaced. If it falls outside the
            // window, a warning is shown and mOnDate keeps the job's date set by the check.
            if (isValidReqJobOnDate(temp)) {
                mOnDate = Utils.removeTime(mOnDate);
                mOnDate.set(year, monthOfYear, dayOfMonth);
                tvOnDate.setText(Utils.getDateString(mOnDate.getTime(), Constant.FullDateFormatDMY));
                mReqJob.setOnDate(mOnDate.getTime());
            } else {
                // Display warning dialog
                AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.can_not_edit_req_job_work_on_day)
                        , getString(R.string.ok), getResources().getColor(R.color.red));
                alertDialog.show(getFragmentManager(), "AlertDialog");
            }
        }
    }

    /**
     * It overwrites mOnDate with the job's date, or for an existing request with mReqJobOnDate, as
     * a side effect. A date passes when its DAY_OF_YEAR lies between the days returned for offsets
     * 0 and 1, inclusive. For example, with bounds 100 and 102, day 101 passes and day 103 fails. Only
     * the day of the year is compared, so the year of each calendar does not affect the result.
     */
    private boolean isValidReqJobOnDate(Calendar date) {
        mOnDate.setTime(mJob != null ? mJob.getOnDate() : mReqJobOnDate);

        Calendar beforeFutureDate = Utils.getRequestJobFutureDate(mOnDate, 0);
        Calendar futureDate = Utils.getRequestJobFutureDate(mOnDate, 1);

        if (date.get(Calendar.DAY_OF_YEAR) >= beforeFutureDate.get(Calendar.DAY_OF_YEAR) && date.get(Calendar.DAY_OF_YEAR) <= futureDate.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * The matching calendar gets the new hour and minute, and the time is stored on mReqJob right
     * away. prepareSubmitData later overwrites it with seconds removed when that side also has a
     * location.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        if (dialog.getTag().equals(FRAG_TAG_CLOCK_IN_TIME_PICKER)) {
            mSelectedClockInTime = Utils.makeTime(mSelectedClockInTime.getTime(), hourOfDay, minute);
            tvClockInTime.setText(Utils.getDateString(mSelectedClockInTime.getTime(), Constant.TimeFullHourFormat));

            if (mSelectedClockInTime.getTimeInMillis() > mSelectedClockOutTime.getTimeInMillis() && !Utils.isStringNullOrEmpty(tvClockOutTime.getText().toString())) {
                mSelectedClockOutTime.setTimeInMillis(mSelectedClockInTime.getTimeInMillis());
                mSelectedClockOutTime.set(Calendar.HOUR_OF_DAY, mSelectedClockOutTime.get(Calendar.HOUR_OF_DAY) + 1);
                tvClockOutTime.setText(Utils.getDateString(mSelectedClockOutTime.getTime(), Constant.TimeFullHourFormat));
            }
            mReqJob.setCheckInTime(mSelectedClockInTime.getTime());
        } else if (dialog.getTag().equals(FRAG_TAG_CLOCK_OUT_TIME_PICKER)) {
            mSelectedClockOutTime = Utils.makeTime(mSelectedClockOutTime.getTime(), hourOfDay, minute);
            tvClockOutTime.setText(Utils.getDateString(mSelectedClockOutTime.getTime(), Constant.TimeFullHourFormat));
            mReqJob.setCheckOutTime(mSelectedClockOutTime.getTime());
        }
    }

    /**
     * Location pickers return through onActivityResult, time and date pickers return through
     * onTimeSet and onDateSet, and the approve, reject and save buttons submit directly.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == lyt_clock_in_location) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                // The current selection goes out as LAST_LOCATION. Request code 6 or 7 decides
                // which side onActivityResult updates.
                intent.putExtra("LAST_LOCATION", mSelectedLocationForClockIn);
                intent.putExtra("OBJ_CALLER_TYPE", 3);
                startActivityForResult(intent, 6);
            } else if (v == lyt_clock_out_location) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                intent.putExtra("LAST_LOCATION", mSelectedLocationForClockOut);
                intent.putExtra("OBJ_CALLER_TYPE", 3);
                startActivityForResult(intent, 7);
            } else if (v == lyt_clock_in_time) {
                // Tapping a time opens only the time picker, so the date part of the calendar
                // stays as it was.
                new RadialTimePickerDialogFragment().setOnTimeSetListener(RequestJobFragment.this).setForced24hFormat()
                        .setStartTime(mSelectedClockInTime.get(Calendar.HOUR_OF_DAY), mSelectedClockInTime.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FRAG_TAG_CLOCK_IN_TIME_PICKER);
            } else if (v == lyt_clock_out_time) {
                new RadialTimePickerDialogFragment().setOnTimeSetListener(RequestJobFragment.this).setForced24hFormat()
                        .setStartTime(mSelectedClockOutTime.get(Calendar.HOUR_OF_DAY), mSelectedClockOutTime.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FRAG_TAG_CLOCK_OUT_TIME_PICKER);
            }else if(v == btnRejectReqJob){
                // Approve and reject send right away, with no confirmation and no progress dialog.
                submitAction(enumRequestStatus.Rejected);
            }else if(v == btnApproveReqJob){
                submitAction(enumRequestStatus.Approved);
            } else if(v == lyt_on_date) {
                // The picker opens on mOnDate with Sunday as the first day of the week. Its tag
                // sends the result to the working-date branch of onDateSet.
                new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(RequestJobFragment.this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(mOnDate.get(Calendar.YEAR), mOnDate.get(Calendar.MONTH), mOnDate.get(Calendar.DAY_OF_MONTH))
                        .show(getFragmentManager(), TAG_REQUEST_JOB_DATE_PICKER);
            }else if(v == btnSave){
                submitReqJob();
            }
        }
    };

    private void dismissProgressDialog() {
        // onDestroy calls this even when nothing was submitted, so the dialog is dismissed only if
        // it is actually showing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Nothing is copied or sent unless every check passes, so a failed check leaves mReqJob as it
     * was.
     */
    private void submitReqJob() {
        if (isValidReqJob()) {
            prepareSubmitData();
            submitAll();
        }

    }

    /**
     * All failures are collected into one string, each on its own line starting with "-", and
     * shown in a single dialog. isValid starts from the job code check and can only turn false
     * after that.
     */
    private boolean isValidReqJob() {
        boolean isValid = false;
        StringBuilder err = new StringBuilder();

        if (Utils.isStringNullOrEmpty(etJobcode.getText().toString())) {
            err.append("\n-");
            err.append(getString(R.string.error_message_required_job_code));
            isValid = false;
        } else {
            isValid = true;
        }

        if (Utils.isStringNullOrEmpty(etJobDesc.getText().toString())) {
            err.append("\n-");
            err.append(getString(R.string.error_message_required_job_detail));
            isValid = false;
        }

        if (Utils.isStringNullOrEmpty(etNote.getText().toString())) {
            err.append("\n-");
            err.append(getString(R.string.error_message_required_note_from_requester));
            isValid = false;
        }

        // When neither side has a location or a time, all four messages are added. Otherwise each
        // side must be complete on its own. For example, a clock-in location with an empty
        // clock-in time and a blank clock-out side gives only the "clock-in time required"
        // message. Times are judged by their label text, not by the calendars.
        if (mSelectedLocationForClockIn == null && (Utils.isStringNullOrEmpty(tvClockInTime.getText().toString())) &&
                mSelectedLocationForClockOut == null && Utils.isStringNullOrEmpty(tvClockOutTime.getText().toString())) {

            err.append("\n-");
            err.append(getString(R.string.error_message_required_clock_in_location));

            err.append("\n-");
            err.append(getString(R.string.error_message_required_clock_in_time));

            err.append("\n-");
            err.append(getString(R.string.error_message_required_clock_out_location));

            err.append("\n-");
            err.append(getString(R.string.error_message_required_clock_out_time));
            isValid = false;
        } else {
            if (mSelectedLocationForClockIn != null) {
                if (Utils.isStringNullOrEmpty(tvClockInTime.getText().toString())) {
                    err.append("\n-");
                    err.append(getString(R.string.error_message_required_clock_in_time));
                    isValid = false;
                }
            } else {
                if (!Utils.isStringNullOrEmpty(tvClockInTime.getText().toString()) && mSelectedLocationForClockIn == null) {
                    err.append("\n-");
                    err.append(getString(R.string.error_message_required_clock_in_location));
                    isValid = false;
                }
            }

            if (mSelectedLocationForClockOut != null) {
                if (Utils.isStringNullOrEmpty(tvClockOutTime.getText().toString())) {
                    err.append("\n-");
                    err.append(getString(R.string.error_message_required_clock_out_time));
                    isValid = false;
                }
            } else {
                if (!Utils.isStringNullOrEmpty(tvClockOutTime.getText().toString()) && mSelectedLocationForClockOut == null) {
                    err.append("\n-");
                    err.append(getString(R.string.error_message_required_clock_out_location));
                    isValid = false;
                }
            }
        }

        if (!isValid) {
            Utils.showDialogError(getChildFragmentManager(), err.toString());
        }
        return isValid;
    }

    /**
     * This copies the form into mReqJob just before sending. A side's time, location ID and
     * coordinates are copied only when it has both a location and time text. Otherwise the values
     * set earlier by bindData or onTimeSet remain.
     */
    private void prepareSubmitData() {
        mReqJob.setUserId(PreferenceManager.getInstance().getUserId());
        mReqJob.setJobCode(etJobcode.getText().toString());
        mReqJob.setJobDetail(etJobDesc.getText().toString());
        mReqJob.setRequestNote(etNote.getText().toString());
        mReqJob.setIsDeleted("N");

        if (mSelectedLocationForClockIn != null && Utils.isStringNullOrEmpty(tvClockInTime.getText().toString()) == false) {
            // Utils.removeSecond returns the calendar whose time is stored, so the request carries
            // whole minutes.
            mReqJob.setCheckInTime(Utils.removeSecond(mSelectedClockInTime).getTime());
            mReqJob.setCheckInLocationId(mSelectedLocationForClockIn.getLocationId());
            mReqJob.setCheckInLatitude(mSelectedLocationForClockIn.getLatitude());
            mReqJob.setCheckInLongitude(mSelectedLocationForClockIn.getLongitude());
        }
        if (mSelectedLocationForClockOut != null && Utils.isStringNullOrEmpty(tvClockOutTime.getText().toString()) == false) {
            mReqJob.setCheckOutTime(Utils.removeSecond(mSelectedClockOutTime).getTime());
            mReqJob.setCheckOutLocationId(mSelectedLocationForClockOut.getLocationId());
            mReqJob.setCheckOutLatitude(mSelectedLocationForClockOut.getLatitude());
            mReqJob.setCheckOutLongitude(mSelectedLocationForClockOut.getLongitude());
        }
    }

    /**
     * A positive request ID sends an update, and any other value sends a create. mReqJob is
     * serialized with the shared Gson instance. The progress dialog is closed in both callbacks
     * before results are checked. Only a SUCCESS code finishes the activity, and an error code
     * shows its detail.
     */
    private void submitAll() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
        mProgressDialog.show();

        HttpManager httpManager = HttpManager.getInstance();
        String json = httpManager.getGson().toJson(mReqJob);

        Call<ResultRequestJobOnlineDao> call = mReqJob.getRequestJobId() > 0 ? httpManager.getService().updateRequestJob(json) : httpManager.getService().createRequestJob(json);
        call.enqueue(new Callback<ResultRequestJobOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobOnlineDao> call, Response<ResultRequestJobOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    ResultRequestJobOnlineDao result = response.body();

                    // A successful HTTP response with a null body only closes the progress dialog
                    // and leaves the form open.
                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            getActivity().finish();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestJobOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                mProgressDialog.dismiss();
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * The new status and the approval note are set on mReqJob before it is serialized, so the
     * server receives the decision inside the object. Approved goes to the approve endpoint, and
     * every other status goes to reject. The local status stays changed even if the call fails.
     */
    private void submitAction(final enumRequestStatus status) {

        HttpManager httpManager = HttpManager.getInstance();
        mReqJob.setRequestJobStatus(status.getValue());
        mReqJob.setApproveNote(Utils.getBlankIfStringNullOrEmpty(etApproveNote.getText().toString()));
        String json = httpManager.getGson().toJson(mReqJob);

        Call<ResultRequestJobOnlineDao> call = status == enumRequestStatus.Approved ? httpManager.getService().approveRequestJob(json) : httpManager.getService().rejectRequestJob(json);
        call.enqueue(new Callback<ResultRequestJobOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobOnlineDao> call, Response<ResultRequestJobOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultRequestJobOnlineDao result = response.body();

                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            getActivity().finish();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestJobOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * Only the request ID is sent. The result handling matches submitAll except for the null-body
     * case below.
     */
    private void submitDelete() {
        Call<ResultRequestJobOnlineDao> call = HttpManager.getInstance().getService().deleteRequestJob(mReqJob.getRequestJobId());
        call.enqueue(new Callback<ResultRequestJobOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobOnlineDao> call, Response<ResultRequestJobOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultRequestJobOnlineDao result = response.body();

                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            getActivity().finish();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    } else {
                        // Unlike the other callbacks, a successful response with no body shows the
                        // HTTP status message.
                        Utils.showDialogError(getChildFragmentManager(), response.message());
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestJobOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

}
