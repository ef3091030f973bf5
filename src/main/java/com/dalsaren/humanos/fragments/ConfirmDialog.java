/*
 * A reusable two-button confirmation dialog. The title, message, optional captions and optional
 * text colours travel in the arguments Bundle and are applied in initInstances when the view is
 * built. The three factories build on one another: the colour variants call the caption factory
 * and then add colour keys. The positive button calls the listener before dismissing; the negative
 * button only dismisses. The window is widened to full width on every resume.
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

public class ConfirmDialog extends DialogFragment {

    /**
     * These keys name entries in the arguments Bundle. For the two colour keys, whether the key is
     * present at all decides whether a colour is applied.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_NEGATIVE_CAPTION = "EXTRA_NEGATIVE_CAPTION";
    private static final String EXTRA_POSITIVE_CAPTION = "EXTRA_POSITIVE_CAPTION";
    private static final String EXTRA_NEGATIVE_COLOR = "EXTRA_NEGATIVE_COLOR";
    private static final String EXTRA_POSITIVE_COLOR = "EXTRA_POSITIVE_COLOR";

    private Button btnNegative, btnPositive;

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult();
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static ConfirmDialog newInstance(String title, String message, String negativeCaption, String positiveCaption) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_NEGATIVE_CAPTION, negativeCaption);
        args.putString(EXTRA_POSITIVE_CAPTION, positiveCaption);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Only the positive colour is added, so the negative button keeps its layout colour.
     */
    public static ConfirmDialog newInstance(String title, String message, String negativeCaption, String positiveCaption, int positiveColor) {
        ConfirmDialog dialog = newInstance(title, message, negativeCaption, positiveCaption);
        dialog.getArguments().putInt(EXTRA_POSITIVE_COLOR, positiveColor);
        return dialog;
    }

    /**
     * The captions are passed as null, so both buttons keep their layout text and only their
     * colours are set.
     */
    public static ConfirmDialog newInstance(String title, String message, int negativeColor, int positiveColor) {
        ConfirmDialog dialog = newInstance(title, message, null, null);
        dialog.getArguments().putInt(EXTRA_NEGATIVE_COLOR, negativeColor);
        dialog.getArguments().putInt(EXTRA_POSITIVE_COLOR, positiveColor);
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
        // The window attributes are WindowManager.LayoutParams, so the cast is valid. The
        // full-width setting is reapplied each time the dialog resumes.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initInstances(View view) {
        Bundle args = getArguments();
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        btnNegative = view.findViewById(R.id.btnNegative);
        btnPositive = view.findViewById(R.id.btnPositive);

        tvHeader.setText(args.getString(EXTRA_TITLE));
        tvMessage.setText(args.getString(EXTRA_MESSAGE));
        // A null caption (as from the colour-only factory) leaves the layout's default button text
        // in place.
        if (args.getString(EXTRA_NEGATIVE_CAPTION) != null)
            btnNegative.setText(args.getString(EXTRA_NEGATIVE_CAPTION));
        if (args.getString(EXTRA_POSITIVE_CAPTION) != null)
            btnPositive.setText(args.getString(EXTRA_POSITIVE_CAPTION));
        // containsKey is checked rather than getInt's value, because getInt defaults to 0. That
        // default is itself a colour int (fully transparent) and would otherwise hide the text.
        if (args.containsKey(EXTRA_NEGATIVE_COLOR))
            btnNegative.setTextColor(args.getInt(EXTRA_NEGATIVE_COLOR));
        if (args.containsKey(EXTRA_POSITIVE_COLOR))
            btnPositive.setTextColor(args.getInt(EXTRA_POSITIVE_COLOR));

        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The negative button, or the positive button with no listener set, only closes the
            // dialog.
            if (v == btnPositive && onDialogResultListener != null) {
                onDialogResultListener.onPositiveResult();
            }
            dismiss();
        }
    };
}
