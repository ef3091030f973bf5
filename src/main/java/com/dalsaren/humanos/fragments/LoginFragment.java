/*
 * Runs the login screen: a stored nonzero user id sends the user straight to MainActivity,
 * otherwise the form is built, location permission and settings are requested, and a Firebase
 * token is obtained. The login button stays disabled until both fields are non-empty; a click
 * sends the trimmed credentials, the Firebase token, the device name, the app version and the time
 * zone offset through preLogin. A success result stores the user, token, DB version and sync time
 * in PreferenceManager and rebuilds the HTTP service. A duplicate-token result asks for
 * confirmation and then retries through loginWithRecordDuplicate. mFirebaseToken is shared state,
 * filled either at start-up or later by an EventBus message received between onStart and onStop.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.managers.WriteChangeDataAsync;
import com.dalsaren.humanos.models.result.ResultLoginDao;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginFragment extends Fragment {

    /**
     * Bound in initInstances; validate reads both fields and enables or disables btnLogin from
     * their contents.
     */
    EditText etUserName,etPassword;
    TextView tvHostName;
    Button btnLogin;
    TextView tvVersionName;
    /**
     * Shared by preLogin and loginWithRecordDuplicate. It is created in initInstances, so it stays
     * null until the view exists, which is why dismissProgressDialog checks for null.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Sent with both login requests. It is set directly when a token is already available,
     * otherwise by onMessageEvent; a click before either happens sends null.
     */
    private String mFirebaseToken;
    /**
     * Only created when no token was available at start-up, so it may stay null; onDestroy and
     * onMessageEvent check for that.
     */
    ProgressDialog pgdWaitingFirebaseToken;
    /**
     * Built and connected once in checkLocationSettings and disconnected in onStop.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle; nothing in this class reads it.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user id of 0 means no one is logged in. Any other value skips the form and
        // opens MainActivity at once.
        if(PreferenceManager.getInstance().getUserId() == 0) {
            init(savedInstanceState);
            if (savedInstanceState != null) {
                // Restore value from saved state
                onRestoreInstanceState(savedInstanceState);
            }
        }
        else
            goMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // initInstances runs first so the views and mProgressDialog exist before any callback can
        // use them. checkLocationSettings also builds mGoogleApiClient, which onStop dereferences.
        initInstances(view, savedInstanceState);
        showPermissionRequest();
        checkLocationSettings();
        return view;
    }

    private void init(Bundle savedInstanceState) {
    }

    @SuppressLint("SetTextI18n")
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        etUserName = rootView.findViewById(R.id.etUserName);
        etPassword = rootView.findViewById(R.id.etPassword);
        tvHostName = rootView.findViewById(R.id.tvHostName);
        btnLogin = rootView.findViewById(R.id.btnSubmit);
        tvVersionName = rootView.findViewById(R.id.tvVersionName);
        // A new dialog is created each time the view is inflated, tied to the current context.
        mProgressDialog = new ProgressDialog(getContext());
        // Set host name if not production
        if(!Constant.BaseWebsiteUrl.equals(Constant.CheckProductionServer)) {
            tvHostName.setVisibility(View.VISIBLE);
            tvHostName.setText(String.format("%s %s",
                    "สำหรับทดสอบเท่านั้น \n", Constant.BaseWebsiteUrl));
        }
        else{
            tvHostName.setVisibility(View.GONE);
        }
        // Show version and version for db changed
        String showText = String.format("%s %s (DB %s)", getString(R.string.version), "1.50", 1021);
        tvVersionName.setText(showText);
        // Add simple text change event for reset error text when modified
        etUserName.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        // Called once after the watchers are attached, because no text change has happened yet;
        // with both fields empty the button starts disabled.
        validate();
        // Add button click event
        btnLogin.setOnClickListener(clickListener);
        // Check Firebase Token is ready to use
        showDialogForWaitFirebaseToken();
    }

    /**
     * Works whether the dialog was never created, is hidden or is showing. It is called from the
     * response callbacks, the catch blocks and onDestroy.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This fragment receives token events only while it is registered, between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        // Closes the connection opened in checkLocationSettings before the fragment stops.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so neither stays on screen after the fragment is destroyed.
        dismissProgressDialog();
        if (pgdWaitingFirebaseToken != null && pgdWaitingFirebaseToken.isShowing()) {
            pgdWaitingFirebaseToken.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validate checks untrimmed length, so a field holding only spaces enables the button
            // but is sent here as an empty string.
            if (v == btnLogin) {
                String pUserName,pPassword;
                pUserName = etUserName.getText().toString().trim();
                pPassword = etPassword.getText().toString().trim();
                preLogin(pUserName, pPassword);
            }
        }
    };

    /**
     * Shows the shared progress dialog and queues the call asynchronously. The response is then
     * split three ways by the result's error code: success, duplicate Firebase token, or any other
     * error.
     */
    private void preLogin(final String pUserName, final String pPassword) {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Authenticating...");
        mProgressDialog.show();

        // The device string joins the manufacturer and the model with one space. The time zone
        // offset in minutes is sent as text, for example "420" for an offset of seven hours.
        HttpManager.getInstance().getService().preLogin(pUserName, pPassword,
                mFirebaseToken, Build.MANUFACTURER + " " + Build.MODEL,
                "1.50", String.valueOf(Utils.getTimeZoneOffsetInMinute())).enqueue(new Callback<ResultLoginDao>() {
            @Override
            public void onResponse(Call<ResultLoginDao> call, Response<ResultLoginDao> response) {
                // Check if this fragment is created or already added to its activity.
                // To avoid java.lang.IllegalStateException: Fragment not attached to Activity
                try {
                    // The dialog is dismissed first so every branch below leaves it closed. A null
                    // body or missing nested object throws and ends up in the catch block, which
                    // reports the exception message.
                    dismissProgressDialog();

                    if (response.isSuccessful()) {
                        ResultLoginDao resultLoginDao = response.body();
                        // On success the changed data is handed to WriteChangeDataAsync, then the
                        // session values are written to preferences, and the HTTP service is
                        // rebuilt last.
                        if (resultLoginDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            int userLoginID = resultLoginDao.getLoginDataDao().getUserID();
                            String token = resultLoginDao.getLoginDataDao().getToken();
                            JsonArray ja = resultLoginDao.getLoginDataDao().getChangedData();

                            WriteChangeDataAsync writeChangeDataAsync = new WriteChangeDataAsync(getActivity(), ja);
                            // The changed data is passed twice: as the array to the constructor
                            // and as its JSON text to execute.
                            writeChangeDataAsync.execute(ja.toString());

                            // Save userName for crashlytics
                            FirebaseCrashlytics.getInstance().setUserId(pUserName);

                            // Save userLoginID and userName to preferences
                            PreferenceManager.getInstance().setUserId(userLoginID);
                            PreferenceManager.getInstance().setUserName(pUserName);
                            // Save token to preferences
                            PreferenceManager.getInstance().setToken(token);
                            // Current Db ChangedVersion
                            PreferenceManager.getInstance().setLocalDBChangedVersion(resultLoginDao.getLoginDataDao().getServerVersion());
                            // Last update time
                            PreferenceManager.getInstance().setLastSyncTime(new Date());
                            // Set previous device timezone
                            PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());

                            //Initial new services with new token
                            HttpManager.getInstance().createService();
                        }
                        else if (resultLoginDao.getResultDao().getErrorCode() == enumSyncErrorCode.ERROR_DUPLICATED_FIREBASE_TOKEN){
                            // getFragmentManager returns null once the fragment is detached; the
                            // dialog is then skipped without an error.
                            if (getFragmentManager() != null) {
                                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.warning),
                                        resultLoginDao.getResultDao().getErrorDetail(), getString(R.string.cancel), getString(R.string.ok));
                                confirmDialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                                    @Override
                                    public void onPositiveResult() {
                                        // Only the positive button retries, with the same trimmed
                                        // credentials. No handler is set for the cancel button, so
                                        // cancelling just leaves the form as it is.
                                        loginWithRecordDuplicate(pUserName, pPassword);
                                    }
                                });
                                confirmDialog.show(getFragmentManager(),"AlertDialog");
                            }
                        }
                        else{
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(getString(R.string.error), resultLoginDao.getResultDao().getErrorDetail(),
                                        getString(R.string.close), getResources().getColor(R.color.red))
                                        .show(getFragmentManager(),"AlertDialog");
                            }
                        }
                    }
                    else{
                        // Reached for HTTP error statuses; the response's status message is shown
                        // as the error text.
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), response.message(),
                                    getString(R.string.close), getResources().getColor(R.color.red))
                                    .show(getFragmentManager(),"AlertDialog");
                        }
                    }
                }
                catch (Exception exception){
                    // UI work in the catch block happens only while the fragment is attached,
                    // because getString and getResources need an activity.
                    if (getActivity() != null && isAdded()) {
                        // Need to dissmiss progress and continue to UI changing
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), exception.getMessage(),
                                    getString(R.string.close), getResources().getColor(R.color.red))
                                    .show(getFragmentManager(),"AlertDialog");
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResultLoginDao> call, Throwable t) {
                // Reached when the request could not complete, for example with no network. The
                // toast text comes from the Contextor context, and it is shown only while the
                // fragment is attached.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Takes the same parameters and stores the same values on success as preLogin. Every
     * non-success code, including a duplicate token, is shown as a plain error, so the
     * confirmation cannot repeat.
     */
    private void loginWithRecordDuplicate(final String pUserName, final String pPassword) {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Authenticating...");
        mProgressDialog.show();

        HttpManager.getInstance().getService().loginWithRecordDuplicate(pUserName, pPassword,
                mFirebaseToken, Build.MANUFACTURER + " " + Build.MODEL,
                "1.50", String.valueOf(Utils.getTimeZoneOffsetInMinute())).enqueue(new Callback<ResultLoginDao>() {
            @Override
            public void onResponse(Call<ResultLoginDao> call, Response<ResultLoginDao> response) {
                // Check if this fragment is created or already added to its activity.
                // To avoid java.lang.IllegalStateException: Fragment not attached to Activity
                try {
                    dismissProgressDialog();

                    if (response.isSuccessful()) {
                        ResultLoginDao resultLoginDao = response.body();
                        // The success handling repeats preLogin's step for step; a change to one
                        // usually needs the same change here.
                        if (resultLoginDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            int userLoginID = resultLoginDao.getLoginDataDao().getUserID();
                            String token = resultLoginDao.getLoginDataDao().getToken();
                            JsonArray ja = resultLoginDao.getLoginDataDao().getChangedData();

                            WriteChangeDataAsync writeChangeDataAsync = new WriteChangeDataAsync(getActivity(), ja);
                            writeChangeDataAsync.execute(ja.toString());

                            // Save userName for crashlytics
                            FirebaseCrashlytics.getInstance().setUserId(pUserName);

                            // Save userLoginID and userName to preferences
                            PreferenceManager.getInstance().setUserId(userLoginID);
                            PreferenceManager.getInstance().setUserName(pUserName);
                            // Save token to preferences
                            PreferenceManager.getInstance().setToken(token);
                            // Current Db ChangedVersion
                            PreferenceManager.getInstance().setLocalDBChangedVersion(resultLoginDao.getLoginDataDao().getServerVersion());
                            // Last update time
                            PreferenceManager.getInstance().setLastSyncTime(new Date());
                            // Set previous device timezone
                            PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());

                            //Initial new services with new token
                            HttpManager.getInstance().createService();

                        } else{
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(getString(R.string.error), resultLoginDao.getResultDao().getErrorDetail(),
                                        getString(R.string.close), getResources().getColor(R.color.red))
                                        .show(getFragmentManager(),"AlertDialog");
                            }
                        }
                    }
                    else{
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), response.message(),
                                    getString(R.string.close), getResources().getColor(R.color.red))
                                    .show(getFragmentManager(),"AlertDialog");
                        }
                    }
                }
                catch (Exception exception){
                    // Same rule as in preLogin: the error dialog appears only while the fragment
                    // is still attached.
                    if (getActivity() != null && isAdded()) {
                        // Need to dissmiss progress and continue to UI changing
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), exception.getMessage(),
                                    getString(R.string.close), getResources().getColor(R.color.red))
                                    .show(getFragmentManager(),"AlertDialog");
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResultLoginDao> call, Throwable t) {
                // Same network-failure handling as preLogin: the dialog is closed and a toast is
                // shown only if the fragment is attached.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * The button is enabled only when both fields hold at least one character. For example, "a"
     * and "" leave it disabled, while "a" and "b" enable it.
     */
    private void validate(){
        if (etUserName.getText().toString().length() == 0 || etPassword.getText().toString().length() == 0){
            btnLogin.setEnabled(false);
        }
        else {
            btnLogin.setEnabled(true);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of either field, so the button state always matches the
            // current text.
            validate();
        }
    };
    /**
     * Finishing the host activity removes the login screen from the back stack. This is called
     * from onCreate, when the fragment is already attached, so getActivity is available.
     */
    private void goMainActivity(){
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        getActivity().finish();
    }
    /**
     * Receives the refreshed Firebase token and closes the waiting dialog.
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event){
        // Events on other topics are ignored. ThreadMode.MAIN delivers the event on the main
        // thread, which the dialog dismissal needs.
        if (event.getTopic() == EventBusMessage.enumTopic.REFRESH_FIREBASE_TOKEN){
            if (pgdWaitingFirebaseToken != null && pgdWaitingFirebaseToken.isShowing()){
                pgdWaitingFirebaseToken.dismiss();
            }
            // The token is replaced on every refresh event, even if the waiting dialog was never
            // shown, so later logins send the newest token.
            mFirebaseToken = event.getMessage();
        }
    }
    private void showDialogForWaitFirebaseToken(){
        // getToken returns null while the token is still being generated. In that case the token
        // arrives later through onMessageEvent.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(token == null){
            pgdWaitingFirebaseToken = new ProgressDialog(getContext());
            pgdWaitingFirebaseToken.setIndeterminate(true);
            pgdWaitingFirebaseToken.setMessage("Connecting to server...");
            pgdWaitingFirebaseToken.show();
        }
        else{
            mFirebaseToken = token;
        }
    }

    protected void checkLocationSettings() {
        // The client is built and connected only once; later calls reuse the existing instance.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();

        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals are in milliseconds: updates every 30 seconds, and never faster than
        // every 5 seconds.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        //**************************
        builder.setAlwaysShow(true); //this is the key ingredient
        //**************************

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        // The callback only reacts to the status code; the settings states it fetches are not
        // used.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    // The resolution is started on the host activity, so its result goes to the
                    // activity rather than to this fragment's onActivityResult.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }
    /**
     * Fine location is checked on every version; coarse location is checked only on Android 6.0
     * and later. Each missing permission gets its own request on the host activity, so the two
     * prompts can come one after the other.
     */
    private void showPermissionRequest(){
        if (ContextCompat.checkSelfPermission(Contextor.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                    , 100);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(Contextor.getInstance().getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}
                        , 101);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; this class does not handle results here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
