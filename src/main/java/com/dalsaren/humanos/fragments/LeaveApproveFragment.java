/*
 * Shows one leave request to an approver and lets them approve or reject it, or, when a
 * request-to-reject record is also supplied, approve or reject that record instead. The Leave and
 * the optional RequestLeaveRejectDataItem arrive as parcelables in the arguments, are read in
 * onCreate, and are bound to the views once in onCreateView, which also wires both button pairs to
 * one shared click listener. Each resume fetches the requester's leave statistics for the current
 * year into a RecyclerView, creating the adapter the first time and swapping its items afterwards.
 * Submissions serialize the edited model with Gson, send it through Retrofit behind a progress
 * dialog, and on success finish the host activity; plain leave decisions also post a sticky
 * EventBus message.
 */
package com.dalsaren.humanos.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.LeaveChoicesDataItem;
import com.dalsaren.humanos.models.result.LeaveStatItemDao;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;
import com.dalsaren.humanos.models.result.ResultLeaveDao;
import com.dalsaren.humanos.models.result.ResultLeaveStatDao;
import com.dalsaren.humanos.models.result.ResultRequestLeaveRejectDao;
import com.dalsaren.humanos.views.adapters.LeaveStatListAdapter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View fields are assigned only in initInstances, so bindData, bindPhoto, setButtonStatus, submit
 * and the list methods all assume onCreateView has already run.
 */
public class LeaveApproveFragment extends Fragment {

    private TextView tvLeaveUserFullName, tvFromDateTime, tvToDateTime, tvLeaveType;
    private TextView tvStatus, tvRequestTime, tvApprovers, tvApprovedTime, tvAmountLeaveDay;
    private EditText etReason, etNote, etReqRejectReason;
    private TextView tvLeaveChoice;
    /**
     * Required: bindData, bindPhoto, setButtonStatus, submit and getLeaveStatData all dereference
     * it without a null check.
     */
    private Leave mLeave;
    /**
     * Selects the mode: null means the leave itself is being decided, non-null means a request to
     * reject that leave is being decided.
     */
    private RequestLeaveRejectDataItem mReqLeaveReject;
    private ImageView ivContact;
    private ImageView imvLeaveAttnFile;
    private LinearLayout lty_attn_file;
    private Button btnReject, btnApprove, btnApproveReqLeave, btnRejectReqLeave;

    private RecyclerView recyclerView;
    /**
     * Last statistics list received from the server, replaced on each successful load.
     */
    private List<LeaveStatItemDao> mLeaveStatItemDao;
    /**
     * Stays null until the first successful statistics response, and getLeaveStatData uses that
     * null to choose between creating and refreshing the adapter.
     */
    private LeaveStatListAdapter mAdapter;
    private LinearLayout lyt_leave_start, lyt_button_approve, lyt_button_approve_request_reject,
            lyt_req_reject_reason;

