/*
 * Runs the attendance clock-in and clock-out screen. It works out where the user is, sends the
 * punch to the server and stores the server's reply in the local database. Location comes from
 * fused location updates matched to the nearest known site, from beacon ranging events delivered
 * over EventBus, or from a site picked in SelectLocationActivity; mLocationIdentifyType records
 * which source won and so which coordinates and distance are sent. Single-button mode posts a
 * whole TimeAttendance record through submit or submitByReason, while two-button mode goes through
 * stampAttendance and submitJobWithClockCheck. A main-looper Handler ticks each second to redraw
 * the clock, work out the next punch type and follow a change of shift date; camera results with
 * request codes 10, 11, 13 and 14 resume a punch from the clock type and reason saved in fields
 * before the camera opened.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ChooseProjectActivity;
import com.dalsaren.humanos.activities.JobActivity;
import com.dalsaren.humanos.activities.LoginActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.NotificationListActivity;
import com.dalsaren.humanos.activities.RequestJobActivity;
import com.dalsaren.humanos.activities.SelectLocationActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumCarType;
import com.dalsaren.humanos.constants.enumCheckInOverDistanceBehavior;
import com.dalsaren.humanos.constants.enumClockSubType;
import com.dalsaren.humanos.constants.enumClockType;
import com.dalsaren.humanos.constants.enumLocationIdentifyType;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.constants.enumNeedImageAttendanceCase;
import com.dalsaren.humanos.constants.enumRequestJobType;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSourceType;
import com.dalsaren.humanos.constants.enumSubmitClockTimeType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.AttendancePhoto;
import com.dalsaren.humanos.databases.DaoMaster;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasBeacon;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.databases.UserEnvironment;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.ImagePicker;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultDataDao;
import com.dalsaren.humanos.models.result.ResultJobDao;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceDao;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceList;
import com.dalsaren.humanos.models.result.StampAttendanceModel;
import com.dalsaren.humanos.views.adapters.AssignedJobListAdapter;
import com.dalsaren.humanos.views.adapters.AttendanceJobListAdapter;
import com.dalsaren.humanos.views.adapters.ClockCheckListAdapter;
import com.dalsaren.humanos.views.adapters.JobListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being a Fragment, it receives GoogleApiClient connection callbacks (onConnected starts
 * location updates), fused location fixes through onLocationChanged, and pull-to-refresh through
 * onRefresh. All of these, plus EventBus events and activity results, read and write the same
 * location and punch fields below, so they are expected to run on the main thread.
 */
public class MTHClockCheckFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, SwipeRefreshLayout.OnRefreshListener {
    private Button btnClockCheck, btnClockIn, btnClockOut;
    private TextView tvLocationType, tvClockHour, tvClockMin, tvDayName, tvFullDate, tvNearestLocationName, tvNotificationCount;
    private TextView tvSectionAttendanceJob, tvJobCode, tvJobDesc, tvTimer, tvCarType;
    private ImageView ivScanningLocation, ivSearchJobCode;
    private RelativeLayout lytIdentifyLocation, lytJobCode, lytJobDesc;
    /**
     * lyt2ButtonClockCheck holds btnClockIn and btnClockOut. setTimeAttendanceState shows either
     * it or btnClockCheck, depending on the UseTwoButtonsForClockCheck environment value.
     */
    private LinearLayout lytAttendanceJob, lytClockZone, lytCarType, lyt2ButtonClockCheck;
    private View lineIndicator;
    private RecyclerView recyclerViewAttendanceJob;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * The on-date of the shift being punched, set by InitShift and moved by eventTimer when the
     * shift's on-date changes. It can be a day other than today, for example for a shift found for
     * the previous date. In that case updateEverySecond adds the date to the history label and a
     * successful submit shows an information dialog.
     */
    private Calendar mClockCheckOnDate;
    /**
     * Urgent company messages already shown as dialogs. displayCompanyMessage only opens dialogs
     * when the unread count from the database is larger than this list's size, and a dialog that
     * reports it was cleared empties the list so later messages can show again.
     */
    private List<Notification> mNotiCompanyMsgItems = new ArrayList<>();
    private MasProject mSelectedProject;
    private Job mJob;
    /**
     * Project name chosen in ChooseProjectActivity (request code 1). When it is not empty, both
     * validate methods copy it into mJob's job code before submitting, and the job-code dialog
     * offers it instead of mJob's stored code. A two-button clock-out sets it back to an empty
     * string.
     */
    private String mJobCodeStr;
    /**
     * Starts at 1; a two-button clock-out sets it to 0, after which the search icon opens the
     * project chooser with no preselected project.
     */
    private Integer selectJobCodeData = 1;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Device position returned by SelectLocationActivity with a manual choice. Distances for
     * Manual punches are measured from this point, while GPS punches use mGPSLocation.
     */
    private Location mCurrentLocation;
    /**
     * Last fused fix accepted while the identify type was NA or GPS. It is sent to the manual
     * picker as CURRENT_LOCATION, and its coordinates go into GPS punches.
     */
    private Location mGPSLocation;
    /**
     * mFoundLocation supplies the location id and the reference coordinates for distances in every
     * submit path. mSelectedLocation is what prepareForSubmitJob writes into the job and what the
     * manual picker preselects. Each matching path (GPS, beacon, manual, DATA_LOCATION_UPDATED)
     * sets both to the same site.
     */
    private MasLocation mFoundLocation, mSelectedLocation;
    private MasBeacon mFoundBeacon;
    /**
     * Gate for onLocationChanged and processBeaconInRange: while false, fixes and beacon sightings
     * are ignored. It is set to false as soon as a site is matched, so the first match wins until
     * the user rescans or a punch succeeds.
     */
    private boolean mEnableLocationMonitor;
    private ProgressDialog mProgressDialog;
    private AttendanceJobListAdapter mAttendJobListAdapter;
    /**
     * Deadlines from the attendance row for mClockCheckOnDate, compared minute by minute in
     * updateLateOrEarlyColor and set2ButtonState. Both become null when there is no attendance row
     * for that date.
     */
    private Calendar mValidClockInTime, mValidClockOutTime;
    /**
     * Request code handed to startResolutionForResult when Play services reports that location
     * settings need the user's consent.
     */
    protected final static int REQUEST_CHECK_SETTINGS = 1;
    /**
     * The reason and cached photo file name are kept in fields because the camera runs as a
     * separate activity. onActivityResult reads them back for request codes 11, 14 and 10, 13
     * respectively.
     */
    private String mAttendancePhotoReason = null, mAttendancePhotoFileName = null;
    /**
     * Which source identified the site. NA means none yet; GPS and NA still accept fused fixes,
     * and any value but Manual accepts beacon sightings. So a manual choice cannot be overwritten
     * by scanning, and a beacon match stops GPS fixes from replacing it.
     */
    private enumLocationIdentifyType mLocationIdentifyType = enumLocationIdentifyType.NA;
    /**
     * mRequestClockTimeType is recomputed every tick by setTimeAttendanceState.
     * mAttendancePhotoClockTimeType is a copy taken just before the camera opens, so the punch
     * type used after the photo cannot change while the camera is in front.
     */
    private enumSubmitClockTimeType mRequestClockTimeType = enumSubmitClockTimeType.NA, mAttendancePhotoClockTimeType = enumSubmitClockTimeType.NA;
    /**
     * The one-second loop, created by initTimer only while this is null. stopTimer removes its
     * pending tick and nulls it, so the next resume builds a fresh loop instead of doubling the
     * ticks.
     */
    private Handler mTimerHandler;
    private Handler handler;
    private boolean timerRunning;

    /**
     * Starts true, so until a site is matched the user counts as over distance. It selects the
     * photo rule in isRequiredPhoto and the photo sub type in submit, and is cleared by GPS and
     * beacon matches and recomputed for manual choices.
     */
    private boolean mIsOverDistance = true;


    /**
     * Creates the fragment with an empty arguments bundle; all state is built later from the
     * database and location services.
     */
    public static MTHClockCheckFragment newInstance() {
        MTHClockCheckFragment fragment = new MTHClockCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the GoogleApiClient before any view exists and starts connecting, so onConnected can
     * request location updates as soon as Play services is ready. onStart only reconnects if the
     * client is not already connected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mJobCodeStr = "";
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    /**
     * Inflates the MTH clock-check layout and hands the root to initInstances, which binds views
     * and runs the first shift and job setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clockcheck_mth, container, false);
        initInstances(rootView);

        return rootView;
    }

    /**
     * Binds every view and starts the first cycle. It sets up the shift unless the time zone
     * changed, may offer Bluetooth, starts the scanning animation and shows the latest job for the
     * clock-check date. The order matters: InitShift must set mClockCheckOnDate before the job
     * lookup uses it.
     */
    @SuppressLint("InflateParams")
    private void initInstances(View rootView) {
        // A new view always starts unidentified, so enableLocationMonitor below shows the locating
        // state and disables the punch buttons.
        mLocationIdentifyType = enumLocationIdentifyType.NA;

        // Needed for onCreateOptionsMenu to run, which binds the notification badge used by later
        // updateNotificationCount calls.
        setHasOptionsMenu(true);
        lytIdentifyLocation = rootView.findViewById(R.id.lytIdentifyLocation);
        lytJobCode = rootView.findViewById(R.id.lytJobCode);
        lytJobDesc = rootView.findViewById(R.id.lytJobDesc);
        lytClockZone = rootView.findViewById(R.id.lytClockZone);
        lytAttendanceJob = rootView.findViewById(R.id.lytAttendanceJob);
        lytCarType = rootView.findViewById(R.id.lytCarType);
        tvClockHour = rootView.findViewById(R.id.tvClockHour);
        tvClockMin = rootView.findViewById(R.id.tvClockMin);
        tvLocationType = rootView.findViewById(R.id.tvLocationType);
        tvNearestLocationName = rootView.findViewById(R.id.tvNearestLocationName);
        tvDayName = rootView.findViewById(R.id.tvDayName);
        lineIndicator = rootView.findViewById(R.id.lineIndicator);
        tvFullDate = rootView.findViewById(R.id.tvFullDate);
        ivScanningLocation = rootView.findViewById(R.id.ivScanningLocation);
        btnClockCheck = rootView.findViewById(R.id.btnClockCheck);

        lyt2ButtonClockCheck = rootView.findViewById(R.id.lyt_2_button_clock_check);
        btnClockIn = rootView.findViewById(R.id.btnClockIn);
        btnClockOut = rootView.findViewById(R.id.btnClockOut);

        tvSectionAttendanceJob = rootView.findViewById(R.id.tvSectionAttendanceJob);
        tvJobCode = rootView.findViewById(R.id.tvJobCode);
        tvJobDesc = rootView.findViewById(R.id.tvJobDesc);
        tvTimer = rootView.findViewById(R.id.tvTimer);
        tvCarType = rootView.findViewById(R.id.tvCarType);
        ivSearchJobCode = rootView.findViewById(R.id.ivSearchJobCode);

        recyclerViewAttendanceJob = rootView.findViewById(R.id.recyclerViewAttendanceJob);
        // Jobs are listed vertically; refreshJobList swaps in a new adapter on every refresh, and
        // the fixed size lets RecyclerView skip re-measuring on adapter changes.
        recyclerViewAttendanceJob.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAttendanceJob.setHasFixedSize(true);
        recyclerViewAttendanceJob.setItemAnimator(new DefaultItemAnimator());


        mSwipeRefresh = rootView.findViewById(R.id.lytSwipeRefresh);
        // A pull calls onRefresh, which asks SyncManager for server changes. The spinner is
        // stopped by onMessageEvent, which clears it on any EventBus message that arrives.
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);


        //set on click listener to all button click events
        lytIdentifyLocation.setOnClickListener(clickListener);
        btnClockCheck.setOnClickListener(clickListener);
        btnClockIn.setOnClickListener(clickListener);
        btnClockOut.setOnClickListener(clickListener);
        ivScanningLocation.setOnClickListener(clickListener);
        lytJobCode.setOnClickListener(clickListener);
        lytJobDesc.setOnClickListener(clickListener);
        lytCarType.setOnClickListener(clickListener);
        ivSearchJobCode.setOnClickListener(clickListener);

        // When the device's zone offset differs from the stored one, only the restart dialog is
        // shown and shift setup is skipped, leaving mClockCheckOnDate unset on this path.
        if (!IsTimeZoneChanged()) {
            InitShift();
        }
        // Failures of the Bluetooth prompt are only printed so view setup continues. One example
        // is a device without Bluetooth, where BluetoothAdapter.getDefaultAdapter returns null.
        try {
            alertTurnOnBluetooth();
        }
        catch(Exception e){
            System.out.println(e.getMessage());
        }
        // Starts the locating animation and disables all three punch buttons until a GPS, beacon
        // or manual match calls showLocationName.
        enableLocationMonitor(true);
        // The most recent job on the clock-check date decides which of the two buttons is enabled
        // in bindAttendanceJob.
        mJob = DBUtils.getLastedJobOnDate(mClockCheckOnDate);
        bindAttendanceJob(mJob);

        // The car type row is hidden here on every view creation, although its click handler and
        // text binding remain in place.
        lytCarType.setVisibility(View.GONE);
    }

