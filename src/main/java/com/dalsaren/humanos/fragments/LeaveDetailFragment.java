/*
 * Shows, creates and edits one leave request in a form. onCreate either builds a blank Leave from
 * the first attendance record of the initial date (or that date, when it has none) or loads the
 * stored one. The view then fetches
 * the server copy and the yearly leave statistics. Pickers and dialogs write into the shared
 * mLeaveOnline, mLeaveStart, mLeaveEnd and mLeaveOnDate, and each change asks the server either
 * for a recalculated amount text (getLeaveText) or for the periods of a fixed choice
 * (getLeavePeriod). Saving runs validateRequiredData, then verifyData, then submit, which posts
 * the leave as multipart JSON with an optional image and stores the returned record locally.
 */
package com.dalsaren.humanos.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.ImagePicker;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.LeaveChoicesDataItem;
import com.dalsaren.humanos.models.result.LeavePeriodModel;
import com.dalsaren.humanos.models.result.LeaveStatItemDao;
import com.dalsaren.humanos.models.result.ResultLeaveDao;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.models.result.ResultLeavePeriod;
import com.dalsaren.humanos.models.result.ResultLeaveStatDao;
import com.dalsaren.humanos.models.result.ResultLeaveText;
import com.dalsaren.humanos.views.adapters.LeaveStatListAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for every date and time picker it opens; onDateSet and onTimeSet tell the
 * pickers apart by the fragment tag each was shown with.
 */