    /**
     * Dispatches by comparing the clicked view with the button fields, so it only works after
     * initInstances has filled them; each button matches at most one of the two pairs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == btnReject || view == btnApprove) {
                submit(view);
            }
            if (view == btnRejectReqLeave || view == btnApproveReqLeave) {
                submitReqLeaveReject(view);
            }
        }
    };

    /**
     * Stores no "REQUEST_LEAVE_REJECT" entry, so onCreate reads null there and the fragment opens
     * in plain leave mode.
     */
    public static LeaveApproveFragment newInstance(Leave pLeave) {
        LeaveApproveFragment fragment = new LeaveApproveFragment();
        Bundle args = new Bundle();
        args.putParcelable("LEAVE", pLeave);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores both entries under the keys onCreate reads; a non-null pReqLeaveReject switches the
     * screen to request-to-reject mode.
     */
    public static LeaveApproveFragment newInstance(Leave pLeave,
                                                   RequestLeaveRejectDataItem pReqLeaveReject) {
        LeaveApproveFragment fragment = new LeaveApproveFragment();
        Bundle args = new Bundle();
        args.putParcelable("LEAVE", pLeave);
        args.putParcelable("REQUEST_LEAVE_REJECT", pReqLeaveReject);
        fragment.setArguments(args);
        return fragment;
    }

    public LeaveApproveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // Precondition: the arguments must come from a newInstance factory; with the bare
        // constructor getArguments returns null and this line throws.
        mLeave = getArguments().getParcelable("LEAVE");
        // A missing key yields null here, which is how the plain leave mode is selected.
        mReqLeaveReject = getArguments().getParcelable("REQUEST_LEAVE_REJECT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_leave_approve, container, false);

        initInstances(view);

        return view;
    }

    /**
     * Looks up every view first, because bindData, bindPhoto and setButtonStatus write into these
     * fields; click listeners are attached only after binding.
     */
    private void initInstances(View rootView) {
        ivContact = (ImageView) rootView.findViewById(R.id.ivContact);
        etReason = (EditText) rootView.findViewById(R.id.etReason);
        etNote = (EditText) rootView.findViewById(R.id.etNote);
        tvLeaveType = (TextView) rootView.findViewById(R.id.tvLeaveType);
        tvFromDateTime = (TextView) rootView.findViewById(R.id.tvFromDateTime);
        tvToDateTime = (TextView) rootView.findViewById(R.id.tvToDateTime);
        tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        tvRequestTime = (TextView) rootView.findViewById(R.id.tvRequestTime);
        tvApprovers = (TextView) rootView.findViewById(R.id.tvApprovers);
        tvApprovedTime = (TextView) rootView.findViewById(R.id.tvApprovedTime);
        tvAmountLeaveDay = (TextView) rootView.findViewById(R.id.tvAmountLeaveDay);

        tvLeaveChoice = (TextView) rootView.findViewById(R.id.tvLeaveChoice);

        btnReject = (Button) rootView.findViewById(R.id.btnReject);
        btnApprove = (Button) rootView.findViewById(R.id.btnApprove);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Must stay a LinearLayoutManager, since refreshList casts the layout manager to that
        // type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that changes in adapter content do not change its own size, so
        // swapping the statistics list skips a relayout of the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tvLeaveUserFullName = (TextView) rootView.findViewById(R.id.tvLeaveUserFullName);

        lty_attn_file = (LinearLayout) rootView.findViewById(R.id.lty_attn_file);
        lyt_leave_start = (LinearLayout) rootView.findViewById(R.id.lyt_leave_start);
        imvLeaveAttnFile = (ImageView) rootView.findViewById(R.id.imvLeaveAttnFile);

        lyt_button_approve = (LinearLayout) rootView.findViewById(R.id.lyt_button_approve);

        lyt_req_reject_reason = (LinearLayout) rootView.findViewById(R.id.lyt_req_reject_reason);

        lyt_button_approve_request_reject = (LinearLayout) rootView
                .findViewById(R.id.lyt_button_approve_request_reject);


        etReqRejectReason = (EditText) rootView.findViewById(R.id.etReqRejectReason);

        btnRejectReqLeave = (Button) rootView.findViewById(R.id.btnRejectReqLeave);
        btnApproveReqLeave = (Button) rootView.findViewById(R.id.btnApproveReqLeave);

        // setButtonStatus runs after bindData so it sees the bound leave; it checks each button's
        // own visibility flag, not the visibility of its container.
        bindData();
        bindPhoto();
        setButtonStatus();

        //Setup Event
        btnReject.setOnClickListener(clickListener);
        btnApprove.setOnClickListener(clickListener);

        btnRejectReqLeave.setOnClickListener(clickListener);
        btnApproveReqLeave.setOnClickListener(clickListener);
    }

    /**
     * Disables the button matching the current status, e.g. a leave already Approved keeps Reject
     * enabled but greys out Approve, so only a change to the other state can be sent.
     */
    private void setButtonStatus() {
        if (btnReject.getVisibility() == View.VISIBLE) {
            if (mLeave.getLeaveStatus() == enumLeaveStatus.Rejected.getValue()) {
                btnReject.setEnabled(false);
            }
        }

        if (btnApprove.getVisibility() == View.VISIBLE) {
            if (mLeave.getLeaveStatus() == enumLeaveStatus.Approved.getValue()) {
                btnApprove.setEnabled(false);
            }
        }
    }

    /**
     * Returns early when the requester is not in the local contact table, leaving every later
     * view, including the mode-dependent container visibility, as the layout defines it.
     */
    private void bindData() {
        // A null leave type leaves tvLeaveType showing the layout's text.
        MasLeaveType theLeaveType = DBUtils.getLeaveType(mLeave);
        Contact mContact = ((MainApplication) Contextor.getInstance().getContext()
                .getApplicationContext()).getDaoSession().getContactDao().load(mLeave.getUserId());
        if (mContact == null) {
            return;
        }
        String fullName = mContact.getFullNameByLocale();
        if (theLeaveType != null) {
            tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(theLeaveType.getLeaveName()));
        }

        tvLeaveUserFullName.setText(fullName);
        etReason.setText(Utils.getBlankIfStringNullOrEmpty(mLeave.getReason()));
        tvFromDateTime.setText(Utils.getDate4Leave(mLeave.getStartDate()) + "   "
                + Utils.getTimeFullHour(mLeave.getStartDate()));
        tvToDateTime.setText(Utils.getDate4Leave(mLeave.getEndDate()) + "   "
                + Utils.getTimeFullHour(mLeave.getEndDate()));
        etNote.setText(Utils.getBlankIfStringNullOrEmpty(mLeave.getNote()));
        // The stored status is used as an index into the enum's declaration order, so it must lie
        // between 0 and values().length - 1.
        tvStatus = Utils.setLeaveStatus(
                enumLeaveStatus.values()[mLeave.getLeaveStatus()],
                tvStatus
        );

        tvAmountLeaveDay.setText(Utils.getDisplayLeaveText(mLeave.getLeaveText()));

        tvRequestTime.setText(
                Utils.getDate4Leave(mLeave.getCreateTime()) + "   " + Utils.getTimeFullHour(
                        mLeave.getCreateTime()));

        // Approver name and time are filled only once an approver id exists; the id passes through
        // its string form to an int, e.g. 42 becomes "42" and then 42.
        if (mLeave.getApproveUserId() != null) {
            String ApproveUserId = mLeave.getApproveUserId().toString();
            int intApproveUserId = Integer.valueOf(ApproveUserId);
            Contact contactApprove = DBUtils.getContact(intApproveUserId);
            tvApprovers.setText(contactApprove.getFullNameByLocale());
            tvApprovedTime.setText(Utils.getDate4Leave(mLeave.getApproveTime()) + "   "
                    + Utils.getTimeFullHour(mLeave.getApproveTime()));
        }

        // A null or empty choice shows "-"; otherwise lyt_leave_start is shown only when the
        // choice value is exactly "6" and hidden for every other value.
        if (!Utils.isStringNullOrEmpty(mLeave.getLeaveChoice())) {
            LeaveChoicesDataItem theLeaveChoice = LeaveChoicesDataItem.getLeaveChoice(getActivity(),
                    mLeave.getLeaveChoice());
            tvLeaveChoice.setText(theLeaveChoice.getLeaveChoiceText());
            lyt_leave_start.setVisibility(
                    theLeaveChoice.getLeaveChoiceValue().equals("6") ? View.VISIBLE : View.GONE);
        } else {
            tvLeaveChoice.setText("-");
        }

        // These three lines split the modes: plain mode shows only lyt_button_approve, request
        // mode shows the request reason and the request buttons.
        lyt_req_reject_reason.setVisibility(mReqLeaveReject == null ? View.GONE : View.VISIBLE);
        lyt_button_approve.setVisibility(mReqLeaveReject == null ? View.VISIBLE : View.GONE);
        lyt_button_approve_request_reject.setVisibility(
                mReqLeaveReject == null ? View.GONE : View.VISIBLE);

        if (mReqLeaveReject != null) {
            // Same index rule as the leave status: the request status must be a valid position in
            // enumRequestRejectStatus.values().
            enumRequestRejectStatus theRequestRejectStatus = enumRequestRejectStatus.values()[
                    mReqLeaveReject.getRequestLeaveRejectStatus()];
            etReqRejectReason.setText(mReqLeaveReject.getReason());

            // Replaces the leave status text set above, so in request mode tvStatus shows the
            // request's status instead.
            tvStatus = Utils.setRequestLeaveRejectStatus(theRequestRejectStatus, tvStatus);

            // Narrows the visibility set above: the request buttons stay only while the request is
            // Waiting, so an Approved or Rejected request cannot be decided again here.
            lyt_button_approve_request_reject.setVisibility(
                    mReqLeaveReject.getRequestLeaveRejectStatus() ==
                            enumRequestRejectStatus.Waiting.getValue() ?
                            View.VISIBLE :
                            View.GONE);
        }
    }

