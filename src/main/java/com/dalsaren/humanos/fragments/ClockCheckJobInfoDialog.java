/*
 * Dialog that collects one line of text for a job-related request, headed by the job info type and
 * prefilled with the last value. For some request types the user can fill the text by picking a
 * project in ChooseProjectActivity. newInstance stores the type, the last text and an
 * enumRequestJobType ordinal in the arguments. onCreateDialog reads them before onCreateView
 * builds the views that use them. The positive button passes non-empty text to the registered
 * listener and dismisses the dialog; empty text shows an error dialog instead. The picker's result
 * comes back through onActivityResult with request code 1 and overwrites the text.
 */
package com.dalsaren.humanos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ChooseProjectActivity;
import com.dalsaren.humanos.constants.enumRequestJobType;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.managers.Utils;

/**
 * Use the {@link ClockCheckJobInfoDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClockCheckJobInfoDialog extends DialogFragment {
    private static String EXTRA_JOB_INFO_TYPE = "EXTRA_JOB_INFO_TYPE";
    private static String EXTRA_LAST_TEXT_INFO = "EXTRA_LAST_TEXT_INFO";
    private static String EXTRA_TYPE_TEXT_INFO = "EXTRA_TYPE_TEXT_INFO";
    private String mJobInfoType;
    private String mLastTextInfo;
    private enumRequestJobType mReqType;

    private Button btnNegative;
    private Button btnPositive;
    private EditText etTextInfo;
    private TextView tvHeader;
    private ImageView ivFilterJobCode;

    /**
     * Last project returned by the picker. It is sent back into the picker on the next launch and
     * stays null until the first pick.
     */
    private MasProject mSelectedProject = null;

    /**
     * Set by the caller directly rather than through the arguments. When it is null, a confirmed
     * value is not delivered anywhere, but the dialog still closes.
     */
    private OnDialogResultListener onDialogResultListener;

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public interface OnDialogResultListener {
        public void onPositiveResult(String textInfo);
    }

    public ClockCheckJobInfoDialog() {
        // Required empty public constructor
    }

    /**
     * typeTextInfo is an index into enumRequestJobType.values(); a value outside that range throws
     * ArrayIndexOutOfBoundsException in onCreateDialog.
     */
    public static ClockCheckJobInfoDialog newInstance(String jobInfoType, String lastTextInfo, int typeTextInfo) {
        ClockCheckJobInfoDialog fragment = new ClockCheckJobInfoDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_JOB_INFO_TYPE, jobInfoType);
        args.putString(EXTRA_LAST_TEXT_INFO, lastTextInfo);
        args.putInt(EXTRA_TYPE_TEXT_INFO, typeTextInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clock_check_job_info, container);
        // Touches outside the dialog do not close it, so only the buttons can.
        getDialog().setCanceledOnTouchOutside(false);
        initInstances(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created before its view, so these fields are ready when initInstances
        // reads them. A missing type index defaults to 0, the first enum constant.
        mJobInfoType = getArguments().getString(EXTRA_JOB_INFO_TYPE, null);
        mLastTextInfo = getArguments().getString(EXTRA_LAST_TEXT_INFO, null);
        mReqType = enumRequestJobType.values()[getArguments().getInt(EXTRA_TYPE_TEXT_INFO, 0)];
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Sets the window width to MATCH_PARENT on every resume, so the dialog spans the screen
        // width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void initInstances(View view) {
        btnNegative = view.findViewById(R.id.btnNegative);
        btnPositive = view.findViewById(R.id.btnPositive);
        etTextInfo = view.findViewById(R.id.etTextInfo);
        tvHeader = view.findViewById(R.id.tvHeader);
        ivFilterJobCode = view.findViewById(R.id.ivFilterJobCode);

        // Set Header
        if (!Utils.isStringNullOrEmpty(mJobInfoType)) {
            tvHeader.setText(mJobInfoType);
        }

        // Set last value
        if (!Utils.isStringNullOrEmpty(mLastTextInfo)) {
            etTextInfo.setText(mLastTextInfo);
        }

        // For overtime or leave rejections and job descriptions, the field starts empty even if a
        // last value was set just above, and the project picker icon is hidden. Every other type
        // shows the icon.
        if (mReqType == enumRequestJobType.RequestOvertimeReject || mReqType == enumRequestJobType.RequestLeaveReject || mReqType == enumRequestJobType.JobDesc) {
            etTextInfo.setText("");
            ivFilterJobCode.setVisibility(View.GONE);
        } else {
            ivFilterJobCode.setVisibility(View.VISIBLE);
        }

        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
        ivFilterJobCode.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three views and tells them apart by object identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnNegative) {
                dismiss();
            } else if (view == btnPositive) {
                if (validateFormSubmit()) {
                    if (onDialogResultListener != null) {
                        onDialogResultListener.onPositiveResult(etTextInfo.getText().toString());
                    }
                    dismiss();
                } else {
                    // The message joins msg_required and the job info type with a space. The input
                    // dialog stays open so the user can correct the entry.
                    AlertDialog.newInstance(getString(R.string.error), String.format("%1$s %2$s", getString(R.string.msg_required), mJobInfoType), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                }
            } else if (view == ivFilterJobCode) {
                Intent iListProject = new Intent(getActivity(), ChooseProjectActivity.class);
                iListProject.putExtra("PROJECT", mSelectedProject);
                // Started from the fragment so the result returns to this dialog's
                // onActivityResult, which matches request code 1.
                startActivityForResult(iListProject, 1);
            }
        }
    };

    private boolean validateFormSubmit() {
        String txtInfo = etTextInfo.getText().toString();

        // Only null or empty text is rejected; any other content is accepted.
        if (Utils.isStringNullOrEmpty(txtInfo)) {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            super.onActivityResult(requestCode, resultCode, result);

            // A cancelled pick leaves both the text and mSelectedProject unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (requestCode == 1) {
                // A null project writes "-" into the field, which then passes validation as
                // non-empty. Any exception here, such as one from a null result intent, is shown
                // in an error dialog instead of propagating.
                mSelectedProject = result.getParcelableExtra("PROJECT");

                if (mSelectedProject != null) {
                    etTextInfo.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedProject.getProjectName()));
                } else {
                    etTextInfo.setText("-");
                }
            }

        } catch (Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }
}
