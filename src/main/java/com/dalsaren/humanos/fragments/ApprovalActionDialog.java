/*
 * A dialog fragment with a header and a negative and a positive button; it reports which button
 * was pressed to an optional listener and then closes itself. The caller creates it with
 * newInstance, sets the listener with setOnDialogResultListener and shows it. onCreateView
 * inflates the layout and wires both buttons to one shared click listener, and onResume widens the
 * dialog window to the full screen width.
 */
package com.dalsaren.humanos.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;

public class ApprovalActionDialog extends DialogFragment {

    public static final int ACTION_APPROVED = 1;
    public static final int ACTION_REJECTED = 2;

    private TextView tvHeader;
    private Button btnNegative, btnPositive;

    private String mJobInfoType;
    private String mLastTextInfo;

    /**
     * Optional; when it is null a button press only dismisses the dialog.
     */
    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onNegativeResult();
        void onPositiveResult();
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static ApprovalActionDialog newInstance() {
        ApprovalActionDialog fgm = new ApprovalActionDialog();
        Bundle args = new Bundle();
        fgm.setArguments(args);
        return fgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_action_dialog_fragment, container);
        initInstances(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Get existing layout params for the window
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Assign window properties to fill the parent
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast holds because a window's attributes are WindowManager.LayoutParams; only the
        // width changes, and the height keeps its earlier value.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initInstances(View view) {
        btnNegative = (Button)view.findViewById(R.id.btnNegative);
        btnPositive = (Button)view.findViewById(R.id.btnPositive);
        tvHeader = (TextView)view.findViewById(R.id.tvHeader);

        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and tells them apart by comparing identity with the fields
     * set in initInstances, so any other view passed in is ignored. The callback runs before
     * dismiss, while the dialog is still showing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnNegative) {
                if(onDialogResultListener != null)
                    onDialogResultListener.onNegativeResult();
                dismiss();
            }else if(v == btnPositive) {
                if(onDialogResultListener != null)
                    onDialogResultListener.onPositiveResult();
                dismiss();
            }
        }
    };


}
