/*
 * Shows a full-width dialog with six filter checkboxes (three for status, three for date range)
 * whose starting states come from the arguments; a missing key defaults to checked. OK passes the
 * six current states to the registered listener and closes the dialog, and Cancel closes it
 * without reporting anything. The toggle button clears every box if any is checked, and otherwise
 * checks all of them. The arguments are read in onCreateDialog, which runs before onCreateView, so
 * the fields are set by the time initInstances applies them to the boxes.
 */
package com.dalsaren.humanos.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;

public class FilterLeaveDialog extends DialogFragment {

    private Button btnToggle, btnCancel, btnOk;
    private AppCompatCheckBox chkWait, chkApprove, chkReject, chkToday, chkFuture, chkPrevious;
    /**
     * Must be set before OK is tapped, since the click handler calls it directly.
     */
    private OnDialogResultListener onDialogResultListener;
    /**
     * Hold the argument values from onCreateDialog until initInstances applies them to the
     * checkboxes.
     */
    private boolean mIsChkWait, mIsChkApprove, mIsChkReject, mIsChkToday, mIsChkFuture,
            mIsChkPrevious;

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    /**
     * The bundle keys must match the ones read in onCreateDialog, or the defaults of true apply
     * instead.
     */
    public static FilterLeaveDialog newInstance(boolean isChkWait,
                                                boolean isChkApprove,
                                                boolean isChkReject,
                                                boolean isChkToday,
                                                boolean isChkFuture,
                                                boolean isChkPrevious) {
        FilterLeaveDialog fragment = new FilterLeaveDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChkWait", isChkWait);
        bundle.putBoolean("isChkApprove", isChkApprove);
        bundle.putBoolean("isChkReject", isChkReject);
        bundle.putBoolean("isChkToday", isChkToday);
        bundle.putBoolean("isChkFuture", isChkFuture);
        bundle.putBoolean("isChkPrevious", isChkPrevious);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mIsChkWait = getArguments().getBoolean("isChkWait", true);
        mIsChkApprove = getArguments().getBoolean("isChkApprove", true);
        mIsChkReject = getArguments().getBoolean("isChkReject", true);
        mIsChkToday = getArguments().getBoolean("isChkToday", true);
        mIsChkFuture = getArguments().getBoolean("isChkFuture", true);
        mIsChkPrevious = getArguments().getBoolean("isChkPrevious", true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_leave, container);
        initInstances(view);
        return view;
    }

    @Override
    public void onResume() {
        // The window attributes are WindowManager.LayoutParams; the width is set to match the
        // parent and written back so the dialog spans the screen.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initInstances(View view) {
        btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        chkWait = (AppCompatCheckBox) view.findViewById(R.id.chkWait);
        chkApprove = (AppCompatCheckBox) view.findViewById(R.id.chkApprove);
        chkReject = (AppCompatCheckBox) view.findViewById(R.id.chkReject);
        chkToday = (AppCompatCheckBox) view.findViewById(R.id.chkToday);
        chkFuture = (AppCompatCheckBox) view.findViewById(R.id.chkFuture);
        chkPrevious = (AppCompatCheckBox) view.findViewById(R.id.chkPrevious);

        chkWait.setChecked(mIsChkWait);
        chkApprove.setChecked(mIsChkApprove);
        chkReject.setChecked(mIsChkReject);
        chkToday.setChecked(mIsChkToday);
        chkFuture.setChecked(mIsChkFuture);
        chkPrevious.setChecked(mIsChkPrevious);

        btnToggle.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, with only chkToday checked the toggle clears all six boxes; pressed
            // again with none checked, it checks all six.
            if (v == btnToggle) {
                if (isOnceChecked())
                    setCheckedAll(false);
                else
                    setCheckedAll(true);
            }
            if (v == btnCancel)
                dismiss();
            if (v == btnOk) {
                // Reports the live checkbox states rather than the mIsChk fields, so changes made
                // in the dialog are what the caller receives.
                onDialogResultListener.onResult(
                        chkWait.isChecked(),
                        chkApprove.isChecked(),
                        chkReject.isChecked(),
                        chkToday.isChecked(),
                        chkFuture.isChecked(),
                        chkPrevious.isChecked()
                );
                dismiss();
            }
        }
    };

    /**
     * True when at least one of the six boxes is checked.
     */
    private boolean isOnceChecked() {
        return (chkWait.isChecked()
                || chkApprove.isChecked()
                || chkReject.isChecked()
                || chkToday.isChecked()
                || chkFuture.isChecked()
                || chkPrevious.isChecked());
    }

    private void setCheckedAll(boolean isChecked) {
        chkWait.setChecked(isChecked);
        chkApprove.setChecked(isChecked);
        chkReject.setChecked(isChecked);
        chkToday.setChecked(isChecked);
        chkFuture.setChecked(isChecked);
        chkPrevious.setChecked(isChecked);
    }


    /**
     * The parameter order matches newInstance, so a caller can pass the results straight back when
     * it reopens the dialog.
     */
    public interface OnDialogResultListener {
        void onResult(boolean isChkWait,
                      boolean isChkApprove,
                      boolean isChkReject,
                      boolean isChkToday,
                      boolean isChkFuture,
                      boolean isChkPrevious
        );
    }
}
