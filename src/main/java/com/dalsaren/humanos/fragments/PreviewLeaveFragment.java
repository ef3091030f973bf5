/*
 * Shows one leave request read-only, refreshes it from the server, and lets the user edit it,
 * delete it, or ask for an approved leave to be rejected. The fragment is created with a Leave
 * through newInstance, and onCreate reads it back from the arguments. When the view is built, two
 * network calls run in parallel: one loads any reject request for the leave and the other reloads
 * the leave itself. Both feed the same view fields, and both share the mLeave, mReqLeaveReject and
 * mProgressDialog fields. bindData and bindPhoto turn mLeave into screen content; they run from
 * onResume, again after the server reload, and (bindData only) after an edit returns.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.LeaveDetailActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumRequestJobType;
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.LeaveChoicesDataItem;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;
import com.dalsaren.humanos.models.result.ResultLeaveDao;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.models.result.ResultRequestLeaveRejectDao;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback here runs after an asynchronous call and touches views, getActivity() and the
 * fragment managers, so it assumes the fragment is still attached when the response arrives.
 */
public class PreviewLeaveFragment extends Fragment {
    // Declare components
    private TextView tvReason;
    /**
     * These view references are filled once in initInstances and stay valid until onCreateView
     * runs again.
     */
    private TextView tvLeaveType;
    private TextView tvAmountLeaveDay;
    private TextView tvFromDateTime;
    private TextView tvToDateTime;
    private TextView tvStatus;
    private TextView tvNote;
    private TextView tvRequestTime;
    private TextView tvApprovers;
    private TextView tvApprovedTime;
    private TextView tvLeaveChoice;
    private ImageView ivContact;
    private TextView tvLeaveUserFullName;
    private ImageView imvLeaveAttnFile;
    private LinearLayout lty_attn_file;
    /**
     * The reject-info block and the reject button are driven from two places: loadReqLeaveReject
     * shows the block and hides the button when a reject request exists, while bindData hides the
     * block and sets the button from the leave status only while no reject request is known.
     */
    private LinearLayout lyt_leave_reject_info;
    private TextView tvLeaveRejectStatus;
    private TextView tvLeaveRejectReason;
    private TextView tvLeaveRejectApprover;
    private TextView tvLeaveRejectApprovedTime;
    private LinearLayout lyt_leave_approved_time;
    private LinearLayout lyt_leave_approver;
    /**
     * Visible only when the leave status equals Approved; opens the reason dialog that starts a
     * reject request.
     */
    private Button btnRequestRejectLeave;
    private LinearLayout lyt_request_leave_reject;


    // Declare variables
    private Leave mLeave;
    /**
     * Created lazily by showProgressDialog and then reused by loadReqLeaveReject, loadData and
     * submitRequestReject; submitDelete uses its own local dialog instead.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Comes from the arguments if the two-argument factory was used, is replaced by the first item
     * the server returns, and is reused (or created) as the body sent by submitRequestReject.
     */
    private RequestLeaveRejectDataItem mReqLeaveReject;

    /**
     * With this factory the "REQUEST_LEAVE_REJECT" key is absent, so onCreate reads null for
     * mReqLeaveReject.
     */
    public static PreviewLeaveFragment newInstance(Leave leave) {
        PreviewLeaveFragment fragment = new PreviewLeaveFragment();
        Bundle args = new Bundle();
        args.putParcelable("LEAVE", leave);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores both parcelables under the same keys that onCreate reads; the key strings must match
     * there.
     */
    public static PreviewLeaveFragment newInstance(Leave leave, RequestLeaveRejectDataItem reqLeaveReject) {
        PreviewLeaveFragment fragment = new PreviewLeaveFragment();
        Bundle args = new Bundle();
        args.putParcelable("LEAVE", leave);
        args.putParcelable("REQUEST_LEAVE_REJECT", reqLeaveReject);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize
        init(savedInstanceState);

        // Load Argument
        mLeave = getArguments().getParcelable("LEAVE");
        // mLeave must be non-null here, because initInstances and onCreateOptionsMenu call
        // mLeave.getLeaveId() and getLeaveStatus() without a null check.
        mReqLeaveReject = getArguments().getParcelable("REQUEST_LEAVE_REJECT");

        // onRestoreInstanceState and onSaveInstanceState are both empty, so after recreation the
        // state comes only from the arguments and the fresh network loads.
        if (savedInstanceState != null) {
            // Restore value from saved state
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preview_leave, container, false);

        // Initialize Instances
        initInstances(view);

        return view;
    }

    @SuppressWarnings("UnusedParameters")
    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here

    }