    /**
     * Loads the contact again on its own; if it is missing, the avatar and the attachment area are
     * both left as the layout defines them.
     */
    private void bindPhoto() {

        Contact mContact = ((MainApplication) Contextor.getInstance().getContext()
                .getApplicationContext()).getDaoSession().getContactDao().load(mLeave.getUserId());
        if (mContact == null) {
            return;
        }
        // A missing photo name leaves just the base URL; the placeholder and error drawables are
        // both unknown_avatar, so a failed load still shows an avatar.
        String uri = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(
                mContact.getPhotoFile());

        // Glide.with(this) ties the request to the fragment's lifecycle, so loads stop when the
        // fragment is destroyed.
        Glide.with(this)
                .load(uri)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.unknown_avatar)
                .into(ivContact);

        // An attachment name shows the attachment area; without one the area is hidden.
        if (!Utils.isStringNullOrEmpty(mLeave.getAttnFile())) {
            lty_attn_file.setVisibility(View.VISIBLE);
            File cacheDirectory = Contextor.getInstance().getContext().getCacheDir();
            File aFile = new File(cacheDirectory, mLeave.getAttnFile());
            // Prefers a copy of the same name already in the app cache directory and downloads
            // from AttachFileUrl only when no such file exists.
            if (aFile.exists()) {
                Glide.with(this)
                        .load(aFile.getAbsoluteFile())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .dontAnimate()
                        .error(R.drawable.ic_loading)
                        .into(imvLeaveAttnFile);
            } else {
                String uri_leave = Constant.AttachFileUrl + mLeave.getAttnFile();
                Glide.with(this)
                        .load(uri_leave)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .dontAnimate()
                        .error(R.drawable.ic_loading)
                        .into(imvLeaveAttnFile);
            }
        } else {
            lty_attn_file.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the statistics reload each time the screen returns to the
        // foreground, always for the current year from Utils.getToday.
        int year = Utils.getToday().get(Calendar.YEAR);
        getLeaveStatData(year);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // Write your logic to initiate fragment.
        // Do NOT write code that interact with view here.
    }

