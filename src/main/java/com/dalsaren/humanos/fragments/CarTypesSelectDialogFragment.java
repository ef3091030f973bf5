/*
 * Dialog that lets the user pick a car type from three radio buttons and enter a car license,
 * prefilled from the values passed to newInstance. onCreateDialog reads the arguments before
 * onCreateView runs, so mCarType is already set when initInstances checks the matching radio
 * button. The positive button validates the form, maps the checked radio to an enumCarType, passes
 * it with the license text to the registered OnDialogResultListener and closes the dialog. The
 * negative button only closes it.
 */
package com.dalsaren.humanos.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumCarType;
import com.dalsaren.humanos.managers.Utils;

public class CarTypesSelectDialogFragment extends DialogFragment {

    private OnDialogResultListener onDialogResultListener;

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    /**
     * Receives the chosen type and the license text, and only when the positive button passes
     * validation.
     */
    public interface OnDialogResultListener {
        void onPositiveResult(enumCarType mCarType, String carLicense);
    }

    private TextView tvHeader;
    private Button btnPositive, btnNegative;
    private RadioButton rdoPrivate, rdoCompany ,rdoSharing;
    private EditText etCarLicense;
    private enumCarType mCarType;
    private String mCarLicense;

    private static String EXTRA_CAR_TYPE_VALUE = "EXTRA_CAR_TYPE_VALUE";
    private static String EXTRA_CAR_LICENSE = "EXTRA_CAR_LICENSE";

    /**
     * carTypeValue is stored as an index into enumCarType.values(), so it must lie between 0 and
     * one less than the number of constants.
     */
    public static CarTypesSelectDialogFragment newInstance(int carTypeValue, String carLicense) {
        CarTypesSelectDialogFragment dialogFragment = new CarTypesSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CAR_TYPE_VALUE, carTypeValue);
        bundle.putString(EXTRA_CAR_LICENSE, carLicense);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    public CarTypesSelectDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dialog_select_car_types, container);
        getDialog().setCanceledOnTouchOutside(false);
        initInstances(fragmentView);
        return fragmentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing argument defaults to index 0, the first enumCarType constant.
        int carType = getArguments().getInt(EXTRA_CAR_TYPE_VALUE, 0);
        mCarType = enumCarType.values()[carType];
        mCarLicense = getArguments().getString(EXTRA_CAR_LICENSE, null);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Widens the dialog window to the full screen width each time it resumes.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void initInstances(View fragmentView) {
        btnNegative = (Button) fragmentView.findViewById(R.id.btnNegative);
        btnPositive = (Button) fragmentView.findViewById(R.id.btnPositive);
        rdoCompany = (RadioButton) fragmentView.findViewById(R.id.rdoCompany);
        rdoPrivate = (RadioButton) fragmentView.findViewById(R.id.rdoPrivate);
        rdoSharing = (RadioButton) fragmentView.findViewById(R.id.rdoSharing);
        etCarLicense = (EditText) fragmentView.findViewById(R.id.etCarLicense);
        tvHeader = (TextView) fragmentView.findViewById(R.id.tvHeader);

        // Checks the radio that matches the passed type; any other constant leaves all three
        // unchecked.
        switch (mCarType) {
            case Company:
                rdoCompany.setChecked(true);
                break;
            case Private:
                rdoPrivate.setChecked(true);
                break;
            case Sharing:
                rdoSharing.setChecked(true);;
                break;
        }

        etCarLicense.setText(Utils.getBlankIfStringNullOrEmpty(mCarLicense));

        btnNegative.setOnClickListener(clickListener);
        btnPositive.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnNegative) {
                dismiss();
            } else if (view == btnPositive) {

                if (validateFormSubmit()) {
                    // Validation has already ensured that at least one radio is checked, so the
                    // final else stands for Sharing.
                    if (rdoCompany.isChecked()) {
                        mCarType = enumCarType.Company;
                    } else if (rdoPrivate.isChecked()) {
                        mCarType = enumCarType.Private;
                    } else {
                        mCarType = enumCarType.Sharing;
                    }

                    // The listener is optional. Without one the choice is discarded, but the
                    // dialog still closes.
                    if (onDialogResultListener != null) {
                        onDialogResultListener.onPositiveResult(mCarType, etCarLicense.getText().toString());
                    }

                    dismiss();
                } else {
                    // Invalid input keeps this dialog open and shows an error through this
                    // package's AlertDialog fragment.
                    AlertDialog
                            .newInstance(
                                    getString(R.string.error),
                                    getString(R.string.error),
                                    getString(R.string.close),
                                    getResources().getColor(R.color.red))
                            .show(getFragmentManager(), "AlertDialog");
                }
            }
        }
    };

    /**
     * Passes only when Utils.isStringNullOrEmpty rejects the license text and at least one radio
     * is checked. The second assignment overrides the first when no radio is checked, so a filled
     * license with no type selected fails.
     */
    private boolean validateFormSubmit() {
        boolean result;

        result = !Utils.isStringNullOrEmpty(etCarLicense.getText().toString());
        result = !rdoCompany.isChecked() && !rdoPrivate.isChecked() && !rdoSharing.isChecked()
                ? false
                : result;
        return result;
    }
}