    /**
     * Switches the two-button pair by the job's state. A job with a check-in time is treated as
     * open: its code, detail and car type are shown and only Clock Out is enabled. Otherwise the
     * fields are cleared and only Clock In is enabled. The car type text is built by indexing
     * enumCarType.values() with the stored car type, so that value must be a valid position in the
     * enum; for example it renders as "Name (license)".
     */
    private void bindAttendanceJob(Job job){
        Context context = Contextor.getInstance().getContext();
        if(job.getCheckInTime()!=null) {
            tvJobCode.setText(Utils.getBlankIfStringNullOrEmpty(job.getJobCode()));
            tvJobDesc.setText(Utils.getBlankIfStringNullOrEmpty(job.getJobDetail()));
            if(job.getCarType()!=null){
                tvCarType.setText(String.format("%1$s (%2$s)", enumCarType.values()[job.getCarType()].getName(), Utils.getBlankIfStringNullOrEmpty(job.getCarLicense())));
            }

            btnClockIn.setEnabled(false);
            btnClockIn.setClickable(false);
            btnClockIn.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_disable ));
            btnClockOut.setEnabled(true);
            btnClockOut.setClickable(true);
            btnClockOut.setBackgroundColor(ContextCompat.getColor(context, R.color.new_green ));
        }
        else {
            // Only when timerRunning is set is the handler's queue cleared and the timer text
            // reset to 00:00 before the fields are blanked.
            if(timerRunning){
                handler.removeCallbacksAndMessages(null);
                tvTimer.setText("00:00");
            }
            tvJobCode.setText("");
            tvJobDesc.setText("");
            tvCarType.setText("");
            btnClockIn.setEnabled(true);
            btnClockIn.setClickable(true);
            btnClockIn.setBackgroundColor(ContextCompat.getColor(context, R.color.new_green ));
            btnClockOut.setEnabled(false);
            btnClockOut.setClickable(false);
            btnClockOut.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_disable ));
        }
    }

    /**
     * Compares the device's current offset in minutes with the one stored in preferences. For
     * example, 420 now against 480 stored counts as changed. On change it shows a warning whose OK
     * finishes the task and exits the process, and returns true so callers skip shift setup.
     * Nothing here stores the new offset.
     */
    private boolean IsTimeZoneChanged() {
        if (Utils.getTimeZoneOffsetInMinute() != PreferenceManager.getInstance().getPreviousDeviceTimeZone()) {
            AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.time_zone_changed_please_restart), getString(R.string.ok), getResources().getColor(R.color.red));
            alertDialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult() {
                    getActivity().finishAndRemoveTask();
                    System.exit(0);
                }
            });
            alertDialog.show(getFragmentManager(), "AlertDialog");
            return true;
        }
        return false;
    }

    /**
     * Sets the clock-check date and everything derived from it, in dependency order. The valid
     * in/out times, history and job list all read mClockCheckOnDate, and updateEverySecond draws
     * the screen once right away instead of waiting for the first timer tick. With no shift found
     * for now, an error is shown and the date falls back to today at midnight.
     */
    private void InitShift() {

        TimeAttendance todayShift = Utils.findShift(Calendar.getInstance(TimeZone.getDefault()));
        if (todayShift == null) {
            Utils.showDialogError(getFragmentManager(), getString(R.string.not_found_today_shift));
            mClockCheckOnDate = Utils.removeTime(Utils.makeCalendar(new Date()));
        } else {
            mClockCheckOnDate = Utils.makeCalendar(todayShift.getOnDate());
        }

        setValidAttendanceTime();
        updateHistoryClockCheck();
        refreshJobList();
        updateEverySecond();
    }

    /**
     * Inflates the menu and binds the notification badge inside the action view. Tapping the
     * action view opens NotificationListActivity; the badge is refreshed again on resume and on
     * DATA_UPDATED.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_clockcheck, menu);

        MenuItem item = menu.findItem(R.id.action_notif);
        View view = item.getActionView();
        tvNotificationCount = view.findViewById(R.id.tvNotificationCount);
        Utils.updateNotificationCount(tvNotificationCount);

        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent newIntent = new Intent(getActivity(), NotificationListActivity.class);
                                        startActivity(newIntent);
                                    }
                                });
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Saves location and punch state across recreation. Enums are stored as getValue() and
     * restored by indexing values(), so each constant's value must equal its position in the enum.
     * A null enum is saved as 0.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("mLocationIdentifyType", mLocationIdentifyType == null ? 0 : mLocationIdentifyType.getValue());
        savedInstanceState.putInt("mRequestClockTimeType", mRequestClockTimeType == null ? 0 : mRequestClockTimeType.getValue());
        savedInstanceState.putInt("mAttendancePhotoClockTimeType", mAttendancePhotoClockTimeType == null ? 0 : mAttendancePhotoClockTimeType.getValue());
        savedInstanceState.putBoolean("mIsOverDistance", mIsOverDistance);
        savedInstanceState.putBoolean("mEnableLocationMonitor", mEnableLocationMonitor);
        savedInstanceState.putParcelable("mGPSLocation", mGPSLocation);
        savedInstanceState.putParcelable("mCurrentLocation", mCurrentLocation);
        // Entities are saved by id rather than as objects; 0 stands for none, and
        // onActivityCreated skips loading for 0.
        savedInstanceState.putLong("FoundLocationID", mFoundLocation == null ? 0 : mFoundLocation.getLocationId());
        savedInstanceState.putLong("SelectedLocationID", mSelectedLocation == null ? 0 : mSelectedLocation.getLocationId());
        savedInstanceState.putLong("FoundBeaconID", mFoundBeacon == null ? 0 : mFoundBeacon.getLocationId());
    }

    /**
     * Restores the fields saved in onSaveInstanceState when the fragment is recreated. Entities
     * are reloaded from the greenDAO session by their saved ids, so a row deleted in the meantime
     * comes back as null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // values()[int] throws ArrayIndexOutOfBoundsException if the saved number is not a
            // valid position in the enum.
            mLocationIdentifyType = enumLocationIdentifyType.values()[savedInstanceState.getInt("mLocationIdentifyType")];
            mRequestClockTimeType = enumSubmitClockTimeType.values()[savedInstanceState.getInt("mRequestClockTimeType")];
            mAttendancePhotoClockTimeType = enumSubmitClockTimeType.values()[savedInstanceState.getInt("mAttendancePhotoClockTimeType")];
            // The defaults here match the field initial values: over distance and monitoring on
            // when the key is missing.
            mIsOverDistance = savedInstanceState.getBoolean("mIsOverDistance", true);
            mEnableLocationMonitor = savedInstanceState.getBoolean("mEnableLocationMonitor", true);
            mGPSLocation = savedInstanceState.getParcelable("mGPSLocation");
            mCurrentLocation = savedInstanceState.getParcelable("mCurrentLocation");

            long lFoundLocationID = savedInstanceState.getLong("FoundLocationID");
            if (lFoundLocationID != 0) {
                mFoundLocation = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getMasLocationDao().load(lFoundLocationID);
            }

            long lSelectedLocationID = savedInstanceState.getLong("SelectedLocationID");
            if (lSelectedLocationID != 0) {
                mSelectedLocation = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getMasLocationDao().load(lSelectedLocationID);
            }

            long lFoundBeaconID = savedInstanceState.getLong("FoundBeaconID");
            if (lFoundBeaconID != 0) {
                mFoundBeacon = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getMasBeaconDao().load(lFoundBeaconID);
            }
        }
    }

    /**
     * If the client is still connecting, onConnected will call getDeviceLocation; if it is already
     * connected, updates are requested directly. Registering with EventBus here delivers any
     * sticky event posted while the fragment was stopped, such as DATA_JOB_UPDATED from a finished
     * submit.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            getDeviceLocation();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Mirrors onStart: it unregisters from EventBus, removes fused location updates so no fixes
     * arrive while stopped, and stops the one-second loop.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        stopLocationDetect();
        stopTimer();
    }

    /**
     * Stopping the loop on pause means ticks only run while resumed; onResume calls initTimer to
     * start it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    /**
     * Rebuilds the shift state on each resume, but returns early if the time zone changed. The
     * user-visible-hint check stops a fragment hidden in a pager from taking over the activity's
     * floating button and starting its timer. Once visible, the same code runs again through
     * setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Check timezone changed, if true then restart the app.
        if (IsTimeZoneChanged()) {
            return;
        }

        InitShift();
        if (!getUserVisibleHint()) { return; }

        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null) {
            // The floating button opens RequestJobActivity with a blank manual job for the
            // clock-check date.
            mainActivity.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar clockCheckDate = mClockCheckOnDate;

                    Job job = new Job();
                    job.setOnDate(clockCheckDate.getTime());
                    // A guid of "0" marks a job not yet saved. eventJobTimer skips such jobs, and
                    // prepareForSubmitJob replaces "0" with a random UUID before sending.
                    job.setJobGuid("0");
                    job.setSourceType(enumSourceType.ManualJob.getValue());

                    Intent newIntent = new Intent(getActivity(), RequestJobActivity.class);
                    newIntent.putExtra("EXTRA_JOB_OBJ", job);

                    startActivity(newIntent);
                }
            });
        }

        // The job is only looked up if none is held, so a job being edited in this screen keeps
        // its unsaved code, detail and car type across resumes.
        if(mJob == null) {
            mJob = DBUtils.getLastedJobOnDate(mClockCheckOnDate);
        }
        // Draws the job timer once right away; after that the tick handler refreshes it every
        // second.
        eventJobTimer();

        initTimer();
        Utils.updateNotificationCount(tvNotificationCount);

        // Checks for a newer app version on every resume; the result only shows a dialog or the
        // logout prompt.
        validateAppVersion();
    }

    /**
     * Closes a progress dialog that may still be showing from a pending request before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * With pager visibility hints, becoming visible while already resumed runs onResume again, so
     * the floating button, timer and version check are set up for the page now shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Removes the queued tick and drops the handler. Because initTimer only builds a handler while
     * the field is null, this is what lets the next resume start a single new loop.
     */
    private void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
            mTimerHandler = null;
        }
    }

    /**
     * Handles only RESULT_OK, so a cancelled camera or picker leaves the saved photo fields as
     * they were. Code 1 is the project chooser, 2 the manual location picker, 10 and 11
     * single-button photos (plain and with an over-distance reason), 13 and 14 the two-button
     * photos. Any exception is shown in an error dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);

            if(resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1:
                    {
                        // A project returned from the chooser becomes the job code shown and the
                        // value later copied into mJob; a missing project shows "-" and keeps the
                        // previous mJobCodeStr.
                        mSelectedProject = intent.getParcelableExtra("PROJECT");

                        if (mSelectedProject != null) {
                            tvJobCode.setText(Utils.getBlankIfStringNullOrEmpty(mSelectedProject.getProjectName()));
                            mJobCodeStr = Utils.getBlankIfStringNullOrEmpty(mSelectedProject.getProjectName());
                        }
                        else{
                            tvJobCode.setText("-");
                        }
                    }
                    break;
                    case 2: //manual
                        MasLocation selectedLocation = intent.getParcelableExtra("CHOSEN_LOCATION");

                        mCurrentLocation = intent.getParcelableExtra("CURRENT_LOCATION");

                        // The picker reports a fake location by this flag; the host activity is
                        // finished, though the rest of this case still runs for the returned data.
                        if (intent.getBooleanExtra("FAKE_LOCATION_DETECTED", false)) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        if (selectedLocation != null) {
                            // A manual choice stops scanning and sets the Manual type, which
                            // processBeaconInRange and onLocationChanged both respect, so later
                            // fixes cannot replace it.
                            enableLocationMonitor(false);
                            mLocationIdentifyType = enumLocationIdentifyType.Manual;
                            mFoundLocation = mSelectedLocation = selectedLocation;

                            showLocationName();

                            // Over-distance is measured from the chosen site to the device
                            // position the picker returned, truncated to whole meters. For
                            // example, with ValidDistance 200 and a measured 250.7 m, 250 > 200,
                            // so mIsOverDistance becomes true; 200.9 m gives 200, which is not
                            // over.
                            double lDistance = DBUtils.getIntEnvironment("ValidDistance", Constant.DEFAULT_VALID_DISTANCE);
                            Double lLatitude = Double.parseDouble(selectedLocation.getLatitude());
                            Double lLongitude = Double.parseDouble(selectedLocation.getLongitude());

                            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mCurrentLocation);
                            mIsOverDistance = ((int)lMeter > lDistance);
                        }
                        break;
                    case 10: //single button: need photo
                    {
                        // The captured bitmap is written to the cache and only its file name is
                        // kept; submit reads the file back to build the multipart part.
                        Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), requestCode, resultCode, intent);

                        mAttendancePhotoFileName = Utils.saveBitmapToCache(bitmap);

                        // The single-button punch resumes with the clock type saved before the
                        // camera opened.
                        submit(mAttendancePhotoClockTimeType);
                    }
                    break;
                    case 11: //single button: over distance reason and need photo
                    {
                        Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), requestCode, resultCode, intent);

                        mAttendancePhotoFileName = Utils.saveBitmapToCache(bitmap);

                        submitByReason(mAttendancePhotoClockTimeType, mAttendancePhotoReason);
                    }
                    break;
                    case 13: //2 button: need photo
                    {
                        Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), requestCode, resultCode, intent);

                        mAttendancePhotoFileName = Utils.saveBitmapToCache(bitmap);
                        // The two-button plain photo case only posts the stamp, with no reason;
                        // stampAttendance uploads the photo after the stamp succeeds.
                        stampAttendance(mAttendancePhotoClockTimeType, null);
                    }
                    break;
                    case 14: //2 button: over distance and need photo
                    {
                        Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), requestCode, resultCode, intent);

                        mAttendancePhotoFileName = Utils.saveBitmapToCache(bitmap);

                        // The reason entered before the camera opened goes with this stamp as its
                        // reason.
                        stampAttendance(mAttendancePhotoClockTimeType, mAttendancePhotoReason);
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }

    /**
     * Asks SyncManager to pull server changes; the resulting EventBus message stops the spinner
     * and, for DATA_UPDATED, reruns InitShift.
     */
    @Override
    public void onRefresh() {
        SyncManager.getInstance().getChangedDataFromServer();
    }


    /**
     * Runs on each tick before eventJobTimer. When no user id is stored (0), it drops queued ticks
     * and does nothing else.
     */
    private void eventTimer() {
        //Check whether the current user logged in
        if (PreferenceManager.getInstance().getUserId() == 0) {
            if(mTimerHandler.hasMessages(0))
                mTimerHandler.removeMessages(0);
            return;
        }

        Calendar calCurDate = Calendar.getInstance(TimeZone.getDefault());

        //Check whether the current on-date already set or not
        //It is set on the InitShift() method when this fragment started
        TimeAttendance todayShift = Utils.findShift(calCurDate);
        // With no shift for now, the date is reset to today at midnight only when the day has
        // rolled over. After that the same-day check passes, so the not-found error appears once
        // per day instead of every second.
        if (todayShift == null) {
            if (!Utils.IsSameDay(calCurDate, mClockCheckOnDate)) {
                mClockCheckOnDate = Utils.removeTime(Utils.makeCalendar(new Date()));
                Utils.showDialogError(getFragmentManager(), getString(R.string.not_found_today_shift));
            }
            return;
        } else {
            //Check whether the day is changed
            Boolean isDayChanged = (todayShift.getOnDate().getTime() != mClockCheckOnDate.getTimeInMillis());

            // The shift's on-date is compared with mClockCheckOnDate in milliseconds. When they
            // differ, the whole derived state is rebuilt in the same order InitShift uses;
            // otherwise only the per-second redraw runs.
            if (isDayChanged) {
                //Set valid clock in/clock out time and UI on shift changed
                mClockCheckOnDate = Utils.makeCalendar(todayShift.getOnDate());

                //Get the time from the database and set it the global variable mValidClockInTime and mValidClockOutTime
                setValidAttendanceTime();

                //Set Clock In/Out time and UI
                updateHistoryClockCheck();
                // The job list is reloaded for the new date so the history section matches the new
                // shift.
                refreshJobList();
            }

            updateEverySecond();
        }
    }

    /**
     * Called each tick and from InitShift. setTimeAttendanceState must run first because
     * updateLateOrEarlyColor switches on the punch type it computes. It then redraws the clock and
     * date labels and adds the shift date to the history heading when the shift is not today.
     */
    public void updateEverySecond() {
        setTimeAttendanceState();
        updateLateOrEarlyColor();

        Calendar calCurDate = Calendar.getInstance(TimeZone.getDefault());

        tvClockHour.setText(Utils.getDateString(calCurDate.getTime(), "HH"));
        tvClockMin.setText(Utils.getDateString(calCurDate.getTime(), "mm"));
        tvDayName.setText(Utils.getDateString(calCurDate.getTime(), Constant.FullDayNameFormat));
        tvFullDate.setText(Utils.getDateString(calCurDate.getTime(), Constant.FullDateFormatDMY));

        //If the clock check date is different from current date
        boolean isClockInOutDateNotToday = !Utils.IsSameDay(calCurDate, mClockCheckOnDate);

        String sCheckinoutLabel = getString(R.string.section_history);

        if (isClockInOutDateNotToday) {
            tvSectionAttendanceJob.setText(String.format("%s %s", sCheckinoutLabel, Utils.getDate4Leave(mClockCheckOnDate.getTime())));
        } else {
            tvSectionAttendanceJob.setText(sCheckinoutLabel);
        }
    }



    /**
     * Works out what the next punch is from the attendance row of mClockCheckOnDate. It resets to
     * NA first, so every path that sets nothing leaves NA. No row means no service that day, and
     * location scanning is stopped. In two-button mode the pair is shown and the type stays NA. In
     * single-button mode: both times set gives NA and scanning stops, no clock-in gives ClockIn,
     * and a clock-in without a clock-out gives ClockOut.
     */
    private void setTimeAttendanceState() {
        Calendar calCurDate = Calendar.getInstance(TimeZone.getDefault());
        mRequestClockTimeType = enumSubmitClockTimeType.NA;

        TimeAttendance todayAttend = DBUtils.getTimeAttendance(mClockCheckOnDate);
        if (todayAttend == null) {
            mRequestClockTimeType = enumSubmitClockTimeType.NA;

            //Disable location scanning if service is not working today
            enableLocationMonitor(false);
            return;
        }

        // The two-button layout is used only when the environment value is exactly "Y"; a missing
        // value falls back to "N".
        if (DBUtils.getStringEnvironment("UseTwoButtonsForClockCheck", "N").equals("Y")) {
            btnClockCheck.setVisibility(View.GONE);
            lyt2ButtonClockCheck.setVisibility(View.VISIBLE);

        } else {
            btnClockCheck.setVisibility(View.VISIBLE);
            lyt2ButtonClockCheck.setVisibility(View.GONE);

            if ((todayAttend.getClockInTime() != null) && (todayAttend.getClockOutTime() != null)) {
                mRequestClockTimeType = enumSubmitClockTimeType.NA;

                //Disable location scanning once clocked in and out
                enableLocationMonitor(false);

            } else if (todayAttend.getClockInTime() == null) {
                mRequestClockTimeType = enumSubmitClockTimeType.ClockIn;
            } else if (todayAttend.getClockOutTime() == null) {
                mRequestClockTimeType = enumSubmitClockTimeType.ClockOut;
            }
        }
    }

    /**
     * Colours the single button and clock zone each tick. Seconds are dropped from the current
     * time, so a punch within the deadline minute still counts as on time. For ClockIn with a
     * valid clock-in of 08:00, 08:00:45 becomes 08:00, which is not later, so it is green, and
     * 08:01 is red. For ClockOut with a valid clock-out of 17:00, 16:59 is red and 17:00 is green.
     * Any other type shows the thank-you text and disables the button.
     */
    private void updateLateOrEarlyColor() {
        Calendar calCurDateTemp = Utils.removeSecond(Calendar.getInstance(TimeZone.getDefault()));

        //Set the color and background with respect the state of times
        //updateLateOrEarlyColor() method is called from updateEverySecond() method, it is run every second
        switch (mRequestClockTimeType) {
            case ClockIn: {
                btnClockCheck.setText(getString(R.string.clock_in));
                if (calCurDateTemp.getTimeInMillis() > mValidClockInTime.getTimeInMillis()) {
                    lineIndicator.setBackgroundResource(R.color.red);
                    lytClockZone.setBackgroundResource(R.drawable.round_red_light_background);

                    btnClockCheck.setBackgroundResource(R.drawable.selector_button_red);
                } else {
                    lineIndicator.setBackgroundResource(R.color.new_green);
                    lytClockZone.setBackgroundResource(R.drawable.round_green_light_background);

                    btnClockCheck.setBackgroundResource(R.drawable.selector_button_green);
                }
            }
            break;
            case ClockOut: {
                btnClockCheck.setText(getString(R.string.clock_out));
                if (calCurDateTemp.getTimeInMillis() < mValidClockOutTime.getTimeInMillis()) {
                    lineIndicator.setBackgroundResource(R.color.red);
                    lytClockZone.setBackgroundResource(R.drawable.round_red_light_background);

                    btnClockCheck.setBackgroundResource(R.drawable.selector_button_red);
                } else {
                    lineIndicator.setBackgroundResource(R.color.new_green);
                    lytClockZone.setBackgroundResource(R.drawable.round_green_light_background);

                    btnClockCheck.setBackgroundResource(R.drawable.selector_button_green);
                }
            }
            break;
            default: {
                btnClockCheck.setText(getString(R.string.thank));
                btnClockCheck.setEnabled(false);

                lineIndicator.setBackgroundResource(R.color.grey);
                lytClockZone.setBackgroundResource(R.drawable.round_grey_background);
            }
            break;
        }
    }

    /**
     * Shows the minutes elapsed since the held job's start time, formatted by Utils as hours and
     * minutes. Nothing is drawn for no job, a job with guid "0", or a job without a start time, so
     * the timer keeps its last text.
     */
    private void eventJobTimer() {
        if (mJob != null && !mJob.getJobGuid().equals("0")) {
            Calendar calStart = Calendar.getInstance(TimeZone.getDefault());

            if (mJob.getStartTime() != null) {
                calStart.setTime(mJob.getStartTime());
                double dMinute = Utils.calDurationTimeToMinute(calStart, Calendar.getInstance(TimeZone.getDefault()));

                tvTimer.setText(Utils.convertToHHmmFormat(dMinute));
            }
        }
    }

    /**
     * Loads the deadlines from the attendance row for mClockCheckOnDate. With no row both become
     * null and an error dialog is shown. updateLateOrEarlyColor only dereferences them for ClockIn
     * or ClockOut, which setTimeAttendanceState only chooses when a row exists.
     */
    private void setValidAttendanceTime() {
        //Get current attendance details on clock check date, which was set on the InitShift() method when this fragment was started
        TimeAttendance todayShift = DBUtils.getTimeAttendance(mClockCheckOnDate);
        if (todayShift == null) {
            mValidClockInTime = null;
            mValidClockOutTime = null;

            Utils.showDialogError(getFragmentManager(), getString(R.string.not_found_today_shift));

            return;
        }

        //Get the valid clock in/out times
        mValidClockInTime = Utils.makeCalendar(todayShift.getValidClockInTime());
        mValidClockOutTime = Utils.makeCalendar(todayShift.getValidClockOutTime());
    }

    /**
     * Colours the two-button pair with the same minute-based rules as updateLateOrEarlyColor:
     * Clock In is red after the valid clock-in, and Clock Out is red before the valid clock-out. A
     * side that is already stamped is disabled instead.
     */
    public void set2ButtonState(TimeAttendance todayAttend) {

        Calendar calCurDateTemp = Utils.removeSecond(Calendar.getInstance(TimeZone.getDefault()));

        if (todayAttend.getClockInTime() == null) {
            if (calCurDateTemp.getTimeInMillis() > mValidClockInTime.getTimeInMillis()) {
                btnClockIn.setBackgroundResource(R.drawable.selector_button_red);
            } else {
                btnClockIn.setBackgroundResource(R.drawable.selector_button_green);
            }
        } else {
            btnClockIn.setEnabled(false);
        }

        if (todayAttend.getClockOutTime() == null) {
            if (calCurDateTemp.getTimeInMillis() < mValidClockOutTime.getTimeInMillis()) {
                btnClockOut.setBackgroundResource(R.drawable.selector_button_red);
            } else {
                btnClockOut.setBackgroundResource(R.drawable.selector_button_green);
            }
        } else {
            btnClockOut.setEnabled(false);
        }
    }

    /**
     * Collects the attendance rows for the clock-check date and adds neighbouring rows that touch
     * midnight. The previous day's last row is put first when its valid clock-out falls exactly at
     * 00:00, for example a 16:00 to 00:00 shift. The next day's first row is added last when its
     * valid clock-in is exactly 00:00. The day shift uses Calendar.add on DAY_OF_YEAR, which also
     * crosses month and year ends.
     */
    private void updateHistoryClockCheck() {
        List<TimeAttendance> lStampRecordList = DBUtils.getTimeAttendanceList(mClockCheckOnDate);

        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mClockCheckOnDate.getTimeInMillis());
        calStart.add(Calendar.DAY_OF_YEAR, -1);

        List<TimeAttendance> lPreviousRecordList = DBUtils.getTimeAttendanceList(calStart);
        if (lPreviousRecordList.size() > 0) {
            TimeAttendance lLastRecord = lPreviousRecordList.get(lPreviousRecordList.size() - 1);
            Calendar calTemp = Calendar.getInstance();

            calTemp.setTimeInMillis(lLastRecord.getValidClockOutTime().getTime());

            if ((calTemp.get(Calendar.HOUR_OF_DAY) == 0) && (calTemp.get(Calendar.MINUTE) == 0)) {
                lStampRecordList.add(0, lLastRecord);
            }
        }

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(mClockCheckOnDate.getTimeInMillis());
        calEnd.add(Calendar.DAY_OF_YEAR, 1);

        List<TimeAttendance> lNextRecordList = DBUtils.getTimeAttendanceList(calEnd);
        if (lNextRecordList.size() > 0) {
            TimeAttendance lFirstRecord = lNextRecordList.get(0);
            Calendar calTemp = Calendar.getInstance();

            calTemp.setTimeInMillis(lFirstRecord.getValidClockInTime().getTime());

            if ((calTemp.get(Calendar.HOUR_OF_DAY) == 0) && (calTemp.get(Calendar.MINUTE) == 0)) {
                lStampRecordList.add(lFirstRecord);
            }
        }
    }



    //Enable and disable UI elements and location monitor
    private void enableLocationMonitor(boolean isEnable) {
        // Only turns scanning on for NA, GPS or Beacon; with a Manual choice the locating state is
        // not shown again. Turning on shows the locating text, disables the three punch buttons
        // and pulses the scan icon between 20% and full opacity every 700 ms, reversing forever.
        // Turning off only stops the animation and leaves button states alone. In both cases the
        // flag that gates fix and beacon handling is updated.
        if (isEnable) {
            if (mLocationIdentifyType == enumLocationIdentifyType.NA || mLocationIdentifyType == enumLocationIdentifyType.GPS || mLocationIdentifyType == enumLocationIdentifyType.Beacon) {
                tvNearestLocationName.setText(Contextor.getInstance().getContext().getString(R.string.locating));

                btnClockCheck.setEnabled(false);
                btnClockIn.setEnabled(false);
                btnClockOut.setEnabled(false);

                AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
                anim.setDuration(700);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);

                ivScanningLocation.startAnimation(anim);
            }
        }
        else {
            ivScanningLocation.clearAnimation();
        }
        mEnableLocationMonitor = isEnable;
    }

    /**
     * Creates the tick loop only when none exists. Each message runs eventTimer and eventJobTimer
     * and then posts the next one a second later, so the chain keeps itself going until stopTimer
     * removes the queued message. It uses the main looper, so the view updates run on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    public void initTimer() {
        if (mTimerHandler == null) {
            mTimerHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    eventTimer();
                    eventJobTimer();

                    sendEmptyMessageDelayed(0, 1000);
                }
            };
            mTimerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Builds a fresh adapter for the clock-check date on every call instead of updating the old
     * one, then hides the section when the list is empty.
     */
    private void refreshJobList() {
        //Get jobs on the on-date, which was set on the InitShift() method or later
        List<Job> listOnDate = DBUtils.getClockCheckJobs(mClockCheckOnDate);

        //Bind lists to the adpter
        mAttendJobListAdapter = new AttendanceJobListAdapter(getActivity(), AttendanceJobListAdapter.ShowDateMode.DateIsNotToday, listOnDate);
        recyclerViewAttendanceJob.setAdapter(mAttendJobListAdapter);

        //If there is no records then hide the layout
        lytAttendanceJob.setVisibility(mAttendJobListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mAttendJobListAdapter.notifyDataSetChanged();
    }

    /**
     * Before opening the picker, it drops the remembered choice if that site is no longer in the
     * location list from DBUtils, so the picker does not preselect a site that has gone. It passes
     * the last GPS fix and asks for a return value; request code 2 routes the answer to the manual
     * case in onActivityResult.
     */
    private void openManualLocationDialog() {
        List<MasLocation> lList = DBUtils.getLocations(enumLocationType.NA, true, true, false);
        if (!lList.contains(mSelectedLocation))
            mSelectedLocation = null;

        Intent newIntent = new Intent(getActivity(), SelectLocationActivity.class);

        newIntent.putExtra("CURRENT_LOCATION", mGPSLocation);
        newIntent.putExtra("LAST_LOCATION", mSelectedLocation);
        newIntent.putExtra("OBJ_CALLER_TYPE", 1); //1=clock check
        newIntent.putExtra("OBJ_IS_RETURN_VALUE", true);

        startActivityForResult(newIntent, 2);
    }


    //Show matched location name when scan the GPS or Beacon
    private void showLocationName() {
        // Needs both a source and a site; with either missing the labels and buttons stay as they
        // are. Otherwise it shows the source name and site text and enables all three punch
        // buttons. Which ones apply is decided separately by bindAttendanceJob and
        // updateLateOrEarlyColor.
        if (mLocationIdentifyType == enumLocationIdentifyType.NA || mFoundLocation == null)
            return;

        tvLocationType.setText(mLocationIdentifyType.getName());
        tvNearestLocationName.setText(mFoundLocation.getLocationText());

        btnClockCheck.setEnabled(true);
        btnClockIn.setEnabled(true);
        btnClockOut.setEnabled(true);
    }

    /**
     * Also stops the pull-to-refresh spinner, so each request callback can call this once to clear
     * any waiting UI. Both checks make extra calls harmless when nothing is showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Removes fused updates only if the client is connected, since the API needs a connected
     * client. The scanning animation is stopped either way.
     */
    private void stopLocationDetect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        ivScanningLocation.clearAnimation();
    }


    // Event receiver
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event){
        // Every delivered topic stops the refresh spinner, since any of them may be the answer to
        // a pull. Each handled topic then removes its sticky copy so it is not delivered again on
        // the next register in onStart; topics falling to default stay sticky.
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }

        switch(event.getTopic()) {
            case DATA_UPDATED:
                EventBus.getDefault().removeStickyEvent(event);
                Utils.updateNotificationCount(tvNotificationCount);
                displayCompanyMessage();

                // After a sync the shift, valid times, history and job list are rebuilt from the
                // refreshed database.
                InitShift();

                break;

            case DATA_JOB_UPDATED:
                EventBus.getDefault().removeStickyEvent(event);

                refreshJobList();
                // The job is reloaded after the list so the two-button state reflects the job the
                // server just saved.
                mJob = DBUtils.getLastedJobOnDate(mClockCheckOnDate);
                bindAttendanceJob(mJob);
                break;

            case DidRangeBeaconsInRegion:
                EventBus.getDefault().removeStickyEvent(event);

                // Major and minor arrive as strings and are parsed here; a non-numeric value
                // throws NumberFormatException.
                processBeaconInRange(Integer.valueOf(event.getParam1()), Integer.valueOf(event.getParam2()));
                break;
            case DATA_LOCATION_UPDATED:
                EventBus.getDefault().removeStickyEvent(event);
                // The message carries a location id. An empty message leaves the current match
                // unchanged; otherwise the site is adopted as a GPS match and fused updates are
                // stopped.
                if (!Utils.isStringNullOrEmpty(event.getMessage())) {
                    mSelectedLocation = DBUtils.getLocationById(Long.valueOf(event.getMessage()));
                    mFoundLocation = mSelectedLocation;
                    tvNearestLocationName.setText(mFoundLocation.getLocationText());

                    mLocationIdentifyType = enumLocationIdentifyType.GPS;
                    stopLocationDetect();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the unread company messages with those already shown. When the unread count is
     * larger, a dialog opens for every unread message, not only the new ones, and each is added to
     * the tracked list. For example, one tracked and three unread opens three dialogs and leaves
     * four tracked. Dialogs are skipped while no fragment manager is available.
     */
    private void displayCompanyMessage() {
        List<Notification> companyMessageItems = DBUtils.getUnReadCompanyMessage();

        if (companyMessageItems.size() > mNotiCompanyMsgItems.size()) {
            for (Notification item: companyMessageItems) {
                UrgentMessageAlertDialog dialogFrame = UrgentMessageAlertDialog.newInstance(item);
                dialogFrame.setOnDialogResultListener(new UrgentMessageAlertDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult(Boolean isCleared) {
                        if (isCleared) {
                            mNotiCompanyMsgItems.clear();
                        }
                    }
                });
                if(getFragmentManager() != null) {
                    dialogFrame.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_DialogWhenLarge);
                    dialogFrame.show(getFragmentManager(), "Dialog");

                    mNotiCompanyMsgItems.add(item);
                }
            }
        }
    }

    /**
     * Asks for an over-distance reason in single-button mode. If a photo is needed, the reason and
     * clock type are stored and the camera opens with code 11, so onActivityResult can call
     * submitByReason afterwards. Otherwise it submits at once.
     */
    private void openOverDistanceReasonDialog(final enumSubmitClockTimeType pRequestClockTimeType) {
        try {
            ClockCheckReasonDialog dialogFrame = ClockCheckReasonDialog.newInstance();
            dialogFrame.setOnDialogResultListener(new ClockCheckReasonDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult(String reason) {
                    if (isRequiredPhoto()) {
                        mAttendancePhotoReason = reason;
                        mAttendancePhotoClockTimeType = pRequestClockTimeType;
                        ImagePicker.pickImageCameraOnly(getActivity(), 11);
                    }
                    else {
                        submitByReason(pRequestClockTimeType, reason);
                    }
                }
            });
            dialogFrame.show(getFragmentManager(), "Dialog");
        }
        catch (Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }

    /**
     * Two-button form of the reason dialog. With a photo needed it stores the reason and type and
     * opens the camera with code 14. Without one it sends the stamp and then the job request, both
     * queued at once without waiting for each other.
     */
    private void openOverDistanceReasonDialog2Button(final enumSubmitClockTimeType pRequestClockTimeType) {
        try {
            ClockCheckReasonDialog dialogFrame = ClockCheckReasonDialog.newInstance();
            dialogFrame.setOnDialogResultListener(new ClockCheckReasonDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult(String reason) {
                    if (isRequiredPhoto()) {
                        mAttendancePhotoReason = reason;
                        mAttendancePhotoClockTimeType = pRequestClockTimeType;
                        ImagePicker.pickImageCameraOnly(getActivity(), 14);
                    }
                    else {
                        stampAttendance(pRequestClockTimeType, reason);
                        submitJobWithClockCheck(pRequestClockTimeType);
                    }
                }
            });
            dialogFrame.show(getFragmentManager(), "Dialog");
        }
        catch (Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }

    /**
     * Reads NeedImageAttendanceCase as an integer bit mask. When over distance it tests the
     * OverDistance bit, otherwise the InDistance bit, so one setting can require photos in either
     * case, both or neither. A missing row or value means no photo, and a non-numeric value throws
     * NumberFormatException to the caller.
     */
    private boolean isRequiredPhoto() {
        UserEnvironment lEnvironment = DBUtils.getUserEnvironment("NeedImageAttendanceCase");
        if (lEnvironment == null)
            return false;

        String lEnvValue = lEnvironment.getEnvValue();
        if (lEnvValue == null)
            return false;

        Integer lNeedImageCase = Integer.parseInt(lEnvValue);

        if (mIsOverDistance) {
            return ((lNeedImageCase & enumNeedImageAttendanceCase.OverDistance.getValue()) != 0);
        }
        return ((lNeedImageCase & enumNeedImageAttendanceCase.InDistance.getValue()) != 0);
    }

    /**
     * Sends the built-in version 1.50 and compares the server's AndroidAppVer with it as decimal
     * numbers. So "1.6" counts as newer, while "1.5" equals 1.50 and shows nothing. Only a
     * successful SUCCESS reply with a newer version, while the fragment is attached, opens the
     * upgrade dialog, whose result does nothing. A 401 offers logout, and errors and network
     * failures are dropped.
     */
    private void validateAppVersion() {
        Float lCurrentVersion = Float.valueOf("1.50");
        HttpManager.getInstance().getService().submitOpenAppVersion(String.valueOf(lCurrentVersion)).enqueue(new Callback<ResultDataDao>() {
            @Override
            public void onResponse(Call<ResultDataDao> call, Response<ResultDataDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultDataDao result = response.body();
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Float lNewVersion = Float.valueOf(result.getData().get("AndroidAppVer").getAsString());

                            if (lNewVersion > lCurrentVersion) {
                                if ((getActivity() != null) && isAdded()) {
                                    NotifyUpgradeVersionDialog dialog = NotifyUpgradeVersionDialog.newInstance();
                                    dialog.setOnDialogResultListener(new NotifyUpgradeVersionDialog.OnDialogResultListener() {
                                        @Override
                                        public void onResult(boolean pIsConfirmed) {

                                        }
                                    });

                                    if (getFragmentManager() != null) {
                                        dialog.show(getFragmentManager(), "Dialog");
                                    }
                                }
                            }
                        }
                    }
                    else if (response.code() == 401) {
                        confirmLogout();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Call<ResultDataDao> call, Throwable t) { }
        });
    }


    /**
     * Offers to switch Bluetooth on only when active beacon devices exist, the offer has not been
     * made before, and the adapter is off. The flag is stored before the dialog shows, so the
     * offer appears at most once until preferences are cleared, for example by logout. Confirming
     * enables the adapter directly, if it is still off.
     */
    private void alertTurnOnBluetooth() {

        // Turn on bluetooth
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (DBUtils.getActiveBeaconDevice().size()>0 && !PreferenceManager.getInstance().getHasAlertTurnOnBluetoothForBeacon() && !mBluetoothAdapter.isEnabled()) {
            PreferenceManager.getInstance().setHasAlertTurnOnBluetoothForBeacon(true);

            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.turn_on_bluetooth_title), getString(R.string.turn_on_bluetooth_body),
                    getString(R.string.turn_on_bluetooth_neg_button), getString(R.string.turn_on_bluetooth_pos_button));
            dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                @Override
                public void onPositiveResult() {
                    if (!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }
                }
            });

            dialog.show(getFragmentManager(), "ConfirmDialog");
        }

    }


    /**
     * Handles a beacon sighting. It is ignored while monitoring is off or after a manual choice,
     * and an unknown major/minor pair changes nothing. A known beacon sets the Beacon type, loads
     * its site as both found and selected location, and clears over-distance. The UI updates are
     * posted to the UI thread so this also works when called off the main thread.
     */
    public void processBeaconInRange(int pMajor, int pMinor) {
        if (!mEnableLocationMonitor)
            return;

        if (mLocationIdentifyType == enumLocationIdentifyType.Manual)
            return;

        mFoundBeacon = DBUtils.getMasBeacon(pMajor, pMinor);
        if (mFoundBeacon != null) {
            mLocationIdentifyType = enumLocationIdentifyType.Beacon;
            mFoundLocation = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getMasLocationDao().load(mFoundBeacon.getLocationId());
            mSelectedLocation = mFoundLocation;
            mIsOverDistance = false;

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableLocationMonitor(false);
                        showLocationName();
                    }
                });
            }
        }
    }


    /**
     * Connection failures are not handled, so location scanning simply never starts.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * A suspension is left to Play services; onConnected calls getDeviceLocation again when the
     * connection returns.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Builds a client for the LocationServices API with this fragment as both callback listeners;
     * onCreate calls connect right after.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        createLocationRequest();
    }

    /**
     * Asks for high-accuracy fixes every second, and no faster; the same settings are used for the
     * settings check and for the update request.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Without fine location permission it asks for it (request code 100) and returns without
     * starting updates. After a grant, updates start on the next call from onStart, onConnected or
     * the scan icon. With permission it first checks system location settings, then requests fused
     * updates if the client is connected.
     */
    private void getDeviceLocation() {
        int permissionCheck = ContextCompat.checkSelfPermission(Contextor.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        boolean permissionGranted = true;

        // if app does not permit me to access GPS
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    100);
        }

        if (permissionGranted) {
            checkLocationService();

            // request location updates
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Updates arrive in onLocationChanged every second until stopLocationDetect
                // removes them.
                LocationRequest request = createLocationRequest();
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
            }
        }
    }

    /**
     * Asks Play services whether current settings meet the high-accuracy request, always showing
     * the dialog. Only RESOLUTION_REQUIRED is acted on, by starting the system resolution dialog
     * while attached; other status codes are ignored. It runs from getDeviceLocation and again on
     * each accepted fix.
     */
    private void checkLocationService() {
        LocationRequest request = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch(status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            if (getActivity() != null) {
                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            }
                        } catch (IntentSender.SendIntentException ignored) {}
                        break;
                }
            }
        });
    }

    /**
     * Handles each fused fix while monitoring. A mock-provider fix stops updates and shows a
     * non-cancelable warning that finishes the host activity. Other fixes are only matched while
     * the source is NA or GPS. A site returned by Utils ends scanning and is adopted as a GPS
     * match within distance. With no site, the "no nearby location" text is shown, over-distance
     * is set and scanning continues.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!mEnableLocationMonitor)
            return;

        if (location.isFromMockProvider()) {
            stopLocationDetect();

            if (getFragmentManager() != null) {
                AlertDialog dialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.spoofing_gps), getString(R.string.close), getResources().getColor(R.color.red));
                dialog.setCancelable(false);
                dialog.setOnDialogResultListener(new AlertDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "AlertDialog");
            }
            return;
        }

        checkLocationService();
        if ((mLocationIdentifyType == enumLocationIdentifyType.NA) || (mLocationIdentifyType == enumLocationIdentifyType.GPS)) {
            mGPSLocation = location;

            MasLocation lMasLocation = Utils.getNearestLocationForClockCheck(mGPSLocation, true);
            if (lMasLocation != null) {
                enableLocationMonitor(false);
                mIsOverDistance = false;
                mLocationIdentifyType = enumLocationIdentifyType.GPS;
                mFoundLocation = lMasLocation;
                mSelectedLocation = lMasLocation;

                showLocationName();
            }
            else {
                tvNearestLocationName.setText(Contextor.getInstance().getContext().getString(R.string.no_nearby_location));
                mIsOverDistance = true;
            }
        }
    }

    /**
     * The client is ready, so permission, settings and location updates can now be handled.
     */
    @Override
    public void onConnected(Bundle bundle) {
        getDeviceLocation();
    }


    /**
     * Shared listener for every clickable view, dispatched by identity. Each handler runs in one
     * try block that shows any exception in an error dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                if ((view == btnClockCheck) || (view == btnClockIn) || (view == btnClockOut)) {
                    // For an over-distance GPS or manual match, the configured behaviour is read.
                    // Each of the four listed behaviours leads to the same validate calls as the
                    // in-distance path, and a behaviour outside the listed cases falls through the
                    // switch without submitting.
                    if (mIsOverDistance && ((mLocationIdentifyType == enumLocationIdentifyType.GPS) || (mLocationIdentifyType == enumLocationIdentifyType.Manual))) {
                        enumCheckInOverDistanceBehavior checkInOverDistBehavior = Utils.getCheckInOverDistBehavior();

                        switch (checkInOverDistBehavior) {
                            case NA:
                            case ALLOW:
                            case ALLOW_WITH_REASON:
                            case NOT_ALLOW:
                            {
                                if (view == btnClockCheck) {
                                    validateThenSubmitSingleButton();
                                } else if (view == btnClockIn) {
                                    validateThenSubmit2Button(enumSubmitClockTimeType.ClockIn);
                                } else if (view == btnClockOut) {
                                    validateThenSubmit2Button(enumSubmitClockTimeType.ClockOut);
                                }
                            }
                            break;
                        }
                    } else {
                        if (view == btnClockCheck) {
                            validateThenSubmitSingleButton();
                        } else if (view == btnClockIn) {
                            validateThenSubmit2Button(enumSubmitClockTimeType.ClockIn);
                        } else if (view == btnClockOut) {
                            validateThenSubmit2Button(enumSubmitClockTimeType.ClockOut);
                        }
                    }
                }
                if (view == lytIdentifyLocation) {
                    openManualLocationDialog();
                }
                if (view == ivScanningLocation) {
                    // Rescanning restarts fused updates and sets the source back to NA, so both
                    // GPS fixes and beacon sightings can match a site again.
                    getDeviceLocation();

                    // This is because, we need to reset location
                    tvLocationType.setText("");
                    mLocationIdentifyType = enumLocationIdentifyType.NA;

                    enableLocationMonitor(true);
                }
                // Opens a text dialog for the job code or the description. The dialog title
                // decides which mJob field and label the result is written to, so both branches
                // depend on the two title strings being different.
                if (view == lytJobCode || view == lytJobDesc) {
                    String title;

                    if (view == lytJobCode) {
                        title = getString(R.string.label_job_code);
                    } else {
                        title = getString(R.string.description);
                    }

                    enumRequestJobType jobType = enumRequestJobType.NA;

                    if (view == lytJobCode) {
                        jobType = enumRequestJobType.NA;
                    } else {
                        jobType = enumRequestJobType.JobDesc;
                    }

                    // If edittext is changed already, use the value from editText
                    String lJobCode = Utils.isStringNullOrEmpty(mJobCodeStr) ? Utils.getBlankIfStringNullOrEmpty(mJob.getJobCode()) : mJobCodeStr;

                    // The job-code dialog is seeded with mJobCodeStr when a project was chosen,
                    // otherwise with mJob's stored code; the description dialog uses mJob's
                    // detail.
                    ClockCheckJobInfoDialog dialogFrame = ClockCheckJobInfoDialog.newInstance(
                            title,
                            view == lytJobCode ? lJobCode : Utils.getBlankIfStringNullOrEmpty(mJob.getJobDetail()),
                            jobType.getValue()
                    );
                    dialogFrame.show(getChildFragmentManager(), "JobInfoDialog");
                    dialogFrame.setOnDialogResultListener(new ClockCheckJobInfoDialog.OnDialogResultListener() {
                        @Override
                        public void onPositiveResult(String pNeedToSave) {
                            if (title.equals(getString(R.string.label_job_code))) {
                                mJob.setJobCode(pNeedToSave);
                                tvJobCode.setText(pNeedToSave);
                            } else {
                                mJob.setJobDetail(pNeedToSave);
                                tvJobDesc.setText(pNeedToSave);
                            }
                        }
                    });
                }

                if (view == lytCarType) {
                    // Opens with the job's car type, or 0 when unset, and its license; the choice
                    // is written into mJob and shown as "Name (license)".
                    CarTypesSelectDialogFragment dialogFrame = CarTypesSelectDialogFragment.newInstance(mJob.getCarType() != null ? mJob.getCarType() : 0, Utils.getBlankIfStringNullOrEmpty(mJob.getCarLicense()));
                    dialogFrame.show(getChildFragmentManager(), "CarTypeDialog");
                    dialogFrame.setOnDialogResultListener(new CarTypesSelectDialogFragment.OnDialogResultListener() {
                        @Override
                        public void onPositiveResult(enumCarType carType, String license) {
                            System.out.println(carType + "=> " +  license);
                            mJob.setCarType(carType.getValue());
                            mJob.setCarLicense(license);
                            tvCarType.setText(String.format("%1$s (%2$s)", carType.getName(), license));
                        }
                    });
                }

                if (view == ivSearchJobCode) {
                    // After a two-button clock-out has set this to 0, the chooser opens without a
                    // preselected project. Its answer comes back as request code 1.
                    if (selectJobCodeData.equals(0)) {
                        mSelectedProject = null;
                    }
                    Intent intent = new Intent(getActivity(), ChooseProjectActivity.class);
                    intent.putExtra("PROJECT", mSelectedProject);
                    startActivityForResult(intent, 1);
                }
            }
            catch (Exception e) {
                Utils.showDialogError(getFragmentManager(), e.getMessage());
            }
        }
    };


    // Single Button
    private void validateThenSubmitSingleButton() {

        // Single-button path. A chosen project name first replaces mJob's code. If a photo is
        // required, the camera opens (code 10) with the current punch type, skipping both the
        // confirmation and the location check. With an identified source, a confirm dialog is
        // shown whose OK calls submit. With no source, the user is offered the manual location
        // picker instead.
        if (!Utils.isStringNullOrEmpty(mJobCodeStr)) {
            mJob.setJobCode(mJobCodeStr);
        }

        if (isRequiredPhoto()) {
            mAttendancePhotoClockTimeType = mRequestClockTimeType;
            ImagePicker.pickImageCameraOnly(getActivity(), 10);
        }
        else if (mLocationIdentifyType != enumLocationIdentifyType.NA) {
            // Only clock-in and clock-out types get a message; any other type leaves the
            // confirmation text empty.
            String message = "";
            switch (mRequestClockTimeType) {
                case ClockIn:
                case ReMadeClockIn:
                case MadeLateClockIn:
                    message = getString(R.string.confirm_clock_in);
                    break;
                case ClockOut:
                case ReMadeClockOut:
                case MadeLateClockOut:
                    message = getString(R.string.confirm_clock_out);
                    break;
            }

            if ((getActivity() != null) && isAdded()) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_title), message, getString(R.string.cancel), getString(R.string.ok));
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        submit(mRequestClockTimeType);
                    }
                });
                // submit runs with mRequestClockTimeType as it is when OK is pressed, which a tick
                // may have recomputed while the dialog was open.
                dialog.show(getFragmentManager(), "ConfirmDialog");
            }
        }
        else {
            if ((getActivity() != null) && isAdded()) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.no_nearby_location), getString(R.string.choose_location_manually), getString(R.string.cancel), getString(R.string.ok));
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        openManualLocationDialog();
                    }
                });
                dialog.show(getFragmentManager(), "ConfirmDialog");
            }
        }
    }

    // 2 button
    private void validateThenSubmit2Button(final enumSubmitClockTimeType pRequestClockTimeType) {

        // Two-button path with the punch type fixed by the button pressed. It has the same photo,
        // confirm and manual-picker order as the single-button path, but the confirmation sends
        // the job through submitJobWithClockCheck and a photo result goes to code 13.
        if (!Utils.isStringNullOrEmpty(mJobCodeStr)) {
            mJob.setJobCode(mJobCodeStr);
        }

        if (isRequiredPhoto()) {
            mAttendancePhotoClockTimeType = pRequestClockTimeType;
            ImagePicker.pickImageCameraOnly(getActivity(), 13);
        }
        else if (mLocationIdentifyType != enumLocationIdentifyType.NA) {
            String message = "";
            switch (pRequestClockTimeType) {
                case ClockIn:
                case ReMadeClockIn:
                case MadeLateClockIn:
                    message = getString(R.string.confirm_clock_in);

                    break;
                case ClockOut:
                case ReMadeClockOut:
                case MadeLateClockOut:
                    message = getString(R.string.confirm_clock_out);

                    // reset
                    selectJobCodeData = 0;
                    // The project selection is cleared while the confirmation is built, so it is
                    // also cleared if the user then cancels.
                    mJobCodeStr = "";

                    break;
            }

            if ((getActivity() != null) && isAdded()) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_title), message, getString(R.string.cancel), getString(R.string.ok));
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        submitJobWithClockCheck(pRequestClockTimeType);
                    }
                });
                dialog.show(getFragmentManager(), "ConfirmDialog");
            }
        }
        else {
            if ((getActivity() != null) && isAdded()) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.no_nearby_location), getString(R.string.choose_location_manually), getString(R.string.cancel), getString(R.string.ok));
                dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        openManualLocationDialog();
                    }
                });
                dialog.show(getFragmentManager(), "ConfirmDialog");
            }
        }
    }

    /**
     * Fills the attendance row for mClockCheckOnDate with the punch details. The distance is from
     * the found site to the GPS fix (GPS) or the picker's device position (Manual), truncated to
     * whole meters, so 123.9 m is stored as 123. Beacon punches store the beacon id instead of
     * coordinates. Only ClockIn and ClockOut write fields; other types return the row unchanged.
     */
    private TimeAttendance prepareSubmitData(enumSubmitClockTimeType pRequestClockTimeType) {
        int lDistance = 0;
        if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mGPSLocation);
            lDistance = (int)lMeter;
        }
        else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mCurrentLocation);
            lDistance = (int)lMeter;
        }

        // The row is read fresh from the database on each call, so the edits only reach the
        // database through the server's reply, which submit stores.
        TimeAttendance currentTimeAttendance = DBUtils.getTimeAttendance(mClockCheckOnDate);

        switch (pRequestClockTimeType) {
            case ClockIn: {
                if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
                    currentTimeAttendance.setClockInLatitude(Double.toString(mGPSLocation.getLatitude()));
                    currentTimeAttendance.setClockInLongitude(Double.toString(mGPSLocation.getLongitude()));
                    currentTimeAttendance.setClockInDistance(lDistance);
                }
                else if (mLocationIdentifyType == enumLocationIdentifyType.Beacon) {
                    currentTimeAttendance.setClockInBeaconId(mFoundBeacon.getBeaconId());
                }
                else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
                    currentTimeAttendance.setClockInLatitude(Double.toString(mCurrentLocation.getLatitude()));
                    currentTimeAttendance.setClockInLongitude(Double.toString(mCurrentLocation.getLongitude()));
                    currentTimeAttendance.setClockInDistance(lDistance);
                }

                currentTimeAttendance.setSubmitClockTimeType(pRequestClockTimeType.getValue());
                currentTimeAttendance.setClockInLocationId(mFoundLocation.getLocationId());
                currentTimeAttendance.setClockInLocationIdentifyType(mLocationIdentifyType.getValue());
            }
            break;
            case ClockOut: {
                if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
                    currentTimeAttendance.setClockOutLatitude(Double.toString(mGPSLocation.getLatitude()));
                    currentTimeAttendance.setClockOutLongitude(Double.toString(mGPSLocation.getLongitude()));
                    currentTimeAttendance.setClockOutDistance(lDistance);
                }
                else if (mLocationIdentifyType == enumLocationIdentifyType.Beacon) {
                    currentTimeAttendance.setClockOutBeaconId(mFoundBeacon.getBeaconId());
                }
                else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
                    currentTimeAttendance.setClockOutLatitude(Double.toString(mCurrentLocation.getLatitude()));
                    currentTimeAttendance.setClockOutLongitude(Double.toString(mCurrentLocation.getLongitude()));
                    currentTimeAttendance.setClockOutDistance(lDistance);
                }

                currentTimeAttendance.setSubmitClockTimeType(pRequestClockTimeType.getValue());
                currentTimeAttendance.setClockOutLocationId(mFoundLocation.getLocationId());
                currentTimeAttendance.setClockOutLocationIdentifyType(mLocationIdentifyType.getValue());
            }
            break;
        }

        return currentTimeAttendance;
    }

    // Single Button
    private void submit(enumSubmitClockTimeType pRequestClockTimeType) {
        // Sends the prepared attendance row as a multipart JSON part, plus a photo part when a
        // file name is held and the current rules still require one. On SUCCESS the server's row,
        // with its own id, replaces the local one, the source resets to NA and scanning restarts
        // for the next punch. A duplicate error starts a full resync, other errors show their
        // detail, and 401 offers logout. Exceptions before the call are shown in an error dialog.
        try {
            TimeAttendance preparedTimeAttendance = prepareSubmitData(pRequestClockTimeType);

            // make progressdialog
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(getActivity());
            // The same ProgressDialog instance is reused across submits and closed by
            // dismissProgressDialog in the callbacks.
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
            mProgressDialog.show();

            RequestBody attendJson = RequestBody.create(MediaType.parse("multipart/form-data"), HttpManager.getInstance().getGson().toJson(preparedTimeAttendance));

            MultipartBody.Part file = null;
            RequestBody attendPhotoJson = null;

            if (mAttendancePhotoFileName != null && isRequiredPhoto()) {
                file = Utils.getMultipartFileBody(mAttendancePhotoFileName);

                AttendancePhoto attendPhoto = new AttendancePhoto();
                attendPhoto.setTimeAttendanceID(preparedTimeAttendance.getTimeAttendanceId());
                attendPhoto.setFileName(mAttendancePhotoFileName);
                attendPhoto.setIsDeleted("N");

                switch (pRequestClockTimeType) {
                    case ClockIn:
                        attendPhoto.setClockType(enumClockType.CLOCK_IN.getValue());
                        break;
                    case ClockOut:
                        attendPhoto.setClockType(enumClockType.CLOCK_OUT.getValue());
                        break;
                    default:
                        attendPhoto.setClockType(enumClockType.NA.getValue());
                        break;
                }

                // The photo's sub type records whether it was taken over distance, using the same
                // flag isRequiredPhoto just read.
                if (mIsOverDistance) {
                    attendPhoto.setClockSubType(enumClockSubType.CheckCheckOverDistanceBehavior.getValue());
                } else {
                    attendPhoto.setClockSubType(enumClockSubType.NA.getValue());
                }
                attendPhotoJson = RequestBody.create(MediaType.parse("multipart/form-data"), HttpManager.getInstance().getGson().toJson(attendPhoto));
            }

            HttpManager.getInstance().getService().submitTimeAttendanceMultipart(file, attendJson, attendPhotoJson).enqueue(new Callback<ResultTimeAttendanceDao>() {
                @Override
                public void onResponse(Call<ResultTimeAttendanceDao> call, Response<ResultTimeAttendanceDao> response) {
                    dismissProgressDialog();

                    try {
                        if (response.isSuccessful()) {
                            ResultTimeAttendanceDao result = response.body();

                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                //Update with the latest id that was generated by the server
                                TimeAttendance timeAttendance = result.getData().getTimeAttendance();

                                DaoSession daoSession = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
                                daoSession.getTimeAttendanceDao().insertOrReplace(timeAttendance);

                                mLocationIdentifyType = enumLocationIdentifyType.NA;

                                updateHistoryClockCheck();
                                enableLocationMonitor(true);

                                // When the punched shift's date is not today, a notice is shown
                                // after success so the user knows the punch went to another date.
                                if (!Utils.IsSameDay(Calendar.getInstance(TimeZone.getDefault()), mClockCheckOnDate)) {
                                    AlertDialog.newInstance(getString(R.string.inform), getString(R.string.info_for_ondate_diff_clocktimedate), getString(R.string.close), getResources().getColor(R.color.colorPrimaryDark)).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                            else {
                                if ((getActivity() != null) && isAdded()) {
                                    if (result.getResultDao().getErrorCode() == enumSyncErrorCode.ERROR_DUPLICATED_ITEM) {
                                        SyncManager.getInstance().getChangedDataFromServer();
                                    }
                                    else {
                                        AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                                    }
                                }
                            }
                        }
                        else if (response.code() == 401) {
                            confirmLogout();
                        }
                        else {
                            if ((getActivity() != null) && isAdded() && (getFragmentManager() != null)) {
                                AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }
                    catch(Exception e) {
                        if ((getActivity() != null) && isAdded() && (getFragmentManager() != null)) {
                            AlertDialog.newInstance(getString(R.string.error), e.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultTimeAttendanceDao> call, Throwable t) {
                    if ((getActivity() != null) && isAdded()) {
                        dismissProgressDialog();
                        Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                    }
                }
            });
        }
        catch(Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }

    // Single button with reason
    private void submitByReason(enumSubmitClockTimeType pRequestClockTimeType, String pReason) {
        // Same flow as submit, with the reason stored as the unusual clock-in or clock-out note
        // for the matching punch type. Unlike submit, the error branches here do not first check
        // that the fragment is still attached.
        try {
            TimeAttendance preparedTimeAttendance = prepareSubmitData(pRequestClockTimeType);
            switch (pRequestClockTimeType) {
                case ClockIn:
                case ReMadeClockIn:
                case MadeLateClockIn:
                    preparedTimeAttendance.setUnusualClockInNote(pReason);
                    break;
                case ClockOut:
                case ReMadeClockOut:
                case MadeLateClockOut:
                    preparedTimeAttendance.setUnusualClockOutNote(pReason);
                    break;
            }

            // make progressdialog
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
            mProgressDialog.show();

            RequestBody attendJson = RequestBody.create(MediaType.parse("multipart/form-data"), HttpManager.getInstance().getGson().toJson(preparedTimeAttendance));

            MultipartBody.Part file = null;
            RequestBody attendPhotoJson = null;

            if (mAttendancePhotoFileName != null && isRequiredPhoto()) {
                file = Utils.getMultipartFileBody(mAttendancePhotoFileName);

                AttendancePhoto attendPhoto = new AttendancePhoto();
                attendPhoto.setTimeAttendanceID(preparedTimeAttendance.getTimeAttendanceId());
                attendPhoto.setFileName(mAttendancePhotoFileName);
                attendPhoto.setIsDeleted("N");

                switch (pRequestClockTimeType) {
                    case ClockIn:
                        attendPhoto.setClockType(enumClockType.CLOCK_IN.getValue());
                        break;
                    case ClockOut:
                        attendPhoto.setClockType(enumClockType.CLOCK_OUT.getValue());
                        break;
                    default:
                        attendPhoto.setClockType(enumClockType.NA.getValue());
                        break;
                }

                if (mIsOverDistance) {
                    attendPhoto.setClockSubType(enumClockSubType.CheckCheckOverDistanceBehavior.getValue());
                } else {
                    attendPhoto.setClockSubType(enumClockSubType.NA.getValue());
                }
                attendPhotoJson = RequestBody.create(MediaType.parse("multipart/form-data"), HttpManager.getInstance().getGson().toJson(attendPhoto));
            }

            HttpManager.getInstance().getService().submitTimeAttendanceMultipart(file, attendJson, attendPhotoJson).enqueue(new Callback<ResultTimeAttendanceDao>() {
                @Override
                public void onResponse(Call<ResultTimeAttendanceDao> call, Response<ResultTimeAttendanceDao> response) {
                    dismissProgressDialog();

                    try {
                        if (response.isSuccessful()) {
                            ResultTimeAttendanceDao result = response.body();

                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                //Update with the latest id that was generated by the server
                                TimeAttendance timeAttendance = result.getData().getTimeAttendance();

                                DaoSession daoSession = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
                                daoSession.getTimeAttendanceDao().insertOrReplace(timeAttendance);

                                mLocationIdentifyType = enumLocationIdentifyType.NA;

                                updateHistoryClockCheck();
                                enableLocationMonitor(true);

                                if (!Utils.IsSameDay(Calendar.getInstance(TimeZone.getDefault()), mClockCheckOnDate)) {
                                    AlertDialog.newInstance(getString(R.string.inform), getString(R.string.info_for_ondate_diff_clocktimedate), getString(R.string.close), getResources().getColor(R.color.colorPrimaryDark)).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                            else {
                                if (result.getResultDao().getErrorCode() == enumSyncErrorCode.ERROR_DUPLICATED_ITEM) {
                                    SyncManager.getInstance().getChangedDataFromServer();
                                }
                                else {
                                    AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        }
                        else if (response.code() == 401) {
                            confirmLogout();
                        }
                        else {
                            if ((getActivity() != null) && isAdded() && (getFragmentManager() != null)) {
                                AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }
                    catch(Exception e) {
                        if ((getActivity() != null) && isAdded() && (getFragmentManager() != null)) {
                            AlertDialog.newInstance(getString(R.string.error), e.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultTimeAttendanceDao> call, Throwable t) {
                    if ((getActivity() != null) && isAdded()) {
                        dismissProgressDialog();
                        Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                    }
                }
            });
        }
        catch(Exception e) {
            Utils.showDialogError(getFragmentManager(), e.getMessage());
        }
    }



    /**
     * Builds the stamp request: zone offset in hours, punch type, site id and source, with
     * coordinates chosen by source. GPS sends the fix and its distance to the site. Beacon sends
     * the beacon id, the site's own coordinates and distance 0. Manual sends the picker's device
     * position and its distance. With source NA, no coordinates or distance are set. The reason
     * may be null.
     */
    private StampAttendanceModel prepareStampAttendance(enumSubmitClockTimeType pRequestClockTimeType, String pReason) {
        int lDistance = 0;
        if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mGPSLocation);
            lDistance = (int)lMeter;
        }
        else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mCurrentLocation);
            lDistance = (int)lMeter;
        }

        StampAttendanceModel stampModel = new StampAttendanceModel();
        stampModel.setTimeZone(getOffset());
        stampModel.setAttendanceType(pRequestClockTimeType.getValue());
        stampModel.setLocationID(mFoundLocation.getLocationId());
        stampModel.setLocationIdentifyType(mLocationIdentifyType.getValue());

        if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
            stampModel.setLatitude(Double.toString(mGPSLocation.getLatitude()));
            stampModel.setLongitude(Double.toString(mGPSLocation.getLongitude()));
            stampModel.setDistance(lDistance);
        }
        else if (mLocationIdentifyType == enumLocationIdentifyType.Beacon) {
            stampModel.setBeaconID(mFoundBeacon.getBeaconId());
            stampModel.setLatitude(mFoundLocation.getLatitude());
            stampModel.setLongitude(mFoundLocation.getLongitude());
            stampModel.setDistance(0);
        }
        else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
            stampModel.setLatitude(Double.toString(mCurrentLocation.getLatitude()));
            stampModel.setLongitude(Double.toString(mCurrentLocation.getLongitude()));
            stampModel.setDistance(lDistance);
        }

        stampModel.setReason(pReason);

        return stampModel;
    }

    /**
     * Returns the default zone's current offset from UTC in hours, including daylight saving at
     * this moment. For example, +05:30 is 19,800,000 ms, which becomes 19,800 s, then 330 min,
     * then 5.5. The integer divisions drop any part below a minute.
     */
    public double getOffset() {

        TimeZone tz = TimeZone.getDefault();
        long ms = tz.getOffset(System.currentTimeMillis());
        ms = ms/1000;
        ms = ms/60;
        double minutes = ms;
        return (minutes/60.0);
    }

    /**
     * Posts the stamp and stores every attendance row the server returns, since one stamp can
     * change more than one row. When a photo is required, it is then uploaded against the first
     * returned row's id; an empty list makes that lookup throw, and the catch shows it as an
     * error. Unlike submit, it leaves the location source and scanning as they are.
     */
    private void stampAttendance(enumSubmitClockTimeType pRequestClockType, String pReason) {
        showProgressDialog();
        StampAttendanceModel preparedTimeAttendance = prepareStampAttendance(pRequestClockType, pReason);

        HttpManager.getInstance().getService().stampAttendance(HttpManager.getInstance().getGson().toJson(preparedTimeAttendance)).enqueue(new Callback<ResultTimeAttendanceList>() {
            @Override
            public void onResponse(Call<ResultTimeAttendanceList> call, Response<ResultTimeAttendanceList> response) {
                try {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        ResultTimeAttendanceList resultTimeAttendanceList = response.body();

                        if (resultTimeAttendanceList.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            //Update with the latest id that was generated by the server
                            List<TimeAttendance> attendanceList = resultTimeAttendanceList.getData().getTimeAttendanceList();

                            for (TimeAttendance timeAttendance: attendanceList) {
                                DaoSession daoSession = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
                                daoSession.getTimeAttendanceDao().insertOrReplace(timeAttendance);
                            }

                            updateHistoryClockCheck();

                            if (isRequiredPhoto()) {
                                uploadAttendancePhoto(attendanceList.get(0).getTimeAttendanceId());
                            }
                        }
                        else {
                            if ((getActivity() != null) && isAdded()) {
                                dismissProgressDialog();
                                if (getFragmentManager() != null) {
                                    AlertDialog.newInstance(getString(R.string.error), resultTimeAttendanceList.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        }
                    }
                    else if (response.code() == 401) {
                        confirmLogout();
                    }
                    else {
                        if ((getActivity() != null) && isAdded()) {
                            dismissProgressDialog();
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }
                }
                catch(Exception e) {
                    if ((getActivity() != null) && isAdded()) {
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), e.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultTimeAttendanceList> call, Throwable t) {
                if ((getActivity() != null) && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Uploads the cached photo for an attendance id as a multipart file plus JSON metadata;
     * without a file name the file part is null. Each outcome closes the progress dialog, and
     * failures show an error dialog or a network toast.
     */
    private void uploadAttendancePhoto(long pAttendanceID) {
        AttendancePhoto preparedAttendPhoto = new AttendancePhoto();
        preparedAttendPhoto.setTimeAttendanceID(pAttendanceID);
        preparedAttendPhoto.setIsDeleted("N");
        preparedAttendPhoto.setFileName(mAttendancePhotoFileName);

        RequestBody attendPhotoJson = RequestBody.create(MediaType.parse("multipart/form-data"), HttpManager.getInstance().getGson().toJson(preparedAttendPhoto));

        MultipartBody.Part file = null;
        if (preparedAttendPhoto.getFileName() != null) {
            file = Utils.getMultipartFileBody(preparedAttendPhoto.getFileName());
        }

        HttpManager.getInstance().getService().uploadAttendancePhoto(file, attendPhotoJson).enqueue(new Callback<ResultDataDao>() {
            @Override
            public void onResponse(Call<ResultDataDao> call, Response<ResultDataDao> response) {
                try {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        ResultDataDao result = response.body();

                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            dismissProgressDialog();
                        }
                        else {
                            if ((getActivity() != null) && isAdded()) {
                                dismissProgressDialog();
                                if (getFragmentManager() != null) {
                                    AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                                }
                            }
                        }
                    }
                    else {
                        if ((getActivity() != null) && isAdded()) {
                            dismissProgressDialog();
                            if (getFragmentManager() != null) {
                                AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    }
                }
                catch (Exception e) {
                    if ((getActivity() != null) && isAdded()) {
                        dismissProgressDialog();
                        if (getFragmentManager() != null) {
                            AlertDialog.newInstance(getString(R.string.error), e.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultDataDao> call, Throwable t) {
                if ((getActivity() != null) && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });
    }



    // 2 buttons
    private void submitJobWithClockCheck(enumSubmitClockTimeType pRequestClockTimeType) {
        // Sends mJob together with the source, beacon id (0 when none) and punch type, but only
        // after the code and detail pass validation; otherwise only the warning is shown. On
        // SUCCESS the returned job is stored and a sticky DATA_JOB_UPDATED is posted, which
        // onMessageEvent turns into a reloaded list and rebound buttons. Location detection then
        // starts over from NA for the next punch.
        if (isValidJob4ClockCheck()) {
            showProgressDialog();
            // This changes mJob itself, so a failed request leaves the new guid and the check-in
            // or check-out fields in place for the next attempt.
            prepareForSubmitJob(pRequestClockTimeType);

            // post Job with Clock Check request
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.getService().submitJobWithClockCheck(
                    httpManager.getGson().toJson(mJob),
                    mLocationIdentifyType.getValue(),
                    mFoundBeacon != null ? mFoundBeacon.getBeaconId() : 0L,
                    pRequestClockTimeType.getValue()).enqueue(new Callback<ResultJobDao>() {
                @Override
                public void onResponse(Call<ResultJobDao> call, Response<ResultJobDao> response) {
                    if (response.isSuccessful()) {
                        ResultJobDao result = response.body();
                        if (result.getResultDao() != null) {

                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                DaoSession daoSession = ((MainApplication)Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
                                daoSession.getJobDao().insertOrReplace(result.getData().getJob());

                                EventBus.getDefault().postSticky(new EventBusMessage(EventBusMessage.enumTopic.DATA_JOB_UPDATED, String.valueOf(result.getData().getJob().getJobGuid())));

                                // This is because, we need to reset location
                                getDeviceLocation();
                                // The source label is cleared and the type reset to NA so that
                                // enableLocationMonitor below shows the locating state again.
                                tvLocationType.setText("");
                                mLocationIdentifyType = enumLocationIdentifyType.NA;

                                enableLocationMonitor(true);

                            }
                            else {
                                AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail()).show(getChildFragmentManager(), "ErrorDialog");
                            }
                        }
                        else {
                            // A successful HTTP reply without a result object is reported using
                            // the string form of the error body.
                            AlertDialog.newInstance(getString(R.string.error), String.valueOf(response.errorBody())).show(getChildFragmentManager(), "ErrorDialog");
                        }
                        dismissProgressDialog();
                    }
                    else if (response.code() == 401) {
                        confirmLogout();
                    }
                    else {
                        dismissProgressDialog();
                        AlertDialog.newInstance(getString(R.string.error), response.message()).show(getChildFragmentManager(), "ErrorDialog");
                    }
                }

                @Override
                public void onFailure(Call<ResultJobDao> call, Throwable t) {
                    dismissProgressDialog();
                    AlertDialog.newInstance(getString(R.string.error), String.valueOf(t.getMessage())).show(getChildFragmentManager(), "ErrorDialog");
                }
            });
        }
    }

    /**
     * Fills mJob for a clock-check submit. A new job with guid "0" gets a random UUID, and the job
     * is stamped with the user, creation time, ClockCheck source and a not-deleted flag. The
     * distance is computed as in prepareSubmitData. The coordinates written are the selected
     * site's own, not the device's. ClockIn fills the check-in fields; any other type fills the
     * check-out fields.
     */
    private void prepareForSubmitJob(enumSubmitClockTimeType pRequestClockTimeType) {
        //Prepare data for submiting with clock in/out
        //Set the job id for adding job on-the-fly row
        if (mJob.getJobGuid().equals("0")) {
            mJob.setJobGuid(UUID.randomUUID().toString());
        }
        mJob.setUserId(PreferenceManager.getInstance().getUserId());
        mJob.setClientCreateTime(Calendar.getInstance(TimeZone.getDefault()).getTime());
        mJob.setSourceType(enumSourceType.ClockCheck.getValue());
        mJob.setIsDeleted("N");

        //Get distance if the clock check location is GPS device or manually selected
        int lDistance = 0;
        if (mLocationIdentifyType == enumLocationIdentifyType.GPS) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mGPSLocation);
            lDistance = (int)lMeter;

        } else if (mLocationIdentifyType == enumLocationIdentifyType.Manual) {
            Double lLatitude = Double.parseDouble(mFoundLocation.getLatitude());
            Double lLongitude = Double.parseDouble(mFoundLocation.getLongitude());

            double lMeter = Utils.calculateDistance(lLatitude, lLongitude, mCurrentLocation);
            lDistance = (int)lMeter;
        }

        if (pRequestClockTimeType == enumSubmitClockTimeType.ClockIn) {
            mJob.setCheckInLocationId(mSelectedLocation.getLocationId());
            mJob.setCheckInLatitude(mSelectedLocation.getLatitude());
            mJob.setCheckInLongitude(mSelectedLocation.getLongitude());
            mJob.setCheckInDistance(lDistance);

        } else {
            mJob.setCheckOutLocationId(mSelectedLocation.getLocationId());
            mJob.setCheckOutLatitude(mSelectedLocation.getLatitude());
            mJob.setCheckOutLongitude(mSelectedLocation.getLongitude());
            mJob.setCheckOutDistance(lDistance);
        }
    }

    /**
     * Checks that the job has both a code and a detail. The code is checked first, so when both
     * are empty the job-code message is shown. On failure a warning dialog is shown and false is
     * returned, and no request is sent.
     */
    private boolean isValidJob4ClockCheck() {
        boolean isValid = true;
        String errorMessage = "";
        if (Utils.isStringNullOrEmpty(mJob.getJobCode()) || Utils.isStringNullOrEmpty(mJob.getJobDetail())) {
            errorMessage = getString(Utils.isStringNullOrEmpty(mJob.getJobCode()) == true ? R.string.error_message_required_job_code : R.string.error_message_required_job_detail);
            isValid = false;
        }

        if (!isValid) {
            AlertDialog.newInstance(getString(R.string.warning), errorMessage).show(getChildFragmentManager(), "AlertDialog");
        }

        return isValid;
    }


    /**
     * Same setup as the inline progress dialogs in submit: one reused indeterminate dialog with
     * the submitting text.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(getActivity());

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(Contextor.getInstance().getContext().getString(R.string.submitting));
        mProgressDialog.show();
    }

    /**
     * Offered when the server answers 401. Confirming drops and recreates every table, clears
     * preferences, blanks the crash reporting user id, rebuilds the HTTP service, then opens
     * LoginActivity in a new cleared task and finishes this activity. Closing the dialog changes
     * nothing.
     */
    private void confirmLogout() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.error), getString(R.string.session_expired), Contextor.getInstance().getContext().getString(R.string.close), Contextor.getInstance().getContext().getString(R.string.logout), getResources().getColor(R.color.red));
        confirmDialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {

            @Override
            public void onPositiveResult() {
                DaoSession daoSession = ((MainApplication) getActivity().getApplication()).getDaoSession();
                DaoMaster daoMaster = ((MainApplication) getActivity().getApplication()).getDaoMaster();
                DaoMaster.dropAllTables(daoSession.getDatabase(), true);
                DaoMaster.createAllTables(daoSession.getDatabase(), true);

                PreferenceManager.getInstance().clearPreference();

                FirebaseCrashlytics.getInstance().setUserId("");

                HttpManager.getInstance().createService();

                //Navigate to the Login Activity and close all activities
                Intent newIntent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are
                // added so no earlier screen remains behind the login.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);

                getActivity().finish();
            }
        });
        confirmDialog.show(getChildFragmentManager(), "ConfirmDialog");
    }




    /**
     * Opens JobActivity for an existing job from a job list.
     */
    JobListAdapter.OnItemClickListener clickJobListener = new JobListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, Job job, int position) {
            Intent newIntent = new Intent(getActivity(), JobActivity.class);
            newIntent.putExtra("JOB", job);

            startActivity(newIntent);
        }
    };

    /**
     * For an assigned task, a new SystemJob on the clock-check date is passed only when no job has
     * been created from that task on that date yet. Otherwise the JOB extra is null and
     * JobActivity receives only the task.
     */
    AssignedJobListAdapter.OnItemClickListener clickAssignJobListener = new AssignedJobListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, Task task, int position) {
            Job selectedJob = new Job();

            Calendar clockCheckDate = mClockCheckOnDate;
            selectedJob.setOnDate(clockCheckDate.getTime());
            selectedJob.setSourceType(enumSourceType.SystemJob.getValue());

            Job jobDBRecord = DBUtils.getJobCreatedByTask(task.getTaskId(), clockCheckDate);
            Intent newIntent = new Intent(getActivity(), JobActivity.class);

            newIntent.putExtra("TASK", task);
            newIntent.putExtra("JOB", jobDBRecord == null ? selectedJob : null);

            startActivity(newIntent);
        }
    };

    /**
     * History rows do not open a request from here; a tap only shows a warning telling the user to
     * use the calendar.
     */
    ClockCheckListAdapter.OnItemClickListener clickHistoryClockCheckListener = new ClockCheckListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, final TimeAttendance timeAttendance, final int position, final int section, final Boolean isWaitForClockIn, final Boolean isWaitForClockOut, enumRequestStatus requestStatus) {
            Utils.showWarningMessageDialog(
                    getFragmentManager(),
                    getActivity().getResources().getString(R.string.warning),
                    getActivity().getResources().getString(R.string.alert_request_attendance_please_use_calendar));
        }


    };

}
