/*
 * Shows one urgent notification, passed in as a Parcelable, with a single acknowledge button and
 * no way to cancel. Pressing the button marks the message read, both remotely and in the local
 * database. It then tells the listener whether any unread urgent messages are left, and closes the
 * dialog. The caller can use that answer to decide whether another urgent message needs showing.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;

public class UrgentMessageAlertDialog extends DialogFragment {

    private static final String EXTRA_OBJ = "EXTRA_OBJ";

    private Notification mNotification;
    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult(Boolean isCleared);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static UrgentMessageAlertDialog newInstance(Notification notification) {
        UrgentMessageAlertDialog dialog = new UrgentMessageAlertDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_OBJ, notification);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        mNotification = getArguments().getParcelable(EXTRA_OBJ);
        // Back presses and outside touches cannot dismiss the dialog, so the button is the only
        // way out.
        setCancelable(false);

        ((TextView) view.findViewById(R.id.tvHeader)).setText(Utils.getBlankIfStringNullOrEmpty(mNotification.getTitle()));
        ((TextView) view.findViewById(R.id.tvMessage)).setText(Utils.getBlankIfStringNullOrEmpty(mNotification.getMessage()));
        // The negative button is hidden, turning the shared two-button layout into a single
        // acknowledge button.
        view.findViewById(R.id.btnNegative).setVisibility(View.GONE);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAsRead();
                if (onDialogResultListener != null)
                    onDialogResultListener.onPositiveResult(DBUtils.getUnReadCompanyMessage().isEmpty());
                dismiss();
            }
        });
        return view;
    }

    /** Marks the message read locally at once and sends the read time to the server. */
    private void markAsRead() {
        // The notification is handed to the remote update first. insertOrReplace then overwrites
        // any stored row with the same key with this object's current state.
        Utils.remoteUpdateReadTime(mNotification);
        ((MainApplication) getActivity().getApplication()).getDaoSession().getNotificationDao().insertOrReplace(mNotification);
    }
}
