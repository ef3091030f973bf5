/*
 * Tells the user that a new version is available and offers to update now or later. Choosing now
 * opens this app's own store page through a market: URI before anything else happens. Either
 * button then reports to the listener whether the user confirmed, and closes the dialog. The
 * message layout is reused, with all four texts replaced, and the window is widened on every
 * resume.
 */
package com.dalsaren.humanos.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;

public class NotifyUpgradeVersionDialog extends DialogFragment {

    private Button btnNegative, btnPositive;

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onResult(boolean pIsConfirmed);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static NotifyUpgradeVersionDialog newInstance() {
        NotifyUpgradeVersionDialog dialog = new NotifyUpgradeVersionDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        ((TextView) view.findViewById(R.id.tvHeader)).setText(R.string.new_version_title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.new_version_message);
        btnNegative = view.findViewById(R.id.btnNegative);
        btnPositive = view.findViewById(R.id.btnPositive);
        btnNegative.setText(R.string.update_later);
        btnPositive.setText(R.string.update_now);
        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onResume() {
        // The window attributes are WindowManager.LayoutParams, so the cast holds. The full width
        // is reapplied on each resume.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the positive button counts as confirmation; the negative button, or any other
            // view using this listener, reports false.
            boolean isConfirmed = v == btnPositive;
            if (isConfirmed) {
                // The running app's package name is used, so the page opened is always this app's
                // own listing.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
            }
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(isConfirmed);
            dismiss();
        }
    };
}