    @SuppressWarnings("UnusedParameters")
    private void initInstances(View vRootView) {
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Init 'View' instance(s) with rootView.findViewById here
        tvReason = (TextView) vRootView.findViewById(R.id.tvReason);
        tvLeaveType = (TextView) vRootView.findViewById(R.id.tvLeaveType);
        tvAmountLeaveDay = (TextView) vRootView.findViewById(R.id.tvAmountLeaveDay);
        tvFromDateTime = (TextView) vRootView.findViewById(R.id.tvFromDateTime);
        tvToDateTime = (TextView) vRootView.findViewById(R.id.tvToDateTime);
        tvStatus = (TextView) vRootView.findViewById(R.id.tvStatus);
        tvNote = (TextView) vRootView.findViewById(R.id.tvNote);
        tvRequestTime = (TextView) vRootView.findViewById(R.id.tvRequestTime);
        tvApprovers = (TextView) vRootView.findViewById(R.id.tvApprovers);
        tvApprovedTime = (TextView) vRootView.findViewById(R.id.tvApprovedTime);
        tvLeaveChoice = (TextView) vRootView.findViewById(R.id.tvLeaveChoice);
        ivContact = (ImageView) vRootView.findViewById(R.id.ivContact);
        tvLeaveUserFullName = (TextView) vRootView.findViewById(R.id.tvLeaveUserFullName);
        imvLeaveAttnFile = (ImageView) vRootView.findViewById(R.id.imvLeaveAttnFile);
        lty_attn_file = (LinearLayout) vRootView.findViewById(R.id.lty_attn_file);
        lyt_leave_reject_info = (LinearLayout)vRootView.findViewById(R.id.lyt_leave_reject_info);
        lyt_request_leave_reject = (LinearLayout)vRootView.findViewById(R.id.lyt_request_leave_reject);
        tvLeaveRejectStatus = (TextView)vRootView.findViewById(R.id.tvLeaveRejectStatus);
        tvLeaveRejectReason = (TextView)vRootView.findViewById(R.id.tvLeaveRejectReason);
        tvLeaveRejectApprover = (TextView)vRootView.findViewById(R.id.tvLeaveRejectApprover);
        tvLeaveRejectApprovedTime = (TextView)vRootView.findViewById(R.id.tvLeaveRejectApprovedTime);
        btnRequestRejectLeave = (Button)vRootView.findViewById(R.id.btnRequestRejectLeave);

        // This call must run before loadData: its showProgressDialog creates mProgressDialog, and
        // loadData calls setIndeterminate on that field without a null check.
        loadReqLeaveReject();

        // load leave record
        loadData();
    }

