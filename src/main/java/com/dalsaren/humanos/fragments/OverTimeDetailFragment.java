/*
 * A fragment that shows one overtime request and lets the user create, edit, delete, approve or
 * reject it, or ask to reverse an overtime entry and approve or reject that follow-up. newInstance
 * packs the request id, a starting date, a mode and a permission into arguments. onCreate reads
 * them back and seeds the selected start and end from the locally stored valid clock times.
 * initInstances then sets which sections show for the mode and either fills a blank form or
 * fetches the request from the server. Date and time pickers rewrite mSelectedStartDate and
 * mSelectedEndDate and then ask the server to recompute overtime hours. Each submit method
 * serialises mReqOtItem or mReqOTReject with Gson and closes the host activity on success.
 */
package com.dalsaren.humanos.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ChooseProjectActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumOtStatus;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumRequestJobType;
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.RequestStoreCalOTHourItem;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeDao;
import com.dalsaren.humanos.models.result.ResultStoreCalOTHour;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceList;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestOvertimeRejectDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for both picker dialogs. onDateSet and onTimeSet tell the start
 * and end pickers apart by the tag each dialog was shown with.
 */
public class OverTimeDetailFragment extends Fragment implements RadialTimePickerDialogFragment.OnTimeSetListener
        , CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * Each tag is passed to show() when a picker opens and is compared with dialog.getTag() in the
     * callbacks. Two pickers showing the same tag would be routed to the same branch.
     */
    private static final String FLAG_TAG_START_TIME_PICKER = "FLAG_TAG_START_TIME_PICKER";
    private static final String FLAG_TAG_END_TIME_PICKER = "FLAG_TAG_END_TIME_PICKER";
    private static final String FLAG_TAG_START_DATE_PICKER = "FLAG_TAG_START_DATE_PICKER";
    private static final String FLAG_TAG_END_DATE_PICKER = "FLAG_TAG_END_DATE_PICKER";
    /**
     * These fields are replaced, not changed in place, by the Calendars that Utils.makeDate and
     * Utils.makeTime return. Code that needs the current selection must read the field again
     * rather than keep an earlier reference.
     */
    Calendar mSelectedStartDate = Calendar.getInstance(TimeZone.getDefault());
    Calendar mSelectedEndDate = Calendar.getInstance(TimeZone.getDefault());
    /**
     * These fields hold the day's valid clock-in and clock-out from the local attendance table. If
     * no attendance row exists for the day, they keep the current time they were created with.
     */
    Calendar mValidClockInTime = Calendar.getInstance(TimeZone.getDefault());
    Calendar mValidClockOutTime = Calendar.getInstance(TimeZone.getDefault());
    /**
     * An id of 0 marks a new request. It decides between bindAddNewData and loadData, and whether
     * loadStoreCalOTHour first rebuilds mReqOtItem from the form.
     */
    private long mReqOvertimeID;
    private enumFragmentMode mFragmentMode;
    private enumPermission mPermission;
    /**
     * These view references are set once in initInstances. They are null before onCreateView runs,
     * so server callbacks that touch them depend on the view having been created.
     */
    private TextView tvFullName;
    private LinearLayout lytValidClockCheck;
    private LinearLayout lytRequester;
    private ImageView ivContact;
    private LinearLayout lytStart;
    private TextView tvStartDate;
    private LinearLayout lytEnd;
    private TextView tvEndDate;
    private EditText etTaskDetail;
    private LinearLayout lytStatus;
    private TextView tvStatus;
    private TextView tvRequestTime;
    private LinearLayout lytApprovalNote;
    private EditText etApproverNote;
    private LinearLayout lytApprovalButtons;
    private Button btnReject;
    private Button btnApprove;
    private TextView tvProjectName;
    private LinearLayout lyt_project;
    private TextView tvValidClockTime;
    private TextView tvCurrentHour;
    private TextView tvOTRate;
    private LinearLayout lyt_OTRate;
    private LinearLayout lyt_request_overtime_reject;
    private LinearLayout lyt_save_button;
    private Button btnRequestOvertimeReject;
    private LinearLayout lyt_overtime_reject_info;//Overtime reject info
    private TextView tvOvertimeRejectStatus;
    private TextView tvOvertimeRejectReason;
    private TextView tvOvertimeRejectApprover;
    private TextView tvOvertimeRejectApprovedTime;
    private EditText etOTRejectApprovalNote;
    private LinearLayout lyt_overtime_reject_approval_note;
    private LinearLayout lyt_request_reject_approval_button;
    private Button btnRejectRequest;
    private Button btnApproveRequest;
    private LinearLayout lyt_overtime_reject_approver;
    private LinearLayout lyt_overtime_reject_approved_time;
    private Button btnSave;

    /**
     * The reversal request attached to this overtime. loadData sets it from the first item the
     * server returns, and submitRequestReject builds a new one. submitApproveRequestReject updates
     * and sends it.
     */
    private RequestOvertimeRejectDataItem mReqOTReject;


    /**
     * The start, end and project rows get this listener only in Create mode, and the approve and
     * reject buttons only in Approve mode. In every other mode these views never call it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == lytStart) {
                showStartDatePickerDialog();
            } else if (view == lytEnd) {
                showEndDatePickerDialog();
            } else if (view == btnReject) {
                // In Approve mode validateRequiredData returns true without checking anything, so
                // reject and approve go through even with an empty approver note.
                if (validateRequiredData())
                    submitReject();
            } else if (view == btnApprove) {
                if (validateRequiredData())
                    submitApprove();
            } else if (view == lyt_project) {
                // Request code 1 is the value onActivityResult matches. The current project is
                // sent along so the chooser can show it as the current choice.
                Intent intent = new Intent(getActivity(), ChooseProjectActivity.class);
                intent.putExtra("PROJECT", mSelectedProject);
                startActivityForResult(intent, 1);
            }
        }
    };
    /**
     * The request being shown or built. It stays null until loadData receives a server item or
     * prepareSubmitData creates a new one. Every submit method and loadStoreCalOTHour reads it.
     */
    private RequestOvertimeItem mReqOtItem;
    /**
     * The overtime breakdown the server returns, one entry per rate line. bindDataStoreCalOTHour
     * reads it.
     */
    private List<RequestStoreCalOTHourItem> mListStoreCal=new ArrayList<>();
    /**
     * A single progress dialog, created lazily and reused by every network call that shows
     * progress.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The chosen project, or null when none is chosen. bindData sets it from the loaded request
     * and onActivityResult sets it from the chooser. prepareSubmitData copies its id into the
     * request only when it is non-null.
     */
    private MasProject mSelectedProject=null;


    /**
     * Keys must match the getLong and getInt calls in onCreate. requestMode is used as an index
     * into enumFragmentMode.values(), so it must be a valid ordinal. Pass -1 as initDateTimeMillis
     * to use the current moment.
     */
    public static OverTimeDetailFragment newInstance(long reqCheckID, long initDateTimeMillis, int requestMode, int permission) {
        OverTimeDetailFragment fragment = new OverTimeDetailFragment();
        Bundle args = new Bundle();
        args.putLong("EXTRA_REQ_ID", reqCheckID);
        args.putLong("EXTRA_REQ_INIT_DATE_MILLIS", initDateTimeMillis);
        args.putInt("EXTRA_MODE", requestMode);
        args.putInt("EXTRA_PERMISSION", permission);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the label text to the status name and, for Waiting, Approved and Rejected, a rounded
     * background with matching orange, green or red text. Any other status keeps whatever styling
     * the label already had. The same label is returned so callers can assign it in one line.
     */
    public static TextView setRequestStatus(enumOtStatus status, TextView label) {
        label.setText(Utils.getBlankIfStringNullOrEmpty(status.getName()));
        switch (status) {
            case Waiting:
                label.setBackgroundResource(R.drawable.round_orange_opacity);
                // Colours come from the application-wide context held by Contextor, not the
                // fragment's own context, so this static helper works without a fragment instance.
                label.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                label.setBackgroundResource(R.drawable.round_green_opacity);
                label.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                label.setBackgroundResource(R.drawable.round_red_opacity);
                label.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
        return label;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Calendar picks the day whose attendance is read. It defaults to now and is moved to
        // initDateTimeMillis when one is given.
        Calendar mCal = Calendar.getInstance(TimeZone.getDefault());
        mReqOvertimeID = getArguments().getLong("EXTRA_REQ_ID");
        long initDateTimeMillis = getArguments().getLong("EXTRA_REQ_INIT_DATE_MILLIS");
        // The mode is looked up by ordinal, so an integer outside the enum's range throws here
        // before any view exists.
        mFragmentMode = enumFragmentMode.values()[getArguments().getInt("EXTRA_MODE")];
        mPermission = enumPermission.valueOf(getArguments().getInt("EXTRA_PERMISSION"));
        if (initDateTimeMillis != -1)
            mCal.setTimeInMillis(initDateTimeMillis);
        // Only the first attendance row for the day is used. With none, the valid clock fields
        // keep their construction-time value.
        List<TimeAttendance> listTimeAttendance = DBUtils.getTimeAttendanceList(mCal);
        if (listTimeAttendance.size() > 0) {
            mValidClockInTime.setTime(listTimeAttendance.get(0).getValidClockInTime());
            mValidClockOutTime.setTime(listTimeAttendance.get(0).getValidClockOutTime());
        }

        // A new request defaults to one hour starting at valid clock-out. For example, a clock-out
        // of 18:00 gives a start of 18:00 and an end of 19:00.
        if (mReqOvertimeID == 0) {
            mSelectedStartDate.setTimeInMillis(mValidClockOutTime.getTimeInMillis());
            mSelectedEndDate.setTimeInMillis(mValidClockOutTime.getTimeInMillis());
            mSelectedEndDate.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. initInstances binds and
        // configures it before the view is returned.
        View view = inflater.inflate(R.layout.fragment_overtime, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s)
        setHasOptionsMenu(true);
        lytValidClockCheck = (LinearLayout) rootView.findViewById(R.id.lyt_valid_clock);
        lytRequester = (LinearLayout) rootView.findViewById(R.id.lytRequester);
        ivContact = (ImageView) rootView.findViewById(R.id.ivContact);
        tvFullName = (TextView) rootView.findViewById(R.id.tvFullName);
        lytStart = (LinearLayout) rootView.findViewById(R.id.lyt_start_date);
        tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDate);
        lytEnd = (LinearLayout) rootView.findViewById(R.id.lyt_end_date);
        tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDate);
        etTaskDetail = (EditText) rootView.findViewById(R.id.etTaskDetail);
        lytStatus = (LinearLayout) rootView.findViewById(R.id.lyt_status);
        tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        tvRequestTime = (TextView) rootView.findViewById(R.id.tvRequestTime);
        lytApprovalNote = (LinearLayout) rootView.findViewById(R.id.lyt_approval_note);
        etApproverNote = (EditText) rootView.findViewById(R.id.etApprovalNote);
        lytApprovalButtons = (LinearLayout) rootView.findViewById(R.id.lyt_approval_button);
        btnReject = (Button) rootView.findViewById(R.id.btnReject);
        btnApprove = (Button) rootView.findViewById(R.id.btnApprove);
        tvProjectName = (TextView) rootView.findViewById(R.id.tvProjectName);
        lyt_project=(LinearLayout) rootView.findViewById(R.id.lyt_project);
        tvValidClockTime = (TextView) rootView.findViewById(R.id.tvValidClockTime);
        tvOTRate = (TextView) rootView.findViewById(R.id.tvOTRate);
        tvCurrentHour = (TextView) rootView.findViewById(R.id.tvCurrentHour);
        lyt_OTRate = (LinearLayout) rootView.findViewById(R.id.lyt_OTRate);
        lyt_request_overtime_reject = (LinearLayout) rootView.findViewById(R.id.lyt_request_overtime_reject);
        lyt_save_button=(LinearLayout) rootView.findViewById(R.id.lyt_save_button);
        btnRequestOvertimeReject = (Button) rootView.findViewById(R.id.btnRequestOvertimeReject);
        lyt_overtime_reject_info = (LinearLayout) rootView.findViewById(R.id.lyt_overtime_reject_info);
        tvOvertimeRejectStatus = (TextView) rootView.findViewById(R.id.tvOvertimeRejectStatus);
        tvOvertimeRejectReason = (TextView) rootView.findViewById(R.id.tvOvertimeRejectReason);
        tvOvertimeRejectApprover = (TextView) rootView.findViewById(R.id.tvOvertimeRejectApprover);
        tvOvertimeRejectApprovedTime = (TextView) rootView.findViewById(R.id.tvOvertimeRejectApprovedTime);
        etOTRejectApprovalNote = (EditText) rootView.findViewById(R.id.etOTRejectApprovalNote);
        lyt_overtime_reject_approval_note = (LinearLayout) rootView.findViewById(R.id.lyt_overtime_reject_approval_note);
        lyt_request_reject_approval_button = (LinearLayout) rootView.findViewById(R.id.lyt_request_reject_approval_button);
        btnRejectRequest = (Button) rootView.findViewById(R.id.btnRejectRequest);
        btnApproveRequest = (Button) rootView.findViewById(R.id.btnApproveRequest);
        lyt_overtime_reject_approver = (LinearLayout) rootView.findViewById(R.id.lyt_overtime_reject_approver);
        lyt_overtime_reject_approved_time = (LinearLayout) rootView.findViewById(R.id.lyt_overtime_reject_approved_time);
        btnSave=(Button) rootView.findViewById(R.id.btnSave);

        // The reversal approval note, reversal request section and reversal approval buttons start
        // hidden. The mode switch, loadData and bindOvertimeReject show them later only when they
        // apply.
        lyt_overtime_reject_approval_note.setVisibility(View.GONE);
        lyt_request_overtime_reject.setVisibility(View.GONE);
        lyt_request_reject_approval_button.setVisibility(View.GONE);
        // These four buttons get their listener in every mode. Their visibility decides whether
        // they can be pressed.
        btnRequestOvertimeReject.setOnClickListener(onButtonClickListener);
        btnRejectRequest.setOnClickListener(onButtonClickListener);
        btnApproveRequest.setOnClickListener(onButtonClickListener);
        btnSave.setOnClickListener(onButtonClickListener);

        // The mode decides which sections show and which inputs accept edits. Only Create wires up
        // the date and project pickers, so Edit mode locks the dates as well as the task text.
        switch (mFragmentMode) {
            case Preview:
                // Preview is read-only. It shows the approver note and the reversal request
                // section, and hides approval and save controls.
                lytApprovalNote.setVisibility(View.VISIBLE);

                etTaskDetail.setEnabled(false);
                etTaskDetail.setFocusable(false);

                etApproverNote.setEnabled(false);
                etApproverNote.setFocusable(false);

                lytApprovalButtons.setVisibility(View.GONE);
                lyt_save_button.setVisibility(View.GONE);

                lyt_overtime_reject_info.setVisibility(View.GONE);
                lyt_request_overtime_reject.setVisibility(View.VISIBLE);

                break;
            case Create:
                lytRequester.setVisibility(View.GONE);
                lytStatus.setVisibility(View.GONE);
                lytApprovalNote.setVisibility(View.GONE);
                lytApprovalButtons.setVisibility(View.GONE);

                // Only here do the start, end and project rows become clickable and open their
                // pickers.
                lytStart.setOnClickListener(clickListener);
                lytEnd.setOnClickListener(clickListener);
                lyt_project.setOnClickListener(clickListener);
                break;
            case Edit:
                lytRequester.setVisibility(View.GONE);
                lytStatus.setVisibility(View.GONE);
                lytApprovalNote.setVisibility(View.GONE);
                lytApprovalButtons.setVisibility(View.GONE);
                // Edit mode keeps the task detail read-only. The menu in this mode offers only
                // delete.
                etTaskDetail.setEnabled(false);
                etTaskDetail.setFocusable(false);
                break;
            case Approve:
                lytApprovalNote.setVisibility(View.VISIBLE);
                etTaskDetail.setEnabled(false);
                etTaskDetail.setFocusable(false);
                // Only in Approve mode can the approver note be typed into. submitReject and
                // submitApprove send its text as the reason.
                etApproverNote.setEnabled(true);
                etApproverNote.setFocusable(true);
                btnReject.setOnClickListener(clickListener);
                btnApprove.setOnClickListener(clickListener);
                break;
        }

        // A new request fills the form from the defaults set in onCreate. An existing one waits
        // for the server and binds in loadData's callback.
        if (mReqOvertimeID == 0) {
            bindAddNewData();
        } else {
            loadData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.menu_delete_save, menu);
        // Create offers save only, Edit offers delete only, and Preview and Approve offer neither.
        // Preview and Approve also hide the save button layout.
        if (mFragmentMode == enumFragmentMode.Create) {
            menu.findItem(R.id.action_delete).setVisible(false);
        } else if (mFragmentMode == enumFragmentMode.Edit) {
            menu.findItem(R.id.action_save).setVisible(false);
        } else if (mFragmentMode == enumFragmentMode.Preview || mFragmentMode == enumFragmentMode.Approve) {
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_save).setVisible(false);
            lyt_save_button.setVisibility(View.GONE);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_save:
                // A failed check leaves the field error showing and still returns true, so the
                // press counts as handled.
                if (!validateRequiredData())
                    return true;
                submitCreateOrUpdate();
                return true;
            case R.id.action_delete:
                // Deletion runs only after the user confirms. Cancelling the dialog does nothing.
                final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_title),
                        getString(R.string.nav_menu_delete_ot), getString(R.string.cancel), getString(R.string.ok));
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        submitDelete();
                    }
                });
                dialog.show(getFragmentManager(), "ConfirmDialog");
                return true;
            // The Up arrow closes the host activity instead of popping a back stack.
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean validateRequiredData() {
        // The task detail is required only when creating or editing. Every other mode passes
        // without a check.
        if (mFragmentMode == enumFragmentMode.Create || mFragmentMode == enumFragmentMode.Edit) {
            // An empty field puts an error on the field and returns false. Whitespace alone counts
            // as filled, because the text is not trimmed here.
            if (etTaskDetail.getText().toString().length() == 0) {
                etTaskDetail.setError(getText(R.string.error_message_required_note));
                return false;
            }
        }
        return true;
    }

    private void loadData() {
        // The progress dialog is dismissed in every branch below, including the exception and
        // failure paths.
        showProgressDialog(null);
        long otReqId = mReqOvertimeID;
        HttpManager.getInstance().getService().getRequestOvertime(otReqId)
                .enqueue(new Callback<ResultRequestOvertimeDao>() {
                    @Override
                    public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                        try {
                            if (response.isSuccessful()) {
                                dismissProgressDialog();
                                ResultRequestOvertimeDao returnResult = response.body();
                                // The server reports errors inside the body, so an HTTP success is
                                // also checked for the SUCCESS code before the item is used.
                                if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                    RequestOvertimeItem item = returnResult.getRequestOverTimeDao().getRequestOvertimeItem();
                                    if (item != null) {
                                        mReqOtItem = item;
                                        // For these three permissions the screen shows an existing
                                        // reversal request or offers to create one. For any other
                                        // permission the reversal button appears only when the
                                        // overtime is Approved.
                                        if (mPermission == enumPermission.MyOvertime ||
                                                mPermission == enumPermission.ApproveOvertimeReject ||
                                                mPermission == enumPermission.RequestOvertimeReject) {
                                            // Only the first reversal record is used. When there
                                            // is none, the user is offered the button to file one.
                                            if (returnResult.getRequestOverTimeDao().getOvertimeRejectDataItem().size() > 0) {
                                                mReqOTReject = returnResult.getRequestOverTimeDao().getOvertimeRejectDataItem().get(0);
                                                bindOvertimeReject();
                                            } else {
                                                btnRequestOvertimeReject.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (mReqOtItem.getOtStatus() == enumOtStatus.Approved.getValue()) {
                                                btnRequestOvertimeReject.setVisibility(View.VISIBLE);
                                            } else {
                                                btnRequestOvertimeReject.setVisibility(View.GONE);
                                            }
                                        }
                                        // mReqOtItem is already assigned, and because the id is
                                        // non-zero loadStoreCalOTHour sends the loaded item
                                        // unchanged. bindData then copies the item's dates into
                                        // the selection fields.
                                        loadStoreCalOTHour();
                                        bindData();
                                    } else {
                                        // getFragmentManager returns null once the fragment is
                                        // detached, so the dialog is skipped rather than shown on
                                        // a dead screen.
                                        if (getFragmentManager() != null) {
                                            final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item),
                                                    getString(R.string.close), getResources().getColor(R.color.red));
                                            dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                                @Override
                                                public void onPositiveResult() {
                                                    // Closing this dialog ends the activity, so a
                                                    // request that cannot be loaded leaves no
                                                    // half-filled form behind.
                                                    getActivity().finish();
                                                }
                                            });
                                            dialog.show(getFragmentManager(), "AlertDialog");
                                        }
                                    }
                                } else {
                                    // A server error code is treated the same as a missing item:
                                    // the user sees a not-found dialog and the screen closes.
                                    if (getFragmentManager() != null) {
                                        final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item),
                                                getString(R.string.close), getResources().getColor(R.color.red));
                                        dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                            @Override
                                            public void onPositiveResult() {
                                                getActivity().finish();
                                            }
                                        });
                                        dialog.show(getFragmentManager(), "AlertDialog");
                                    }
                                }
                            } else {
                                // For an HTTP error status, the dialog is dismissed before the
                                // not-found alert is shown.
                                dismissProgressDialog();
                                if (getFragmentManager() != null) {
                                    final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item),
                                            getString(R.string.close), getResources().getColor(R.color.red));
                                    dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                        @Override
                                        public void onPositiveResult() {
                                            getActivity().finish();
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, such as a null body, falls
                            // through to the same not-found handling.
                            dismissProgressDialog();
                            if (getFragmentManager() != null) {
                                final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item),
                                        getString(R.string.close), getResources().getColor(R.color.red));
                                dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                    @Override
                                    public void onPositiveResult() {
                                        getActivity().finish();
                                    }
                                });
                                dialog.show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
                        // On a network failure, the progress dialog is dismissed and the same
                        // closing alert is shown when the fragment is still attached.
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item),
                                    getString(R.string.close), getResources().getColor(R.color.red));
                            dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                @Override
                                public void onPositiveResult() {
                                    getActivity().finish();
                                }
                            });
                            dialog.show(getFragmentManager(), "AlertDialog");
                        }
                    }
                });
    }

    /**
     * Handles the reversal request button, the two reversal approval buttons and the save button,
     * which initInstances wires in every mode.
     */
    View.OnClickListener onButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==btnRequestOvertimeReject)
            {
                // The reason dialog is shown in the child fragment manager. submitRequestReject
                // runs only when the user confirms, with the text they entered.
                final ClockCheckJobInfoDialog dialog=ClockCheckJobInfoDialog.newInstance(getString(R.string.request_overtime_reject_reason_text)
                        ,"", enumRequestJobType.RequestOvertimeReject.getValue());
                dialog.show(getChildFragmentManager(),"Reason of RequestOvertimeReject");
                dialog.setOnDialogResultListener(new ClockCheckJobInfoDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult(String result) {
                        submitRequestReject(result);
                    }
                });
            }
            else if(view==btnRejectRequest)
            {
                // Sends the reversal decision with the typed approval note. The buttons are shown
                // only to the next approver of a Waiting reversal.
                submitApproveRequestReject(enumRequestRejectStatus.Rejected);
            }
            else if(view==btnApproveRequest)
            {
                submitApproveRequestReject(enumRequestRejectStatus.Approved);
            }
            else if(view==btnSave){
                // The save button follows the same validate-then-submit path as the menu's save
                // action.
                if (!validateRequiredData())
                    return;
                submitCreateOrUpdate();
            }
        }
    };

    private void loadStoreCalOTHour() {
        // For a new request the item is rebuilt from the pickers and fields first, so the server
        // computes hours for what is on screen. For an existing request, mReqOtItem is sent as
        // last loaded.
        if(mReqOvertimeID==0) {
            prepareSubmitData();
        }
        showProgressDialog(null);
        // The whole request is sent as a Gson JSON string, and the server answers with the rate
        // lines that bindDataStoreCalOTHour prints.
        HttpManager.getInstance().getService().getStoreCalOTHour(HttpManager.getInstance().getGson().toJson(mReqOtItem))
                .enqueue(new Callback<ResultStoreCalOTHour>() {
                    @Override
                    public void onResponse(Call<ResultStoreCalOTHour> call, Response<ResultStoreCalOTHour> response) {
                        try {
                            // The dialog is dismissed before the response is parsed, so an
                            // exception below cannot leave it showing.
                            dismissProgressDialog();
                            if (response.isSuccessful()) {
                                ResultStoreCalOTHour returnResult = response.body();
                                if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                    List<RequestStoreCalOTHourItem> item = returnResult.getStoreCalOTHourData().getRequestStoreCalOTHourItem();
                                    if (item != null) {
                                        // The list is kept in mListStoreCal before binding,
                                        // because bindDataStoreCalOTHour reads the field rather
                                        // than a parameter.
                                        mListStoreCal = item;
                                        bindDataStoreCalOTHour();
                                    } else {
                                        if (getFragmentManager() != null) {
                                            Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error)
                                                    , getString(R.string.not_found_item));
                                        }
                                    }
                                } else {
                                    if (getFragmentManager() != null) {
                                        Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error)
                                                , getString(R.string.not_found_item));
                                    }
                                }
                            } else {
                                // A warning is shown only while the fragment is still attached to
                                // an activity.
                                if (getActivity() != null && isAdded()) {
                                    if (getFragmentManager() != null) {
                                        Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error)
                                                , getString(R.string.not_found_item));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (getActivity() != null && isAdded()) {
                                if (getFragmentManager() != null) {
                                    Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error)
                                            , getString(R.string.not_found_item));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultStoreCalOTHour> call, Throwable t) {
                        // If the fragment is already detached, the callback returns at once and
                        // touches no views or dialogs.
                        if (getActivity() == null || !isAdded()) return;
                        dismissProgressDialog();
                        Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error)
                                , getString(R.string.not_found_item));
                    }
                });
    }

    /**
     * Builds one text line per rate item. For example, items with rates 1.5 and 3 and hours 2 and
     * 1 produce two StoreCal lines with those rates and two OT lines ending in the hour label. An
     * empty list leaves both views blank.
     */
    private void bindDataStoreCalOTHour() {
        String OTRate="";
        String TimeSpanCurrentHour="";
        for(RequestStoreCalOTHourItem item:mListStoreCal) {
            // The first item with a non-empty error message stops the loop. Its message is shown,
            // both views get "-", and any lines already built are dropped.
            if(!item.getErrMsg().isEmpty()) {
                if(getFragmentManager()!=null) {
                    Utils.showWarningMessageDialog(getFragmentManager(), getString(R.string.error), item.getErrMsg());
                }
                tvOTRate.setText("-");
                tvCurrentHour.setText("-");
                return;
            }else {
                OTRate+=getString(R.string.StoreCal)+" "+item.getoTRate()+"\n";
                TimeSpanCurrentHour+=getString(R.string.OT)+" "+item.getTimeSpanCurrentHour()+" "+getString(R.string.hour)+"\n";
            }
        }
        tvOTRate.setText(OTRate);
        tvCurrentHour.setText(TimeSpanCurrentHour);
    }

    private void bindAddNewData() {
        // Both pickers and the request time use the d/M/yyyy HH:mm pattern, and the request time
        // is the moment the form opened.
        tvStartDate.setText(Utils.getDateString(mSelectedStartDate.getTime(), "d/M/yyyy HH:mm"));
        tvEndDate.setText(Utils.getDateString(mSelectedEndDate.getTime(), "d/M/yyyy HH:mm"));
        tvRequestTime.setText(Utils.getDateString(new Date(), "d/M/yyyy HH:mm"));
        // The valid clock row shown here is the local attendance for the start day. The section
        // stays as laid out when none exists.
        List<TimeAttendance> listTimeAttendance = DBUtils.getTimeAttendanceList(mSelectedStartDate);
        if (listTimeAttendance.size() > 0) {
            TimeAttendance timeAttendance = listTimeAttendance.get(0);
            displayTimeAttendance(timeAttendance);
        }
        // Because the id is 0, this call creates mReqOtItem through prepareSubmitData before its
        // first request.
        loadStoreCalOTHour();
    }

    private void bindData() {
        // The selection is overwritten with the stored request's times, so the pickers and later
        // submits start from the server values.
        mSelectedStartDate.setTime(mReqOtItem.getOtStart());
        mSelectedEndDate.setTime(mReqOtItem.getOtEnd());
        if(mReqOtItem.getProjectID()!=null) {
            // The project is loaded by id from the application's local DAO session, not from the
            // server.
            MasProject project = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
                    .getDaoSession().getMasProjectDao().load(mReqOtItem.getProjectID());
            mSelectedProject=project;
            tvProjectName.setText(Utils.getBlankIfStringNullOrEmpty(project.getProjectName()));
        }else{
            tvProjectName.setText("-");
        }

        tvStartDate.setText(Utils.getDateString(mReqOtItem.getOtStart(), "d/M/yyyy HH:mm"));
        tvEndDate.setText(Utils.getDateString(mReqOtItem.getOtEnd(), "d/M/yyyy HH:mm"));
        etTaskDetail.setText(Utils.getBlankIfStringNullOrEmpty(mReqOtItem.getTaskDetail()));
        etApproverNote.setText(Utils.getBlankIfStringNullOrEmpty(mReqOtItem.getReason()));
        tvRequestTime.setText(Utils.getDateString(mReqOtItem.getCreateTime(), "d/M/yyyy HH:mm"));
        // The stored status number is used as an index into enumOtStatus.values() for the coloured
        // label.
        tvStatus = setRequestStatus(enumOtStatus.values()[mReqOtItem.getOtStatus()], tvStatus);
        // The valid clock section stays hidden until loadTimeAttendanceByUser returns the
        // requester's attendance for the overtime day.
        lytValidClockCheck.setVisibility(View.GONE);
        loadTimeAttendanceByUser(mReqOtItem.getOtStart(), mReqOtItem.getRequestBy());

    }

    private void displayTimeAttendance(TimeAttendance timeAttendance) {
        // When both clock times fall on the same day, the date is printed once, as the date
        // followed by 08:00 - 17:00. Otherwise each end gets its full date and time.
        if (Utils.IsDateInSameDay(timeAttendance.getValidClockInTime(), timeAttendance.getValidClockOutTime())) {
            String formatDateTime = Utils.getDateString(timeAttendance.getValidClockInTime(), "d/M/yyyy") + " "
                    + Utils.getDateString(timeAttendance.getValidClockInTime(), "HH:mm")
                    + " - " + Utils.getDateString(timeAttendance.getValidClockOutTime(), "HH:mm");
            tvValidClockTime.setText(formatDateTime);
        } else {
            String formatDateTime = Utils.getDateString(timeAttendance.getValidClockInTime(), "d/M/yyyy HH:mm")
                    + " - " + Utils.getDateString(timeAttendance.getValidClockOutTime(), "d/M/yyyy HH:mm");
            tvValidClockTime.setText(formatDateTime);
        }
    }

    private void loadTimeAttendanceByUser(Date overtimeDate, long userId) {
        // The day is taken from the overtime start and cut to midnight, so the lookup covers the
        // whole day whatever the start time.
        Calendar mCal = Calendar.getInstance(Utils.getCurrentLocale());
        mCal.setTime(overtimeDate);
        mCal = Utils.removeTime(mCal);
        // Locale.US keeps the ISO 8601 text in ASCII digits whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(Constant.ISO8601Format, Locale.US);
        String initDate = format.format(mCal.getTime());
        HttpManager.getInstance().getService().getTimeAttendanceByUser(initDate, String.valueOf(userId))
                .enqueue(new Callback<ResultTimeAttendanceList>() {
                    @Override
                    public void onResponse(Call<ResultTimeAttendanceList> call, Response<ResultTimeAttendanceList> response) {
                        if (response.isSuccessful()) {
                            ResultTimeAttendanceList returnResult = response.body();
                            if (returnResult != null && returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                // Only the first attendance row is shown, and the section becomes
                                // visible only on this success path.
                                TimeAttendance timeAttendance = returnResult.getData().getTimeAttendanceList().get(0);
                                lytValidClockCheck.setVisibility(View.VISIBLE);
                                displayTimeAttendance(timeAttendance);
                            }
                        } else {
                            // HTTP errors and network failures are only printed to standard
                            // output. The valid clock section then stays hidden and no dialog
                            // appears.
                            System.out.println("Exception of OvertimeDetail: " + response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultTimeAttendanceList> call, Throwable t) {
                        System.out.println("Exception of OvertimeDetailFragment, Error Msg: " + t.getMessage());
                    }
                });
    }

    /**
     * These lifecycle overrides only call the superclass. All setup happens in onCreate and
     * initInstances.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns a code other than RESULT_OK, so the current project is kept.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Request code 1 is the project chooser started from clickListener. A null project
            // resets the field and shows "-".
            case 1:
                MasProject project = data.getParcelableExtra("PROJECT");
                mSelectedProject = project;
                if(project!=null) {
                    tvProjectName.setText(Utils.getBlankIfStringNullOrEmpty(project.getProjectName()));
                }else
                {
                    tvProjectName.setText("-");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dialog Show Progress
     *
     * @param message
     */
    private void showProgressDialog(String message) {
        // The dialog is created once and reused, with the message changed on each call. A null or
        // empty message falls back to the loading text. Calling it while the dialog is showing
        // only updates the text, so loadData followed by loadStoreCalOTHour shares one dialog.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(Utils.isStringNullOrEmpty(message) ? getString(R.string.loading) : message);
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * Dismiss Dialog progress
     */
    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so every callback
        // can call it without tracking state.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    private void prepareSubmitData() {
        // The item is created only once, with id 0, status Waiting and the signed-in user as
        // requester. A loaded item keeps its own id, status and requester.
        if(mReqOtItem==null) {
            mReqOtItem = new RequestOvertimeItem();
            mReqOtItem.setOtRequestID((long) 0);
            mReqOtItem.setOtStatus(enumOtStatus.Waiting.getValue());
            mReqOtItem.setRequestBy((long) PreferenceManager.getInstance().getUserId());
        }
        // The schedule, task and note are always overwritten from the screen. The reason is
        // trimmed and the task detail is not.
        mReqOtItem.setOtStart(mSelectedStartDate.getTime());
        mReqOtItem.setOtEnd(mSelectedEndDate.getTime());
        mReqOtItem.setTaskDetail(etTaskDetail.getText().toString());
        mReqOtItem.setReason(etApproverNote.getText().toString().trim());
        // Without a chosen project, any project id the item already has is left unchanged.
        if(mSelectedProject!=null){
            mReqOtItem.setProjectID(mSelectedProject.getProjectId());
        }

    }

    private void submitCreateOrUpdate() {
        // The item is refreshed from the form first, so the JSON reflects the latest picker and
        // text values.
        prepareSubmitData();
        Call<ResultRequestOvertimeDao> caller;
        long reqOvertimeId = mReqOtItem.getOtRequestID();
        // An id of 0 means the request has never been stored and goes to the create endpoint. Any
        // other id goes to update. Both carry the current user id.
        if (reqOvertimeId == 0) {
            caller = HttpManager.getInstance().getService().createRequestOvertime(PreferenceManager.getInstance().getUserId(),
                    HttpManager.getInstance().getGson().toJson(mReqOtItem));
        } else {
            caller = HttpManager.getInstance().getService().updateRequestOvertime(PreferenceManager.getInstance().getUserId()
                    , HttpManager.getInstance().getGson().toJson(mReqOtItem));
        }
        showProgressDialog(getString(R.string.submitting));
        caller.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                // If the screen went away while the call was running, the result is dropped and no
                // view or dialog is touched.
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        ResultRequestOvertimeDao returnResult = response.body();
                        // On success a toast confirms and the activity closes. Server error
                        // details go to a dialog and the user stays on the form.
                        if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Utils.showToast(getString(R.string.submit_successfully));
                            getActivity().finish();
                        } else {
                            Utils.showCallServiceError(getFragmentManager(), returnResult.getResultDao().getErrorDetail());
                        }
                    } else {
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                    }
                } catch (Exception e) {
                    Utils.showCallServiceError(getFragmentManager(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
                // A network failure shows a toast rather than a dialog, unlike the other submit
                // paths.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    private void submitDelete() {
        // The delete uses the loaded item's id, so it needs loadData to have set mReqOtItem. Only
        // Edit mode offers delete.
        Call<ResultRequestOvertimeDao> caller = HttpManager.getInstance().getService().deleteRequestOvertime(mReqOtItem.getOtRequestID());
        showProgressDialog(getString(R.string.submitting));
        caller.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        ResultRequestOvertimeDao returnResult = response.body();
                        if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Utils.showToast(getString(R.string.submit_successfully));
                            getActivity().finish();
                        } else {
                            Utils.showCallServiceError(getFragmentManager(), returnResult.getResultDao().getErrorDetail());
                        }
                    } else {
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                    }
                } catch (Exception e) {
                    Utils.showCallServiceError(getFragmentManager(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // The picked day is merged into the current start or end. The time picker then opens
        // preset to that Calendar's hour and minute, so choosing a date always leads to choosing a
        // time while the fragment manager exists.
        if (dialog.getTag().equals(FLAG_TAG_START_DATE_PICKER)) {


            // A new Calendar replaces the selection. Hours are not recomputed here; onTimeSet does
            // that after the time is picked.
            mSelectedStartDate = Utils.makeDate(mSelectedStartDate.getTime(), year, monthOfYear, dayOfMonth);

            tvStartDate.setText(Utils.getDateString(mSelectedStartDate.getTime(), "d/M/yyyy HH:mm"));
            if (getFragmentManager() != null) {
                new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(OverTimeDetailFragment.this)
                        .setForced24hFormat()
                        .setStartTime(mSelectedStartDate.get(Calendar.HOUR_OF_DAY), mSelectedStartDate.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FLAG_TAG_START_TIME_PICKER);
            }
        } else if (dialog.getTag().equals(FLAG_TAG_END_DATE_PICKER)) {
            // The end date alone is not checked against the start. The check happens in onTimeSet
            // when the end time is chosen.
            mSelectedEndDate = Utils.makeDate(mSelectedEndDate.getTime(), year, monthOfYear, dayOfMonth);
            tvEndDate.setText(Utils.getDateString(mSelectedEndDate.getTime(), "d/M/yyyy HH:mm"));
            if (getFragmentManager() != null) {
                new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(OverTimeDetailFragment.this)
                        .setForced24hFormat()
                        .setStartTime(mSelectedEndDate.get(Calendar.HOUR_OF_DAY), mSelectedEndDate.get(Calendar.MINUTE))
                        .show(getFragmentManager(), FLAG_TAG_END_TIME_PICKER);
            }
        }
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        if (dialog.getTag().equals(FLAG_TAG_START_TIME_PICKER)) {
            // The picked hour and minute are applied to the start's date, which the date step has
            // already chosen.
            mSelectedStartDate = Utils.makeTime(mSelectedStartDate.getTime(), hourOfDay, minute);
            tvStartDate.setText(Utils.getDateString(mSelectedStartDate.getTime(), "d/M/yyyy HH:mm"));
            // The end is moved only when the new start reaches or passes it. A start still before
            // the end leaves the end alone.
            if (mSelectedStartDate.getTimeInMillis() >= mSelectedEndDate.getTimeInMillis()) {
                // Push the end one hour past the start, but no later than 23:59 of the same day
                Calendar endDate=Calendar.getInstance(TimeZone.getDefault());
                endDate.setTimeInMillis(mSelectedStartDate.getTimeInMillis());
                endDate.add(Calendar.HOUR,1);
                endDate=Utils.removeSecond(endDate);

                Calendar tempEndDate=Calendar.getInstance(TimeZone.getDefault());
                tempEndDate.setTimeInMillis(mSelectedStartDate.getTimeInMillis());
                tempEndDate.set(Calendar.HOUR_OF_DAY, 23);
                tempEndDate.set(Calendar.MINUTE, 59);
                tempEndDate=Utils.removeSecond(tempEndDate);

                // Example: a start of 22:30 gives an end of 23:30. A start of 23:15 gives 00:15
                // the next day, which is past 23:59, so the end becomes 23:59 on the start's day.
                if(endDate.getTimeInMillis()>=tempEndDate.getTimeInMillis()){
                    endDate=tempEndDate;
                }
                mSelectedEndDate=endDate;
                tvEndDate.setText(Utils.getDateString(mSelectedEndDate.getTime(), "d/M/yyyy HH:mm"));
            }

        } else if (dialog.getTag().equals(FLAG_TAG_END_TIME_PICKER)) {
            // The picked time is first built on a temporary Calendar, so a rejected choice leaves
            // the current end unchanged.
            Calendar tempSelectedDate = Utils.makeTime(mSelectedEndDate.getTime(), hourOfDay, minute);

            // An end equal to the start is accepted. Only an end earlier than the start is refused
            // with the error dialog.
            if (tempSelectedDate.getTimeInMillis() >= mSelectedStartDate.getTimeInMillis()) {
                mSelectedEndDate=tempSelectedDate;
                tvEndDate.setText(Utils.getDateString(mSelectedEndDate.getTime(), "d/M/yyyy HH:mm"));
            } else {

                final AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error),
                        getString(R.string.end_time_before_start_time), getString(R.string.close), getResources().getColor(R.color.red));
                alertDialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show(getFragmentManager(), "AlertDialog");
            }
        }
        // Hours are recomputed after every time choice, including a refused end time, in which
        // case the unchanged selection is sent again.
        loadStoreCalOTHour();
    }

    private void showStartDatePickerDialog() {
        // The calendar opens on the current start day, with weeks beginning on Sunday. The tag
        // routes the result to the start branch of onDateSet.
        new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(OverTimeDetailFragment.this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(mSelectedStartDate.get(Calendar.YEAR), mSelectedStartDate.get(Calendar.MONTH), mSelectedStartDate.get(Calendar.DAY_OF_MONTH))
                .show(getFragmentManager(), FLAG_TAG_START_DATE_PICKER);
    }

    private void showEndDatePickerDialog() {
        // Same as the start picker but preset to the end day, and tagged so onDateSet updates the
        // end.
        new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(OverTimeDetailFragment.this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(mSelectedEndDate.get(Calendar.YEAR), mSelectedEndDate.get(Calendar.MONTH), mSelectedEndDate.get(Calendar.DAY_OF_MONTH))
                .show(getFragmentManager(), FLAG_TAG_END_DATE_PICKER);
    }

    private void submitReject() {
        // The approver's note is stored as the request's reason, and the whole loaded item is sent
        // to the reject endpoint.
        mReqOtItem.setReason(etApproverNote.getText().toString());
        Call<ResultRequestOvertimeDao> caller = HttpManager.getInstance().getService().rejectRequestOvertime(HttpManager.getInstance().getGson().toJson(mReqOtItem));
        showProgressDialog(getString(R.string.submitting));
        caller.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        ResultRequestOvertimeDao returnResult = response.body();
                        if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Utils.showToast(getString(R.string.submit_successfully));
                            getActivity().finish();
                        } else {
                            Utils.showCallServiceError(getFragmentManager(), returnResult.getResultDao().getErrorDetail());
                        }
                    } else {
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                    }
                } catch (Exception e) {
                    Utils.showCallServiceError(getFragmentManager(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    private void submitApprove() {
        // Mirrors submitReject but sends the item to the approve endpoint. Both close the activity
        // once the server reports SUCCESS.
        mReqOtItem.setReason(etApproverNote.getText().toString());
        Call<ResultRequestOvertimeDao> caller = HttpManager.getInstance().getService().approveRequestOvertime(HttpManager.getInstance().getGson().toJson(mReqOtItem));
        showProgressDialog(getString(R.string.submitting));
        caller.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        ResultRequestOvertimeDao returnResult = response.body();
                        if (returnResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Utils.showToast(getString(R.string.submit_successfully));
                            getActivity().finish();
                        } else {
                            Utils.showCallServiceError(getFragmentManager(), returnResult.getResultDao().getErrorDetail());
                        }
                    } else {
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                    }
                } catch (Exception e) {
                    Utils.showCallServiceError(getFragmentManager(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    private void submitApproveRequestReject(final enumRequestRejectStatus approveStatus) {
        HttpManager httpManager = HttpManager.getInstance();
        // The reversal record gets the decision status and the approver's note. The same status
        // picks the approve or reject endpoint below.
        mReqOTReject.setOtRejectStatus(approveStatus.getValue());
        mReqOTReject.setNote(etOTRejectApprovalNote.getText().toString());
        String strJSON = httpManager.getGson().toJson(mReqOTReject);
        Call<ResultRequestOvertimeRejectDao> caller;
        if (approveStatus == enumRequestRejectStatus.Approved)
            caller = httpManager.getService().approveRequestOvertimeReject(strJSON);
        else
            caller = httpManager.getService().rejectRequestOvertimeReject(strJSON);
        // No progress dialog is shown for this call. Errors use the child fragment manager's error
        // dialog, and a null body is ignored.
        caller.enqueue(new Callback<ResultRequestOvertimeRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeRejectDao> call, Response<ResultRequestOvertimeRejectDao> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultRequestOvertimeRejectDao result = response.body();
                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            getActivity().finish();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), String.valueOf(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeRejectDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    private void submitRequestReject(final String reason) {
        // A new reversal record replaces any earlier one. It holds this request's id, status Wait
        // and the reason from the dialog.
        mReqOTReject=new RequestOvertimeRejectDataItem();
        mReqOTReject.setOtRequestId(mReqOtItem.getOtRequestID());
        mReqOTReject.setOtRejectStatus(enumRequestStatus.Wait.getValue());
        mReqOTReject.setReason(reason);
        HttpManager httpManager=HttpManager.getInstance();
        String strJSON=httpManager.getGson().toJson(mReqOTReject);
        // On SUCCESS the activity closes at once, so the new reversal record is seen only when the
        // request is opened again.
        httpManager.getService().createRequestOvertimeReject(strJSON)
                .enqueue(new Callback<ResultRequestOvertimeRejectDao>() {
                    @Override
                    public void onResponse(Call<ResultRequestOvertimeRejectDao> call, Response<ResultRequestOvertimeRejectDao> response) {
                        if (getActivity() == null || !isAdded()) return;
                        if(response.isSuccessful()){
                            ResultRequestOvertimeRejectDao result=response.body();
                            if(result!=null){
                                if(result.getResultDao().getErrorCode()==enumSyncErrorCode.SUCCESS){
                                    getActivity().finish();
                                }else{
                                    Utils.showDialogError(getChildFragmentManager(),result.getResultDao().getErrorDetail());
                                }
                            }
                        }else{
                            Utils.showDialogError(getChildFragmentManager(),String.valueOf(response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultRequestOvertimeRejectDao> call, Throwable t) {
                        if (getActivity() == null || !isAdded()) return;
                        Utils.showDialogError(getChildFragmentManager(),t.getMessage());
                    }
                });
    }

    /**
     * Shows the existing reversal and hides the button for filing another one. The status is read
     * by using the stored number as an index into enumRequestRejectStatus.values().
     */
    private void bindOvertimeReject() {
        if (mReqOTReject != null) {
            btnRequestOvertimeReject.setVisibility(View.GONE);
            enumRequestRejectStatus status = enumRequestRejectStatus.values()[mReqOTReject.getOtRejectStatus()];
            tvOvertimeRejectStatus = Utils.setRequestLeaveRejectStatus(status, tvOvertimeRejectStatus);
            tvOvertimeRejectReason.setText(Utils.getBlankIfStringNullOrEmpty(mReqOTReject.getReason()));

            switch (status) {
                // While the reversal is Waiting, no approver or time exists yet. The note and
                // decision buttons appear only when the signed-in user is the next approver.
                case Waiting:
                    lyt_overtime_reject_info.setVisibility(View.VISIBLE);
                    lyt_overtime_reject_approver.setVisibility(View.GONE);
                    lyt_overtime_reject_approved_time.setVisibility(View.GONE);
                    if (mReqOTReject.getNextApproverId() == PreferenceManager.getInstance().getUserId()) {
                        lyt_overtime_reject_approval_note.setVisibility(View.VISIBLE);
                        lyt_request_reject_approval_button.setVisibility(View.VISIBLE);
                    }
                    break;
                case Approved:
                // A decided reversal shows who decided and when. The approver's name comes from
                // the local contact table, and the approval note input is hidden because no
                // further decision is taken.
                case Rejected:
                    lyt_overtime_reject_info.setVisibility(View.VISIBLE);
                    lyt_overtime_reject_approver.setVisibility(View.VISIBLE);
                    lyt_overtime_reject_approved_time.setVisibility(View.VISIBLE);
                    lyt_overtime_reject_approval_note.setVisibility(View.GONE);
                    Contact contact=DBUtils.getContact(mReqOTReject.getApproveBy());
                    tvOvertimeRejectApprover.setText(Utils.getBlankIfStringNullOrEmpty(contact.getFullNameByLocale()));
                    tvOvertimeRejectApprovedTime.setText(Utils.getDateString(mReqOTReject.getApproveTime(),Constant.FullDateAndTime));
                    break;
                default:
                    break;
            }
        }
    }
}
