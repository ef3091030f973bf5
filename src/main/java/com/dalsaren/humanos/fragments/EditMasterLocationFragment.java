/*
 * Lets the user create or edit one saved location record, then sends it to the server and stores
 * the server's reply in the local database. onCreate reads the arguments and connects a
 * GoogleApiClient. When it connects, onConnected asks for device fixes and loads the map, and
 * fixes then reach onLocationChanged while mGetNewLocation is set. The save menu item runs
 * validateRequiredData, then validateData, then save, which copies the form into mLocation and
 * calls submit. On success, submit's callback stores the returned record, posts sticky EventBus
 * messages and finishes the activity.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ChooseProvinceActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ProvinceModel;
import com.dalsaren.humanos.models.result.ResultLocationDao;
import com.dalsaren.humanos.models.result.ResultProvince;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the map-ready callback, the client connection callbacks and the fused
 * location listener, so it passes itself as `this` in buildGoogleApiClient, getDeviceLocation,
 * stopLocationUpdates and getMapAsync.
 */
public class EditMasterLocationFragment extends Fragment implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static final String FRAGMENT_NAME = "EDIT_MASTER_LOCATION_FRAGMENT";

    private TextView lblStatus;
    private Switch swStatus;
    private Switch swIsUsedForClockCheck;
    private Switch swIsUsedForJobClockCheck;
    private EditText etLocationName;
    private LinearLayout btnGetCurLocation;

    private RadioButton rdoOffice, rdoClient;

    /**
     * The record being edited. A location id of 0 marks a new record: it hides the
     * current-location button, turns on mGetNewLocation, picks the radio source, and makes submit
     * call create instead of update.
     */
    private MasLocation mLocation;
    private enumLocationType mLocationType;
    /**
     * When true, a successful submit also posts the DATA_LOCATION_UPDATED event carrying the saved
     * id.
     */
    private boolean mIsReturnValue;

    private GoogleMap mMap;
    /**
     * The latest device fix. It stays null until getLastLocation or onLocationChanged fills it,
     * and updateLocationUI clears it when permission is refused.
     */
    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set by getDeviceLocation and onRequestPermissionsResult. While it is false, no fix is
     * requested and the map's my-location layer is off.
     */
    private boolean mLocationPermissionGranted;

    private LinearLayout lyt_province;
    private TextView tvProvince;
    /**
     * Filled only from the ChooseProvinceActivity result, and sent back to that picker as its
     * starting value. While it is null, save keeps whatever province code the record already had.
     */
    private ProvinceModel mSelectedProvince = null;
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private String provinceName;

    private ProgressDialog mProgressDialog;

    /**
     * Controls whether onLocationChanged keeps fixes and whether save overwrites the record's
     * latitude and longitude with mCurrentLocation.
     */
    private boolean mGetNewLocation = false;

    public EditMasterLocationFragment() {
    }

    /**
     * The three argument keys written here are read back in onCreate. Passing a null location
     * makes onCreate start a new record.
     */
    public static EditMasterLocationFragment newInstance(MasLocation location, enumLocationType locationType, boolean isResultValue) {
        EditMasterLocationFragment fragment = new EditMasterLocationFragment();
        Bundle args = new Bundle();
        args.putParcelable("LOCATION", location);
        // The enum is stored as its getValue() int, and onCreate uses that int as an index into
        // values(). The two only agree while each value equals its constant's position.
        args.putInt("LOCATION_TYPE", locationType.getValue());
        args.putBoolean("EXTRA_IS_RETURN_VALUE", isResultValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        mLocation = getArguments().getParcelable("LOCATION");
        mLocationType = enumLocationType.values()[getArguments().getInt("LOCATION_TYPE")];
        mIsReturnValue = getArguments().getBoolean("EXTRA_IS_RETURN_VALUE", false);

        // A new record starts with the active flag and both clock-check flags set, so the switches
        // in initInstances show as on.
        if (mLocation == null){
            mLocation = new MasLocation();
            mLocation.setIsActive(DBUtils.IsActive(true));
            mLocation.setIsUsedForClockCheck(DBUtils.IsActive(true));
            mLocation.setIsUsedForJobClockCheck(DBUtils.IsActive(true));
        }

        // buildGoogleApiClient must run first: it creates both the client and mLocationRequest,
        // and getDeviceLocation uses both once connect() succeeds.
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_edit_master_location, container, false);
        initInstances(fragmentView);
        return fragmentView;
    }

    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View fragmentView) {
        // Needed so onCreateOptionsMenu adds the save item and onOptionsItemSelected receives its
        // clicks.
        setHasOptionsMenu(true);
        lblStatus = fragmentView.findViewById(R.id.lblStatus);
        swStatus = fragmentView.findViewById(R.id.swStatus);
        swIsUsedForClockCheck = fragmentView.findViewById(R.id.swIsUsedForClockCheck);
        swIsUsedForJobClockCheck = fragmentView.findViewById(R.id.swIsUsedForJobClockCheck);
        etLocationName = fragmentView.findViewById(R.id.etLocationName);
        btnGetCurLocation = fragmentView.findViewById(R.id.btnGetCurLocation);

        rdoOffice = fragmentView.findViewById(R.id.rdoOffice);
        rdoClient = fragmentView.findViewById(R.id.rdoClient);

        // province
        lyt_province = fragmentView.findViewById(R.id.lyt_province);
        tvProvince = fragmentView.findViewById(R.id.tvProvinceName);

        mProgressDialog = new ProgressDialog(getContext());

        swStatus.setOnCheckedChangeListener(checkedChangeListener);

        // The request runs asynchronously, so tvProvince gets its text only when the callback in
        // getProvinceName returns.
        if(mLocation != null){
            getProvinceName(mLocation.getProvinceCode());
        }

        swStatus.setChecked(DBUtils.IsActive(mLocation.getIsActive()));
        lblStatus.setText(getString(DBUtils.IsActive(mLocation.getIsActive()) ? R.string.status_enabled : R.string.status_disabled));
        etLocationName.setText(Utils.getBlankIfStringNullOrEmpty(mLocation.getLocationText()));

        swIsUsedForClockCheck.setChecked(DBUtils.IsActive(mLocation.getIsUsedForClockCheck()));
        swIsUsedForJobClockCheck.setChecked(DBUtils.IsActive(mLocation.getIsUsedForJobClockCheck()));

        // A record with no job clock-check value still shows that switch as on.
        if (mLocation.getIsUsedForJobClockCheck() == null)
            swIsUsedForJobClockCheck.setChecked(true);

        // For a new record, mGetNewLocation is set just below, so a fix is taken without the
        // button.
        btnGetCurLocation.setVisibility(mLocation.getLocationId() == 0 ? View.GONE : View.VISIBLE);
        btnGetCurLocation.setOnClickListener(clickListener);

        lyt_province.setOnClickListener(clickListener);

        // A new record takes its type from the LOCATION_TYPE argument; an existing one uses its
        // stored int. If that int matches neither constant, neither radio is checked.
        if (mLocation.getLocationId() == 0) {
            mGetNewLocation = true;
            rdoOffice.setChecked(mLocationType == enumLocationType.OFFICE);
            rdoClient.setChecked(mLocationType == enumLocationType.CLIENT);
        } else {
            rdoOffice.setChecked(mLocation.getLocationType() == enumLocationType.OFFICE.getValue());
            rdoClient.setChecked(mLocation.getLocationType() == enumLocationType.CLIENT.getValue());
        }
    }

    /**
     * Shared by the current-location button and the province row. The province row opens the
     * picker under request code 15, which onActivityResult handles; the button sets
     * mGetNewLocation and asks again for device fixes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == lyt_province){
                final Intent intent = new Intent(getActivity(), ChooseProvinceActivity.class);
                intent.putExtra("PROVINCE", mSelectedProvince);
                startActivityForResult(intent, 15);
            } else {
                mGetNewLocation = true;
                getDeviceLocation();
            }
        }
    };

    /**
     * Keeps the status label's text in step with the status switch.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            lblStatus.setText(getString(isChecked ? R.string.status_enabled : R.string.status_disabled));
        }
    };

    /**
     * Looks up the province code on the server and shows it in tvProvince. Server errors, HTTP
     * errors and network failures are all shown in an error dialog through the child fragment
     * manager.
     */
    private void getProvinceName(String provinceCode){

        Call<ResultProvince> call = HttpManager.getInstance().getService().getProvince(provinceCode);
        call.enqueue(new Callback<ResultProvince>() {
            @Override
            public void onResponse(Call<ResultProvince> call, Response<ResultProvince> response) {
                if (getActivity() == null || !isAdded()) return;
                if(response.isSuccessful()){
                    ResultProvince result = response.body();
                    if(result != null){
                        if(result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS){
                            provinceList = result.getData().getProvinceList();
                            // Each entry overwrites the label, so only the last province in the
                            // returned list stays visible. An empty list leaves the label
                            // unchanged.
                            for (ProvinceModel pro : provinceList){
                                tvProvince.setText(Utils.getProvinceText(pro));
                            }
                        }else{
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                }else{
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultProvince> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are removed whenever the fragment pauses. onResume does not restart them; they
        // start again only through getDeviceLocation.
        stopLocationUpdates();
    }


    /**
     * Both checks are needed: the client is built in onCreate and may not have connected yet, and
     * removal is only attempted on a connected client.
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home finishes the hosting activity. Save runs the required-field check before the
     * duplicate-name check, so the name is known to be non-empty before the database is queried.
     * Handled items return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                break;

            case R.id.action_save:
                if (!validateRequiredData()) return true;
                if (!validateData()) return true;
                save();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        createLocationRequest();
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes about once a second. The fastest interval equals the normal
        // one, so updates are not delivered faster than that.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000L);
        mLocationRequest.setFastestInterval(1000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The location request is made before the map is loaded asynchronously. Fixes can therefore
     * reach onLocationChanged before onMapReady sets mMap, which that method allows for.
     */
    @Override
    public void onConnected(Bundle bundle) {
        getDeviceLocation();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * If permission is missing, the request is made under code 100 and no fix is taken now.
     * onRequestPermissionsResult then records the answer and, on a grant, calls this method again
     * to request the fixes. A flag left true from an earlier grant lets the request below go ahead.
     */
    private void getDeviceLocation() {
        if (ContextCompat.checkSelfPermission(Contextor.getInstance().getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;

        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    100);
        }

        if (mLocationPermissionGranted) {
            // getLastLocation can return null when no fix is cached. In that case mCurrentLocation
            // stays null until the first update, and validateRequiredData blocks saving.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Does nothing until onMapReady has set mMap. When permission is off it also clears
     * mCurrentLocation, so a save that needs new coordinates fails validation instead of using an
     * old fix.
     */
    private void updateLocationUI() throws SecurityException {
        if (mMap == null) {
            return;
        }
        if (mLocationPermissionGranted) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mCurrentLocation = null;
        }
    }

    /**
     * Fixes are ignored unless mGetNewLocation is set. A kept fix is still stored while the map is
     * missing, so saving can proceed before the map loads.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mGetNewLocation) {
            mCurrentLocation = location;
            // updates can arrive before the map is ready
            if (mMap == null) {
                return;
            }
            // Each kept fix adds a marker at its coordinates and moves the camera there at
            // Constant.Default_Zoom_Scale.
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            mMap.addMarker(new MarkerOptions().position(latLng));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constant.Default_Zoom_Scale));
        }
    }

    /**
     * An existing record is shown with an azure marker titled with its text at its stored
     * coordinates. A new record (id 0) adds nothing here and waits for device fixes.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mLocation.getLocationId() != 0) {
            // The coordinates are stored as strings. Double.valueOf throws on a null or
            // non-numeric value, for example "12.5" parses but "" throws.
            LatLng currentLatlng = new LatLng(Double.valueOf(mLocation.getLatitude()), Double.valueOf(mLocation.getLongitude()));
            mMap.addMarker(new MarkerOptions().position(currentLatlng)
                    .title(mLocation.getLocationText())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, Constant.Default_Zoom_Scale));
        }
    }

    @Override
    public void onDestroy() {
        // Closes the submit dialog if it is still showing, so it is not left on screen after the
        // fragment is destroyed.
        dismissProgressDialog();
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * The name must be non-empty; whitespace alone passes here. When new coordinates will be
     * saved, a fix must exist, which guarantees that save can read mCurrentLocation without a null
     * check.
     */
    private boolean validateRequiredData() {
        if (etLocationName.getText().toString().length() == 0) {
            etLocationName.setError(getText(R.string.error_message_required_location_name));
            return false;
        }

        if (mGetNewLocation) {
            if (mCurrentLocation == null) {
                AlertDialog.newInstance(getString(R.string.error), getString(R.string.error_not_available_location), getString(R.string.close), getResources().getColor(R.color.red))
                        .show(getFragmentManager(), "AlertDialog");
                return false;
            }
        }

        return true;
    }

    /**
     * Passes the trimmed name and the record's own id to the local database check; a true result
     * shows an error dialog and stops the save.
     */
    private boolean validateData() {
        boolean isExist = DBUtils.existLocationName(etLocationName.getText().toString().trim(), mLocation.getLocationId());
        if (isExist) {
            AlertDialog.newInstance(getString(R.string.error), getString(R.string.error_location_name_exist), getString(R.string.ok), getResources().getColor(R.color.red))
                    .show(getFragmentManager(), "AlertDialog");
            return false;
        }
        return true;
    }

    private void save() {

        // The active flag and both clock-check flags are taken from the switches.
        mLocation.setIsActive(DBUtils.IsActive(swStatus.isChecked()));
        mLocation.setIsUsedForClockCheck(DBUtils.IsActive(swIsUsedForClockCheck.isChecked()));
        mLocation.setIsUsedForJobClockCheck(DBUtils.IsActive(swIsUsedForJobClockCheck.isChecked()));
        mLocation.setLocationText(etLocationName.getText().toString());

        // If neither radio is checked, the type falls to CLIENT.
        enumLocationType locationType = rdoOffice.isChecked() ? enumLocationType.OFFICE : enumLocationType.CLIENT;
        mLocation.setLocationType(locationType.getValue());

        // province
        if(mSelectedProvince != null){
            mLocation.setProvinceCode(mSelectedProvince.getProvinceCode());
        }

        // Reached only after validateRequiredData has confirmed mCurrentLocation is non-null
        // whenever mGetNewLocation is set. The coordinates are stored as decimal strings.
        if (mGetNewLocation) {
            mLocation.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
            mLocation.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
        }
        // Updates stop before the request is sent, so no further fix changes mCurrentLocation
        // while the save is in progress.
        stopLocationUpdates();
        submit();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows an indeterminate dialog while the whole record, serialised to JSON with the shared
     * Gson instance, is posted to the server. Id 0 selects create, any other id selects update.
     */
    private void submit() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
        mProgressDialog.show();

        Call<ResultLocationDao> call;
        if (mLocation.getLocationId() == 0)
            call = HttpManager.getInstance().getService().createLocation(HttpManager.getInstance().getGson().toJson(mLocation));
        else
            call = HttpManager.getInstance().getService().updateLocation(HttpManager.getInstance().getGson().toJson(mLocation));

        call.enqueue(new Callback<ResultLocationDao>() {
            @Override
            public void onResponse(Call<ResultLocationDao> call, Response<ResultLocationDao> response) {
                // The try block also catches failures inside the handler, such as a null body, and
                // shows the exception message in an error dialog.
                try {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        ResultLocationDao result = response.body();
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            MasLocation loc = result.getData().getLocation();
                            ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getMasLocationDao().insertOrReplace(loc);

                            // The events are posted sticky, so a subscriber that registers after
                            // this fragment finishes still receives the latest one.
                            EventBus.getDefault().postSticky(new EventBusMessage(EventBusMessage.enumTopic.DATA_UPDATED, ""));

                            if (mIsReturnValue) {
                                // The saved id is sent as a string, for example "42" for location
                                // id 42.
                                EventBus.getDefault().postSticky(new EventBusMessage(EventBusMessage.enumTopic.DATA_LOCATION_UPDATED, String.valueOf(loc.getLocationId())));
                            }

                            if (getActivity() != null)
                                getActivity().finish();
                        } else {
                            if (getFragmentManager() != null)
                                AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red))
                                        .show(getFragmentManager(), "AlertDialog");
                        }

                    } else {
                        if (getFragmentManager() != null)
                            AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red))
                                    .show(getFragmentManager(), "AlertDialog");
                    }
                } catch (Exception ex) {
                    // After the fragment has detached, getString and getResources are not used, so
                    // the error is dropped silently.
                    if (getActivity() == null || !isAdded()) return;

                    dismissProgressDialog();
                    if (getFragmentManager() != null)
                        AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red))
                                .show(getFragmentManager(), "AlertDialog");
                }
            }

            @Override
            public void onFailure(Call<ResultLocationDao> call, Throwable t) {
                // The same guard as above; a network failure shows only a toast.
                if (getActivity() == null || !isAdded()) return;

                dismissProgressDialog();
                Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
            }
        });

    }

    /**
     * The flag is reset first, so any other request code, or an empty result from a cancelled
     * dialog, leaves permission off. For example, a denial under code 100 turns off the map's
     * location layer and clears mCurrentLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mLocationPermissionGranted = false;
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
                getDeviceLocation();
            }
        }
        updateLocationUI();
    }

    /**
     * Only code 15 with RESULT_OK is handled. A returned null province shows "-" and leaves
     * mSelectedProvince null, so save keeps the old province code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 15) {
                mSelectedProvince = (ProvinceModel) data.getSerializableExtra("PROVINCE");
                if (mSelectedProvince != null) {
                    tvProvince.setText(Utils.getProvinceText(mSelectedProvince));
                } else {
                    tvProvince.setText("-");
                }
            }

        }
    }

}
