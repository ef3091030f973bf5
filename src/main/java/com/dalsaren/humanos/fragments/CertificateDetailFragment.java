/*
 * Shows one document request and lets the user create, edit, approve or reject, delete it, or
 * download its issued file, depending on a mode. newInstance packs the item and mode into
 * arguments, and onCreate reads them back and re-derives the mode from the current user and the
 * request status. onCreateView then calls initInstances, which wires the controls and runs
 * bindData, setButtonStatus and setPermissionControl in that order to fill and lock the form. The
 * user's choices live in fields (document type, language, dates) until prepare4Submit copies them
 * into mRequestDocumentItem, which is sent as JSON through HttpManager's service. Downloads go
 * from a tapped row through confirmDownload and prepare4Download to downloadFile, which checks
 * storage and write permission.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumDocumentType;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumRequestDocLanguage;
import com.dalsaren.humanos.constants.enumRequestDocStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.DownloadManager;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.KeyValuePair;
import com.dalsaren.humanos.models.result.ResultRequestDocumentDao;
import com.dalsaren.humanos.models.result.ResultRequestDocumentListOnlineDao;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificateDetailFragment extends Fragment implements CalendarDatePickerDialogFragment.OnDateSetListener {
    //region Private Fields
    private static final String ARG_FRAGMENT_MODE = "ARG_FRAGMENT_MODE";
    private static final String ARG_OBJ = "ARG_OBJ";
    /**
     * Each picker tag is passed as the fragment tag in showDatePickerDialog and switched on in
     * onDateSet, so the chosen date reaches the right calendar and label.
     */
    private static final String FLAG_TAG_PICKER_ON_DATE = "FLAG_TAG_PICKER_ON_DATE";
    private static final String FLAG_TAG_PICKER_START_TRAVEL = "FLAG_TAG_PICKER_START_TRAVEL";
    private static final String FLAG_TAG_PICKER_END_TRAVEL = "FLAG_TAG_PICKER_END_TRAVEL";
    private static final String FLAG_TAG_PICKER_ON_DUTY_DATE = "FLAG_TAG_PICKER_ON_DUTY_DATE";
    private static final int REQ_CODE_PERMISSION = 105;

    /**
     * Download row (TH or EN) tapped last; the signature result handler reads it to pick the
     * language and passes it to prepare4Download after the server replies.
     */
    private View mLastedClicked;
    /**
     * Request being shown; bindData replaces it with a new empty item in Create mode, and the
     * signature handler replaces it with the server's copy.
     */
    private RequestDocumentItem mRequestDocumentItem;
    /**
     * Set in onCreate and read by bindData, setPermissionControl and onCreateOptionsMenu to decide
     * what is shown and editable.
     */
    private enumFragmentMode fragmentMode;
    /**
     * Zero means no document type chosen, and isValid rejects it; bindData loads the stored type
     * in non-Create modes.
     */
    private int mDocTypeSelectedValue = 0;//Default Value Selected
    /**
     * Key preselected in the language dialog; updated together with language when a choice is made
     * there.
     */
    private int mLanguage = 0;//Default Value Selected
    /**
     * Starts at the current moment so a new request submitted without touching the date still
     * carries today.
     */
    private Calendar mOnDate = Calendar.getInstance(TimeZone.getDefault());
    /**
     * These three stay null until picked in onDateSet, and prepare4Submit copies only the non-null
     * ones into the item.
     */
    private Calendar mTravelStart;
    private Calendar mTravelEnd;
    private Calendar mOnDutyDate;

    //region Controls
    private TextView tvOnDate;
    private TextView tvDocType;
    private TextView tvLanguage;
    private EditText etCountry;
    private TextView tvTravelStart;
    private TextView tvTravelEnd;
    private TextView tvOnDutyDate;
    private TextView tvReasonHeader;
    private EditText etRequestNote;
    private LinearLayout lyt_req_visa_group;
    private LinearLayout lyt_Language;
    private EditText etApprovalNote;
    private Button btnReject;
    private Button btnApprove;
    private TextView tvApprovalReasonHeader;
    private TextView tvApprover;
    private TextView tvApproveTime;
    private Button btnSave;
    private TextView tvStatus;
    private LinearLayout lyt_status;
    private LinearLayout lyt_save_button;
    private LinearLayout lyt_approve_action;
    private LinearLayout lyt_approval;
    private LinearLayout lyt_approval_user;
    private LinearLayout lyt_approval_time;
    private LinearLayout lyt_req_language;
    private LinearLayout lyt_file_th;
    private LinearLayout lyt_file_en;
    private LinearLayout lyt_download_th;
    private LinearLayout lyt_download_en;
    private CheckBox chkThai;
    private CheckBox chkEnglish;
    /**
     * Set only by the language dialog; while null, prepare4Submit leaves the item's existing
     * language untouched.
     */
    private enumRequestDocLanguage language;
    private PreferenceManager pref = PreferenceManager.getInstance();
    //endregion
    //endregion

    //region Constructors
    public static CertificateDetailFragment newInstance(RequestDocumentItem requestDocumentItem, enumFragmentMode fragmentMode) {
        CertificateDetailFragment fragment = new CertificateDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OBJ, requestDocumentItem);
        args.putInt(ARG_FRAGMENT_MODE, fragmentMode.getValue());
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, the item and mode both stay null.
            mRequestDocumentItem = getArguments().getParcelable(ARG_OBJ);
            // A missing mode key falls back to index 0, the first enum constant.
            fragmentMode = enumFragmentMode.values()[getArguments().getInt(ARG_FRAGMENT_MODE, 0)];
            // The passed mode is only a starting point. For the owner of the request the status
            // alone decides: Wait gives Edit, anything else gives Preview. For someone else,
            // Approve on an already approved request becomes Preview, and any user who is not the
            // next approver also ends in Preview. Example: the owner opens their own waiting
            // request with Preview passed in and still gets Edit. With a null item, as in Create,
            // the passed mode is kept.
            if (mRequestDocumentItem != null) {
                //Check to validate fragment mode is correct
                if (PreferenceManager.getInstance().getUserId() == mRequestDocumentItem.getUserId()) {
                    fragmentMode = mRequestDocumentItem.getRequestStatus().equals(enumRequestDocStatus.Wait.getValue()) ? enumFragmentMode.Edit : enumFragmentMode.Preview; //own request
                } else if (fragmentMode == enumFragmentMode.Approve && mRequestDocumentItem.getRequestStatus() == enumRequestDocStatus.Approved.getValue()) {
                    fragmentMode = enumFragmentMode.Preview; //Changed to Preview Mode
                } else if (mRequestDocumentItem.getNextApproverId() != PreferenceManager.getInstance().getUserId()) {
                    fragmentMode = enumFragmentMode.Preview; //current user is not the next approver
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_certificate_detail, container, false);
        initInstances(rootView);
        return rootView;
    }

    //endregion

    //region initial Methods
    private void initInstances(View viewController) {
        // Needed so that onCreateOptionsMenu is called for this fragment at all.
        setHasOptionsMenu(true);
        //region Initial Controllers
        tvOnDate = viewController.findViewById(R.id.tvOnDate);
        tvDocType = viewController.findViewById(R.id.tvDocType);
        tvLanguage = viewController.findViewById(R.id.tvLanguage);
        etCountry = viewController.findViewById(R.id.etCountry);
        tvReasonHeader = viewController.findViewById(R.id.tvReasonHeader);
        etRequestNote = viewController.findViewById(R.id.etRequestNote);
        tvTravelStart = viewController.findViewById(R.id.tvTravelStart);
        tvTravelEnd = viewController.findViewById(R.id.tvTravelEnd);
        tvOnDutyDate = viewController.findViewById(R.id.tvOnDutyDate);
        chkThai = viewController.findViewById(R.id.chkThai);
        chkEnglish = viewController.findViewById(R.id.chkEnglish);
        lyt_Language = viewController.findViewById(R.id.lyt_Language);
        lyt_req_visa_group = viewController.findViewById(R.id.lyt_req_visa_group);
        lyt_file_th = viewController.findViewById(R.id.lyt_file_th);
        lyt_file_en = viewController.findViewById(R.id.lyt_file_en);
        lyt_download_th = viewController.findViewById(R.id.lyt_download_th);
        lyt_download_en = viewController.findViewById(R.id.lyt_download_en);
        lyt_req_language = viewController.findViewById(R.id.lyt_req_language);
        lyt_status = viewController.findViewById(R.id.lyt_status);
        tvStatus = viewController.findViewById(R.id.tvStatus);
        lyt_save_button = viewController.findViewById(R.id.lyt_save_button);
        btnSave = viewController.findViewById(R.id.btnSave);
        lyt_approval = viewController.findViewById(R.id.lyt_approval);
        lyt_approval_user = viewController.findViewById(R.id.lyt_approval_user);
        lyt_approval_time = viewController.findViewById(R.id.lyt_approval_time);
        lyt_approve_action = viewController.findViewById(R.id.lyt_approve_action);
        tvApprovalReasonHeader = viewController.findViewById(R.id.tvApprovalReasonHeader);
        tvApprover = viewController.findViewById(R.id.tvApprover);
        tvApproveTime = viewController.findViewById(R.id.tvApprovedTime);
        etApprovalNote = viewController.findViewById(R.id.etApprovalNote);
        btnReject = viewController.findViewById(R.id.btnReject);
        btnApprove = viewController.findViewById(R.id.btnApprove);
        //endregion

        //region Control Interaction
        tvDocType.setOnClickListener(onClicked4DialogListener);
        tvLanguage.setOnClickListener(onClicked4DialogListener);
        tvOnDate.setOnClickListener(listener);
        tvTravelStart.setOnClickListener(listener);
        tvTravelEnd.setOnClickListener(listener);
        tvOnDutyDate.setOnClickListener(listener);
        // The watchers are attached before bindData fills the notes, so loaded text already shows
        // a character count; in Approve and Preview setPermissionControl later resets the headers
        // to plain labels.
        etRequestNote.addTextChangedListener(onTextChangeListener(etRequestNote, tvReasonHeader));
        etApprovalNote.addTextChangedListener(onTextChangeListener(etApprovalNote, tvApprovalReasonHeader));
        btnReject.setOnClickListener(listener);
        btnApprove.setOnClickListener(listener);
        btnSave.setOnClickListener(listener);
        //endregion

        tvOnDate.setClickable(false);

        // bindData must run before the id check below, because in Create mode it is bindData that
        // creates the item.
        bindData();
        // Only saved requests (id above 0) have an approval state worth reflecting in the buttons.
        if (mRequestDocumentItem.getRequestDocId() > 0) {
            setButtonStatus();
        }
        setPermissionControl();
    }

    /**
     * Disables approve and reject when the current user is not the next approver, or when the
     * request is already rejected or approved. Example: the next approver reopens a request whose
     * status is Approved and sees both buttons greyed out. With no next approver set, the buttons
     * are left as they are.
     */
    private void setButtonStatus() {
        if (mRequestDocumentItem.getNextApproverId() != null) {
            if (mRequestDocumentItem.getNextApproverId() == pref.getUserId()) {
                // Each branch checks the button's visibility first, so hidden buttons are not
                // touched for status reasons.
                if (btnReject.getVisibility() == View.VISIBLE && mRequestDocumentItem.getRequestStatus() == enumRequestDocStatus.Rejected.getValue()) {
                    btnReject.setEnabled(false);
                    btnApprove.setEnabled(false);
                } else if (btnApprove.getVisibility() == View.VISIBLE && mRequestDocumentItem.getRequestStatus() == enumRequestDocStatus.Approved.getValue()) {
                    btnApprove.setEnabled(false);
                    btnReject.setEnabled(false);
                }

            } else {
                btnApprove.setEnabled(false);
                btnReject.setEnabled(false);
            }
        }
    }

    //endregion

    //region Override Methods for Controls

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Create hides Delete because nothing is stored yet, Edit keeps Save and Delete, and
        // Approve and Preview hide both plus the inline save row. It touches lyt_save_button, so
        // the view must already be inflated when the menu is built.
        inflater.inflate(R.menu.menu_delete_save, menu);
        switch (fragmentMode) {
            case Create:
                menu.findItem(R.id.action_delete).setVisible(false);
                break;
            case Edit:
                break;
            case Approve:
            case Preview:
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(false);
                lyt_save_button.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete needs confirmation, and only the dialog's positive result calls submitDelAction.
        // Save runs the same submit as the inline button. Handled items return true so the event
        // is not passed on.
        switch (item.getItemId()) {
            case R.id.action_delete:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.warning), getString(R.string.message_confirm_delete_info),
                        getString(R.string.cancel), getString(R.string.ok));
                dialog.show(getChildFragmentManager(), "ConfirmDialog");
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        submitDelAction();
                    }
                });
                break;
            case R.id.action_save:
                submit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //endregion

    //region Custom Methods
    private void bindData() {
        // Create starts a fresh item dated now and hides the download section. The other modes
        // copy type, language and date from the item into the selection fields, so saving without
        // changes sends the same values back.
        Calendar now = Calendar.getInstance();
        Date onDate = now.getTime();
        switch (fragmentMode) {
            case Create:
                mRequestDocumentItem = new RequestDocumentItem();
                onDate = now.getTime();
                lyt_req_language.setVisibility(View.GONE);
                break;
            case Edit:
            case Approve:
            case Preview:
                mDocTypeSelectedValue = mRequestDocumentItem.getDocumentType();
                mLanguage = mRequestDocumentItem.getRequestDocLanguage();
                // Loading mOnDate here means prepare4Submit later writes the original date, not
                // today, for an unchanged request.
                mOnDate.setTime(mRequestDocumentItem.getOnDate());
                onDate = mRequestDocumentItem.getOnDate();
                // The stored type and language are used directly as enum indexes, so they must be
                // valid positions in those enums.
                enumDocumentType docType = enumDocumentType.values()[mRequestDocumentItem.getDocumentType()];
                tvDocType.setText(docType.getName());
                enumRequestDocLanguage language = enumRequestDocLanguage.values()[mRequestDocumentItem.getRequestDocLanguage()];
                tvLanguage.setText(language.getName());

                etRequestNote.setText(mRequestDocumentItem.getRequestNote());
                // Approver name and time are filled only in Preview; Approve mode hides those rows
                // in setPermissionControl.
                if (fragmentMode == enumFragmentMode.Preview) {
                    if (mRequestDocumentItem.getApproveUserId() != null) {
                        // The approver's display name comes from the locally stored contacts,
                        // looked up by id.
                        Contact contact = DBUtils.getContact(mRequestDocumentItem.getApproveUserId().intValue());
                        tvApprover.setText(contact.getFullNameByLocale());
                    }

                    if (mRequestDocumentItem.getApproveTime() != null) {
                        tvApproveTime.setText(Utils.getDateString(mRequestDocumentItem.getApproveTime(), Constant.FullDateAndTime));
                    }
                }

                // An empty approver note is replaced with a placeholder text, so the field never
                // shows blank.
                if (!Utils.isStringNullOrEmpty(mRequestDocumentItem.getApproveNote())) {
                    etApprovalNote.setText(mRequestDocumentItem.getApproveNote());
                } else {
                    etApprovalNote.setText(getString(R.string.no_job_detail));
                }

                // Download rows are wired only in these modes; in Create the section stays hidden.
                lyt_download_th.setOnClickListener(onClicked4DialogListener);
                lyt_download_en.setOnClickListener(onClicked4DialogListener);

                // The file section appears only when the request is approved and its download flag
                // equals "Y". Language 1 shows the TH row, 2 shows the EN row, and any other value
                // hides the section. Example: approved, flag "Y", language 2 makes the EN row
                // visible and hides the TH row.
                boolean requestApprovedFlag = mRequestDocumentItem.getRequestStatus().equals(enumRequestDocStatus.Approved.getValue());
                boolean allowDownload = mRequestDocumentItem.getIsAllowDownloadFile().equals("Y");

                if (requestApprovedFlag && allowDownload) {
                    if (mRequestDocumentItem.getRequestDocLanguage() == enumRequestDocLanguage.TH.getValue()) {
                        lyt_req_language.setVisibility(View.VISIBLE);
                        lyt_file_th.setVisibility(View.VISIBLE);
                        lyt_file_en.setVisibility(View.GONE);
                    } else {
                        if (mRequestDocumentItem.getRequestDocLanguage() == enumRequestDocLanguage.EN.getValue()) {
                            lyt_req_language.setVisibility(View.VISIBLE);
                            lyt_file_en.setVisibility(View.VISIBLE);
                            lyt_file_th.setVisibility(View.GONE);
                        } else {
                            lyt_req_language.setVisibility(View.GONE);
                        }
                    }
                } else {
                    lyt_req_language.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Applies to all modes; in Create this is today's date.
        tvOnDate.setText(Utils.getDateString(onDate, Constant.FullDateFormatDMY));
        etCountry.setText(mRequestDocumentItem.getCountry());
        // Unsaved requests (id 0) have no status, so the row is hidden; otherwise the stored
        // status is used as an index into the status enum to style the label.
        lyt_status.setVisibility(mRequestDocumentItem.getRequestDocId() == 0 ? View.GONE : View.VISIBLE);
        if (lyt_status.getVisibility() == View.VISIBLE) {
            tvStatus = Utils.setRequestDocumentStatus(enumRequestDocStatus.values()[mRequestDocumentItem.getRequestStatus()], tvStatus);
        }
    }

    //Allow field according to state
    private void setPermissionControl() {
        // Create and Edit keep every field editable and hide the approval panel. Approve locks the
        // requester's fields, hides the approver name and time rows, and shows the approval panel
        // only while the request is waiting. Preview locks everything including the approval note,
        // hides the approve and reject buttons, and shows the panel only for approved requests.
        switch (fragmentMode) {
            case Create:
            case Edit:
                lyt_approval.setVisibility(View.GONE);
                lyt_save_button.setVisibility(View.VISIBLE);
                break;
            case Approve:
                tvOnDate.setClickable(false);
                tvDocType.setClickable(false);
                tvLanguage.setClickable(false);
                tvTravelStart.setClickable(false);
                tvTravelEnd.setClickable(false);
                tvOnDutyDate.setClickable(false);
                // Relabels the note header; this also replaces any character count the text
                // watcher wrote while bindData loaded the note.
                tvReasonHeader.setText(R.string.note_from_requester);
                etRequestNote.setEnabled(false);
                lyt_approval_user.setVisibility(View.GONE);
                lyt_approval_time.setVisibility(View.GONE);
                etRequestNote.setBackground(getResources().getDrawable(R.drawable.round_grey_background));
                lyt_approval.setVisibility(mRequestDocumentItem.getRequestStatus() == enumRequestDocStatus.Wait.getValue() ? View.VISIBLE : View.GONE);
                etCountry.setEnabled(false);
                break;
            case Preview:
                tvOnDate.setClickable(false);
                tvDocType.setClickable(false);
                tvLanguage.setClickable(false);
                tvTravelStart.setClickable(false);
                tvTravelEnd.setClickable(false);
                tvOnDutyDate.setClickable(false);
                tvReasonHeader.setText(R.string.note_from_requester);
                tvApprovalReasonHeader.setText(R.string.note_from_approver);
                etRequestNote.setEnabled(false);
                etApprovalNote.setEnabled(false);
                etRequestNote.setBackground(getResources().getDrawable(R.drawable.round_grey_background));
                etApprovalNote.setBackground(getResources().getDrawable(R.drawable.round_grey_background));
                lyt_approve_action.setVisibility(View.GONE);
                lyt_approval.setVisibility(mRequestDocumentItem.getRequestStatus() == enumRequestDocStatus.Approved.getValue() ? View.VISIBLE : View.GONE);
                etCountry.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the form into the item just before sending. The status is always reset to Wait and
     * the deleted flag to "N", so saving an edited request sends it back as pending. The user id
     * always comes from preferences, not from the item.
     */
    private void prepare4Submit() {
        mRequestDocumentItem.setOnDate(mOnDate.getTime());
        mRequestDocumentItem.setUserId(PreferenceManager.getInstance().getUserId());
        mRequestDocumentItem.setDocumentType(mDocTypeSelectedValue);
        if (language != null) {
            mRequestDocumentItem.setRequestDocLanguage(language.getValue());
        }
        mRequestDocumentItem.setRequestStatus(enumRequestDocStatus.Wait.getValue());
        mRequestDocumentItem.setRequestNote(etRequestNote.getText().toString());
        mRequestDocumentItem.setIsDeleted("N");
        // The country is written only when the field is non-empty, so clearing it keeps whatever
        // the item already held.
        if (!Utils.isStringNullOrEmpty(etCountry.getText().toString()))
            mRequestDocumentItem.setCountry(etCountry.getText().toString());
        if (mTravelStart != null) {
            mRequestDocumentItem.setTravelStart(mTravelStart.getTime());
        }
        if (mTravelEnd != null) {
            mRequestDocumentItem.setTravelEnd(mTravelEnd.getTime());
        }
        if (mOnDutyDate != null) {
            mRequestDocumentItem.setOnDutyDate(mOnDutyDate.getTime());
        }
    }

    /**
     * Requires a chosen document type and a non-empty request note, gathers all messages, and
     * shows them in one error dialog. Example: both missing gives the type message, a newline,
     * then the note message.
     */
    private boolean isValid() {
        boolean isValid = true;
        String erroeMsg = "";
        if (mDocTypeSelectedValue == 0) {
            isValid = false;
            erroeMsg += getString(R.string.error_message_required_document_type);
        }

        if (Utils.isStringNullOrEmpty(etRequestNote.getText().toString())) {
            isValid = false;
            // A newline is prefixed only when an earlier message exists, so a lone note error has
            // no leading blank line.
            erroeMsg += String.format("%1$s%2$s", erroeMsg.length() > 0 ? "\n" : "", getString(R.string.error_message_required_note));
        }

        if (!isValid) {
            Utils.showDialogError(getChildFragmentManager(), erroeMsg);
        }
        return isValid;
    }

    //endregion

    //region Listeners / Click Events

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The buttons are matched by identity; every other view registered with this listener
            // is treated as a date field.
            if (view == btnReject || view == btnApprove) {
                submitAction(view);
            } else if (view == btnSave) {
                submit();
            } else {
                showDatePickerDialog(view);
            }
        }
    };

    View.OnClickListener onClicked4DialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Document type uses the shared onDialogResultListener handler, which tells dialogs
            // apart by the title passed here as the dialog name.
            if (view == tvDocType) {
                TypeSelectionDialogFragment dialogFragment = TypeSelectionDialogFragment.newInstance(mDocTypeSelectedValue, getString(R.string.document_type));
                dialogFragment.show(getChildFragmentManager(), "Selection Dialog");
                dialogFragment.setOnDialogResultListener(onDialogResultListener());
            } else if (view == tvLanguage) {
                TypeSelectionDialogFragment dialogFragment = TypeSelectionDialogFragment.newInstance(mLanguage, getString(R.string.label_language));
                dialogFragment.setOnDialogResultListener(new TypeSelectionDialogFragment.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult(KeyValuePair selected, String DialogName) {
                        // The chosen key is parsed as a number and used both as the enum index and
                        // as the preselection for the next time the dialog opens.
                        language = enumRequestDocLanguage.values()[Integer.parseInt(selected.getKey())];
                        mLanguage = Integer.parseInt(selected.getKey());
                        tvLanguage.setText(selected.getValue());
                    }
                });
                dialogFragment.show(getFragmentManager(), "Selection Language");
            } else if (view == lyt_download_th || view == lyt_download_en) {
                // Remembers which row was tapped before asking for confirmation, since the
                // signature flow reads mLastedClicked after its network reply.
                int previousSignIdTH = mRequestDocumentItem.getSignatureIDTH() != null ? mRequestDocumentItem.getSignatureIDTH() : 0;
                int previousSignIdEN = mRequestDocumentItem.getSignatureIDEN() != null ? mRequestDocumentItem.getSignatureIDEN() : 0;
                mLastedClicked = view;
                confirmDownload(view);
            }
        }
    };

    /**
     * Dialog results are told apart by dialog name. The signature dialog's result stores the
     * chosen signature on the TH or EN side according to mLastedClicked, sets the language to
     * match, and posts the item to the server. On success the server's item replaces the local one
     * and the matching file is downloaded. Any other dialog name is taken as a document type
     * choice.
     */
    private TypeSelectionDialogFragment.OnDialogResultListener onDialogResultListener() {

        return new TypeSelectionDialogFragment.OnDialogResultListener() {
            @Override
            public void onPositiveResult(KeyValuePair selected, String DialogName) {
                if (DialogName.equals(getString(R.string.require_signature))) {
                    if (mLastedClicked == lyt_download_th) {
                        mRequestDocumentItem.setSignatureIDTH(Integer.valueOf(selected.getKey()));
                        mRequestDocumentItem.setRequestDocLanguage(enumRequestDocLanguage.TH.getValue());
                    } else {
                        mRequestDocumentItem.setSignatureIDEN(Integer.valueOf(selected.getKey()));
                        mRequestDocumentItem.setRequestDocLanguage(enumRequestDocLanguage.EN.getValue());
                    }

                    final HttpManager httpManager = HttpManager.getInstance();
                    String data = httpManager.getGson().toJson(mRequestDocumentItem);
                    Call<ResultRequestDocumentDao> requestCall = httpManager.getService().requestSignature4CreateDoc(data);
                    requestCall.enqueue(new Callback<ResultRequestDocumentDao>() {
                        @Override
                        public void onResponse(Call<ResultRequestDocumentDao> call, Response<ResultRequestDocumentDao> response) {
                            if (getActivity() == null || !isAdded()) return;
                            if (response.isSuccessful()) {
                                ResultRequestDocumentDao resultDao = response.body();
                                if (resultDao != null) {
                                    if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                        // The item is replaced before prepare4Download so the file
                                        // names are read from the server's updated copy.
                                        mRequestDocumentItem = resultDao.getRequestDocumentDataDao().getRequestDocumentItems();
                                        prepare4Download(mLastedClicked);
                                    } else {
                                        Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                                    }
                                }
                            } else {
                                // Non-2xx replies show the HTTP status message.
                                Utils.showDialogError(getChildFragmentManager(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultRequestDocumentDao> call, Throwable t) {
                            if (getActivity() == null || !isAdded()) return;
                            Utils.showDialogError(getChildFragmentManager(), t.getMessage());
                        }
                    });
                } else { //Category / DocumentType
                    // The key must be numeric, because Integer.valueOf throws on anything else.
                    mDocTypeSelectedValue = Integer.valueOf(selected.getKey());
                    tvDocType.setText(selected.getValue());
                    chkEnglish.setClickable(true);
                    lyt_file_th.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar currentCalendar = null;
        // The tag is always one of the four picker flags, since showDatePickerDialog always shows
        // the picker under one of them.
        switch (dialog.getTag()) {
            case FLAG_TAG_PICKER_ON_DATE:
                if (mOnDate == null) {
                    mOnDate = Calendar.getInstance(TimeZone.getDefault());
                }
                // Each calendar is created on first use and then rebuilt through Utils.makeDate
                // from its previous time plus the chosen year, month and day, and the matching
                // label is redrawn.
                mOnDate = Utils.makeDate(mOnDate.getTime(), year, monthOfYear, dayOfMonth);
                currentCalendar = mOnDate;
                tvOnDate.setText(Utils.getDateString(currentCalendar.getTime(), Constant.FullDateFormatDMY));
                break;
            case FLAG_TAG_PICKER_END_TRAVEL:
                if (mTravelEnd == null) {
                    mTravelEnd = Calendar.getInstance(Utils.getCurrentLocale());
                }
                mTravelEnd = Utils.makeDate(mTravelEnd.getTime(), year, monthOfYear, dayOfMonth);
                currentCalendar = mTravelEnd;
                tvTravelEnd.setText(Utils.getDateString(currentCalendar.getTime(), Constant.FullDateFormatDMY));
                break;
            case FLAG_TAG_PICKER_START_TRAVEL:
                if (mTravelStart == null) {
                    mTravelStart = Calendar.getInstance(Utils.getCurrentLocale());
                }
                mTravelStart = Utils.makeDate(mTravelStart.getTime(), year, monthOfYear, dayOfMonth);
                currentCalendar = mTravelStart;
                tvTravelStart.setText(Utils.getDateString(currentCalendar.getTime(), Constant.FullDateFormatDMY));
                break;
            case FLAG_TAG_PICKER_ON_DUTY_DATE:
                if (mOnDutyDate == null) {
                    mOnDutyDate = Calendar.getInstance(Utils.getCurrentLocale());
                }
                mOnDutyDate = Utils.makeDate(mOnDutyDate.getTime(), year, monthOfYear, dayOfMonth);
                currentCalendar = mOnDutyDate;
                tvOnDutyDate.setText(Utils.getDateString(currentCalendar.getTime(), Constant.FullDateFormatDMY));
                break;
        }
    }

    /**
     * Puts a running count in the header, e.g. 12 typed characters give "label (12/250)", and
     * returns to the plain label when the text is cleared. The count is only shown; this watcher
     * does not shorten the text.
     */
    private TextWatcher onTextChangeListener(final EditText editText, final TextView label) {
        return new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    int len = s.length();
                    // The header wording is chosen by which EditText fired, not by the label that
                    // was passed in.
                    String behindLabel = editText == etRequestNote ? getString(R.string.note_from_requester) : getString(R.string.note_from_approver);
                    if (len > 0) {
                        label.setText(String.format("%1$s (%2$s/250)", behindLabel, len));
                    } else {
                        label.setText(behindLabel);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }
    //endregion

    //region Display View Methods
    private void showDatePickerDialog(View tag) {
        // Maps the tapped view to its calendar and picker tag, and any view other than the first
        // three maps to the on-duty date. An unset calendar preselects today, and weeks start on
        // Sunday.
        Calendar startCal = null;
        String Flag = null;
        if (tag == tvOnDate) {
            startCal = mOnDate;
            Flag = FLAG_TAG_PICKER_ON_DATE;
        } else if (tag == tvTravelStart) {
            startCal = mTravelStart;
            Flag = FLAG_TAG_PICKER_START_TRAVEL;
        } else if (tag == tvTravelEnd) {
            startCal = mTravelEnd;
            Flag = FLAG_TAG_PICKER_END_TRAVEL;
        } else {
            startCal = mOnDutyDate;
            Flag = FLAG_TAG_PICKER_ON_DUTY_DATE;
        }

        if (startCal == null) {//In case Calendar is null
            startCal = Calendar.getInstance(Utils.getCurrentLocale());
        }

        CalendarDatePickerDialogFragment mDateRangeCalendar = new CalendarDatePickerDialogFragment();
        mDateRangeCalendar.setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH))
                .setOnDateSetListener(this);
        mDateRangeCalendar.show(getChildFragmentManager(), Flag);
    }
    //endregion

    //region Request Query
    //region Submit Method
    private void submit() {
        // The item is updated before validation, so it holds the form values even when validation
        // fails. New and edited items go through the same create call. On success an alert is
        // shown and closing it finishes the activity.
        prepare4Submit();
        if (isValid()) {
            final HttpManager httpManager = HttpManager.getInstance();
            String data = httpManager.getGson().toJson(mRequestDocumentItem);

            Call<ResultRequestDocumentDao> requestCall = httpManager.getService().createRequestDocument(data);
            requestCall.enqueue(new Callback<ResultRequestDocumentDao>() {
                @Override
                public void onResponse(Call<ResultRequestDocumentDao> call, Response<ResultRequestDocumentDao> response) {
                    if (getActivity() == null || !isAdded()) return;
                    if (response.isSuccessful()) {
                        ResultRequestDocumentDao resultDao = response.body();
                        if (resultDao != null) {
                            if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.inform), getString(R.string.submit_successfully),
                                        getString(R.string.close), getResources().getColor(R.color.blue_bayoux));
                                alertDialog.show(getChildFragmentManager(), "AlertDialog");
                                alertDialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                    @Override
                                    public void onPositiveResult() {
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                            }
                        }
                    } else {
                        Utils.showDialogError(getChildFragmentManager(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResultRequestDocumentDao> call, Throwable t) {
                    // getFragmentManager is checked for null before showing the error, because the
                    // failure may arrive after the fragment has been detached.
                    if (getFragmentManager() != null) {
                        Utils.showDialogError(getFragmentManager(), t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The approver note is copied into the item, then the whole item is sent to approve if the
     * view is btnApprove and to reject otherwise. A successful reply finishes the activity at
     * once, with no alert.
     */
    private void submitAction(View param) {
        mRequestDocumentItem.setApproveNote(etApprovalNote.getText().toString());
        final HttpManager httpManager = HttpManager.getInstance();
        String data = httpManager.getGson().toJson(mRequestDocumentItem);
        Call<ResultRequestDocumentDao> requestCall = null;
        if (param == btnApprove) {
            requestCall = httpManager.getService().approveRequestDocument(data);
        } else {
            requestCall = httpManager.getService().rejectRequestDocument(data);
        }

        requestCall.enqueue(new Callback<ResultRequestDocumentDao>() {
            @Override
            public void onResponse(Call<ResultRequestDocumentDao> call, Response<ResultRequestDocumentDao> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultRequestDocumentDao resultDao = response.body();
                    if (resultDao != null) {
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            getActivity().finish();
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), resultDao.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestDocumentDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    private void submitDelAction() {
        final HttpManager httpManager = HttpManager.getInstance();

        // Only the request id is sent, not the item.
        Call<ResultRequestDocumentListOnlineDao> requestCall = httpManager.getService().deleteRequestDocument(mRequestDocumentItem.getRequestDocId());

        requestCall.enqueue(new Callback<ResultRequestDocumentListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestDocumentListOnlineDao> call, Response<ResultRequestDocumentListOnlineDao> response) {
                if (getActivity() == null || !isAdded()) return;
                // A successful delete shows an alert, and closing it finishes the activity.
                if (response.isSuccessful()) {
                    ResultRequestDocumentListOnlineDao resultDao = response.body();
                    if (resultDao != null) {
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.inform), getString(R.string.delete_successful),
                                    getString(R.string.close), getResources().getColor(R.color.blue_bayoux));
                            alertDialog.show(getChildFragmentManager(), "AlertDialog");
                            alertDialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                                @Override
                                public void onPositiveResult() {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestDocumentListOnlineDao> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    //endregion

    private void confirmDownload(final View view) {
        // Passes the tapped row through so that OK downloads the matching language's file.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_download),
                String.format("%1$s ", getString(R.string.confirm_download_message)),
                getString(R.string.cancel), getString(R.string.ok));
        dialog.show(getChildFragmentManager(), "ConfirmDownloadFile");
        dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
            @Override
            public void onPositiveResult() {
                prepare4Download(view);
            }
        });
    }

    private void submitForRequestFile(View view) {
    }
    //endregion

    //region Download
    private void prepare4Download(View view) {
        // The TH row selects the TH file name and any other view selects the EN one.
        String filename = view == lyt_download_th ? mRequestDocumentItem.getOriginalFileTH() : mRequestDocumentItem.getOriginalFileEN();
        downloadFile(filename);
    }

    @AfterPermissionGranted(REQ_CODE_PERMISSION)
    private void downloadAfterPermission() {
        prepare4Download(mLastedClicked);
    }

    private void downloadFile(String fileDocName) {
        if (!Utils.isStringNullOrEmpty(fileDocName)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String url = Constant.CertificateFileUrl + fileDocName;
                    DownloadManager dm = new DownloadManager(getActivity(), fileDocName);
                    dm.execute(url);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.write_file),
                            REQ_CODE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the permission result to EasyPermissions so it can dispatch it to this
        // fragment's permission handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //endregion
}
