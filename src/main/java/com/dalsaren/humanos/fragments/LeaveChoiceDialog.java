/*
 * Shows a list of leave choices in a dialog and hands back the one the user taps. The caller
 * builds it through newInstance with the current choice. That choice travels in the fragment
 * arguments and is read back in onCreateDialog. It then goes to the list adapter together with the
 * full list from LeaveChoicesDataItem.getListItem. A tap is delivered through
 * OnDialogResultListener, which must be set after construction, and the dialog then closes.
 */
package com.dalsaren.humanos.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.models.LeaveChoicesDataItem;
import com.dalsaren.humanos.views.adapters.LeaveChoiceListAdapter;

import java.util.List;

public class LeaveChoiceDialog extends DialogFragment {

    /**
     * Argument key under which newInstance stores the previously chosen item and onCreateDialog
     * reads it back.
     */
    public static final String EXTRA_OBJ = "LEAVE_CHOICE";

    private RecyclerView recyclerView;
    private LeaveChoiceListAdapter mAdapter;
    LeaveChoicesDataItem mLastSelectedLeaveChoice;

    /**
     * Held only in this field and never put in the arguments, so a recreated instance has no
     * listener until the caller sets one again.
     */
    private OnDialogResultListener onDialogResultListener;

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static LeaveChoiceDialog newInstance(LeaveChoicesDataItem LeaveChoice) {
        LeaveChoiceDialog fragment = new LeaveChoiceDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_OBJ, LeaveChoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment builds its dialog before onCreateView runs, so the choice is ready when
        // initInstances passes it to the adapter.
        mLastSelectedLeaveChoice = (LeaveChoicesDataItem) getArguments().getSerializable(EXTRA_OBJ);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leave_type, container);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        List<LeaveChoicesDataItem> data = LeaveChoicesDataItem.getListItem(getActivity());

        mAdapter = new LeaveChoiceListAdapter(getActivity(), data, mLastSelectedLeaveChoice);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LeaveChoiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LeaveChoicesDataItem leaveItem, int position) {
                // Without a listener a tap does nothing and the dialog stays open. With one, the
                // pick is delivered first and the dialog is dismissed afterwards.
                if (onDialogResultListener != null) {
                    onDialogResultListener.onPositiveResult(leaveItem);
                    dismiss();
                }
            }
        });
    }

    public interface OnDialogResultListener {
        void onPositiveResult(LeaveChoicesDataItem leaveItem);
    }
}
