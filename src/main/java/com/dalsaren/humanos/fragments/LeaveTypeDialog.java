/*
 * Lists the leave types the user may pick, read from the local greenDAO database, with an optional
 * type preselected, and returns the picked MasLeaveType to the listener. loadLeaveTypes fills
 * mLeaveTypes before the adapter items are built from it in the same order. A click position
 * therefore indexes straight into mLeaveTypes, and the two lists must keep the same size and
 * order.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.databases.MasLeaveTypeDao;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.models.KeyValuePair;
import com.dalsaren.humanos.views.adapters.TypeSelectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeDialog extends DialogFragment {

    private static final String EXTRA_LEAVE_TYPE = "LEAVE_TYPE";
    private static final String EXTRA_USER_ID = "USER_ID";

    /**
     * This list runs parallel to the adapter's KeyValuePair items; its index n is the row at
     * position n.
     */
    private List<MasLeaveType> mLeaveTypes = new ArrayList<>();
    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult(MasLeaveType leaveType);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static LeaveTypeDialog newInstance(MasLeaveType selectedLeaveType, int userId) {
        LeaveTypeDialog dialog = new LeaveTypeDialog();
        Bundle args = new Bundle();
        // selectedLeaveType may be null, which leaves no row preselected.
        args.putParcelable(EXTRA_LEAVE_TYPE, selectedLeaveType);
        args.putInt(EXTRA_USER_ID, userId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leave_type, container);
        MasLeaveType selected = getArguments().getParcelable(EXTRA_LEAVE_TYPE);
        // This runs synchronously before the items are built; the adapter's rows come only from
        // what it loads.
        loadLeaveTypes(getArguments().getInt(EXTRA_USER_ID));

        List<KeyValuePair> items = new ArrayList<>();
        for (MasLeaveType leaveType : mLeaveTypes) {
            items.add(new KeyValuePair(String.valueOf(leaveType.getLeaveTypeId()), leaveType.getLeaveName()));
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TypeSelectionListAdapter adapter = new TypeSelectionListAdapter(getActivity(), items,
                selected == null ? null : (int) selected.getLeaveTypeId());
        adapter.setOnItemClickListener(new TypeSelectionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, KeyValuePair obj, int position) {
                if (onDialogResultListener != null)
                    onDialogResultListener.onPositiveResult(mLeaveTypes.get(position));
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Active leave types in SeqNo order; a type with a SexAllowance other than 0 is offered only
     * to users of that sex.
     */
    private void loadLeaveTypes(int userId) {
        DaoSession daoSession = ((MainApplication) getActivity().getApplication()).getDaoSession();
        // The contact is looked up by the user id from the arguments. If no contact row exists,
        // sex stays null and no sex-based filtering happens.
        Contact contact = daoSession.getContactDao().load((long) userId);
        Integer sex = contact == null ? null : contact.getSex();
        List<MasLeaveType> all = daoSession.getMasLeaveTypeDao().queryBuilder()
                .where(MasLeaveTypeDao.Properties.IsActive.eq(DBUtils.IsActive(true)))
                .orderAsc(MasLeaveTypeDao.Properties.SeqNo)
                .list();
        // Clearing first prevents duplicate rows if the view is created again on the same
        // instance.
        mLeaveTypes.clear();
        for (MasLeaveType leaveType : all) {
            Integer allowance = leaveType.getSexAllowance();
            // A type is kept when its allowance is null or 0, when the user's sex is unknown, or
            // when the allowance equals the sex. For example, allowance 2 with sex 1 is dropped,
            // while allowance 2 with a null sex is kept.
            if (allowance == null || allowance == 0 || sex == null || allowance.equals(sex)) {
                mLeaveTypes.add(leaveType);
            }
        }
    }
}
