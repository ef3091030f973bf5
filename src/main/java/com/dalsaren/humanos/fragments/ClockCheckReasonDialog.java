/*
 * Asks the user for a free-text reason and passes the trimmed text to the listener only when it is
 * non-empty. The negative button just closes the dialog. Touching outside the dialog does not
 * dismiss it, and the window is stretched to full width on every resume.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;

public class ClockCheckReasonDialog extends DialogFragment {

    private EditText etReason;
    private Button btnNegative, btnPositive;

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult(String reason);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static ClockCheckReasonDialog newInstance() {
        ClockCheckReasonDialog dialog = new ClockCheckReasonDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clock_check_reason, container);
        // The dialog object exists by the time onCreateView runs, so outside-touch cancelling can
        // be switched off here. Only the buttons can close the dialog this way.
        getDialog().setCanceledOnTouchOutside(false);
        etReason = view.findViewById(R.id.etReason);
        btnNegative = view.findViewById(R.id.btnNegative);
        btnPositive = view.findViewById(R.id.btnPositive);
        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onResume() {
        // A window's attributes are WindowManager.LayoutParams, which is why the cast back when
        // setting them holds. Only the width is changed, and it is reapplied on each resume.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by identity against the fields assigned in onCreateView, so the
            // listener must stay attached only to those two views.
            if (v == btnNegative) {
                dismiss();
            } else if (v == btnPositive) {
                String reason = etReason.getText().toString().trim();
                // Trimming happens before the empty check. For example, "   " shows the
                // required-field error and keeps the dialog open, while " late bus " is passed on
                // as "late bus".
                if (reason.isEmpty()) {
                    etReason.setError(getString(R.string.msg_required));
                    return;
                }
                if (onDialogResultListener != null)
                    onDialogResultListener.onPositiveResult(reason);
                dismiss();
            }
        }
    };
}