public class LeaveDetailFragment extends Fragment
        implements RadialTimePickerDialogFragment.OnTimeSetListener, CalendarDatePickerDialogFragment.OnDateSetListener {

	/**
	 * Fragment tags for the pickers; the tag passed to show() comes back through dialog.getTag()
	 * and selects which Calendar a callback updates.
	 */
	private static final String TAG_LEAVE_DATE_PICKER = "on_date";
	private static final String TAG_FROM_DATE_PICKER = "from_date";
	private static final String TAG_FROM_TIME_PICKER = "from_time";
	private static final String TAG_TO_DATE_PICKER = "to_date";
	private static final String TAG_TO_TIME_PICKER = "to_time";

	private LinearLayout lyt_reason, lyt_leave_type, lyt_fix_leave_choice, lyt_status, lyt_leave_approver,
			lyt_leave_approved_time, lyt_on_date,
			lyt_leave_choice, lyt_custom_leave_choice, lyt_shift, lyt_save_button, lyt_choice_start_date,lyt_choice_end_date;
	private TextView tvAmountLeaveDay, tvLeaveType, tvLeaveChoice, tvOnDate, tvShift, tvFromDate, tvFromTime, tvToDate, tvToTime, tvStatus,
			tvApprovers, tvApprovedTime, tvChoiceStartDate, tvChoiceEndDate;
	private EditText etReason, etNote;
	private ImageView imvLeaveAttnFile;
	private Button btnSave;
	private RecyclerView recyclerView;

	private LeaveStatListAdapter mAdapter;
	private List<LeaveStatItemDao> mLeaveStatItemDao;
	private ProgressDialog mProgressDialog;
	/**
	 * 0 means a new leave; a positive id makes onCreate read the stored row and initInstances
	 * fetch the server copy.
	 */
	long mLeaveID = 0;
	/**
	 * Working copy of the leave shared by all handlers; prepareSubmitData copies form fields into
	 * it and submit serializes it whole.
	 */
	Leave mLeaveOnline;
	/**
	 * Periods returned by getLeavePeriod for the chosen day; one entry fills start and end
	 * directly, several show the shift row instead.
	 */
	List<LeavePeriodModel> mLeavePeriodList = new ArrayList<>();
	/**
	 * Day picked for a fixed leave choice, kept with its time part removed; getLeavePeriod sends
	 * it as the on-date.
	 */
	private Calendar mLeaveOnDate = Calendar.getInstance();
	/**
	 * Start and end of the leave in local time; these calendars, not the text views, are what
	 * getLeaveText sends and what prepareSubmitData writes back.
	 */
	private Calendar mLeaveStart = Calendar.getInstance();
	private Calendar mLeaveEnd = Calendar.getInstance();

	/**
	 * True while no attachment is set; a tap on the image then opens the picker directly instead
	 * of the edit/remove sheet.
	 */
	private boolean mIsEmptyImage = true;

	/**
	 * Takes the leave id (0 to create) and an initial date in epoch milliseconds, where -1 means
	 * now, and stores both in the arguments that onCreate reads.
	 */
	public static LeaveDetailFragment newInstance(long leave_id, long leave_init_date_mills) {
		LeaveDetailFragment f = new LeaveDetailFragment();
		Bundle args = new Bundle();
		args.putLong("LEAVE_ID", leave_id);
		args.putLong("LEAVE_INIT_DATE_MILLIS", leave_init_date_mills);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
		Calendar init_date = Calendar.getInstance();
		// Missing arguments fall back to 0, a new leave, and -1, the current time.
		mLeaveID = getArguments().getLong("LEAVE_ID", 0);
		long init_leave_date_mills = getArguments().getLong("LEAVE_INIT_DATE_MILLIS", -1);

		if (init_leave_date_mills == -1) {
			init_date = Calendar.getInstance();
		} else {
			init_date.setTimeInMillis(init_leave_date_mills);
		}

		if (mLeaveID == 0) {
			// Create leave
			List<TimeAttendance> tms = DBUtils.getTimeAttendanceList(init_date);
			// A day with no attendance record starts and ends at the initial date.
			Calendar initStart = tms.isEmpty() ? init_date : Utils.makeCalendar(tms.get(0).getValidClockInTime());
			Calendar initEnd = tms.isEmpty() ? init_date : Utils.makeCalendar(tms.get(0).getValidClockOutTime());

			mLeaveOnline = new Leave();
			mLeaveOnline.setLeaveId(0L);
			mLeaveOnline.setUserId(PreferenceManager.getInstance().getUserId());
			// Type 0 marks that no type is chosen; getLeaveText and getLeavePeriod return early
			// and bindData shows a hint while it stays 0.
			mLeaveOnline.setLeaveTypeId(0L);
			mLeaveOnline.setStartDate(initStart.getTime());
			mLeaveOnline.setEndDate(initEnd.getTime());
		} else {
			// An existing leave is first read from the local leave table so the form has values
			// before the server copy arrives in loadLeaveOnline.
			mLeaveOnline = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession()
					.getLeaveDao().load(mLeaveID);
		}

		mLeaveStart.setTime(mLeaveOnline.getStartDate());
		mLeaveEnd.setTime(mLeaveOnline.getEndDate());
		// The on-date is the start day with its time cleared, e.g. a start of 14:00 on some day
		// gives midnight of that day.
		mLeaveOnDate = Utils.removeTime(mLeaveStart);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leave_detail, container, false);
		initInstances(view);
		return view;
	}

	private void initInstances(View rootView) {
		// Needed so onCreateOptionsMenu is called and adds the save action.
		setHasOptionsMenu(true);

		etReason = (EditText) rootView.findViewById(R.id.etReason);
		etNote = (EditText) rootView.findViewById(R.id.etNote);
		tvAmountLeaveDay = (TextView) rootView.findViewById(R.id.tvAmountLeaveDay);
		tvLeaveType = (TextView) rootView.findViewById(R.id.tvLeaveType);
		tvLeaveChoice = (TextView) rootView.findViewById(R.id.tvLeaveChoice);
		tvChoiceStartDate = (TextView) rootView.findViewById(R.id.tvChoiceStartDate);
		tvChoiceEndDate = (TextView) rootView.findViewById(R.id.tvChoiceEndDate);
		tvOnDate = (TextView) rootView.findViewById(R.id.tvOnDate);
		tvShift = (TextView) rootView.findViewById(R.id.tvShift);
		tvFromDate = (TextView) rootView.findViewById(R.id.tvFromDate);
		tvFromTime = (TextView) rootView.findViewById(R.id.tvFromTime);
		tvToDate = (TextView) rootView.findViewById(R.id.tvToDate);
		tvToTime = (TextView) rootView.findViewById(R.id.tvToTime);
		tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
		tvApprovers = (TextView) rootView.findViewById(R.id.tvApprovers);
		tvApprovedTime = (TextView) rootView.findViewById(R.id.tvApprovedTime);
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		lyt_reason = (LinearLayout) rootView.findViewById(R.id.lyt_reason);
		lyt_leave_type = (LinearLayout) rootView.findViewById(R.id.lyt_leave_type);
		lyt_status = (LinearLayout) rootView.findViewById(R.id.lyt_status);
		lyt_leave_approver = (LinearLayout) rootView.findViewById(R.id.lyt_leave_approver);
		lyt_leave_approved_time = (LinearLayout) rootView.findViewById(R.id.lyt_leave_approved_time);
		lyt_fix_leave_choice = (LinearLayout) rootView.findViewById(R.id.lyt_fix_leave_choice);
		lyt_leave_choice = (LinearLayout) rootView.findViewById(R.id.lyt_leave_choice);
		lyt_custom_leave_choice = (LinearLayout) rootView.findViewById(R.id.lyt_custom_leave_choice);
		lyt_on_date = (LinearLayout) rootView.findViewById(R.id.lyt_on_date);
		lyt_shift = (LinearLayout) rootView.findViewById(R.id.lyt_shift);
		imvLeaveAttnFile = (ImageView) rootView.findViewById(R.id.imvLeaveAttnFile);
		lyt_choice_end_date=(LinearLayout) rootView.findViewById(R.id.lyt_choice_end_date);
		lyt_choice_start_date=(LinearLayout) rootView.findViewById(R.id.lyt_choice_start_date);
		lyt_save_button=(LinearLayout) rootView.findViewById(R.id.lyt_save_button);
		mProgressDialog = new ProgressDialog(getContext());
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Statistics are loaded for the year of the leave start; onDateSet calls this again when a
		// new start date falls in another year.
		refreshLeaveStat(mLeaveStart.get(Calendar.YEAR));

		// Existing leaves are bound when the server response arrives, new ones at once.
		// setDisplayLayout and bindAttnFile run immediately, so for an existing leave they use the
		// copy loaded locally in onCreate. refreshLeaveStat and loadLeaveOnline both show the one
		// mProgressDialog, so whichever callback runs first dismisses it.
		if (mLeaveID > 0) {
			loadLeaveOnline(mLeaveID);
		} else {
			bindData();
		}
		setDisplayLayout();
		bindAttnFile();

		lyt_reason.setOnClickListener(clickListener);
		lyt_leave_type.setOnClickListener(clickListener);
		lyt_leave_choice.setOnClickListener(clickListener);
		lyt_on_date.setOnClickListener(clickListener);
		lyt_shift.setOnClickListener(clickListener);
		tvFromDate.setOnClickListener(clickListener);
		tvFromTime.setOnClickListener(clickListener);
		tvToDate.setOnClickListener(clickListener);
		tvToTime.setOnClickListener(clickListener);
		imvLeaveAttnFile.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
	}

	/**
	 * Hides every choice-dependent row, then shows the custom start/end rows for choice "6" or the
	 * fixed on-date rows for any other choice; with no choice both stay hidden, and the shift row
	 * is always hidden here.
	 */
	private void setDisplayLayout(){
		lyt_fix_leave_choice.setVisibility(View.GONE);
		lyt_custom_leave_choice.setVisibility(View.GONE);
		lyt_shift.setVisibility(View.GONE);
		if(mLeaveOnline.getLeaveChoice()!=null) {
			if (mLeaveOnline.getLeaveChoice().equals("6")) {
				lyt_fix_leave_choice.setVisibility(View.GONE);
				lyt_custom_leave_choice.setVisibility(View.VISIBLE);
			} else {
				lyt_fix_leave_choice.setVisibility(View.VISIBLE);
				lyt_custom_leave_choice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the server copy, converts its UTC times to local time, replaces mLeaveOnline and the
	 * start/end calendars with it and rebinds the form; an empty result, a server error code, an
	 * HTTP error or an exception each end in an error dialog.
	 */
	private void loadLeaveOnline(long id) {
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(getContext());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(R.string.submitting));
		mProgressDialog.show();
		HttpManager.getInstance().getService().getLeave(id).enqueue((new Callback<ResultLeaveOnlineDao>() {
			@Override
			public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
				// Dismissed before parsing so the dialog closes on every outcome of the response.
				dismissProgressDialog();
				try {
					if (response.isSuccessful()) {
						ResultLeaveOnlineDao result = response.body();
						if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
							// Only the first leave in the returned list is used.
							if (result.getData().getLeave().size() > 0) {
								Leave leaveDao = result.getData().getLeave().get(0);
								// Server dates arrive in UTC and are converted before being copied
								// into mLeaveStart and mLeaveEnd, which the pickers and
								// getLeaveText treat as local time.
								leaveDao.setStartDate(Utils.utcToLocal(leaveDao.getStartDate()));
								leaveDao.setEndDate(Utils.utcToLocal(leaveDao.getEndDate()));
								if (leaveDao.getApproveTime() != null)
									leaveDao.setApproveTime(Utils.utcToLocal(leaveDao.getApproveTime()));
								if (leaveDao.getCreateTime() != null)
									leaveDao.setCreateTime(Utils.utcToLocal(leaveDao.getCreateTime()));

								mLeaveOnline=leaveDao;
								mLeaveStart.setTime(mLeaveOnline.getStartDate());
								mLeaveEnd.setTime(mLeaveOnline.getEndDate());
								bindData();
							} else {
								// The callback may run after the fragment has left its manager;
								// the dialog is shown only while a FragmentManager is available.
								if (getFragmentManager() != null)
									AlertDialog.newInstance(getString(R.string.error), getString(R.string.not_found_item), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
							}
						} else {
							// Error report by server
							if (getFragmentManager() != null)
								AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
						}
					} else {
						// Error report by server
						if (getFragmentManager() != null)
							AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
					}
				} catch (Exception ex) {
					if (getFragmentManager() != null)
						AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
				}
			}

			@Override
			public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
				dismissProgressDialog();
				// Network failures show only a toast through the application context, which does
				// not need the fragment to be attached.
				Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
			}
		}));
	}

	/**
	 * Copies mLeaveOnline into the views; called once for a new leave and again after
	 * loadLeaveOnline replaces the object.
	 */
	private void bindData() {
		lyt_status.setVisibility(mLeaveOnline.getLeaveId() == 0 ? View.GONE : View.VISIBLE);
		etNote.setVisibility(View.GONE);

		if (lyt_status.getVisibility() == View.VISIBLE) {
			// The stored status is used as an ordinal of enumLeaveStatus, so it must lie within
			// the enum's range.
			tvStatus = Utils.setLeaveStatus(enumLeaveStatus.values()[mLeaveOnline.getLeaveStatus()], tvStatus);
		}
		// When no local type matches, tvLeaveType stays empty, which validateRequiredData later
		// reports as missing.
		MasLeaveType mlt = DBUtils.getLeaveType(mLeaveOnline);
		if (mlt != null) {
			tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(mlt.getLeaveName()));
		}
		etReason.setText(Utils.getBlankIfStringNullOrEmpty(mLeaveOnline.getReason()));
		UpdateLeaveTimeUI();
		etNote.setText(Utils.getBlankIfStringNullOrEmpty(mLeaveOnline.getNote()));

		if(mLeaveOnline.getLeaveText()!=null){
			tvAmountLeaveDay.setText(Utils.getDisplayLeaveText(mLeaveOnline.getLeaveText()));
		}

		if (mLeaveOnline.getApproveUserId() != null) {
			// The approver id is turned into an Integer through its string form for the local
			// contact lookup, and that contact must exist locally.
			Contact cont = DBUtils.getContact(Integer.valueOf(mLeaveOnline.getApproveUserId().toString()));
			tvApprovers.setText(cont.getFName() + " " + cont.getLName());
			tvApprovedTime.setText(Utils.getDate4Leave(mLeaveOnline.getApproveTime()));
		}
		// Approver and approval-time rows appear only once an approver is set.
		lyt_leave_approver.setVisibility(mLeaveOnline.getApproveUserId() == null ? View.GONE : View.VISIBLE);
		lyt_leave_approved_time.setVisibility(mLeaveOnline.getApproveUserId() == null ? View.GONE : View.VISIBLE);

		if(mLeaveOnline.getLeaveTypeId()==0){
			tvAmountLeaveDay.setHint(getString(R.string.hint_please_select_leave_type));
		}

		if (mLeaveOnline.getLeaveChoice() != null) {
			LeaveChoicesDataItem choice = LeaveChoicesDataItem.getLeaveChoice(getActivity(), mLeaveOnline.getLeaveChoice());
			tvLeaveChoice.setText(choice.getLeaveChoiceText());

			// Fixed choices show the on-date; choice "6" relies on the start/end rows already
			// filled by UpdateLeaveTimeUI.
			if (!choice.getLeaveChoiceValue().equals("6")) {
				tvOnDate.setText(Utils.getDateString(mLeaveOnDate.getTime(), Constant.FullDateFormatDMY));
				UpdateLeaveTimeUI();
			}
		}else{
			// A dash marks that no choice is stored yet.
			tvLeaveChoice.setText("-");
		}
	}

	/**
	 * Shows the attachment named in mLeaveOnline: the file of that name in the app cache directory
	 * when it exists, otherwise the name appended to Constant.AttachFileUrl. With no name the
	 * placeholder and mIsEmptyImage stay as they are.
	 */
	private void bindAttnFile(){
		if (!Utils.isStringNullOrEmpty(mLeaveOnline.getAttnFile())) {
			mIsEmptyImage = false;
			imvLeaveAttnFile.setBackgroundColor(getResources().getColor(android.R.color.transparent));

			File cs = Contextor.getInstance().getContext().getCacheDir();
			// onActivityResult saves picked images into the cache directory under this name, so a
			// new, not yet submitted attachment is found here.
			File f = new File(cs, mLeaveOnline.getAttnFile());
			if (f.exists()) {
				Glide.with(this)
						.load(f.getAbsoluteFile())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.ic_loading)
						.dontAnimate()
						.error(R.drawable.ic_loading)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(imvLeaveAttnFile);
			} else {
				String fileUrl = Constant.AttachFileUrl + mLeaveOnline.getAttnFile();
				Glide.with(this)
						.load(fileUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.ic_loading)
						.dontAnimate()
						.error(R.drawable.ic_loading)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(imvLeaveAttnFile);
			}
		}
	}

	/**
	 * Asks the server for the display text of the leave amount between mLeaveStart and mLeaveEnd
	 * for the chosen type and shows it in tvAmountLeaveDay; does nothing until a type is chosen.
	 */
	private void getLeaveText() {
		if (mLeaveOnline.getLeaveTypeId() == 0) return;

		// Locale.US keeps the digits and names in the sent dates independent of the device locale.
		final SimpleDateFormat sdf = new SimpleDateFormat(Constant.ISO8601Format, Locale.US);
		final String mStartDate = sdf.format(mLeaveStart.getTime());
		final String mEndDate = sdf.format(mLeaveEnd.getTime());
		HttpManager.getInstance().getService().getLeaveText(mLeaveOnline.getLeaveTypeId(), mStartDate, mEndDate).enqueue(new Callback<ResultLeaveText>() {
			@Override
			public void onResponse(Call<ResultLeaveText> call, Response<ResultLeaveText> response) {
				try {
					if (response.isSuccessful()) {
						ResultLeaveText resultSvc = response.body();
						if (resultSvc.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
							String leaveText = resultSvc.getData().getLeaveText();
							tvAmountLeaveDay.setText(Utils.getDisplayLeaveText(leaveText));
						} else {
							// Error report by server
							AlertDialog.newInstance(getString(R.string.error), resultSvc.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
						}
					} else {
						// Error report by server
						AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
					}
				} catch (Exception e) {
					Utils.showCallServiceError(getFragmentManager(), e.getMessage());
				}
			}

			@Override
			public void onFailure(Call<ResultLeaveText> call, Throwable t) {
				if (getActivity() == null || !isAdded()) return;
				Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
			}
		});
	}

	/**
	 * Asks the server which periods a fixed choice covers on mLeaveOnDate, then either applies a
	 * single period to start and end or, for several, shows the shift row and resets the derived
	 * start/end display.
	 */
	private void getLeavePeriod() {
		if (mLeaveOnline.getLeaveTypeId() == 0) return;
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.show();

		final SimpleDateFormat sdf = new SimpleDateFormat(Constant.ISO8601Format, Locale.US);

		// Fixed choices are stored as two '|'-separated numbers; e.g. "0.5|2" splits into amount
		// "0.5", parsed to 0.5, and leaveTime "2", parsed to 2. A value without '|' throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part rethrows NumberFormatException to
		// the caller.
		final String[] TimeValues = mLeaveOnline.getLeaveChoice().split("\\|");
		final String amount = TimeValues[0];
		final String leaveTime = TimeValues[1];

		double leaveDay;
		int shift;
		try {
			leaveDay = Double.parseDouble(amount);
			shift = Integer.parseInt(leaveTime);

		} catch (NumberFormatException e) {
			throw e;

		}

		final String mOnDate = sdf.format(mLeaveOnDate.getTime());

		HttpManager.getInstance().getService().getLeavePeriod(mLeaveOnline.getLeaveTypeId(), leaveDay, shift, mOnDate).enqueue(new Callback<ResultLeavePeriod>() {
			@Override
			public void onResponse(Call<ResultLeavePeriod> call, Response<ResultLeavePeriod> response) {
				dismissProgressDialog();
				try {
					if (response.isSuccessful()) {
						ResultLeavePeriod resultSvc = response.body();
						if (resultSvc.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
							mLeavePeriodList = resultSvc.getData().getLeavePeriodList();
							// An empty list leaves start, end and the shift row untouched.
							if (mLeavePeriodList.size() != 0) {
								if (mLeavePeriodList.size() == 1) {
									lyt_shift.setVisibility(View.GONE);
									lyt_choice_start_date.setVisibility(View.VISIBLE);
									lyt_choice_end_date.setVisibility(View.VISIBLE);
									// Copied by milliseconds so mLeaveStart and mLeaveEnd keep
									// their own Calendar objects instead of sharing the period's
									// dates.
									mLeaveStart.setTimeInMillis(mLeavePeriodList.get(0).getStartDate().getTime());
									mLeaveEnd.setTimeInMillis(mLeavePeriodList.get(0).getEndDate().getTime());
									UpdateLeaveTimeUI();
								} else {
									lyt_shift.setVisibility(View.VISIBLE);
									tvShift.setHint(getResources().getString(R.string.require_select));
									// With several periods no single start and end applies, so the
									// derived texts are reset to dashes and their rows hidden.
									ClearDataWhenMultipleShift();
								}
							}
						} else {
							// Error report by server
							AlertDialog.newInstance(getString(R.string.error), resultSvc.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
						}
					} else {
						// Error report by server
						AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");

					}
				} catch (Exception e) {
					Utils.showCallServiceError(getFragmentManager(), e.getMessage());
				}
			}

			@Override
			public void onFailure(Call<ResultLeavePeriod> call, Throwable t) {
				dismissProgressDialog();
				if (getActivity() == null || !isAdded()) return;
				Utils.showCallServiceError(getFragmentManager(), getString(R.string.error_network));
			}
		});
	}

	private void init(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Dismisses the shared dialog so it is not left on screen after the fragment is destroyed.
		dismissProgressDialog();
		super.onDestroy();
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
		// Adds the save action, which runs the same checks and submit as btnSave.
		inflater.inflate(R.menu.menu_save, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Up navigation closes the hosting activity without saving.
		if (id == android.R.id.home) {
			getActivity().finish();
			return true;
		} else if (id == R.id.action_save) {
			// Check field validation
			if (!validateRequiredData()) {
				return true;
			}

			// Verify data
			if (!verifyData()) {
				return true;
			}
			// Reached only when both the required-field check and the date checks passed; each of
			// those shows its own error first.
			submit();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 8 is the one passed to ImagePicker.pickImage by the click handler and the
		// bottom sheet. The picked bitmap is saved to the cache and only its file name is stored
		// in mLeaveOnline, which submit later turns into the upload part.
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {

			Bitmap bitMap = ImagePicker.getImageFromResult(getActivity(), requestCode, resultCode, data);
			String cached_filename = Utils.saveBitmapToCache(bitMap);
			mLeaveOnline.setAttnFile(cached_filename);

			mIsEmptyImage = false;
			imvLeaveAttnFile.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			File cs = Contextor.getInstance().getContext().getCacheDir();
			File f = new File(cs, cached_filename);
			Glide.with(this)
					.load(f.getAbsoluteFile())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.ic_loading)
					.dontAnimate()
					.error(R.drawable.ic_humanos_pps)
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.into(imvLeaveAttnFile);
		}
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so every callback may call it
	 * whichever request opened the dialog.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Marks each empty required field with an error and returns false if either is missing; both
	 * are checked so every error shows at once, but only the reason field takes focus.
	 */
	private boolean validateRequiredData() {
		boolean isValid = true;

		if (etReason.getText().toString().length() == 0) {
			etReason.setError(getText(R.string.error_message_required_leave_detail));
			etReason.requestFocus();
			isValid = false;
		}

		// The type is judged by the displayed name, which comes from the type dialog or from the
		// stored type in bindData.
		if (tvLeaveType.getText().toString().length() == 0) {
			tvLeaveType.setError(getText(R.string.error_message_required_leave_type));
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Rejects an end before the start, a start outside the allowed window around today and a start
	 * before the user's start-working date, showing the first failing rule in an error dialog.
	 */
	private boolean verifyData() {
		if (mLeaveStart.getTimeInMillis() > mLeaveEnd.getTimeInMillis()) {
			AlertDialog.newInstance(getString(R.string.error), getString(R.string.end_time_before_start_time), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
			return false;
		}

		int backward_leave_allow_day = Utils.getPreviousLeaveAllowDay();
		int forward_leave_allow_day = Utils.getNextLeaveAllowDay();

		// Check backward leave
		Calendar today = Utils.getToday();
		if (mLeaveStart.getTimeInMillis() < today.getTimeInMillis()) {
			// Whole days are counted by truncation: a start 3 days and 20 hours before today gives
			// 3, so with 3 backward days allowed it still passes.
			long diffDays = TimeUnit.MILLISECONDS.toDays(Math.abs(today.getTimeInMillis() - mLeaveStart.getTimeInMillis()));
			if (diffDays > backward_leave_allow_day) {
				AlertDialog.newInstance(getString(R.string.error), getString(R.string.error_backward_leave_too_far, backward_leave_allow_day), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
				return false;
			}
		}

		// Check forward leave
		if (mLeaveStart.getTimeInMillis() > today.getTimeInMillis()) {
			// Same truncating count ahead of today against the forward allowance; with 7 days
			// allowed, 7 days and 1 hour ahead passes and 8 days fails.
			long diffDays = TimeUnit.MILLISECONDS.toDays(Math.abs(today.getTimeInMillis() - mLeaveStart.getTimeInMillis()));
			if (diffDays > forward_leave_allow_day) {
				AlertDialog.newInstance(getString(R.string.error), getString(R.string.error_forward_leave_too_far, forward_leave_allow_day), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
				return false;
			}
		}

		// Check before start working date
		Contact contact = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
				.getDaoSession().getContactDao().load((long) PreferenceManager.getInstance().getUserId());
		// The current user's contact must exist locally with a start-working date; any leave
		// starting earlier is refused.
		if (mLeaveStart.getTimeInMillis() < contact.getStartWorkingDate().getTime() || mLeaveStart.getTimeInMillis() < contact.getStartWorkingDate().getTime()) {
			AlertDialog.newInstance(getString(R.string.error), getString(R.string.leave_requested_is_less_than_start_working_date), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
			return false;
		}
		return true;
	}

	/**
	 * Copies the reason, note and calendars into mLeaveOnline and fills the fixed submission
	 * values: waiting status, deleted flag "N", the holiday rule of the chosen type and amounts of
	 * 1.0 day and 1 time.
	 */
	private void prepareSubmitData() {
		// The chosen type must be in the local master table, since its holiday-count flag is
		// copied into the leave.
		MasLeaveType m = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
				.getDaoSession().getMasLeaveTypeDao().load(mLeaveOnline.getLeaveTypeId());

		mLeaveOnline.setReason(etReason.getText().toString());
		mLeaveOnline.setIsIncHoliday(m.getIsCntHoliday());
		mLeaveOnline.setIsAdmin(DBUtils.IsActive(false));
		// Every submission, including an edit of an existing leave, is set back to Waiting.
		mLeaveOnline.setLeaveStatus(enumLeaveStatus.Waiting.getValue());
		mLeaveOnline.setNote(etNote.getText().toString());
		mLeaveOnline.setIsDeleted("N");
		mLeaveOnline.setStartDate(mLeaveStart.getTime());
		mLeaveOnline.setEndDate(mLeaveEnd.getTime());
		mLeaveOnline.setAmountDay(1.0);
		mLeaveOnline.setAmountTime(1);
	}

	/**
	 * Serializes mLeaveOnline with the shared Gson as a multipart form part, adds the attachment
	 * part when a file name is set, and calls createLeave for id 0 or updateLeave otherwise.
	 */
	private void submit() {
		prepareSubmitData();

		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(R.string.submitting));
		mProgressDialog.show();

		RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"),
				HttpManager.getInstance().getGson().toJson(mLeaveOnline));

		MultipartBody.Part fileToUpload = null;
		// With no attachment, null is passed as the file part.
		if (mLeaveOnline.getAttnFile() != null)
			fileToUpload = Utils.getMultipartFileBody(mLeaveOnline.getAttnFile());

		Call<ResultLeaveDao> call = (mLeaveOnline.getLeaveId() == 0)
				? HttpManager.getInstance().getService().createLeave(fileToUpload, data)
				: HttpManager.getInstance().getService().updateLeave(fileToUpload, data);

		call.enqueue((new Callback<ResultLeaveDao>() {
            @Override
            public void onResponse(Call<ResultLeaveDao> call, Response<ResultLeaveDao> response) {
                dismissProgressDialog();
				try {
                    if (response.isSuccessful()) {
                        ResultLeaveDao result = response.body();
                        // On success the returned leave replaces the local row, a sticky
                        // DATA_LEAVE_UPDATED message carries its id, and the activity finishes
                        // with RESULT_OK; sticky posting lets a subscriber that registers later
                        // still receive the message.
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // Save data to leave table
							((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
									.getDaoSession().getLeaveDao().insertOrReplace(result.getData().getLeave());
                            Utils.showToast(getString(R.string.submit_successfully));

							EventBus.getDefault().postSticky(new EventBusMessage(EventBusMessage.enumTopic.DATA_LEAVE_UPDATED, String.valueOf(result.getData().getLeave().getLeaveId())));

							// The activity may already be gone when the response arrives.
							if (getActivity() != null) {
								getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
							}

                        } else {
                            // Error report by server
                            if ((getActivity() != null) && (isAdded())) {
                                if (getFragmentManager() != null)
                                    AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                            }
                        }
                    } else {
                        // Error report by server
                        if ((getActivity() != null) && (isAdded())) {
                            AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
                        }
                    }
                } catch (Exception ex) {
					if ((getActivity() != null) && (isAdded())) {
						dismissProgressDialog();
						if (getFragmentManager() != null)
							AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
					}
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveDao> call, Throwable t) {
				if ((getActivity() != null) && (isAdded())) {
					dismissProgressDialog();
					Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
				}
            }
        }));
	}

	/**
	 * Creates the adapter on the first statistics response; later responses go through
	 * refreshList.
	 */
	private void setAdapter(List<LeaveStatItemDao> list) {
		mAdapter = new LeaveStatListAdapter(getActivity(), list);
		recyclerView.setAdapter(mAdapter);
	}

	private void refreshList(List<LeaveStatItemDao> list) {
		// The first fully visible row is remembered so the list scrolls back to it after the data
		// swap.
		int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

		mAdapter.swapItems(list);
		mAdapter.notifyDataSetChanged();
		recyclerView.getLayoutManager().scrollToPosition(pos);
	}

	/**
	 * Loads the user's leave statistics for one year with lang_id LANGUAGE_THAI when
	 * Utils.isThaiCurrentLocale() is true and LANGUAGE_ENGLISH otherwise, then fills the list.
	 */
	private void refreshLeaveStat(int year) {
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.show();

		int lang_id = ChooseLanguageDialog.LANGUAGE_THAI;
		if (!Utils.isThaiCurrentLocale()) {
			lang_id = ChooseLanguageDialog.LANGUAGE_ENGLISH;
		}

		HttpManager.getInstance().getService().getLeaveStat(year,
				PreferenceManager.getInstance().getUserId(),
				lang_id).enqueue((new Callback<ResultLeaveStatDao>() {
			@Override
			public void onResponse(Call<ResultLeaveStatDao> call, Response<ResultLeaveStatDao> response) {
				try {
					dismissProgressDialog();
					if (response.isSuccessful()) {
						ResultLeaveStatDao result = response.body();
						if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
							mLeaveStatItemDao = result.getLeaveStatDataDao().getLeaveStatItems();

							if (mAdapter == null) {
								setAdapter(mLeaveStatItemDao);
							} else {
								refreshList(mLeaveStatItemDao);
							}
						} else {
							// Error report by server
							if ((getActivity() != null) && (isAdded())) {
								AlertDialog.newInstance(getString(R.string.error), result.getResultDao().getErrorDetail(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
							}
						}
					} else {
						// Error report by server
						if ((getActivity() != null) && (isAdded())) {
							if (getFragmentManager() != null)
								AlertDialog.newInstance(getString(R.string.error), response.message(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
						}
					}
				} catch (Exception ex) {
					if ((getActivity() != null) && (isAdded())) {
						dismissProgressDialog();
						if (getFragmentManager() != null)
							AlertDialog.newInstance(getString(R.string.error), ex.getMessage(), getString(R.string.close), getResources().getColor(R.color.red)).show(getFragmentManager(), "AlertDialog");
					}
				}
			}

			@Override
			public void onFailure(Call<ResultLeaveStatDao> call, Throwable t) {
				if ((getActivity() != null) && (isAdded())) {
					dismissProgressDialog();
					Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
				}
			}
		}));
	}

	/**
	 * Offers edit, remove and cancel for an existing attachment. Edit reopens the picker with
	 * request code 8; remove restores the add-image placeholder, sets mIsEmptyImage and clears the
	 * file name so submit sends no file part.
	 */
	private void openBottomSheetDialog() {
		View view = getLayoutInflater().inflate(R.layout.bottom_sheet_image_selector_action_layout, null);
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
		bottomSheetDialog.setContentView(view);

		TextView menu_edit = (TextView) view.findViewById(R.id.menu_bottom_sheet_edit);
		TextView menu_remove = (TextView) view.findViewById(R.id.menu_bottom_sheet_remove);
		TextView menu_cancel = (TextView) view.findViewById(R.id.menu_bottom_sheet_cancel);

		menu_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImagePicker.pickImage(LeaveDetailFragment.this, 8);
				bottomSheetDialog.dismiss();
			}
		});
		menu_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imvLeaveAttnFile.setImageResource(R.drawable.ic_add_image);
				mIsEmptyImage = true;
				imvLeaveAttnFile.setBackgroundColor(getResources().getColor(R.color.grey_light2));
				mLeaveOnline.setAttnFile(null);
				bottomSheetDialog.dismiss();
			}
		});
		menu_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheetDialog.dismiss();
			}
		});
		bottomSheetDialog.show();
	}

	/**
	 * One listener for all tappable views, dispatched by identity against the fields set in
	 * initInstances.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == lyt_reason) {
				// Makes the reason field editable by touch and moves focus to it when its row is
				// tapped.
				etReason.setFocusableInTouchMode(true);
				etReason.requestFocus();
			} else if (v == lyt_leave_type) {
				// The dialog gets the current type and the user id; its result goes to
				// mDlgResultSelectLeaveType.
				LeaveTypeDialog leaveTypeDialog = LeaveTypeDialog.newInstance(
						DBUtils.getLeaveType(mLeaveOnline), PreferenceManager.getInstance().getUserId());
				leaveTypeDialog.setOnDialogResultListener(mDlgResultSelectLeaveType);
				leaveTypeDialog.show(getFragmentManager(), "LeaveTypeDialog");
			} else if (v == lyt_leave_choice) {
				LeaveChoiceDialog leaveChoiceDialog = LeaveChoiceDialog.newInstance(null);
				leaveChoiceDialog.setOnDialogResultListener(mDlgResultSelectLeaveChoice);
				leaveChoiceDialog.show(getFragmentManager(), "LeaveChoiceDialog");
			} else if (v == lyt_on_date) {
                // Each date picker is preselected with the Calendar it edits; its tag decides
                // which branch of onDateSet handles the result.
                com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(LeaveDetailFragment.this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(mLeaveOnDate.get(Calendar.YEAR), mLeaveOnDate.get(Calendar.MONTH), mLeaveOnDate.get(Calendar.DAY_OF_MONTH));
                cdp.show(getFragmentManager(), TAG_LEAVE_DATE_PICKER);
			} else if (v == tvFromDate) {
                com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(LeaveDetailFragment.this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(mLeaveStart.get(Calendar.YEAR), mLeaveStart.get(Calendar.MONTH), mLeaveStart.get(Calendar.DAY_OF_MONTH));
                cdp.show(getFragmentManager(), TAG_FROM_DATE_PICKER);
			} else if (v == tvFromTime) {
				// Time pickers use 24-hour format and start at the hour and minute of the Calendar
				// they edit.
				RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
						.setOnTimeSetListener(LeaveDetailFragment.this)
						.setStartTime(mLeaveStart.get(Calendar.HOUR_OF_DAY), mLeaveStart.get(Calendar.MINUTE))
						.setForced24hFormat();
				rtpd.show(getFragmentManager(), TAG_FROM_TIME_PICKER);
			} else if (v == tvToDate) {
                com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(LeaveDetailFragment.this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(mLeaveEnd.get(Calendar.YEAR), mLeaveEnd.get(Calendar.MONTH), mLeaveEnd.get(Calendar.DAY_OF_MONTH));
                cdp.show(getFragmentManager(), TAG_TO_DATE_PICKER);
			} else if (v == tvToTime) {
				RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
						.setOnTimeSetListener(LeaveDetailFragment.this)
						.setStartTime(mLeaveEnd.get(Calendar.HOUR_OF_DAY), mLeaveEnd.get(Calendar.MINUTE))
						.setForced24hFormat();
				rtpd.show(getFragmentManager(), TAG_TO_TIME_PICKER);
			} else if (v == imvLeaveAttnFile) {
				// With no attachment the picker opens directly; otherwise the edit/remove sheet is
				// shown.
				if (mIsEmptyImage) {
					ImagePicker.pickImage(LeaveDetailFragment.this, 8);
				} else {
					openBottomSheetDialog();
				}
			} else if (v == btnSave) {
				// Check field validation
				if (!validateRequiredData()) {
					return;
				}
				// Verify data
				if (!verifyData()) {
					return;
				}
				// Same sequence as the save menu action.
				submit();
			}
		}
	};

	/**
	 * After a type is picked, the amount is recalculated at once if a choice exists: getLeaveText
	 * for custom choice "6", getLeavePeriod for a fixed one. Without a choice only the type is
	 * stored.
	 */
	LeaveTypeDialog.OnDialogResultListener mDlgResultSelectLeaveType = new LeaveTypeDialog.OnDialogResultListener() {
		@Override
		public void onPositiveResult(MasLeaveType leaveType) {
			tvLeaveType.setError(null);
			mLeaveOnline.setLeaveTypeId(leaveType.getLeaveTypeId());
			tvLeaveType.setText(leaveType.getLeaveName());
			if (mLeaveOnline.getLeaveChoice() != null) {
				if (mLeaveOnline.getLeaveChoice().equals("6")) {
					getLeaveText();
				} else {
					getLeavePeriod();
				}
			}
		}
	};

	LeaveChoiceDialog.OnDialogResultListener mDlgResultSelectLeaveChoice = new LeaveChoiceDialog.OnDialogResultListener() {
		@Override
		public void onPositiveResult(LeaveChoicesDataItem leaveChoice) {
			tvLeaveChoice.setError(null);
			// Shift and derived start/end belonged to the previous choice, so they are cleared
			// before the new choice is stored.
			ClearDataWhenMultipleShift();
			mLeaveOnline.setLeaveChoice(leaveChoice.getLeaveChoiceValue());
			tvLeaveChoice.setText(leaveChoice.getLeaveChoiceText());
			// Custom choice "6" keeps the current start and end and recalculates the amount; fixed
			// choices show the on-date and ask for that day's periods, which then set start and
			// end.
			if (leaveChoice.getLeaveChoiceValue().equals("6")) {
				lyt_fix_leave_choice.setVisibility(View.GONE);
				lyt_custom_leave_choice.setVisibility(View.VISIBLE);
				UpdateLeaveTimeUI();
				getLeaveText();
			} else {
				lyt_fix_leave_choice.setVisibility(View.VISIBLE);
				lyt_custom_leave_choice.setVisibility(View.GONE);
				// The time part is cleared so getLeavePeriod sends midnight of the day.
				mLeaveOnDate = Utils.removeTime(mLeaveOnDate);
				tvOnDate.setText(Utils.getDateString(mLeaveOnDate.getTime(), Constant.FullDateFormatDMY));
				getLeavePeriod();
			}
		}
	};

	/**
	 * Writes mLeaveStart and mLeaveEnd into both the editable date/time fields and the read-only
	 * start/end rows, so either layout shows current values.
	 */
	private void UpdateLeaveTimeUI() {
		tvFromDate.setText(Utils.getDate4Leave(mLeaveStart.getTime()));
		tvToDate.setText(Utils.getDate4Leave(mLeaveEnd.getTime()));
		tvFromTime.setText(Utils.getTimeFullHour(mLeaveStart.getTime()));
		tvToTime.setText(Utils.getTimeFullHour(mLeaveEnd.getTime()));
		tvChoiceStartDate.setText(Utils.getDateString(mLeaveStart.getTime(), Constant.FullDateTimeFormat2));
		tvChoiceEndDate.setText(Utils.getDateString(mLeaveEnd.getTime(), Constant.FullDateTimeFormat2));
	}

	/**
	 * Resets the shift text and hides the derived start/end rows; used when the day or choice
	 * changes or the server returns several periods.
	 */
	private void ClearDataWhenMultipleShift(){
		tvShift.setText(null);
		tvChoiceStartDate.setText("-");
		tvChoiceEndDate.setText("-");
		lyt_choice_start_date.setVisibility(View.GONE);
		lyt_choice_end_date.setVisibility(View.GONE);
	}

	@Override
	public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
		// The picker tag chooses which bound changes; Utils.makeTime replaces only the hour and
		// minute of that date.
		if (dialog.getTag().equals(TAG_FROM_TIME_PICKER)) {
			mLeaveStart = Utils.makeTime(mLeaveStart.getTime(), hourOfDay, minute);
			tvFromTime.setText(Utils.getBlankIfStringNullOrEmpty(Utils.getTimeFullHour(mLeaveStart.getTime())));

			// Move the end time forward when the start time is after it
			if (mLeaveStart.getTimeInMillis() > mLeaveEnd.getTimeInMillis()) {
				mLeaveEnd.setTimeInMillis(mLeaveStart.getTimeInMillis());
				tvToTime.setText(Utils.getBlankIfStringNullOrEmpty(Utils.getTimeFullHour(mLeaveEnd.getTime())));
			}
		} else if (dialog.getTag().equals(TAG_TO_TIME_PICKER)) {
			mLeaveEnd = Utils.makeTime(mLeaveEnd.getTime(), hourOfDay, minute);
			tvToTime.setText(Utils.getBlankIfStringNullOrEmpty(Utils.getTimeFullHour(mLeaveEnd.getTime())));
		}
		// Every time change asks for a new amount text.
		getLeaveText();
	}

	@Override
	public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
		// localFromTime and localToTime start from now, so only their date fields come from the
		// picker before removeTime clears the time.
		Calendar localFromTime = Calendar.getInstance();
		Calendar localToTime = Calendar.getInstance();
		// previousStart keeps the Calendar that mLeaveStart held before the pick; only the from-date
		// branch assigns mLeaveStart anew, so only that branch can make the year check below
		// reload statistics.
		Calendar previousStart = mLeaveStart;

		try {
			if (dialog.getTag().equals(TAG_LEAVE_DATE_PICKER)) {
				// A new leave day invalidates the previous shift data before that day's periods
				// are fetched.
				ClearDataWhenMultipleShift();
				mLeaveOnDate = Utils.removeTime(mLeaveOnDate);
				// Setting year, month and day after removeTime keeps the time at midnight.
				mLeaveOnDate.set(year, monthOfYear, dayOfMonth);
				tvOnDate.setText(Utils.getDateString(mLeaveOnDate.getTime(), Constant.FullDateFormatDMY));
				getLeavePeriod();
			} else if (dialog.getTag().equals(TAG_FROM_DATE_PICKER)) {
				localFromTime.set(year, monthOfYear, dayOfMonth);

				localFromTime = Utils.removeTime(localFromTime);
				List<TimeAttendance> tms = DBUtils.getTimeAttendanceList(localFromTime);
				// A new start date takes the valid clock-in time of that day's first attendance
				// record; e.g. picking a day whose record starts at 08:00 sets the start to 08:00
				// that day.
				mLeaveStart = Utils.makeCalendar(tms.get(0).getValidClockInTime());
				UpdateLeaveTimeUI();

			} else {
				localToTime.set(year, monthOfYear, dayOfMonth);

				localToTime = Utils.removeTime(localToTime);
				List<TimeAttendance> tms = DBUtils.getTimeAttendanceList(localToTime);

				// The end date likewise takes the valid clock-out time of that day's first record.
				mLeaveEnd = Utils.makeCalendar(tms.get(0).getValidClockOutTime());
				UpdateLeaveTimeUI();
			}

			// Statistics are per year, so they are reloaded only when the start moves into another
			// year, e.g. from a December date to a January date.
			if (mLeaveStart.get(Calendar.YEAR) != previousStart.get(Calendar.YEAR)) {
				refreshLeaveStat(mLeaveStart.get(Calendar.YEAR));
			}
			// The amount is recalculated after any date change; getLeaveText returns early while
			// no type is chosen.
			getLeaveText();
		} catch (Exception e) {
			// Failures, such as a day with no attendance record, are only printed, and the form
			// keeps whatever values were already set.
			e.printStackTrace();
		}
	}
}
