/*
 * Shows a dialog listing key/value choices for a named selection group and returns the tapped
 * choice through a listener. The group string picks the list: the signature label gives two fixed
 * entries, the language label gives the enumRequestDocLanguage values, and any other non-null
 * group gives the enumDocumentType values. onCreateDialog fills the list, and onCreateView then
 * builds the adapter from it with the preselected key. This relies on DialogFragment calling
 * onCreateDialog before onCreateView.
 */
package com.dalsaren.humanos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumDocumentType;
import com.dalsaren.humanos.constants.enumRequestDocLanguage;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.models.KeyValuePair;
import com.dalsaren.humanos.views.adapters.TypeSelectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectionDialogFragment extends DialogFragment {

    public static final String EXTRA_OBJ = "LEAVE_TYPE";
    public static final String EXTRA_SELECTION_OBJ = "EXTRA_SELECTION_OBJ";
    public static final String EXTRA_SELECTION_GROUP = "EXTRA_SELECTION_GROUP";
    public static final String EXTRA_SELECTION_DATA_SOURCE = "EXTRA_SELECTION_DATA_SOURCE";

    private TypeSelectionListAdapter mAdapter;
    /**
     * The preselected key is read from the arguments and passed to the adapter so it can mark the
     * current choice.
     */
    Integer mLastSelectedItem;
    Integer mSelectedItem;
    String mSelectionGroup;

    private RecyclerView recyclerView;
    private TextView tvHeaderText;

    /**
     * String labels are resolved through the Contextor singleton's context, which is captured when
     * the fragment is constructed.
     */
    private Context ctx = Contextor.getInstance().getContext();

    /**
     * Starts empty so the adapter still gets a valid list when no group is given.
     */
    List<KeyValuePair> mListSelectionItem = new ArrayList<>();
    private List<KeyValuePair> mDataSource;


    // Event to listen
    private OnDialogResultListener onDialogResultListener;

    /**
     * Without a listener, tapping an item does nothing and the dialog stays open.
     */
    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    /**
     * A null selection leaves the key out of the Bundle, so the later getInt returns 0.
     */
    public static TypeSelectionDialogFragment newInstance(Integer pSelectedItem, String pSelectionGroup) {
        TypeSelectionDialogFragment typeSelectionDialog = new TypeSelectionDialogFragment();
        Bundle bundle = new Bundle();
        if(pSelectedItem != null){
            bundle.putInt(EXTRA_SELECTION_OBJ, pSelectedItem);
        }
        bundle.putString(EXTRA_SELECTION_GROUP, pSelectionGroup);

        typeSelectionDialog.setArguments(bundle);
        return typeSelectionDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLastSelectedItem = getArguments().getInt(EXTRA_SELECTION_OBJ);
        mSelectionGroup = getArguments().getString(EXTRA_SELECTION_GROUP);

        if(mSelectionGroup != null){
            // The group is matched against the localized label text itself, so callers must pass
            // exactly that resource string.
            if (mSelectionGroup.equals(getString(R.string.require_signature))){
                mListSelectionItem = new ArrayList<>();
                mListSelectionItem.add(new KeyValuePair("501", ctx.getString(R.string.signature_nanthaphop1)));
                mListSelectionItem.add(new KeyValuePair("485", ctx.getString(R.string.signature_kanyada)));
            }else{
                mListSelectionItem = enumDocumentType.getList();
            }

            // This check runs after the if/else, so for the language group it replaces the
            // document-type list that the else branch just assigned.
            if(mSelectionGroup.equals(ctx.getString(R.string.label_language))){
                mListSelectionItem = enumRequestDocLanguage.getList();
            }
        }

        // The default dialog is returned; its content comes from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leave_type, container);
        initInstances(view);
        return view;
    }

    private void initInstances(View view){
        tvHeaderText = view.findViewById(R.id.tvLeaveName);
        tvHeaderText.setText(mSelectionGroup);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new TypeSelectionListAdapter(getActivity(), mListSelectionItem, mLastSelectedItem);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TypeSelectionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, KeyValuePair pKeyValuePair, int pos) {

                // The choice is delivered before dismiss, together with the group, so one listener
                // can tell several dialogs apart.
                if(onDialogResultListener!= null){
                    onDialogResultListener.onPositiveResult(pKeyValuePair, mSelectionGroup);
                    dismiss();
                }
            }
        });
    }

    public interface OnDialogResultListener{
        void onPositiveResult(KeyValuePair pKeyValuePair, String pSelectionGroup);
    }
}