    /**
     * Checks for null and isShowing, so the callbacks can call it more than once and it dismisses
     * only the first time.
     */
    private void dismissProgressDialog(ProgressDialog pProgressDialog) {
        if ((pProgressDialog != null) && pProgressDialog.isShowing()) {
            pProgressDialog.dismiss();
        }
    }

    /**
     * Only the note is copied from the screen into mLeave; the reason field is shown but never
     * written back.
     */
    private void prepareSubmitData() {
        mLeave.setNote(etNote.getText().toString());
    }

    /**
     * Approve and reject differ only in the endpoint: the leave JSON is the same and its status is
     * not changed here.
     */
    private void submit(View pView) {
        Call<ResultLeaveDao> call;
        prepareSubmitData();
        if (pView == btnApprove) {
            call = HttpManager.getInstance().getService().approveLeave(
                    HttpManager.getInstance().getGson().toJson(mLeave)
            );
        } else if (pView == btnReject) {
            call = HttpManager.getInstance().getService().rejectLeave(
                    HttpManager.getInstance().getGson().toJson(mLeave)
            );
        } else {
            // Reached only when called with some other view; it shows an error before any progress
            // dialog exists and sends nothing.
            Utils.showCallServiceError(getFragmentManager(), getString(R.string.error));
            return;
        }

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.submitting));
        progressDialog.show();
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // dialogs directly.
        call.enqueue(new Callback<ResultLeaveDao>() {
            @Override
            public void onResponse(Call<ResultLeaveDao> call, Response<ResultLeaveDao> response) {
                dismissProgressDialog(progressDialog);
                try {
                    if (response.isSuccessful()) {
                        ResultLeaveDao resultDao = response.body();
                        // Success needs both an HTTP 2xx and an errorCode of SUCCESS; a null body
                        // throws here and is reported by the catch block below.
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Utils.showToast(getString(R.string.submit_successfully));
                            // Posted as sticky so a subscriber that registers after this activity
                            // finishes still gets it; the payload is the returned leave id as a
                            // string.
                            EventBus.getDefault().postSticky(new EventBusMessage(
                                    EventBusMessage.enumTopic.DATA_LEAVE_UPDATED,
                                    String.valueOf(resultDao.getData().getLeave().getLeaveId())));
                            getActivity().finish();
                        } else {
                            // Dialogs are shown only while the fragment is still attached, since
                            // getString and getFragmentManager need an attached fragment.
                            if ((getActivity() != null) && isAdded()) {
                                AlertDialog.newInstance(getString(R.string.error),
                                        resultDao.getResultDao().getErrorDetail(),
                                        getString(R.string.close),
                                        getResources().getColor(R.color.red)
                                ).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    } else {
                        if ((getActivity() != null) && isAdded() && (getFragmentManager() != null)) {
                            AlertDialog.newInstance(getString(R.string.error), response.message(),
                                    getString(R.string.close), getResources().getColor(R.color.red)
                            ).show(getFragmentManager(), "AlertDialog");
                        }

                    }
                } catch (Exception e) {
                    // Catches anything thrown above, such as a null body; the repeated dismiss is
                    // a no-op because dismissProgressDialog checks isShowing.
                    if ((getActivity() != null) && isAdded()) {
                        dismissProgressDialog(progressDialog);
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), e.getMessage(),
                                    getString(R.string.close), getResources().getColor(R.color.red)
                            ).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveDao> call, Throwable t) {
                // On a network failure the dialog is dismissed and a toast shown only while the
                // fragment is attached.
                if ((getActivity() != null) && isAdded()) {
                    dismissProgressDialog(progressDialog);
                    Utils.showToast(Contextor.getInstance().getContext().getResources()
                            .getString(R.string.error_network));
                }
            }
        });

    }

    /**
     * The dialog is shown first, then the note and the chosen status are written into
     * mReqLeaveReject before it is serialized, so the JSON carries the decision as well as the
     * endpoint.
     */
    private void submitReqLeaveReject(View pViewAction) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.submitting));
        progressDialog.show();

        // Takes the note from the leave's own etNote field; there is no separate note field for
        // the request.
        mReqLeaveReject.setNote(etNote.getText().toString());
        // Any view other than btnApproveReqLeave is treated as a rejection.
        enumRequestRejectStatus theReqLeaveReject = pViewAction == btnApproveReqLeave ?
                enumRequestRejectStatus.Approved :
                enumRequestRejectStatus.Rejected;

        mReqLeaveReject.setRequestLeaveRejectStatus(theReqLeaveReject.getValue());

        String jsonLeaveReject = HttpManager.getInstance().getGson().toJson(mReqLeaveReject);

        Call<ResultRequestLeaveRejectDao> call = pViewAction == btnApproveReqLeave ?
                HttpManager.getInstance().getService().approveRequestLeaveReject(
                        jsonLeaveReject) :
                HttpManager.getInstance().getService().rejectRequestLeaveReject(
                        jsonLeaveReject);

        call.enqueue(new Callback<ResultRequestLeaveRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestLeaveRejectDao> call,
                                   Response<ResultRequestLeaveRejectDao> response) {
                dismissProgressDialog(progressDialog);
                // The dialog is dismissed before this attachment check, so it closes even when the
                // fragment has already gone.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultRequestLeaveRejectDao leaveReject = response.body();

                    // An empty body ends silently with the dialog closed and the activity left
                    // open.
                    if (leaveReject == null) {
                        return;
                    }
                    String msg = pViewAction == btnApproveReqLeave ?
                            getString(R.string.msg_approve_request_reject_successful) :
                            getString(R.string.msg_reject_request_reject_successful);
                    // Not cancelable, so the activity finishes only through onPositiveResult; it
                    // goes through the child fragment manager, unlike the plain leave path.
                    AlertDialog dialog = AlertDialog.newInstance(getString(R.string.warning), msg,
                            getString(R.string.ok)
                    );
                    dialog.setCancelable(false);
                    dialog.show(getChildFragmentManager(), "SuccessDialog");
                    dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                        @Override
                        public void onPositiveResult() {
                            getActivity().finish();
                        }
                    });

                } else {
                    // Already dismissed at the top of onResponse; this second call does nothing.
                    dismissProgressDialog(progressDialog);
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestLeaveRejectDao> call, Throwable t) {
                // Dismisses first, then reports the throwable's message only while attached.
                dismissProgressDialog(progressDialog);
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * Called only for the first successful load, when mAdapter is still null.
     */
    private void setAdapter(List<LeaveStatItemDao> list) {
        mAdapter = new LeaveStatListAdapter(getActivity(), list);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Remembers the first fully visible row, swaps the items and scrolls back to that row, so a
     * reload on resume keeps the reader's place.
     */
    private void refreshList(List<LeaveStatItemDao> list) {
        final int FIRST_VISIBLE = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(list);
        mAdapter.notifyDataSetChanged();

        recyclerView.getLayoutManager().scrollToPosition(FIRST_VISIBLE);
    }

    /**
     * Fetches statistics for the leave's requester, not the signed-in approver, in the app's
     * current language id.
     */
    private void getLeaveStatData(int year) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        int langNumber = LocaleUtils.getAppLocalID();

        Call<ResultLeaveStatDao> call = HttpManager.getInstance().getService()
                .getLeaveStat(year, (int) mLeave.getUserId(), langNumber);

        call.enqueue(new Callback<ResultLeaveStatDao>() {
            @Override
            public void onResponse(Call<ResultLeaveStatDao> call,
                                   Response<ResultLeaveStatDao> response) {
                // The response branches below report errors through getFragmentManager, and a
                // non-SUCCESS result leaves the current list unchanged.
                dismissProgressDialog(progressDialog);
                try {
                    if (response.isSuccessful()) {
                        ResultLeaveStatDao resultDao = response.body();
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            mLeaveStatItemDao = resultDao.getLeaveStatDataDao().getLeaveStatItems();
                            // Creates the adapter on the first success and reuses it for every
                            // later load.
                            if (mAdapter == null) {
                                setAdapter(mLeaveStatItemDao);
                            } else {
                                refreshList(mLeaveStatItemDao);
                            }
                        } else {
                            Utils.showCallServiceError(getFragmentManager(),
                                    resultDao.getResultDao().getErrorDetail());
                        }
                    } else {
                        Utils.showCallServiceError(getFragmentManager(), response.message());
                    }
                } catch (Exception e) {
                    Utils.showCallServiceError(getFragmentManager(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveStatDao> call, Throwable t) {
                dismissProgressDialog(progressDialog);
                // A network failure is reported only while attached; the list keeps whatever it
                // showed before.
                if (getActivity() == null || !isAdded()) return;
                Utils.showCallServiceError(getFragmentManager(),
                        getString(R.string.error_network));
            }
        });
    }

}
