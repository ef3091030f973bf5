/*
 * Shows a single-button message dialog whose title, message, button caption and color travel in
 * the fragment's argument Bundle. The newInstance overloads build on one another, each adding one
 * more entry to the Bundle made by the two-argument form. When the view is created, initInstances
 * reads those arguments into the layout, hides the negative button, and makes the positive button
 * notify the listener and then dismiss. The listener is a plain field and not part of the Bundle,
 * so a fragment rebuilt from its arguments starts with no listener.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.Utils;

public class AlertDialog extends DialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_CAPTION = "EXTRA_CAPTION";
    private static final String EXTRA_COLOR = "EXTRA_COLOR";

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult();
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static AlertDialog newInstance(String title, String message) {
        AlertDialog dialog = new AlertDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public static AlertDialog newInstance(String title, String message, String caption) {
        AlertDialog dialog = newInstance(title, message);
        // getArguments returns the Bundle set by the two-argument form, so the caption is added to
        // that same Bundle.
        dialog.getArguments().putString(EXTRA_CAPTION, caption);
        return dialog;
    }

    public static AlertDialog newInstance(String title, String message, String caption, int color) {
        AlertDialog dialog = newInstance(title, message, caption);
        dialog.getArguments().putInt(EXTRA_COLOR, color);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        initInstances(view);
        return view;
    }

    @Override
    public void onResume() {
        // Setting the window width to MATCH_PARENT on each resume makes the dialog span the screen
        // width. getAttributes returns a WindowManager.LayoutParams, so the cast back is valid.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initInstances(View view) {
        Bundle args = getArguments();
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        view.findViewById(R.id.btnNegative).setVisibility(View.GONE);

        String title = args.getString(EXTRA_TITLE);
        tvHeader.setText(title);
        // A null or empty title hides the header completely instead of leaving a blank line.
        tvHeader.setVisibility(Utils.isStringNullOrEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(args.getString(EXTRA_MESSAGE));
        // Without a caption, the button keeps the text it has in the layout.
        if (args.getString(EXTRA_CAPTION) != null)
            btnPositive.setText(args.getString(EXTRA_CAPTION));
        // containsKey is needed because getInt returns 0 for a missing key, which would otherwise
        // set both texts to color value 0.
        if (args.containsKey(EXTRA_COLOR)) {
            tvHeader.setTextColor(args.getInt(EXTRA_COLOR));
            btnPositive.setTextColor(args.getInt(EXTRA_COLOR));
        }

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (onDialogResultListener != null)
                    onDialogResultListener.onPositiveResult();
                dismiss();
            }
        });
    }
}