     /**
      * Fetches the leave by id, converts its times from UTC to local, stores it in mLeave and
      * rebinds the screen. It reuses the dialog already shown by loadReqLeaveReject and changes
      * its message to loading, so whichever of the two responses arrives first dismisses it.
      */
     private void loadData(){
        // Loading
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();

        // Call service
        HttpManager.getInstance().getService().getLeave(mLeave.getLeaveId()).enqueue(new Callback<ResultLeaveOnlineDao>() {
            @Override
            public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
                // hideProgressDialog dismisses only while the dialog is showing, so a second
                // dismissal after the other call has finished does nothing.
                hideProgressDialog(mProgressDialog);

                try {
                    //Check for success status code
                    if (response.isSuccessful()) {
                        //Check for success result
                        ResultLeaveOnlineDao resultDao = response.body();
                        // A body without a result object, or a null body, throws here and is
                        // reported through the catch block below as an alert carrying the
                        // exception message.
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // The service returns a list; only the first element is used, and an
                            // empty list shows a not-found alert.
                            if (resultDao.getData().getLeave().size() > 0) {
                                Leave item = resultDao.getData().getLeave().get(0);
                                // Start and end dates are converted unconditionally, while approve
                                // and create times are converted only when present, because a
                                // leave not yet approved has no approve time.
                                item.setStartDate(Utils.utcToLocal(item.getStartDate()));
                                item.setEndDate(Utils.utcToLocal(item.getEndDate()));
                                if (item.getApproveTime()!= null){item.setApproveTime(Utils.utcToLocal(item.getApproveTime()));}
                                if (item.getCreateTime() != null){item.setCreateTime(Utils.utcToLocal(item.getCreateTime()));}

                                // Replaces the argument copy, so onResume and the menu read the
                                // server values from now on.
                                mLeave = item;
                                // Rebuilds the options menu, so edit and delete visibility follow
                                // the status just loaded rather than the status in the arguments.
                                getActivity().invalidateOptionsMenu();

                                // bind value to view
                                bindData();
                                bindPhoto();
                            } else {
                                // getFragmentManager() returns null once the fragment is detached;
                                // the check skips the alert instead of failing on a late response.
                                if (getFragmentManager() != null) {
                                    AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item), getString(R.string.close), getResources().getColor(R.color.red));
                                    alertDialog.show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        } else {
                            if (getFragmentManager() != null) {
                                AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), resultDao.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red));
                                alertDialog.show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    } else {
                        if (getFragmentManager() != null) {
                            AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red));
                            alertDialog.show(getFragmentManager(), "AlertDialog");
                        }
                    }
                } catch (Exception ex) {
                    // Any runtime failure while reading or binding the response ends here and is
                    // shown as an alert.
                    if (getFragmentManager() != null) {
                        AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red));
                        alertDialog.show(getFragmentManager(), "AlertDialog");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
                // Network failures show a toast built from the application context, so no fragment
                // manager is needed.
                hideProgressDialog(mProgressDialog);
                Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
            }
        });

    }

    /**
     * Fills the text fields from mLeave. The leave status int is used as an index into
     * enumLeaveStatus.values(), so it must be a valid ordinal; for example, a status of 2 selects
     * the third constant. Utils.setLeaveStatus returns the view that is stored back into tvStatus.
     */
    private void bindData(){
        // Bind value
        tvStatus = Utils.setLeaveStatus(enumLeaveStatus.values()[mLeave.getLeaveStatus()], tvStatus);
        tvRequestTime.setText(Utils.getDate4Leave((mLeave.getCreateTime())) + "   " + Utils.getTimeFullHour(mLeave.getCreateTime()));

        // leave type
        MasLeaveType leaveType = DBUtils.getLeaveType(mLeave);
        // A leave type that cannot be found locally leaves the previous text in place instead of
        // clearing it.
        if (leaveType != null) {
            tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(leaveType.getLeaveName()));
        }
        tvReason.setText(Utils.getBlankIfStringNullOrEmpty(mLeave.getReason()));
        tvNote.setText(Utils.getBlankIfStringNullOrEmpty(mLeave.getNote()));

        // Binding the FromDate
        tvFromDateTime.setText(Utils.getDate4Leave(mLeave.getStartDate()) + "   " + (Utils.getTimeFullHour(mLeave.getStartDate())));
        // Binding the ToDate
        tvToDateTime.setText(Utils.getDate4Leave(mLeave.getEndDate()) + "   " + (Utils.getTimeFullHour(mLeave.getEndDate())));
        // Binding the amount leavetext
        tvAmountLeaveDay.setText(Utils.getDisplayLeaveText(mLeave.getLeaveText()));

        // Set approver info
        if (mLeave.getApproveUserId() != null) {
            // Approver name and time are shown only when the approver exists in the local contact
            // table; otherwise both fields keep their earlier text.
            Contact approver = DBUtils.getContact(mLeave.getApproveUserId());
            if (approver != null) {
                tvApprovers.setText(approver.getFullNameByLocale());
                tvApprovedTime.setText(Utils.getDate4Leave((mLeave.getApproveTime()))
                        + "   " + Utils.getTimeFullHour(mLeave.getApproveTime()));
            }
        }
        // Set LeaveChoice
        if (mLeave.getLeaveChoice() != null) {
            // Maps the stored choice value to display text using the activity as context.
            LeaveChoicesDataItem leaveChoice = LeaveChoicesDataItem.getLeaveChoice(getActivity(), mLeave.getLeaveChoice());
            tvLeaveChoice.setText(leaveChoice.getLeaveChoiceText());
        }

        // Binding the LeaveUserFullName
        Contact contactLeaveUser = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getContactDao().load(mLeave.getUserId());
        // When the leave owner is not in the local contact table the method returns here, so the
        // reject block, the reject button visibility and its click listener are not set on that
        // pass.
        if (contactLeaveUser == null) return;
        String FullName = contactLeaveUser.getFullNameByLocale();
        tvLeaveUserFullName.setText(FullName);

        // hide reject info layout, unless a reject request is known
        if (mReqLeaveReject == null) lyt_leave_reject_info.setVisibility(View.GONE);

        // Only an Approved leave with no reject request can be asked to be rejected; otherwise the
        // button is hidden.
        if (mLeave.getLeaveStatus() == enumLeaveStatus.Approved.getValue() && mReqLeaveReject == null)
            btnRequestRejectLeave.setVisibility(View.VISIBLE);
        else btnRequestRejectLeave.setVisibility(View.GONE);

        // init onclicked event
        btnRequestRejectLeave.setOnClickListener(onClickedRequestReject());
    }

    /**
     * Loads the reject request attached to this leave, if there is one, and shows its status,
     * reason and, once it has been decided, the approver and decision time. Only the first
     * returned item is used.
     */
    private void loadReqLeaveReject(){
        // Loading
        showProgressDialog();

        // Call service get Request Leave Reject list
        HttpManager.getInstance().getService().getRequestLeaveRejectItemOnline(mLeave.getLeaveId()).enqueue(new Callback<ResultRequestLeaveRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestLeaveRejectDao> call, Response<ResultRequestLeaveRejectDao> response) {
                // Dismisses the shared dialog regardless of whether loadData is still running.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ResultRequestLeaveRejectDao resultDao = response.body();
                    if (resultDao != null) {
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // An empty list means no reject request exists; the reject block then
                            // keeps whatever visibility bindData gave it.
                            if (resultDao.getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem().size() > 0) {
                                mReqLeaveReject = resultDao.getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem().get(0);

                                lyt_leave_reject_info.setVisibility(View.VISIBLE);
                                // Uses the status int as an index into
                                // enumRequestRejectStatus.values(), so it must be a valid ordinal;
                                // the same lookup drives the switch below.
                                tvLeaveRejectStatus = Utils.setRequestLeaveRejectStatus(enumRequestRejectStatus.values()[mReqLeaveReject.getRequestLeaveRejectStatus()], tvLeaveRejectStatus);
                                tvLeaveRejectReason.setText(Utils.getBlankIfStringNullOrEmpty(mReqLeaveReject.getReason()));

                                // Trường hợp xét duyệt đồng ý hoặc từ chối
                                switch (enumRequestRejectStatus.values()[mReqLeaveReject.getRequestLeaveRejectStatus()]) {
                                    case Approved:
                                    case Rejected:
                                        btnRequestRejectLeave.setVisibility(View.GONE);

                                        // Set Approver
                                        Contact contact = DBUtils.getContact(mReqLeaveReject.getApproveUserID());
                                        // A missing contact becomes null here and is turned into
                                        // blank text, so the field is cleared rather than left
                                        // stale.
                                        tvLeaveRejectApprover.setText(Utils.getBlankIfStringNullOrEmpty(contact != null ? contact.getFullNameByLocale() : null));
                                        tvLeaveRejectApprovedTime.setText(String.format("%s %s", Utils.getDate4Leave(mReqLeaveReject.getApproveTime()), Utils.getTimeFullHour(mReqLeaveReject.getApproveTime())));

                                        break;
                                    // A pending request also hides the button, so a second request
                                    // cannot be started while one is waiting.
                                    case Waiting:
                                        btnRequestRejectLeave.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        } else Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                } }else Utils.showDialogError(getChildFragmentManager(), response.message());
            }

            @Override
            public void onFailure(Call<ResultRequestLeaveRejectDao> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * Builds the button listener: it opens a reason dialog and, on a positive result, passes the
     * entered text to submitRequestReject.
     */
    private View.OnClickListener onClickedRequestReject(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show info reject reason request
                ClockCheckJobInfoDialog dialog = ClockCheckJobInfoDialog.newInstance(
                        getString(R.string.request_leave_reject_reason_text), "", enumRequestJobType.RequestLeaveReject.getValue());
                // The dialog is shown in the child fragment manager, so it is tied to this
                // fragment's lifecycle.
                dialog.show(getChildFragmentManager(), "Reason of RequestLeaveReject");

                // event handler on dialog result
                dialog.setOnDialogResultListener(new ClockCheckJobInfoDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult(String reason) {
                        // Receives the reason text exactly as the dialog returns it; no check is
                        // made here for empty text.
                        submitRequestReject(reason);
                    }
                });
            }
        };
    }

    /**
     * Sends a reject request for the current leave with status Waiting. An existing
     * mReqLeaveReject is reused, so any other fields it already carries are sent again; otherwise
     * a fresh item holds only the leave id, the reason and the status.
     */
    private void submitRequestReject(String reason){
        // Loading
        showProgressDialog();

        if(mReqLeaveReject == null)
            mReqLeaveReject = new RequestLeaveRejectDataItem();

        // set value
        mReqLeaveReject.setLeaveId(mLeave.getLeaveId());
        // Overwrites any reason already stored from an earlier request.
        mReqLeaveReject.setReason(reason);
        // A new or repeated request always starts as Waiting, whatever status the loaded item had.
        mReqLeaveReject.setRequestLeaveRejectStatus(enumRequestRejectStatus.Waiting.getValue());


        // Call service
        HttpManager.getInstance().getService().createRequestLeaveReject(HttpManager.getInstance().getGson().toJson(mReqLeaveReject)).enqueue(new Callback<ResultRequestLeaveRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestLeaveRejectDao> call, Response<ResultRequestLeaveRejectDao> response) {
                // Below, a 2xx response with a null body neither dismisses nor reports anything
                // beyond the progress dialog already closed here.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ResultRequestLeaveRejectDao resultDao = response.body();
                    if (resultDao != null) {
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // The returned data is read but not used; success is shown only
                            // through the message dialog.
                            resultDao.getRequestLeaveRejectDataDao();

                            // show info message
                            AlertDialog dialog = AlertDialog.newInstance(
                                    "",
                                    getString(R.string.message_submit_request_reject_successful),
                                    getString(R.string.close),
                                    getResources().getColor(R.color.red));
                            // The listener is attached after show(); closing the dialog ends the
                            // activity, so the caller shows the updated state.
                            dialog.show(getChildFragmentManager(), "AlertDialog");

                            // Event handler on dialog result in order to do somethings....
                            dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                @Override
                                public void onPositiveResult() {
                                    // Closing the success message finishes the host activity.
                                    getActivity().finish();
                                }
                            });
                        } else Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                    }
                }else Utils.showDialogError(getChildFragmentManager(), response.message());
            }

            @Override
            public void onFailure(Call<ResultRequestLeaveRejectDao> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * Creates the dialog only once and always sets the submitting message; loadData later changes
     * the message to loading when the two calls overlap.
     */
    private void showProgressDialog(){
        if(mProgressDialog==null){
            mProgressDialog = new ProgressDialog(getContext());
        }
        mProgressDialog.setIndeterminate(true);
        // Needs an attached context, since getString and getContext are used.
        mProgressDialog.setMessage(getString(R.string.submitting));
        mProgressDialog.show();
    }

    /**
     * Null-safe counterpart used by the reject calls; loadData and submitDelete use
     * hideProgressDialog instead.
     */
    private void dismissProgressDialog(){
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Loads the owner's avatar and the optional attachment image with Glide. Both loads are tied
     * to this fragment, and images keep their original size.
     */
    private void bindPhoto() {
        // Bind value
        Contact contactLeaveUser = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getContactDao().load(mLeave.getUserId());
        String PhotoName = contactLeaveUser != null ? contactLeaveUser.getPhotoFile() : null;
        // With no contact or no photo name the URL is just the base URL plus an empty string; that
        // load is expected to fail and fall back to the unknown-avatar image.
        String urlPhoto = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(PhotoName);

        Glide.with(this)
                .load(urlPhoto)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.unknown_avatar)
                .into(ivContact);

        // The attachment block is shown only when the leave has an attachment name.
        if(!Utils.isStringNullOrEmpty(mLeave.getAttnFile())) {
            lty_attn_file.setVisibility(View.VISIBLE);

            // The attachment is looked up by name in the app cache directory first, so a file kept
            // there is shown without a download.
            File filePath = Contextor.getInstance().getContext().getCacheDir();
            File leaveAttnFile = new File(filePath, mLeave.getAttnFile());
            // For example, an attachment named a.jpg is loaded from cacheDir/a.jpg when that file
            // exists, and otherwise from AttachFileUrl followed by a.jpg.
            if (leaveAttnFile.exists()) {
                Glide.with(this)
                        .load(leaveAttnFile.getAbsoluteFile())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .dontAnimate()
                        .error(R.drawable.ic_loading)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(imvLeaveAttnFile);
            }else{
                // The remote URL is built by direct concatenation, so the stored name must already
                // be in URL form.
                String urlAttn = Constant.AttachFileUrl + mLeave.getAttnFile();
                Glide.with(this)
                        .load(urlAttn)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .dontAnimate()
                        .error(R.drawable.ic_loading)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(imvLeaveAttnFile);
            }
        }else{
            // Hides the block so no stale attachment from an earlier bind remains visible.
            lty_attn_file.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save Instance (Fragment level's variables) State here

    }

    /**
     * Binds from whatever mLeave holds now: the argument copy before loadData returns, and the
     * server copy after it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // bind value to view
        bindData();
        // Runs on every resume, so Glide is asked again for the same images each time the screen
        // returns.
        bindPhoto();
    }

    /**
     * Inflates the edit menu and shows edit and delete only while the leave is neither Approved
     * nor Rejected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_edit, menu);

        // Compares the raw status int with the enum values; every other status, for example a
        // pending one, keeps both actions available.
        if(mLeave.getLeaveStatus() != enumLeaveStatus.Approved.getValue() && mLeave.getLeaveStatus() != enumLeaveStatus.Rejected.getValue()) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_edit).setVisible(true);

        } else{
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Delete asks for confirmation before calling submitDelete; edit opens the detail screen for
     * this leave id with request code 5, which onActivityResult handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_delete:
                // The listener is set before the dialog is shown, so a confirmation cannot arrive
                // without a handler.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_delete_leave_header), getString(R.string.confirm_delete_leave_info), getResources().getColor(R.color.blue_bayoux), getResources().getColor((R.color.red)));
                confirmDialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        submitDelete();
                    }
                });
                confirmDialog.show(getFragmentManager(), "ConfirmDialog");
                return true;
            case R.id.action_edit:
                // Passes only the id; the detail screen is expected to save the edited leave in
                // the local LeaveDao, which onActivityResult reads back.
                Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
                intent.putExtra("LEAVE_ID", mLeave.getLeaveId());
                // Request code 5 must match the case in onActivityResult.
                startActivityForResult(intent, 5);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After a successful edit the leave is reloaded from the local database, not from the server,
     * and the text fields are rebound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed edits leave mLeave and the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only request code 5 is handled; other codes fall through and do nothing.
        switch (requestCode) {
            case 5:
                // get new instance
                MainApplication app = (MainApplication) Contextor.getInstance().getContext().getApplicationContext();
                // load returns null if the row is missing, and the next bindData would then fail
                // when it reads mLeave; bindPhoto is not called here, so the images are refreshed
                // on the next resume.
                mLeave = app.getDaoSession().getLeaveDao().load(mLeave.getLeaveId());
                // rebinding data
                bindData();
                break;
        }
    }

    /**
     * Dismisses only while the dialog is showing, which lets the two overlapping load calls both
     * call it; the dialog itself must not be null.
     */
    private void hideProgressDialog(ProgressDialog progressDialog){
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server to delete the leave. On success it marks the local copy deleted with "Y",
     * saves it, posts a sticky event so list screens reload, and finishes the activity.
     */
    private void submitDelete(){
        // Loading
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        // A dialog local to this call, so a delete never shares the field used by the load and
        // reject calls.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.submitting));
        progressDialog.show();

        // Calling service
        HttpManager.getInstance().getService().deleteLeave(mLeave.getLeaveId()).enqueue(new Callback<ResultLeaveDao>() {
            @Override
            public void onResponse(Call<ResultLeaveDao> call, Response<ResultLeaveDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultLeaveDao resultDao = response.body();
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // The local row is kept and flagged rather than removed, so
                            // insertOrReplace overwrites the stored copy with the deleted flag.
                            mLeave.setIsDeleted("Y");
                            // Get instance
                            MainApplication app = (MainApplication) Contextor.getInstance().getContext().getApplicationContext();
                            // Writes the whole current mLeave, including the times converted to
                            // local by loadData if it has run.
                            app.getDaoSession().getLeaveDao().insertOrReplace(mLeave);
                            // The sticky event posted next, tagged DATA_LEAVE_UPDATED with the
                            // leave id as a string, stays available to subscribers that register
                            // after this activity finishes.
                            hideProgressDialog(progressDialog);
                            // make a notify
                            Utils.showToast(getString(R.string.submit_successfully));

                            // publish event to reload data
                            EventBus.getDefault().postSticky(new EventBusMessage(EventBusMessage.enumTopic.DATA_LEAVE_UPDATED, String.valueOf(mLeave.getLeaveId())));

                            // Quit current activity
                            getActivity().finish();

                        } else {
                            // A server-side error keeps the screen open and shows the returned
                            // error detail.
                            hideProgressDialog(progressDialog);
                            AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), resultDao.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red));
                            alertDialog.show(getFragmentManager(), "AlertDialog");
                        }
                    } else {
                        hideProgressDialog(progressDialog);
                        AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error),response.message(), getString(R.string.close), getResources().getColor(R.color.red));
                        alertDialog.show(getFragmentManager(), "AlertDialog");
                    }
                } catch (Exception ex) {
                    hideProgressDialog(progressDialog);
                    AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red));
                    alertDialog.show(getFragmentManager(), "AlertDialog");
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveDao> call, Throwable t) {
                // A transport failure shows a generic network error instead of the exception
                // message.
                hideProgressDialog(progressDialog);
                AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.error),
                                                                    getString(R.string.error_network),
                                                                    getString(R.string.close),
                                                                    getResources().getColor(R.color.red));
                alertDialog.show(getFragmentManager(), "AlertDialog");
            }
        });
    }


}
