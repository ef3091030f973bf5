/*
 * Runs the app's main screen. It shows a three-page ViewPager of clock check, calendar and leave
 * fragments bound to a TabLayout, and a navigation drawer whose header shows the stored profile
 * and whose menu items are filtered by PermissionMgr. A floating button expands a small menu on
 * the calendar page. onCreate builds everything through initInstances, then routes a Notification
 * passed in the launch intent to its detail screen. While started, the activity takes sticky
 * EventBus messages that refresh the drawer, start a server sync, or, on an HTTP "401", wipe local
 * data and restart at SplashActivity. mIsFabOpen is the calendar menu state, shared by the button,
 * tab and animation listeners.
 */
package com.dalsaren.humanos.activities;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.DaoMaster;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.fragments.CalendarFragment;
import com.dalsaren.humanos.fragments.ConfirmDialog;
import com.dalsaren.humanos.fragments.LeaveListFragment;
import com.dalsaren.humanos.fragments.MTHClockCheckFragment;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PermissionMgr;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultWaitForApproveCounter;
import com.dalsaren.humanos.views.adapters.PageTitleFragmentAdapter;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra key for a Parcelable Notification; any launch extras at all make initInstances
     * read this key.
     */
    public static final String EXTRA_NOTIFICATION_ITEM = "EXTRA_NOTIFICATION_ITEM";
    /**
     * Page indexes follow the order fragments are added in setupViewPager; showFabByPermission and
     * the FAB click handler compare against them, so changing that order means changing these
     * values.
     */
    public static final int PAGE_CLOCKCHECK = 0;
    public static final int PAGE_CALENDAR = 1;
    public static final int PAGE_LEAVE = 2;

    public FloatingActionButton fab;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navView;
    private ImageView image;
    private TextView tvNickName, tvName;

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Only read and never set true in this class, so prepareActionBar always creates mDrawerToggle
     * and onPostCreate can call syncState on it.
     */
    private boolean isSearch = false;
    /**
     * Rows of the calendar FAB menu plus the dimming background behind them;
     * showFabMenuFragmentCalendar makes them visible and dismissFabMenuFragmentCalendar hides them
     * again.
     */
    public LinearLayout lytFabDisableBg, lytFabMenuAddJob, lytFabMenuAddLeave, lytFabMenuRequestOT;
    /**
     * True from showFabMenuFragmentCalendar until dismissFabMenuFragmentCalendar; the FAB click
     * toggles on it, and the end of the closing animation checks it before hiding the rows.
     */
    boolean mIsFabOpen = false;

    /**
     * The locale update runs from the constructor, so it happens before onCreate and before any
     * view is inflated.
     */
    public MainActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dev style is applied before setContentView so views inflated from activity_main pick
        // up its attributes; it is skipped only when the base URL equals the production check URL.
        if (!Constant.BaseWebsiteUrl.equals(Constant.CheckProductionServer)) {
            // apply theme for dev version
            getTheme().applyStyle(R.style.BaseThemeDev, true);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initInstances();
    }

    /**
     * Views are wired in a fixed order: the drawer must exist before the toolbar toggle is built,
     * the pager adapter must be set before the tabs are bound, and notification routing comes last
     * so this screen is fully built beneath whatever it opens.
     */
    private void initInstances() throws NullPointerException {
        toolbar = findViewById(R.id.toolbar_viewpager);
        fab = findViewById(R.id.fab);
        lytFabDisableBg = findViewById(R.id.lytFabDisableBg);
        lytFabMenuAddJob = findViewById(R.id.lytFabMenuAddJob);
        lytFabMenuAddLeave = findViewById(R.id.lytFabMenuAddLeave);
        lytFabMenuRequestOT = findViewById(R.id.lytFabMenuRequestOT);

        // clickListener is a field initialized before the constructor body runs, so it is already
        // non-null when onCreate reaches here.
        fab.setOnClickListener(clickListener);
        lytFabDisableBg.setOnClickListener(clickListener);

        // setupDrawerLayout assigns drawerLayout, which settingDrawer (called from
        // prepareActionBar) passes to the toggle, so these two calls must keep this order.
        setupDrawerLayout();
        prepareActionBar(toolbar);

        mViewPager = findViewById(R.id.viewpager);

        setupViewPager(mViewPager);

        tabLayout = findViewById(R.id.tabs);

        // Binding after setupViewPager lets the tabs be built from the adapter already attached to
        // the pager.
        tabLayout.setupWithViewPager(mViewPager);

        setupTabClick();
        // The pager opens on page 0, so the FAB is first set for the clock check page; tab changes
        // update it afterwards.
        showFabByPermission(PAGE_CLOCKCHECK);

        Utils.systemBarLolipop(this);

        // Any extras are taken to mean a notification launch, and handleOpenNotificationItem
        // expects EXTRA_NOTIFICATION_ITEM among them.
        if (getIntent().getExtras() != null) {
            handleOpenNotificationItem();
        }
    }

    /**
     * Marks the notification read, then turns its numeric type into an enumNotificationType by
     * ordinal and starts the matching screen on top of this one. getNotificationType() must be a
     * valid ordinal, because values()[i] throws ArrayIndexOutOfBoundsException otherwise. Types
     * with no case below only get the read update. For example, a type whose ordinal is that of
     * LeaveRequest is handed to Utils.openLeaveApprove with the whole item.
     */
    private void handleOpenNotificationItem() {
        Notification item = getIntent().getParcelableExtra(EXTRA_NOTIFICATION_ITEM);

        // Mark read
        Utils.remoteUpdateReadTime(item);

        // Open corresponding page
        switch (enumNotificationType.values()[item.getNotificationType()]) {
            // Message types pass the whole Parcelable item to their activity, while the clock
            // check case below passes only the content key.
            case InnerMessage:
                Intent intent = new Intent(MainActivity.this, InnerMessageActivity.class);
                intent.putExtra(InnerMessageActivity.EXTRA_OBJ, item);
                startActivity(intent);
                break;
            case NormalMessage:
            case UrgentMessage:
                Intent intent1 = new Intent(MainActivity.this, CompanyMessageActivity.class);
                intent1.putExtra(CompanyMessageActivity.EXTRA_OBJ, item);
                startActivity(intent1);
                break;
            case RequestUnusualClockCheck:
            case ApproveUnusualClockCheck:
                // Open Approve Unusual Clock Check
                Intent intent2 = new Intent(MainActivity.this, ApprovedUnusualClockCheckActivity.class);
                // Only the content key travels here, under a literal extra name that
                // ApprovedUnusualClockCheckActivity must read with the same string.
                intent2.putExtra("EXTRA_OBJ_ID", item.getContentPrimaryKey());
                startActivity(intent2);
                break;
            case LeaveRequest:
            case LeaveApprove:
            case LeaveApprovedAlert:
                // Open Leave detail
                Utils.openLeaveApprove(this, item);
                break;
            case ExpenseRequest:
            case ExpenseApprove:
                // Open Expense detail
                Utils.openExpense(this, item);
                break;
            case OTRequest:
            case OTApprove:
                // Open Over Time
                Utils.openRequestOvertime(this, item);
                break;
            case RequestLeaveReject:
            case ApproveRequestLeaveReject:
                // The third argument tells the target whether the leave named by the content key
                // is already in the local database; the key must parse as a long or parseLong
                // throws NumberFormatException.
                Utils.openRequestLeaveReject(this, item,
                        DBUtils.getLeaveById(Long.parseLong(item.getContentPrimaryKey())) != null);
                break;
            case RequestJob:
            case ApproveRequestJob:
                Utils.openRequestJob(this, item);
                break;
            case RequestDocument:
            case ApproveRequestDocument:
                Utils.openRequestDocument(this, item);
                break;
            case RequestOvertimeReject:
            case ApproveRequestOvertimeReject:
                Utils.openRequestOvertimeReject(this, item);
                break;
        }
    }

    /**
     * Builds the hamburger toggle that links toolbar and drawer. Each time the drawer opens,
     * getWaitForApproveCounter redraws the counters and requests fresh ones. Called only from
     * prepareActionBar, after initInstances has assigned toolbar and setupDrawerLayout has
     * assigned drawerLayout.
     */
    private void settingDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getWaitForApproveCounter();
            }
        };

        // Registering the toggle as the drawer listener is what makes onDrawerOpened above fire
        // and keeps the hamburger icon in step with the drawer's slide.
        drawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Finds the drawer and the views in nav_view's header, fills them from the stored profile,
     * hides menu items by permission and installs the menu handler. The header image and both name
     * labels share clickListener, which opens ViewProfileActivity.
     */
    private void setupDrawerLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // The header views are looked up inside the first header view, not through the activity,
        // so the NavigationView must declare at least one header.
        View headerView = navView.getHeaderView(0);
        image = headerView.findViewById(R.id.image);
        tvNickName = headerView.findViewById(R.id.tvTitle);
        tvName = headerView.findViewById(R.id.tvName);

        loadProfileOnDrawer();
        setMobilePermission();

        image.setOnClickListener(clickListener);
        tvNickName.setOnClickListener(clickListener);
        tvName.setOnClickListener(clickListener);

        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer is closed for any item, handled or not; handled ids return true, and
                // unknown ids return false so the item is not shown as selected.
                drawerLayout.closeDrawers();
                switch (item.getItemId()) {
                    case R.id.nav_profile:
                        Intent intent = new Intent(MainActivity.this, ViewProfileActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.nav_contact:
                        Intent intentContacts = new Intent(MainActivity.this, ContactsActivity.class);
                        startActivity(intentContacts);
                        return true;
                    // RequestJobListActivity serves both the user's own job requests and the
                    // approval list below; only the permission value in EXTRA_OBJ_PERMISSION tells
                    // the two apart.
                    case R.id.nav_request_job:
                        Intent intentJobRequestList = new Intent(MainActivity.this, RequestJobListActivity.class);
                        intentJobRequestList.putExtra("EXTRA_OBJ_PERMISSION", enumPermission.MyJob.getValue()); // For current controller
                        startActivity(intentJobRequestList);
                        return true;
                    case R.id.nav_notification:
                        Intent intentNotification = new Intent(MainActivity.this, NotificationListActivity.class);
                        startActivity(intentNotification);
                        return true;
                    case R.id.nav_approve_request_attendance:
                        Intent intentClockVerify = new Intent(MainActivity.this, RequestAttendanceListActivity.class);
                        startActivity(intentClockVerify);
                        return true;
                    case R.id.nav_leave_approve:
                        Intent intentLeaveApprove = new Intent(MainActivity.this, LeaveListApproveActivity.class);
                        startActivity(intentLeaveApprove);
                        return true;
                    case R.id.nav_approve_request_job:
                        Intent intentJobRequestApproveList = new Intent(MainActivity.this, RequestJobListActivity.class);
                        intentJobRequestApproveList.putExtra("EXTRA_OBJ_PERMISSION", enumPermission.ApproveJob.getValue()); // For current controller
                        startActivity(intentJobRequestApproveList);
                        return true;
                    // EXTRA_IS_APPROVED false opens the user's own expenses; nav_approve_expense
                    // opens the same activity with true.
                    case R.id.nav_expense:
                        Intent intentMyExpense = new Intent(MainActivity.this, ExpenseListActivity.class);
                        intentMyExpense.putExtra("EXTRA_IS_APPROVED", false);
                        startActivity(intentMyExpense);
                        return true;
                    // The own-overtime list gets EXTRA_IS_APPROVED false and MyOvertime, while
                    // nav_over_time_approve opens the same activity with true and ApproveOvertime.
                    case R.id.nav_my_over_time:
                        Intent intentOverTimeList = new Intent(MainActivity.this, OverTimeListActivity.class);
                        intentOverTimeList.putExtra("EXTRA_IS_APPROVED", false); // For current controller
                        intentOverTimeList.putExtra("EXTRA_PERMISSION", enumPermission.MyOvertime.getValue()); // For current controller
                        startActivity(intentOverTimeList);
                        return true;
                    case R.id.nav_attendance_report:
                        Intent intentReport = new Intent(MainActivity.this, AttendanceReportActivity.class);
                        startActivity(intentReport);
                        return true;
                    case R.id.nav_today_report:
                        Intent intentToday = new Intent(MainActivity.this, TodayReportActivity.class);
                        startActivity(intentToday);
                        return true;
                    case R.id.nav_today_map:
                        Intent intentMap = new Intent(MainActivity.this, MapActivity.class);
                        startActivity(intentMap);
                        return true;
                    // Both certificate entries open CertificateListActivity, and
                    // EXTRA_FRAGMENT_MODE selects Preview for requests or Approve for approvals.
                    case R.id.nav_request_certificate:
                        Intent intentRequestCert = new Intent(MainActivity.this, CertificateListActivity.class);
                        intentRequestCert.putExtra("EXTRA_FRAGMENT_MODE", enumFragmentMode.Preview.getValue());
                        startActivity(intentRequestCert);
                        return true;
                    case R.id.nav_approve_certificate:
                        Intent intentApproveCert = new Intent(MainActivity.this, CertificateListActivity.class);
                        intentApproveCert.putExtra("EXTRA_FRAGMENT_MODE", enumFragmentMode.Approve.getValue());
                        startActivity(intentApproveCert);
                        return true;
                    case R.id.nav_approve_expense:
                        Intent intentExpenseApprove = new Intent(MainActivity.this, ExpenseListActivity.class);
                        intentExpenseApprove.putExtra("EXTRA_IS_APPROVED", true);
                        startActivity(intentExpenseApprove);
                        return true;
                    case R.id.nav_over_time_approve:
                        Intent intentOverTimeApprove = new Intent(MainActivity.this, OverTimeListActivity.class);
                        intentOverTimeApprove.putExtra("EXTRA_IS_APPROVED", true);
                        intentOverTimeApprove.putExtra("EXTRA_PERMISSION", enumPermission.ApproveOvertime.getValue()); // For current controller
                        startActivity(intentOverTimeApprove);
                        return true;
                    case R.id.nav_master_data:
                        Intent intentMasterData = new Intent(MainActivity.this, MasterDataActivity.class);
                        startActivity(intentMasterData);
                        return true;
                    case R.id.nav_setting:
                        Intent intentSetting = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intentSetting);
                        return true;
                    case R.id.nav_about:
                        Intent intentAbout = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intentAbout);
                        return true;
                    case R.id.nav_approve_request_leave_reject:
                        Intent intentRequestLeaveReject = new Intent(MainActivity.this, ApproveRequestLeaveRejectListActivity.class);
                        startActivity(intentRequestLeaveReject);
                        return true;
                    // Unlike the overtime approval entry, this approval list is opened with
                    // EXTRA_IS_APPROVED false together with the overtime-reject approval
                    // permission.
                    case R.id.nav_approve_request_overtime_reject:
                        Intent intentRequestOvertimeReject = new Intent(MainActivity.this, RequestOvertimeRejectListActivity.class);
                        intentRequestOvertimeReject.putExtra("EXTRA_IS_APPROVED", false);
                        intentRequestOvertimeReject.putExtra("EXTRA_PERMISSION", enumPermission.ApproveOvertimeReject.getValue());
                        startActivity(intentRequestOvertimeReject);
                        return true;
                    case R.id.nav_privacy_policy:
                        // Hands the privacy policy URL to whatever app handles ACTION_VIEW for it,
                        // outside this app.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.PrivacyPolicyURL));
                        startActivity(myIntent);
                        return true;
                    case R.id.nav_logout:
                        // Here the user is only asked to confirm; the data wipe happens in
                        // confirmLogout's positive callback.
                        confirmLogout();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Fills the drawer header from the locally stored profile. With no profile, the views keep
     * what they showed before, and with no photo file name the image does. This matters on
     * refreshes from onMessageEvent. A file with the photo's name in the cache directory is loaded
     * directly; otherwise the name is appended to Constant.PhotoContactUrl and fetched. Both paths
     * crop to a circle and use unknown_avatar as placeholder and on error.
     */
    private void loadProfileOnDrawer() {
        Contact profile = DBUtils.loadProfile();

        if (profile != null) {
            this.tvNickName.setText(Utils.getBlankIfStringNullOrEmpty(profile.getNickName()));
            this.tvName.setText(profile.getFullNameByLocale());

            if (!Utils.isStringNullOrEmpty(profile.getPhotoFile())) {
                // The cache directory comes from Contextor's context, not this activity; a file
                // there with exactly the photo's name counts as a local copy.
                File cacheDirectory = Contextor.getInstance().getContext().getCacheDir();
                File file = new File(cacheDirectory, profile.getPhotoFile());

                if (file.exists()) {
                    Glide.with(this)
                            .load(file.getAbsoluteFile())
                            .apply(RequestOptions.circleCropTransform())
                            .placeholder(R.drawable.unknown_avatar)
                            .dontAnimate()
                            .error(R.drawable.unknown_avatar)
                            .into(this.image);
                } else {
                    // Example: a photo file name p.jpg yields Constant.PhotoContactUrl followed
                    // directly by p.jpg, so any path separator must already be part of the
                    // constant.
                    String url = Constant.PhotoContactUrl + profile.getPhotoFile();
                    // DiskCacheStrategy.ALL keeps the downloaded avatar in Glide's disk cache, so
                    // later loads of the same URL can be served without the network.
                    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.unknown_avatar)
                            .dontAnimate()
                            .error(R.drawable.unknown_avatar)
                            .into(this.image);
                }
            }
        }
    }

    /**
     * Each listed item is visible when PermissionMgr reports its permission as visible or
     * writable. Items not listed here keep the visibility set in the menu resource, and
     * nav_master_data needs either enumPermission.MaserLocation or MaserProject. Runs only from
     * setupDrawerLayout during onCreate.
     */
    private void setMobilePermission() {
        navView.getMenu().findItem(R.id.nav_profile).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.MyProfile));
        navView.getMenu().findItem(R.id.nav_contact).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.Contacts));
        navView.getMenu().findItem(R.id.nav_notification).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.Notification));
        navView.getMenu().findItem(R.id.nav_my_over_time).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.MyOvertime));
        navView.getMenu().findItem(R.id.nav_expense).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.MyExpense));
        navView.getMenu().findItem(R.id.nav_master_data).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.MaserLocation) || PermissionMgr.isVisibleOrWritable(enumPermission.MaserProject));
        navView.getMenu().findItem(R.id.nav_approve_request_attendance).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.ApproveAttendance));
        navView.getMenu().findItem(R.id.nav_leave_approve).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.ApproveLeave));
        navView.getMenu().findItem(R.id.nav_over_time_approve).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.ApproveOvertime));
        navView.getMenu().findItem(R.id.nav_approve_expense).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.ApproveExpense));
        navView.getMenu().findItem(R.id.nav_today_report).setVisible(PermissionMgr.isVisibleOrWritable(enumPermission.TodayReport));

        // The map item is hidden whatever the permissions are.
        navView.getMenu().findItem(R.id.nav_today_map).setVisible(false);
    }

    /**
     * Forwards every result to each attached fragment, skipping null entries, so each fragment
     * sees results meant for others and has to filter by requestCode itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> listFragment = this.getSupportFragmentManager().getFragments();
        for (Fragment fragment : listFragment) {
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Page order here defines PAGE_CLOCKCHECK, PAGE_CALENDAR and PAGE_LEAVE as 0, 1 and 2; each
     * fragment is added with a title string.
     */
    private void setupViewPager(ViewPager viewPager) {
        PageTitleFragmentAdapter adapter = new PageTitleFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new MTHClockCheckFragment(), getString(R.string.clock));
        adapter.addFragment(new CalendarFragment(), getString(R.string.calendar));
        adapter.addFragment(new LeaveListFragment(), getString(R.string.leave));
        viewPager.setAdapter(adapter);
    }

    /**
     * Makes the toolbar the support action bar and enables its home button, which the drawer
     * toggle then uses as the hamburger. getSupportActionBar returns the toolbar-backed bar right
     * after setSupportActionBar.
     */
    private void prepareActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        if (!isSearch) settingDrawer();
    }

    private void setupTabClick() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change collapses the calendar FAB menu first, so its rows never stay
                // open over another page.
                dismissFabMenuFragmentCalendar();

                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);

                // FAB visibility is recomputed for the new page on every selection.
                showFabByPermission(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Decides FAB visibility for a page index from PermissionMgr. Example: on PAGE_CALENDAR a user
     * with only MyOvertime still sees the FAB, since any of MyLeave, MyJob or MyOvertime is
     * enough; on PAGE_LEAVE the same user does not. Indexes outside 0 to 2 leave isVisible false
     * and hide the FAB.
     */
    private void showFabByPermission(int position) {
        boolean isVisible = false;

        switch (position) {
            case PAGE_CLOCKCHECK:
                isVisible = PermissionMgr.isVisibleOrWritable(enumPermission.MyJob);
                break;
            case PAGE_CALENDAR:
                if ((PermissionMgr.isVisibleOrWritable(enumPermission.MyLeave))
                        || (PermissionMgr.isVisibleOrWritable(enumPermission.MyJob))
                        || (PermissionMgr.isVisibleOrWritable(enumPermission.MyOvertime))) {
                    isVisible = true;
                }
                break;
            case PAGE_LEAVE:
                isVisible = PermissionMgr.isVisibleOrWritable(enumPermission.MyLeave);
                break;
        }

        if (isVisible)
            fab.show();
        else
            fab.hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky EventBusMessage posted while the activity was
        // stopped, so changes made on other screens are applied on return.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, paired with onStart; sticky messages posted meanwhile
        // wait for the next registration.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after state restore in onCreate so the hamburger icon matches whether the
        // drawer is open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so its icon follows them; guarded by isSearch
        // in the same way as its creation.
        if (!isSearch) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shared by the FAB, the dimming background and the three header views. The FAB and background
     * act only on the calendar page, where they toggle the menu by mIsFabOpen, so tapping the
     * background while the menu is open closes it. On other pages a FAB click does nothing in this
     * listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v == fab) || (v == lytFabDisableBg)) {
                if (mViewPager.getCurrentItem() == PAGE_CALENDAR) {
                    if (!mIsFabOpen) {
                        showFabMenuFragmentCalendar();
                    } else {
                        dismissFabMenuFragmentCalendar();
                    }
                }
            } else if (v == image || v == tvName || v == tvNickName) {
                Intent intentProfile = new Intent(MainActivity.this, ViewProfileActivity.class);
                startActivity(intentProfile);
            }
        }
    };

    /**
     * Handles sticky EventBusMessages on the main thread. Each handled topic removes its sticky
     * copy first, so it is not delivered again at the next registration in onStart; topics without
     * a case stay sticky. For HTTP_ERROR, only the message text "401" does more. It resets the
     * local database, preferences, PermissionMgr contact and HTTP service, and restarts the task
     * at SplashActivity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        switch (message.getTopic()) {
            case HTTP_ERROR:
                EventBus.getDefault().removeStickyEvent(message);

                switch (message.getMessage()) {
                    case "401":
                        DaoSession daoSession = ((MainApplication) getApplication()).getDaoSession();
                        // Dropping with ifExists and recreating with ifNotExists leaves every
                        // greenDAO table in place but empty.
                        DaoMaster.dropAllTables(daoSession.getDatabase(), true);
                        DaoMaster.createAllTables(daoSession.getDatabase(), true);
                        PreferenceManager.getInstance().clearPreference();
                        PermissionMgr.clearContact();
                        FirebaseCrashlytics.getInstance().setUserId("");
                        HttpManager.getInstance().createService();

                        // NEW_TASK with CLEAR_TASK empties the whole task before SplashActivity
                        // starts, so Back cannot return to screens opened before the reset;
                        // finish() also ends this instance.
                        Intent intent = new Intent(this, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//for all new activity be cleared
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            // Both profile topics only reload the drawer header from the database.
            case PROFILE_UPDATED:
                EventBus.getDefault().removeStickyEvent(message);

                loadProfileOnDrawer();
                break;
            case PROFILE_IMAGE_UPDATED:
                EventBus.getDefault().removeStickyEvent(message);

                loadProfileOnDrawer();
                break;
            // Repeats inline the same nine counter updates as displayWaitForApproveCounter after
            // reloading the header; no request is made here.
            case DATA_UPDATED:
                EventBus.getDefault().removeStickyEvent(message);

                loadProfileOnDrawer();
                updateNotificationCounter(navView, R.id.nav_notification); // For an user
                updateLeaveWaitApproveCounter(navView, R.id.nav_leave_approve); // For Approver
                updateExpenseWaitApproveCounter(navView, R.id.nav_approve_expense); // For Approver
                updateRequestAttendanceWaitApproveCounter(navView, R.id.nav_approve_request_attendance); // For Approver
                updateRequestOverTimeWaitApproveCounter(navView, R.id.nav_over_time_approve); // For Approver
                updateRequestLeaveRejectWaitApproveCounter(navView, R.id.nav_approve_request_leave_reject); // For Approver
                updateRequestJobWaitApproveCounter(navView, R.id.nav_approve_request_job); // For Approver
                updateRequestOvertimeRejectWaitApproveCounter(navView, R.id.nav_approve_request_overtime_reject); // For Approver
                updateRequestDocWaitApproveCounter(navView, R.id.nav_approve_certificate); // For Approver
                break;
            case SERVER_REQUEST_MOBILE_TO_REFRESH:
                EventBus.getDefault().removeStickyEvent(message);

                // Only starts the sync through SyncManager; nothing here waits for it to finish.
                SyncManager.getInstance().getChangedDataFromServer();
                break;
        }
    }

    /**
     * Asks for confirmation before logging out, and only the positive button wipes data. The reset
     * matches the "401" branch of onMessageEvent, but it ends at LoginActivity instead of
     * SplashActivity.
     */
    private void confirmLogout() {
        final ConfirmDialog dialog = ConfirmDialog.newInstance(
                getString(R.string.confirm_logout_title),
                getString(R.string.confirm_logout_body),
                Contextor.getInstance().getContext().getString(R.string.cancel),
                Contextor.getInstance().getContext().getString(R.string.logout),
                getResources().getColor(R.color.red));

        dialog.setOnDialogResultListener(new ConfirmDialog.OnDialogResultListener() {
            @Override
            public void onPositiveResult() {
                DaoSession daoSession = ((MainApplication) getApplication()).getDaoSession();
                DaoMaster.dropAllTables(daoSession.getDatabase(), true);
                DaoMaster.createAllTables(daoSession.getDatabase(), true);
                PreferenceManager.getInstance().clearPreference();
                PermissionMgr.clearContact();
                FirebaseCrashlytics.getInstance().setUserId("");
                HttpManager.getInstance().createService();

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//for all new activity be cleared
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        dialog.show(getSupportFragmentManager(), "ConfirmDialog");
    }

    /**
     * Expands the calendar menu: each row the user has permission for is made visible and slid up
     * from the FAB, starting 50 dp up and 52 dp above the previous row. Example: with all three
     * permissions, leave goes to -50 dp, job to -102 dp and overtime to -154 dp. With only MyJob
     * and MyOvertime, job takes -50 dp and overtime -102 dp, leaving no gap. Rows without
     * permission keep their current visibility.
     */
    public void showFabMenuFragmentCalendar() {
        mIsFabOpen = true;
        lytFabDisableBg.setVisibility(View.VISIBLE);
        fab.setImageResource(R.drawable.ic_clear_white);
        // Offsets are in dp and converted to pixels with the display metrics, so spacing stays the
        // same across screen densities.
        int moveBy = -50;

        if (PermissionMgr.isVisibleOrWritable(enumPermission.MyLeave)) {
            lytFabMenuAddLeave.setVisibility(View.VISIBLE);
            lytFabMenuAddLeave.animate().translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, moveBy
                    , getResources().getDisplayMetrics()));
            moveBy -= 52;
        }

        if (PermissionMgr.isVisibleOrWritable(enumPermission.MyJob)) {
            lytFabMenuAddJob.setVisibility(View.VISIBLE);
            lytFabMenuAddJob.animate().translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, moveBy
                    , getResources().getDisplayMetrics()));
            moveBy -= 52;
        }

        if (PermissionMgr.isVisibleOrWritable(enumPermission.MyOvertime)) {
            lytFabMenuRequestOT.setVisibility(View.VISIBLE);
            lytFabMenuRequestOT.animate().translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, moveBy
                    , getResources().getDisplayMetrics()));
        }
    }

    /**
     * Collapses the menu: clears mIsFabOpen, restores the add icon and slides all three rows back
     * to zero translation. Rows and background are hidden only when the leave row's animation
     * ends.
     */
    public void dismissFabMenuFragmentCalendar() {
        mIsFabOpen = false;
        fab.setImageResource(R.drawable.ic_add);
        lytFabMenuAddJob.animate().translationY(0);
        lytFabMenuRequestOT.animate().translationY(0);
        lytFabMenuAddLeave.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the menu was reopened before this animation ended, mIsFabOpen is true again
                // and the rows stay visible.
                if (!mIsFabOpen) {
                    lytFabMenuAddJob.setVisibility(View.GONE);
                    lytFabMenuAddLeave.setVisibility(View.GONE);
                    lytFabMenuRequestOT.setVisibility(View.GONE);
                    lytFabDisableBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Every update*Counter helper looks up its menu item's action view and the tvCounter label
     * inside it, then lets Utils write the count. The menu item must have an action view, because
     * getActionView() is used without a check; only a missing tvCounter is tolerated.
     */
    private void updateNotificationCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unread notification
            Utils.updateNotificationCount(labelCount);
        }
    }

    private void updateLeaveWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved leave
            Utils.updateLeaveApproveCount(labelCount);
        }
    }

    private void updateExpenseWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved expense
            Utils.updateExpenseApproveCount(labelCount);
        }
    }

    private void updateRequestAttendanceWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request attendance
            Utils.updateRequestAttendanceApproveCount(labelCount);
        }
    }

    private void updateRequestOverTimeWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request over time
            Utils.updateRequestOverTimeApproveCount(labelCount);
        }
    }

    private void updateRequestLeaveRejectWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request leave reject
            Utils.updateRequestLeaveRejectApproveCount(labelCount);
        }
    }

    private void updateRequestJobWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request job
            Utils.updateRequestJobApproveCount(labelCount);
        }
    }

    private void updateRequestOvertimeRejectWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request Overtime Reject
            Utils.updateRequestOvertimeRejectApproveCount(labelCount);
        }
    }

    /**
     * Both call sites pass nav_approve_certificate, so the request document count appears on the
     * certificate approval item.
     */
    private void updateRequestDocWaitApproveCounter(NavigationView navView, int menuID) {
        TextView labelCount = navView.getMenu().findItem(menuID).getActionView().findViewById(R.id.tvCounter);
        if (labelCount != null) {
            // Set number of unapproved request doc
            Utils.updateRequestDocApproveCount(labelCount);
        }
    }

    /**
     * Draws the counters once before the request and again after a response, so the drawer shows
     * something while the server is asked for approval counts. Retrofit delivers these callbacks
     * on the main thread on Android, so the views can be updated directly inside them.
     */
    private void getWaitForApproveCounter() {
        displayWaitForApproveCounter();

        // Get number of unapproved leave, expense, request clock check, over time
        Call<ResultWaitForApproveCounter> waitForApproveCounterCall = HttpManager.getInstance().getService().getWaitForApproveCounter();
        waitForApproveCounterCall.enqueue(new Callback<ResultWaitForApproveCounter>() {
            @Override
            public void onResponse(@NonNull Call<ResultWaitForApproveCounter> call, @NonNull Response<ResultWaitForApproveCounter> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultWaitForApproveCounter result = response.body();

                        // Counts are saved only when the body's error code is SUCCESS; other codes
                        // leave the stored counts as they were.
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            PreferenceManager.getInstance().setLeaveWaitForApprove(result.getData().getLeaveWaitForApprove());
                            PreferenceManager.getInstance().setExpenseWaitForApprove(result.getData().getExpenseWaitForApprove());
                            PreferenceManager.getInstance().setRequestAttendanceWaitForApprove(result.getData().getRequestAttendanceWaitForApprove());
                            PreferenceManager.getInstance().setRequestOverTimeWaitForApprove(result.getData().getRequestOverTimeWaitForApprove());
                            PreferenceManager.getInstance().setRequestLeaveRejectWaitForApprove(result.getData().getRequestLeaveRejectWaitForApprove());
                            PreferenceManager.getInstance().setRequestJobWaitForApprove(result.getData().getRequestJobWaitForApprove());
                            PreferenceManager.getInstance().setRequestOvertimeRejectWaitForApprove(result.getData().getRequestOvertimeRejectWaitForApprove());
                            PreferenceManager.getInstance().setRequestDocWaitForApprove(result.getData().getRequestDocumentWaitForApprove());
                        }
                    }

                    // Runs for any response, successful or not, so the drawer is redrawn either
                    // way.
                    displayWaitForApproveCounter();
                } catch (Exception e) {
                }
            }

            // On a network failure nothing is updated, and the counters drawn before the request
            // remain.
            @Override
            public void onFailure(@NonNull Call<ResultWaitForApproveCounter> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Refreshes the notification counter and eight approval counters in the drawer; each helper
     * must stay paired with its menu id, for example request documents with
     * nav_approve_certificate.
     */
    private void displayWaitForApproveCounter() {
        updateNotificationCounter(navView, R.id.nav_notification); // For an user
        updateLeaveWaitApproveCounter(navView, R.id.nav_leave_approve); // For Approver
        updateExpenseWaitApproveCounter(navView, R.id.nav_approve_expense); // For Approver
        updateRequestAttendanceWaitApproveCounter(navView, R.id.nav_approve_request_attendance); // For Approver
        updateRequestOverTimeWaitApproveCounter(navView, R.id.nav_over_time_approve); // For Approver
        updateRequestLeaveRejectWaitApproveCounter(navView, R.id.nav_approve_request_leave_reject); // For Approver
        updateRequestJobWaitApproveCounter(navView, R.id.nav_approve_request_job); // For Approver
        updateRequestOvertimeRejectWaitApproveCounter(navView, R.id.nav_approve_request_overtime_reject); // For Approver
        updateRequestDocWaitApproveCounter(navView, R.id.nav_approve_certificate); // For Approver
    }
}
