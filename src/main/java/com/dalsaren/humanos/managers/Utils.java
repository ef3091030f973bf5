/*
 * Static helpers for an attendance and HR-request app. They cover date and time formatting that
 * switches between a Thai and a US locale, day arithmetic on Calendar objects, and work-duration
 * and shift selection built on local TimeAttendance rows and UserEnvironment settings. They also
 * handle badge counters, status chip styling, and notification handlers that fetch one record and
 * open its detail screen. Almost every method reaches the application Context through the
 * Contextor singleton, so that singleton must be set up before any UI or resource helper here
 * runs. Dates from the server are treated as UTC and shifted with utcToLocal before display, while
 * the day helpers work in the device's default time zone.
 */
package com.dalsaren.humanos.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.CertificateDetailActivity;
import com.dalsaren.humanos.activities.ExpenseDetailActivity;
import com.dalsaren.humanos.activities.LeaveApproveActivity;
import com.dalsaren.humanos.activities.OverTimeDetailActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.activities.RequestJobActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumCheckInOverDistanceBehavior;
import com.dalsaren.humanos.constants.enumExpenseStatus;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumJobCheckInOverDistanceBehavior;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.constants.enumNotificationStatus;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.constants.enumOtStatus;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumRequestDocStatus;
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Expense;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.databases.UserEnvironment;
import com.dalsaren.humanos.fragments.AlertDialog;
import com.dalsaren.humanos.models.result.ProvinceModel;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.ResultExpenseListOnlineDao;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.models.result.ResultNotificationDao;
import com.dalsaren.humanos.models.result.ResultRequestDocumentListOnlineDao;
import com.dalsaren.humanos.models.result.ResultRequestLeaveRejectDao;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeDao;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestJobOnlineDao;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class holds no fields and every member is static. Results depend only on the arguments, the
 * device locale and zone, and what DBUtils, PreferenceManager and the server return at call time.
 */
public class Utils {
    /**
     * Takes the default zone's offset at the current instant, so daylight-saving changes are
     * reflected. For a zone at UTC+7 the offset is 25,200,000 ms, which converts to 420 minutes.
     */
    public static int getTimeZoneOffsetInMinute() {
        DateTimeZone timeZone = DateTimeZone.getDefault();
        long instant = timeZone.getOffset(DateTime.now().getMillis());
        return (int) TimeUnit.MILLISECONDS.toMinutes(instant);
    }

    /**
     * On API 21 and later the window must draw its own system bar backgrounds and must not have a
     * translucent status bar, otherwise the colour set on the status bar is not applied. Older
     * versions are left unchanged.
     */
    public static void systemBarLolipop(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Divides the screen width in pixels by the item dimension, resolved to pixels, and rounds to
     * the nearest whole column count. A 1080 px width over a 300 px item gives 3.6, which rounds
     * to 4. An item more than twice the screen width rounds to 0.
     */
    public static int getGridSpanCount(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return Math.round(displayMetrics.widthPixels / (activity.getResources().getDimension(R.dimen.recycler_item_size)));
    }

    /**
     * Builds the toast from the context held by Contextor rather than an Activity, so non-UI
     * helpers can call it. Toast still needs a thread with a Looper, so call this from the main
     * thread.
     */
    public static void showToast(String message) {
        Context context = Contextor.getInstance().getContext();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Normalises server text: null, the empty string and the literal word null all become the
     * empty string. A value serialised as the text null therefore never reaches a TextView as that
     * word.
     */
    public static String getBlankIfStringNullOrEmpty(String text) {
        if (text == null || TextUtils.equals(text, "null") || TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Uses the same three cases as getBlankIfStringNullOrEmpty and returns them as a flag. A
     * string made only of spaces is not treated as empty.
     */
    public static Boolean isStringNullOrEmpty(String text) {
        Boolean flag = false;
        if (text == null || TextUtils.equals(text, "null") || TextUtils.isEmpty(text)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Moves the instant forward by the default zone's offset at that instant, so a server time
     * stored as UTC reads as local wall time. In a UTC+7 zone, 01:00 becomes 08:00. Applying it
     * twice shifts twice, so convert each received value only once.
     */
    public static Date utcToLocal(Date utcTime) {
        TimeZone tz = TimeZone.getDefault();
        Long timeDiffMillisecond = (long) tz.getOffset(utcTime.getTime());
        Date localTime = new Date(utcTime.getTime() + timeDiffMillisecond);
        return localTime;
    }

    /**
     * Converts the UTC time to local and then formats it with the caller's pattern. A null time
     * gives a dash, so list rows always show something.
     */
    public static String getTimeFullHourWithConvertUtcToLocal(Date utcTime, String dateFormat) {
        String text;
        if (utcTime == null) {
            text = "-";
        } else {
            Date localTime = utcToLocal(utcTime);


            // A Thai device language formats month and day names with the Thai locale. Every other
            // language uses Locale.US, so those names stay in English.
            if (isThaiCurrentLocale()) {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, getThaiLocale());
                text = sdf.format(localTime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                text = sdf.format(localTime);
            }
        }
        return text;
    }

    /**
     * Formats with Constant.TimeFullHourFormat, choosing the Thai or US locale in the same way. A
     * null date gives a dash.
     */
    public static String getTimeFullHour(Date calendar) {
        String text;
        if (calendar == null) {
            text = "-";
        } else {
            if (isThaiCurrentLocale()) {
                SimpleDateFormat sdf = new SimpleDateFormat(Constant.TimeFullHourFormat, getThaiLocale());
                text = sdf.format(calendar);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(Constant.TimeFullHourFormat, Locale.US);
                text = sdf.format(calendar);
            }
        }
        return text;
    }

    /**
     * Picks a separate Thai pattern, FullDate4LeaveTH, instead of only switching the locale, so
     * the Thai layout can differ from the English one. A null date gives a dash.
     */
    public static String getDate4Leave(Date calendar) {
        String text;
        if (calendar == null) {
            text = "-";
        } else {
            SimpleDateFormat sdf;

            if (isThaiCurrentLocale()) {
                sdf = new SimpleDateFormat(Constant.FullDate4LeaveTH, getThaiLocale());
                text = sdf.format(calendar);
            } else {
                sdf = new SimpleDateFormat(Constant.FullDate4Leave, Locale.US);
                text = sdf.format(calendar);
            }
        }
        return text;
    }

    /**
     * This is the general formatter behind most text builders in this class. The pattern is
     * applied unchanged and only the locale varies: Thai when the device language is Thai, US
     * otherwise. A null date yields a dash.
     */
    public static String getDateString(Date calendar, String formatText) {
        String text;
        if (calendar == null) {
            text = "-";
        } else {
            SimpleDateFormat sdf;

            if (isThaiCurrentLocale()) {
                sdf = new SimpleDateFormat(formatText, getThaiLocale());
                text = sdf.format(calendar);
            } else {
                sdf = new SimpleDateFormat(formatText, Locale.US);
                text = sdf.format(calendar);
            }
        }
        return text;
    }

    /**
     * Builds a new Locale on each call. The result is only passed to formatters here and is never
     * set as the app locale.
     */
    public static Locale getThaiLocale() {
        return new Locale("th", "TH");
    }

    /**
     * From API 24 the primary locale is the first entry of the configuration's locale list.
     * Earlier versions read the single locale field of the configuration.
     */
    public static Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("Lang", Contextor.getInstance().getContext().getResources().getConfiguration().getLocales().get(0).toString());
            return Contextor.getInstance().getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            return Contextor.getInstance().getContext().getResources().getConfiguration().locale;
        }
    }

    /**
     * Compares only the language part, upper-cased, so th_TH and a bare th both count as Thai and
     * the region is ignored.
     */
    public static boolean isThaiCurrentLocale() {
        Locale locale = Utils.getCurrentLocale();
        String language = locale.getLanguage().toUpperCase();
        return language.equals("TH");
    }

    /**
     * Sets the label from the status name, then picks a rounded background and a matching text
     * colour: orange for Wait, green for Approved, red for Rejected. Any other enum value keeps
     * the background and colour the view already had, which matters when list rows are recycled.
     * The same view is returned so calls can be chained.
     */
    public static TextView setRequestDocumentStatus(enumRequestDocStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Wait:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * Chooses the shortest readable form: the time alone for today, the word Yesterday, a day name
     * for anything from seven days back, and a full date otherwise. The order of the checks
     * matters, because yesterday also falls inside the seven-day window. A null date gives an
     * empty string, unlike the formatters, which give a dash.
     */
    public static String getBeautyDateTime(Date date) {
        String result = "";
        if (date == null) {
            result = "";
        } else {
            if (IsToday(date)) {
                result = getBlankIfStringNullOrEmpty(getTimeFullHour(date));
            } else if (IsYesterday(date)) {
                result = "Yesterday";
            } else if (IsInNdays(7, date)) {
                result = getDateString(date, Constant.FullDayNameFormat);
            } else {
                result = getDateString(date, Constant.FullDateFormatDMY2);
            }
        }
        return result;
    }

    /**
     * Works on a fresh Calendar in the default zone, so the caller's Calendar is never changed.
     * The result is local midnight of the same day.
     */
    public static Calendar removeTime(Calendar date) {
        Calendar instance = Calendar.getInstance(TimeZone.getDefault());
        instance.setTimeInMillis(date.getTimeInMillis());
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance;
    }

    /**
     * Copies the calendar and zeroes only seconds and milliseconds, keeping hour and minute.
     * Minute-level comparisons and durations are then not skewed by leftover seconds.
     */
    public static Calendar removeSecond(Calendar date) {

        Calendar instance = Calendar.getInstance(TimeZone.getDefault());
        instance.setTimeInMillis(date.getTimeInMillis());
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance;
    }

    /**
     * Returns local midnight of the current day as a new Calendar that callers may shift freely.
     */
    public static Calendar getToday() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        now = Utils.removeTime(now);
        return now;
    }

    /**
     * Returns the same midnight as getToday, converted to a Date through makeDate.
     */
    public static Date getTodayDateType() {
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar = Utils.removeTime(dateCalendar);
        return Utils.makeDate(dateCalendar);
    }

    /**
     * The month is zero-based as in Calendar.MONTH, so 0 is January. Starting from epoch zero
     * clears leftover fields, so the time-of-day fields are those of the epoch instant read in the
     * default zone.
     */
    public static Calendar getFirstDateOfMonth(int year, int month) {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        now.setTimeInMillis(0);
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, month);
        // getActualMinimum of DAY_OF_MONTH is 1 in the Gregorian calendar, so this selects the
        // first day of the month.
        now.set(Calendar.DAY_OF_MONTH, now.getActualMinimum(Calendar.DAY_OF_MONTH));
        return now;
    }

    /**
     * Two calendars are the same day when both the year and the day-of-year match. Each calendar
     * is read in its own time zone, so calendars in different zones are compared by their local
     * dates.
     */
    public static Boolean IsSameDay(Calendar dateX, Calendar dateY) {
        return dateX.get(Calendar.DAY_OF_YEAR) == dateY.get(Calendar.DAY_OF_YEAR) &&
                dateX.get(Calendar.YEAR) == dateY.get(Calendar.YEAR);
    }

    /**
     * A null on either side gives false. Both dates are read in the default zone before they are
     * compared.
     */
    public static Boolean IsSameDay(Date dateX, Date dateY) {
        if (dateX == null || dateY == null) {
            return false;
        }

        Calendar calX = Calendar.getInstance(TimeZone.getDefault());
        Calendar calY = Calendar.getInstance(TimeZone.getDefault());
        calX.setTime(dateX);
        calY.setTime(dateY);
        return IsSameDay(calX, calY);
    }

    /**
     * Compares local midnights in milliseconds, so any time on the current local date matches. The
     * date must not be null.
     */
    public static Boolean IsToday(Date date) {
        Calendar today = Utils.getToday();
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar.setTimeInMillis(date.getTime());
        dateCalendar = Utils.removeTime(dateCalendar);

        if (today.getTimeInMillis() == dateCalendar.getTimeInMillis())
            return true;
        else
            return false;
    }

    /**
     * Moves today's midnight back one day, which Calendar handles across month and year
     * boundaries, then compares midnights in the same way as IsToday.
     */
    public static Boolean IsYesterday(Date date) {
        Calendar yesterday = Utils.getToday();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar.setTimeInMillis(date.getTime());
        dateCalendar = Utils.removeTime(dateCalendar);

        if (yesterday.getTimeInMillis() == dateCalendar.getTimeInMillis())
            return true;
        else
            return false;
    }

    /**
     * Builds the midnight that lies the given number of days before today and returns true when
     * the date's midnight is on or after it. With days 7 on the 10th, a date on the 3rd passes and
     * one on the 2nd does not. The checks place no upper bound on the date, so later dates also
     * pass.
     */
    public static Boolean IsInNdays(int days, Date date) {
        Calendar today = Utils.getToday();
        Calendar nDays = Utils.getToday();
        nDays.add(Calendar.DAY_OF_YEAR, -days);

        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar.setTimeInMillis(date.getTime());
        dateCalendar = Utils.removeTime(dateCalendar);

        if (nDays.getTimeInMillis() <= dateCalendar.getTimeInMillis() &&
                today.getTimeInMillis() >= nDays.getTimeInMillis())
            return true;
        else
            return false;
    }

    /**
     * Computes the great-circle distance in metres with the spherical law of cosines. The central
     * angle in degrees times 60 gives nautical miles; times 1.1515 gives statute miles; then
     * 1.609344 converts to kilometres and 1000 to metres. The inputs are decimal degrees.
     */
    public static double calculateDistance(double uLat, double uLng, Location gpsLocation) {
        double theta;
        double dist;
        // Only the longitude difference enters the formula, so the sign convention of the two
        // longitudes must match.
        theta = uLng - gpsLocation.getLongitude();
        dist = Math.sin(uLat * Math.PI / 180.0) * Math.sin(gpsLocation.getLatitude() * Math.PI / 180.0) +
                Math.cos(uLat * Math.PI / 180.0) * Math.cos(gpsLocation.getLatitude() * Math.PI / 180.0) *
                        Math.cos(theta * Math.PI / 180.0);
        dist = Math.acos(dist);
        dist = dist * 180.0 / Math.PI;
        dist = dist * 60.0 * 1.1515;
        dist = dist * 1.609344; //kilometer
        dist = dist * 1000; //meter
        return dist;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into the app cache and returns only the file name.
     * getMultipartFileBody later resolves that name against the same cache directory. Null is
     * returned only when there is no cache directory; if the write fails, the error is printed and
     * the name is still returned.
     */
    public static String saveBitmapToCache(Bitmap image) {
        Context context = Contextor.getInstance().getContext();
        File outputDir = context.getCacheDir();
        if (outputDir == null) return null;

        // A random UUID name keeps separate saves from overwriting one another.
        File file = new File(outputDir, UUID.randomUUID().toString() + ".jpg");

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getName();
    }

    /**
     * Scans the active locations from DBUtils and keeps the closest one. With
     * checkForValidDistance true, a location only counts when it lies within the ValidDistance
     * environment value, in metres, or within the default constant, so the result is null when the
     * user is outside every radius. With false, the nearest location is returned whatever its
     * distance. An empty list gives null.
     */
    public static MasLocation getNearestLocationForClockCheck(Location gpsLocation,
                                                              Boolean checkForValidDistance) {
        UserEnvironment userEnvironment = DBUtils.getUserEnvironment("ValidDistance");
        double validDistance;
        if (userEnvironment != null) {
            // The setting is stored as text, so a non-numeric value throws NumberFormatException
            // here.
            validDistance = Double.valueOf(userEnvironment.getEnvValue());
        } else {
            validDistance = Constant.DEFAULT_VALID_DISTANCE;
        }

        // Starting from Double.MAX_VALUE lets the first acceptable location always replace the
        // initial best.
        double minDistance = Double.MAX_VALUE;
        double distance = minDistance;
        MasLocation result = null;

        List<MasLocation> locations = DBUtils.getLocations(enumLocationType.NA, true, true, false);

        for (int i = 0; i < locations.size(); i++) {
            // Coordinates are stored as strings and parsed per row. A row with an unparseable
            // latitude or longitude throws and stops the whole scan.
            Double uLat = Double.parseDouble(locations.get(i).getLatitude());
            Double uLng = Double.parseDouble(locations.get(i).getLongitude());

            distance = calculateDistance(uLat, uLng, gpsLocation);
            if (distance < minDistance) {
                // The radius check sits inside the nearer-than-best check. A closer but
                // out-of-radius location is skipped and does not displace a farther in-radius one
                // already chosen.
                if (!checkForValidDistance || distance <= validDistance) {
                    minDistance = distance;
                    result = locations.get(i);
                }
            }
        }
        return result;
    }

    /**
     * An empty province code shows the not_specify string. Otherwise a Thai locale uses
     * getProvinceName, and other locales prefer getProvinceEName, falling back to getProvinceName
     * when it is null. A null province code throws here.
     */
    public static String getProvinceText(ProvinceModel provinceModel) {
        String province;
        if (provinceModel.getProvinceCode().equals("")) {
            Context context = Contextor.getInstance().getContext();
            province = context.getString(R.string.not_specify);
        } else if (isThaiCurrentLocale()) {
            //th
            province = provinceModel.getProvinceName();
        } else {
            if (provinceModel.getProvinceEName() != null) {
                province = provinceModel.getProvinceEName();
            } else {
                province = provinceModel.getProvinceName();
            }
        }
        return province;
    }

    /**
     * Always uses US grouping, whatever the device locale, so 1234567 becomes 1,234,567.
     */
    public static String getNumberWithThousandComma(int amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    /**
     * Uses the same US grouping for doubles. The default number instance keeps at most three
     * fraction digits, so 1234.5678 becomes 1,234.568. A null amount throws.
     */
    public static String getNumberWithThousandComma(Double amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    /**
     * Returns everything after the last slash of the URI path, and a path with no slash is
     * returned whole. A URI with no path throws.
     */
    public static String getFileNameFromUri(Uri uri) {
        String filenameWithExt = uri.getPath();
        return filenameWithExt.substring(filenameWithExt.lastIndexOf("/") + 1);
    }

    /**
     * Treats the leave as a single day when start and end share the same year and day-of-year in
     * the default zone, and then shows only the start date. Otherwise it shows the start and end
     * joined by a dash. Thai and other locales use different no-year patterns, and no times of day
     * are shown.
     */
    public static String buildLeaveTimeTextForCalendar(Leave leave) {
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        startDateCalendar.setTimeInMillis(leave.getStartDate().getTime());

        Calendar endDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        endDateCalendar.setTimeInMillis(leave.getEndDate().getTime());

        String text = "";

        if (startDateCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR) &&
                startDateCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)) {
            if (Utils.isThaiCurrentLocale()) {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH);
            } else {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear);
            }
        } else {
            if (Utils.isThaiCurrentLocale()) {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYearTH);
            } else {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYear);
            }
        }

        return text;
    }

    /**
     * With isAllDay on a single day, only the localized all-day string is returned, and a
     * multi-day all-day range shows both dates. Without isAllDay, a single day shows the start
     * date with its time followed by only the end time, such as a start date at 09:00 then 12:00.
     * A multi-day timed range shows dates only.
     */
    public static String buildLeaveTimeTextForCalendar(Date startDate, Date endDate, boolean isAllDay) {
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        startDateCalendar.setTimeInMillis(startDate.getTime());

        Calendar endDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        endDateCalendar.setTimeInMillis(endDate.getTime());

        String text = "";


        if (isAllDay) {
            if (startDateCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR) &&
                    startDateCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)) {
                return Contextor.getInstance().getContext().getString(R.string.all_day);
            } else {
                if (Utils.isThaiCurrentLocale()) {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYearTH);
                } else {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYear);
                }
            }
        } else {
            if (startDateCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR) &&
                    startDateCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)) {
                // Same day
                if (Utils.isThaiCurrentLocale()) {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateTimeNoYearTH) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.TimeFullHourFormat);
                } else {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateTimeNoYear) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.TimeFullHourFormat);
                }
            } else {
                if (Utils.isThaiCurrentLocale()) {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYearTH);
                } else {
                    text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYear);
                }
            }
        }

        return text;
    }

    /**
     * Applies the same single-day or range rule as the calendar text, for a Leave shown in the
     * leave list.
     */
    public static String buildLeaveTimeTextForLeaveList(Leave leave) {
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        startDateCalendar.setTimeInMillis(leave.getStartDate().getTime());

        Calendar endDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        endDateCalendar.setTimeInMillis(leave.getEndDate().getTime());

        String text = "";

        if (startDateCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR) &&
                startDateCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)) {
            if (Utils.isThaiCurrentLocale()) {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH);
            } else {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear);
            }
        } else {
            if (Utils.isThaiCurrentLocale()) {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYearTH) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYearTH);
            } else {
                text = Utils.getDateString(startDateCalendar.getTime(), Constant.FullDateNoYear) + " - " + Utils.getDateString(endDateCalendar.getTime(), Constant.FullDateNoYear);
            }
        }

        return text;
    }

    /**
     * Uses the short day-and-month pattern in every locale; only the locale given to the formatter
     * changes. A one-day leave shows a single date.
     */
    public static String buildLeaveApproveTimeTextForLeaveStatDetail(Leave leave) {
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        startDateCalendar.setTimeInMillis(leave.getStartDate().getTime());

        Calendar endDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        endDateCalendar.setTimeInMillis(leave.getEndDate().getTime());

        String text = "";

        if (startDateCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR) &&
                startDateCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)) {

            text = Utils.getDateString(startDateCalendar.getTime(), Constant.ShortDateMonthNoYear);

        } else {

            text = Utils.getDateString(startDateCalendar.getTime(), Constant.ShortDateMonthNoYear) + " - " +
                    Utils.getDateString(endDateCalendar.getTime(), Constant.ShortDateMonthNoYear);

        }

        return text;
    }

    /**
     * Returns the hour of day, from 0 to 23, in the default zone.
     */
    public static int getCurrentHour() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        return now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Resolves the time code on the local date of day. The date's own time of day is discarded by
     * removeTime before the code is applied.
     */
    public static Date createTimeFromTimeCode(Date day, String timeCode) {
        Calendar dayCalendar = Calendar.getInstance(TimeZone.getDefault());
        dayCalendar.setTimeInMillis(day.getTime());

        Calendar timeCalendar = Utils.createTimeFromTimeCode(Utils.removeTime(dayCalendar), timeCode);
        return Utils.makeDate(timeCalendar);
    }

    /**
     * Reads the hour from the first two characters and the minutes from characters four and five,
     * skipping whatever sits at index 2, so 08:30 gives 8 hours and 30 minutes. Codes shorter than
     * five characters throw, and non-digits throw NumberFormatException.
     */
    public static Calendar createTimeFromTimeCode(Calendar day, String timeCode) {

        String hour = timeCode.substring(0, 2);
        String min = timeCode.substring(3, 5);

        Calendar timeCalendar = Calendar.getInstance(TimeZone.getDefault());
        timeCalendar.setTimeInMillis(day.getTimeInMillis());
        // Clearing the time first means the result carries only the code's hour and minute, with
        // zero seconds.
        timeCalendar = Utils.removeTime(timeCalendar);
        timeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
        timeCalendar.set(Calendar.MINUTE, Integer.valueOf(min));
        return timeCalendar;
    }

    /**
     * Hides the badge when there are no unread rows or when the query returns null. Otherwise it
     * shows the count capped at MaxNotificationCountShown, so any larger count shows the cap
     * value.
     */
    public static void updateNotificationCount(TextView countTextView) {
        if (countTextView != null) {
            List<Notification> unReads = DBUtils.getUnReadNotification();
            if (unReads == null || unReads.size() == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads.size() > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads.size()));
            }
        }
    }

    /**
     * Applies the same badge rule, driven by the leave-waiting counter in PreferenceManager. Only
     * a counter of exactly zero hides the badge.
     */
    public static void updateLeaveApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getLeaveWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Unlike IsSameDay, a null on either side counts as the same day, so this returns true when a
     * date is missing. It uses Calendar.getInstance with the default zone and locale.
     */
    public static boolean IsDateInSameDay(Date dateX, Date dateY) {
        if (dateX == null || dateY == null) {
            return true;
        }

        Calendar calX = Calendar.getInstance();
        Calendar calY = Calendar.getInstance();
        calX.setTime(dateX);
        calY.setTime(dateY);
        return calX.get(Calendar.DAY_OF_YEAR) == calY.get(Calendar.DAY_OF_YEAR) &&
                calX.get(Calendar.YEAR) == calY.get(Calendar.YEAR);
    }

    /**
     * Applies the badge rule to the expense-waiting counter from PreferenceManager.
     */
    public static void updateExpenseApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getExpenseWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Applies the badge rule to the attendance-request-waiting counter from PreferenceManager.
     */
    public static void updateRequestAttendanceApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestAttendanceWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Applies the badge rule to the overtime-request-waiting counter from PreferenceManager.
     */
    public static void updateRequestOverTimeApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestOverTimeWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Applies the badge rule to the leave-reject-waiting counter from PreferenceManager.
     */
    public static void updateRequestLeaveRejectApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestLeaveRejectWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Keeps the local date of day, sets hour and minute, and clears seconds and milliseconds
     * through removeSecond, which returns a new Calendar. Any time on the 5th with 17 and 30 gives
     * 17:30:00.000 on the 5th.
     */
    public static Calendar makeTime(Date day, int hour, int minute) {
        Calendar startDate = Calendar.getInstance(TimeZone.getDefault());
        startDate.setTimeInMillis(day.getTime());
        startDate.set(Calendar.HOUR_OF_DAY, hour);
        startDate.set(Calendar.MINUTE, minute);
        return Utils.removeSecond(startDate);
    }

    /**
     * The month is zero-based, and the time of day from date is kept while year, month and day are
     * replaced. Under Calendar's lenient default, a day past the month's end rolls forward: day 31
     * in month 1 of a non-leap year gives 3 March.
     */
    public static Calendar makeDate(Date date, int year, int basedZeroMonth, int day) {
        Calendar startDate = Calendar.getInstance(TimeZone.getDefault());
        startDate.setTimeInMillis(date.getTime());
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, basedZeroMonth);
        startDate.set(Calendar.DAY_OF_MONTH, day);
        return startDate;
    }

    /**
     * Wraps the calendar's instant in a new Date, which then has no zone of its own.
     */
    public static Date makeDate(Calendar calendar) {
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * Copies the date into a default-zone Calendar. A null date throws.
     */
    public static Calendar makeCalendar(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Looks up the name in the app cache directory, where saveBitmapToCache writes, and wraps the
     * file as a multipart part under the form field file, using the file's own name. An empty
     * name, or a file that is no longer there, gives null, so callers must allow a request with no
     * part. A null name throws.
     */
    public static MultipartBody.Part getMultipartFileBody(String fileName) {
        if (fileName.length() == 0) return null;
        Context contextor = Contextor.getInstance().getContext();
        File filesDirectory = contextor.getCacheDir();
        final File file = new File(filesDirectory, fileName);
        if (file.exists()) {
            final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        } else {
            return null;
        }
    }

    /**
     * Uses the same chip styling as the other status setters, with an extra grey style for Draft.
     */
    public static TextView setLeaveStatus(enumLeaveStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Draft:
                statusTextView.setBackgroundResource(R.drawable.round_grey_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.grey));
                break;
            case Waiting:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * Applies the chip styling to overtime statuses: Waiting orange, Approved green, Rejected red.
     * Other values keep the view's current look.
     */
    public static TextView setRequestOvertimeStatus(enumOtStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Waiting:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * Applies the chip styling to leave-reject statuses, following the same colour rule as
     * overtime.
     */
    public static TextView setRequestLeaveRejectStatus(enumRequestRejectStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Waiting:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * Returns the hours between Start and End with the rest break removed. The rest begins at
     * RestIn on Start's date and ends at RestOut on End's date. With a 12:00 to 13:00 rest: 08:00
     * to 17:00 gives 8, 08:00 to 12:30 gives 4, 12:30 to 17:00 gives 4, and 12:10 to 12:50 gives
     * 0.
     */
    private static float calDuration(Date Start, Date End, String RestIn, String RestOut) {
        Date restStart = Utils.createTimeFromTimeCode(Start, RestIn);
        Date restEnd = Utils.createTimeFromTimeCode(End, RestOut);
        long duration = 0;

        if (End.getTime() <= restStart.getTime() || Start.getTime() >= restEnd.getTime()) // period does not touch the rest time
        {
            duration = End.getTime() - Start.getTime();
        } else {
            if (restStart.getTime() >= Start.getTime() && restEnd.getTime() <= End.getTime()) // rest time lies inside the period
            {
                duration = (End.getTime() - Start.getTime()) - (restEnd.getTime() - restStart.getTime());
            } else if (restStart.getTime() <= Start.getTime() && restEnd.getTime() >= End.getTime()) // period lies inside the rest time
            {
                duration = 0;
            } else // period partly overlaps the rest time
            {
                // For a partial overlap, the working end is the rest start if the period ends
                // inside the rest, otherwise End. The working start is Start if it begins before
                // the rest, otherwise the rest end. So 12:30 to 17:00 becomes 13:00 to 17:00.
                duration = ((End.getTime() < restEnd.getTime() ? restStart.getTime() : End.getTime()) -
                        (Start.getTime() < restStart.getTime() ? Start.getTime() : restEnd.getTime()));
            }
        }

        // Converts milliseconds to hours as a float, so 30 minutes gives 0.5.
        return (float) duration / DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Adds up the rest-adjusted hours of every attendance row, using the rest times from Constant
     * rather than each row's own rest codes. An empty list gives 0. Each row must have valid
     * clock-in and clock-out times.
     */
    private static float calDateWorkingHour(List<TimeAttendance> times, Calendar day) {
        float total = 0;
        for (TimeAttendance ta : times) {
            Calendar clockInCal = Utils.makeCalendar(ta.getValidClockInTime());
            Calendar clockOutCal = Utils.makeCalendar(ta.getValidClockOutTime());

            total += Utils.calDuration(Utils.makeDate(clockInCal), Utils.makeDate(clockOutCal), Constant.START_REST_TIME, Constant.END_REST_TIME);
        }
        return total;
    }

    /**
     * Shows the shared AlertDialog fragment with the error title, a close button and a red accent,
     * under the tag AlertDialog. DialogFragment.show throws after the host has saved its state, so
     * call this while the host is active.
     */
    public static void showCallServiceError(FragmentManager fragmentManager, String errorMsg) {
        String title = Contextor.getInstance().getContext().getResources().getString(R.string.error);
        String caption = Contextor.getInstance().getContext().getResources().getString(R.string.close);
        int color = Contextor.getInstance().getContext().getResources().getColor(R.color.red);
        AlertDialog alertDialog = AlertDialog.newInstance(title, errorMsg, caption, color);
        alertDialog.show(fragmentManager, "AlertDialog");
    }

    /**
     * Shows the same dialog as showCallServiceError, with the caller's message.
     */
    public static void showDialogError(FragmentManager fragmentManager, String message) {
        String title = Contextor.getInstance().getContext().getResources().getString(R.string.error);
        String caption = Contextor.getInstance().getContext().getResources().getString(R.string.close);
        int color = Contextor.getInstance().getContext().getResources().getColor(R.color.red);
        AlertDialog alertDialog = AlertDialog.newInstance(title, message, caption, color);
        alertDialog.show(fragmentManager, "AlertDialog");
    }

    /**
     * Splits a fractional leave amount into days, hours and minutes, sizing a day by the working
     * hours of that day's attendance rows. With an 8-hour day, 1.5 gives 1 day and 4 hours. For
     * 0.3 the fraction gives 2.4 hours, shown as 2 hours and 24 minutes. A null amount gives an
     * empty string.
     */
    public static String convertLeaveDayToFriendlyText(Double leaveDay, Calendar day) {
        String result = "";

        if (leaveDay == null) {
            return "";
        }

        List<TimeAttendance> days = DBUtils.getTimeAttendanceList(day);


        float workingHour = Utils.calDateWorkingHour(days, day);

        // Whole days come from the floor of the amount. The fraction times the day's working hours
        // gives hours, and the fractional part of those hours is then split off as minutes.
        int totalDay = (int) Math.floor(leaveDay);
        float totalHour = (float) (leaveDay % 1) * workingHour;
        float totalMinute = totalHour % 1;

        totalHour = totalHour - totalMinute;

        // Chooses the singular day resource for exactly one day and the plural for more. Zero days
        // adds no day text here.
        if (totalDay == 1) {
            result = Contextor.getInstance().getContext().getString(R.string.leave_num_day, totalDay);
        } else if (totalDay > 1) {
            result = Contextor.getInstance().getContext().getString(R.string.leave_num_days, totalDay);
        }
        // Uses the singular hour resource below 2 and the plural from 2 up. The float value goes
        // straight into the format string.
        if (totalHour > 0 && totalHour < 2) {
            result += Contextor.getInstance().getContext().getString(R.string.leave_num_hour, totalHour);
        } else if (totalHour >= 2) {
            result += Contextor.getInstance().getContext().getString(R.string.leave_num_hours, totalHour);
        }

        if (totalMinute > 0) {
            // The leftover fraction of an hour times 60 gives minutes, so 0.4 becomes 24.
            result += Contextor.getInstance().getContext().getString(R.string.leave_num_min, totalMinute * 60);
        }

        // When neither days nor hours remain, the text is replaced by the zero-day string, which
        // also drops any minute text built above. With an 8-hour day, 0.05 (24 minutes) therefore
        // shows as zero days.
        if (totalDay == 0 && totalHour == 0) {
            result = Contextor.getInstance().getContext().getString(R.string.leave_num_day, 0);
        }

        return result;
    }

    /**
     * Reads the ShowRatingOnJobDone environment setting. Only the exact value Y turns it on, and a
     * missing setting means false.
     */
    public static Boolean IsShowRatingOnJobDone() {
        Boolean show = false;
        UserEnvironment userEnvironment = DBUtils.getUserEnvironment("ShowRatingOnJobDone");
        if (userEnvironment != null) {
            show = userEnvironment.getEnvValue().equals("Y");
        }
        return show;
    }

    /**
     * Sums the worked hours of a job spanning one or more days, visiting each local midnight from
     * clock-in to clock-out. For each day, the attendance rows give a working-hour cap and the
     * rest window: the first row's rest start and the last row's rest end. A one-day job counts
     * clock-in to clock-out. On multi-day jobs, the first day counts to the shift's clock-out, the
     * last day from the shift's clock-in, and middle days the full shift.
     */
    public static float calJobDuration(Calendar clockInTime, Calendar clockOutTime) {
        Calendar startDate = Utils.removeTime(clockInTime);
        Calendar endDate = Utils.removeTime(clockOutTime);

        // The loop works on a clone so that advancing it does not move startDate, which is still
        // compared against inside the loop.
        Calendar day = (Calendar) startDate.clone();
        float duration = 0;
        while (day.getTimeInMillis() <= endDate.getTimeInMillis()) {
            // Every visited day must have at least one attendance row, because the first and last
            // rows are read directly.
            List<TimeAttendance> times = DBUtils.getTimeAttendanceList(day);
            float workingHours = Utils.calDateWorkingHour(times, day);
            String timeIn = times.get(0).getStartRestTimeCode();
            String timeOut = times.get(times.size() - 1).getEndRestTimeCode();

            if (startDate.getTimeInMillis() == endDate.getTimeInMillis()) {
                //นับเฉพาะที่คีย์
                float result = Utils.calDuration(Utils.makeDate(clockInTime), Utils.makeDate(clockOutTime), timeIn, timeOut);
                // Each day's share is capped at that day's working hours. A 10-hour computed span
                // on an 8-hour day adds 8.
                duration += (result <= workingHours ? result : workingHours);
            } else {
                if (startDate.getTimeInMillis() == day.getTimeInMillis()) { //first day นับแค่เช้าจรดเลิกงาน
                    Calendar turnOut = Utils.makeCalendar(times.get(times.size() - 1).getValidClockOutTime());
                    float result = Utils.calDuration(Utils.makeDate(clockInTime), Utils.makeDate(turnOut), timeIn, timeOut);
                    duration += (result <= workingHours ? result : workingHours);
                } else if (endDate.getTimeInMillis() == day.getTimeInMillis()) //last day นับแค่เลิกงาน
                {
                    Calendar turnIn = Utils.makeCalendar(times.get(0).getValidClockInTime());
                    float result = Utils.calDuration(Utils.makeDate(turnIn), Utils.makeDate(clockOutTime), timeIn, timeOut);
                    duration += (result <= workingHours ? result : workingHours);
                } else {
                    //นับเวลาทำงานของวันนั้น
                    Calendar clockInTimeMod = Utils.makeCalendar(times.get(0).getValidClockInTime());
                    Calendar clockOutTimeMod = Utils.makeCalendar(times.get(times.size() - 1).getValidClockOutTime());
                    float result = Utils.calDuration(Utils.makeDate(clockInTimeMod), Utils.makeDate(clockOutTimeMod), timeIn, timeOut);
                    duration += (result <= workingHours ? result : workingHours);
                }
            }

            // Stepping by DAY_OF_YEAR moves correctly across month and year boundaries.
            day.add(Calendar.DAY_OF_YEAR, 1);
        }

        return duration;
    }

    /**
     * Returns how many minutes a clock-out may come before a shift's clock-in. A missing setting,
     * a negative value or non-numeric text all fall back to the default constant, while zero is
     * accepted.
     */
    public static int AllowClockOutBeforeClockIn() {
        int allowClockBefore;
        UserEnvironment userEnvironment = DBUtils.getUserEnvironment("AllowClockOutBeforeClockInMinute");
        if (userEnvironment == null) {
            return Constant.DEFAULT_ALLOW_CLOCK_OUT_BEFORE_CLOCKIN;
        }

        try {
            allowClockBefore = Integer.parseInt(userEnvironment.getEnvValue());
            if (allowClockBefore > -1) {
                return allowClockBefore;
            } else {
                return Constant.DEFAULT_ALLOW_CLOCK_OUT_BEFORE_CLOCKIN;
            }
        } catch (NumberFormatException e) {
            return Constant.DEFAULT_ALLOW_CLOCK_OUT_BEFORE_CLOCKIN;
        }

    }

    /**
     * The environment value is used as an ordinal index into the enum's values. A missing setting
     * gives the default, while non-numeric text or an out-of-range index throws.
     */
    public static enumCheckInOverDistanceBehavior getCheckInOverDistBehavior() {
        UserEnvironment environment = DBUtils.getUserEnvironment("CheckInOverDistanceBehavior");
        if (environment == null) {
            return Constant.DEFAULT_CHECK_IN_OVER_DISTANCE_BEHAVIOR;
        } else {
            return enumCheckInOverDistanceBehavior.values()[Integer.parseInt(environment.getEnvValue())];
        }
    }

    /**
     * Applies the same ordinal lookup to the job check-in setting, with its own default constant.
     */
    public static enumJobCheckInOverDistanceBehavior getJobCheckInOverDistBehavior() {
        UserEnvironment environment = DBUtils.getUserEnvironment("JobCheckInOverDistanceBehavior");
        if (environment == null) {
            return Constant.DEFAULT_JOB_CHECK_IN_OVER_DISTANCE_BEHAVIOR;
        } else {
            return enumJobCheckInOverDistanceBehavior.values()[Integer.parseInt(environment.getEnvValue())];
        }
    }

    /**
     * Decides which day's TimeAttendance a clock action belongs to. If HoldUnfinishedCheckOutDay
     * is positive, earlier days are checked newest first, and the first day clocked in but not out
     * is used. Otherwise, with no row for yesterday or with ChangeOnDateOverNight set to Y, today
     * is used. Otherwise yesterday is used while it is still open and the time has not passed
     * today's threshold. The next day is used once its threshold is passed, and today in any other
     * case.
     */
    public static TimeAttendance findShift(Calendar clockTime) {
        Calendar now = Utils.removeTime(clockTime);
        Calendar yesterdayCal = Utils.removeTime(clockTime);
        Calendar tomorrowCal = Utils.removeTime(clockTime);
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);

        TimeAttendance today = DBUtils.getTimeAttendance(now);
        TimeAttendance ytd = DBUtils.getTimeAttendance(yesterdayCal);
        TimeAttendance tomo = DBUtils.getTimeAttendance(tomorrowCal);
        // A missing setting defaults to N, so the overnight logic below runs unless Y is
        // configured.
        boolean changeOnDateOverNight = DBUtils.getStringEnvironment("ChangeOnDateOverNight", "N").equals("Y");
        // The default of zero skips the hold search entirely.
        int holdDate = DBUtils.getIntEnvironment("HoldUnfinishedCheckOutDay", 0);
        // เช็ค backHoldDate
        if (holdDate > 0) {
            Calendar holdCal = Utils.removeTime(clockTime);
            // A missing day, or a day with both clock-in and clock-out, ends the search on today.
            // A day with no clock-in matches no branch, so the search moves to the previous day.
            for (int i = 1; i <= holdDate; i++) {
                holdCal.add(Calendar.DAY_OF_YEAR, -1);
                TimeAttendance holdDayTime = DBUtils.getTimeAttendance(holdCal);
                if (holdDayTime == null) {
                    return today;
                } else if (holdDayTime.getClockInTime() != null && holdDayTime.getClockOutTime() != null) {
                    // ครบทั้งเข้าและออก ให้หาวันปัจจุบัน
                    return today;
                } else if (holdDayTime.getClockInTime() != null && holdDayTime.getClockOutTime() == null) {
                    // ถ้าลงเวลาเข้าแล้ว แต่ยังไม่ลงเวลาออกให้ใช้วันนั้น
                    return holdDayTime;
                }
            }
        }


        // With no row for yesterday there is nothing to close, so today is returned even when
        // today is null.
        if (ytd == null) {
            //ถ้าไม่เจอเมื่อวานให้ใช้วันนี้เสมอ ไม่ว่า is over night or not
            return today;
        }

        if (changeOnDateOverNight) {
            return today;
        } else {

            // Without a row for today there is no clock-in time to measure against, so no shift is
            // returned.
            if (today == null) //  ไม่สามารถจะลงจริง
            {
                return null;
            }
            Calendar todayInTime = Utils.makeCalendar(today.getValidClockInTime());
            // allow clocking out a little before the shift's clock-in time
            int allowClockBefore = Utils.AllowClockOutBeforeClockIn();
            // The allowance is negated so that adding it moves the clock-in time earlier.
            allowClockBefore *= -1;
            todayInTime.add(Calendar.MINUTE, allowClockBefore);
            // The extra minute widens the boundary. With a valid clock-in of 08:00 and an
            // allowance of 30, the threshold becomes 07:31, so a clock at exactly 07:31 still
            // closes yesterday.
            todayInTime.add(Calendar.MINUTE, 1);

            // Yesterday is chosen only when it was clocked in and never clocked out. Otherwise an
            // early clock goes to today, or to tomorrow.
            if (clockTime.getTimeInMillis() <= todayInTime.getTimeInMillis() && ytd.getClockInTime() != null && ytd.getClockOutTime() == null) //เคลียร์ให้สำเร็จ ถือวันเมื่อวาน
            {
                return ytd;
            } else {
                //ถ้ามีพรุ่งนี้
                if (tomo != null) {
                    Calendar tomorrowInTime = Utils.makeCalendar(tomo.getValidClockInTime());
                    // allow clocking out a little before the shift's clock-in time
                    tomorrowInTime.add(Calendar.MINUTE, allowClockBefore);
                    tomorrowInTime.add(Calendar.MINUTE, 1);

                    if (clockTime.getTimeInMillis() > tomorrowInTime.getTimeInMillis()) {
                        return tomo;
                    }
                }
                return today;
            }
        }
    }

    /**
     * Fetches one request document by the notification's primary key and opens
     * CertificateDetailActivity. Each non-null date field arrives as UTC and is shifted to local
     * before the item is put in the intent. A server error code shows the not-found popup, an
     * empty list does nothing, and HTTP or network failures are only printed.
     */
    public static void openRequestDocument(final Context pContext, Notification pItem) {

        // The primary key is stored as text, so non-numeric text throws here before any call is
        // made.
        final long reqId = Long.valueOf(pItem.getContentPrimaryKey());

        Call<ResultRequestDocumentListOnlineDao> call = HttpManager.getInstance().getService().getRequestDocument(reqId);
        // On Android, Retrofit's default executor runs these callbacks on the main thread, so
        // starting activities and dialogs inside them is allowed. pContext must still be usable
        // when the response arrives.
        call.enqueue(new Callback<ResultRequestDocumentListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestDocumentListOnlineDao> call, Response<ResultRequestDocumentListOnlineDao> response) {
                if (!response.isSuccessful()) {
                    // Failure
                    System.out.println(response.errorBody());
                } else {
                    ResultRequestDocumentListOnlineDao responeResult = response.body();
                    if (responeResult != null) {
                        if (responeResult.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // Success
                            if (responeResult.getRequestDocumentDataDao().getRequestDocumentItemsList().size() > 0) {
                                RequestDocumentItem requestDocumentItem = responeResult.getRequestDocumentDataDao().getRequestDocumentItemsList().get(0);
                                if (requestDocumentItem.getOnDate() != null) {
                                    requestDocumentItem.setOnDate(Utils.utcToLocal(requestDocumentItem.getOnDate()));
                                }
                                if (requestDocumentItem.getTravelStart() != null) {
                                    requestDocumentItem.setTravelStart(Utils.utcToLocal(requestDocumentItem.getTravelStart()));
                                }
                                if (requestDocumentItem.getTravelEnd() != null) {
                                    requestDocumentItem.setTravelEnd(Utils.utcToLocal(requestDocumentItem.getTravelEnd()));
                                }
                                if (requestDocumentItem.getOnDutyDate() != null) {
                                    requestDocumentItem.setOnDutyDate(Utils.utcToLocal(requestDocumentItem.getOnDutyDate()));
                                }
                                if (requestDocumentItem.getApproveTime() != null) {
                                    requestDocumentItem.setApproveTime(Utils.utcToLocal(requestDocumentItem.getApproveTime()));
                                }

                                // A RequestDocument notification opens in Approve mode, and every
                                // other notification type opens in Preview mode.
                                enumFragmentMode mode = enumFragmentMode.Preview;
                                if (pItem.getNotificationType() == enumNotificationType.RequestDocument.getValue()) {
                                    mode = enumFragmentMode.Approve;
                                }

                                Intent intent = new Intent(pContext, CertificateDetailActivity.class);
                                intent.putExtra("EXTRA_OBJ", requestDocumentItem);
                                intent.putExtra("EXTRA_FRAGMENT_MODE", mode.getValue());
                                pContext.startActivity(intent);
                            }

                        } else {
                            Utils.openPopupDialog(pContext);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRequestDocumentListOnlineDao> call, Throwable t) {
                System.out.println(t.getMessage());
            }
        });

    }

    /**
     * Below 1000 the distance is shown in metres. From 1000 up, integer division by 1000
     * truncates, so 1999 shows as 1 km and 2500 as 2 km. The unit words come from string
     * resources, and null gives an empty string.
     */
    public static String getBeautyDistance(Integer distance) {
        if (distance == null) {
            return "";
        } else if (distance < 1000) {
            return String.format("%s %s", Utils.getNumberWithThousandComma(distance), Contextor.getInstance().getContext().getResources().getString(R.string.distance_unit_m));
        } else {
            distance = distance / 1000;
            return String.format("%s %s", Utils.getNumberWithThousandComma(distance), Contextor.getInstance().getContext().getResources().getString(R.string.distance_unit_km));
        }
    }

    /**
     * Reads the JobAcceptCameraOnly environment setting. Only the exact value Y gives true, and a
     * missing setting gives false.
     */
    public static Boolean IsJobAcceptCameraOnly() {
        Boolean show = false;
        UserEnvironment userEnvironment = DBUtils.getUserEnvironment("JobAcceptCameraOnly");
        if (userEnvironment != null) {
            show = userEnvironment.getEnvValue().equals("Y");
        }
        return show;
    }

    /**
     * Applies the chip styling to expense statuses: Waiting orange, Approved green, Rejected red.
     * Other values keep the view's current look.
     */
    public static TextView setExpenseStatus(enumExpenseStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Waiting:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * Applies the chip styling to attendance-request statuses, keyed by the Wait, Approved and
     * Rejected values.
     */
    public static TextView setRequestAttendanceStatus(enumRequestStatus status, TextView statusTextView) {
        statusTextView.setText(getBlankIfStringNullOrEmpty(status.getName()));

        switch (status) {
            case Wait:
                statusTextView.setBackgroundResource(R.drawable.round_orange_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.orange));
                break;
            case Approved:
                statusTextView.setBackgroundResource(R.drawable.round_green_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.green));
                break;
            case Rejected:
                statusTextView.setBackgroundResource(R.drawable.round_red_opacity);
                statusTextView.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.red));
                break;
        }
        return statusTextView;
    }

    /**
     * A zero difference returns the same Calendar object, not a copy, and returns null when
     * current is null. Any other difference works on a new Calendar based on current, or on now
     * when current is null. Month arithmetic clamps the day, so 31 January plus one month gives
     * the last day of February.
     */
    public static Calendar getShiftMonth(Calendar current, int monthDiff) {
        Calendar result = Calendar.getInstance(TimeZone.getDefault());
        if (monthDiff == 0) {
            return current;
        }
        if (current == null) {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            result.setTime(now.getTime());
        } else {
            result.setTime(current.getTime());
        }
        result.add(Calendar.MONTH, monthDiff);
        return result;
    }

    /**
     * Follows the same rules as getShiftMonth, counted in days. A zero difference returns the
     * argument itself.
     */
    public static Calendar getShiftDay(Calendar current, int dayDiff) {
        Calendar result = Calendar.getInstance(TimeZone.getDefault());
        if (dayDiff == 0) {
            return current;
        }
        if (current == null) {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            result.setTime(now.getTime());
        } else {
            result.setTime(current.getTime());
        }
        result.add(Calendar.DAY_OF_YEAR, dayDiff);
        return result;
    }

    /**
     * Shows the same red dialog as showCallServiceError, with a title chosen by the caller.
     */
    public static void showWarningMessageDialog(FragmentManager fragmentManager, String title, String errorMsg) {
        String caption = Contextor.getInstance().getContext().getResources().getString(R.string.close);
        int color = Contextor.getInstance().getContext().getResources().getColor(R.color.red);
        AlertDialog alertDialog = AlertDialog.newInstance(title, errorMsg, caption, color);
        alertDialog.show(fragmentManager, "AlertDialog");
    }

    /**
     * Turns placeholders {0}, {1} and {2} into positional format specifiers and fills them with
     * the localized words for day, hour and minutes. For example, 2 {0} 3 {1} becomes 2 %1$s 3
     * %2$s and then reads with the day and hour words. Arguments the template does not use are
     * ignored by String.format. Null or empty text gives a dash.
     */
    public static String getDisplayLeaveText(String text) {
        if (text == null || text.isEmpty()) return "-";

        return String.format(
                text.replace("{0}", "%1$s")
                        .replace("{1}", "%2$s")
                        .replace("{2}", "%3$s"),
                Contextor.getInstance().getContext().getString(R.string.leave_text_day),
                Contextor.getInstance().getContext().getString(R.string.leave_text_hour),
                Contextor.getInstance().getContext().getString(R.string.leave_text_minutes)
        );
    }

    /**
     * Fetches an expense and opens ExpenseDetailActivity, with its UTC dates shifted to local. An
     * ExpenseApprove notification passes EXTRA_IS_APPROVED as false, and every other type passes
     * true. A successful reply with no expense shows the not-found popup; HTTP failures, error
     * codes and exceptions inside the callback produce nothing.
     */
    public static void openExpense(final Context pContext, Notification notification) {
        long expenseId = Long.valueOf(notification.getContentPrimaryKey());
        Call<ResultExpenseListOnlineDao> call = HttpManager.getInstance().getService().getExpense(expenseId);
        // The notification's stored integer is used as the enum ordinal, so stored values must
        // match the declaration order of enumNotificationType.
        final enumNotificationType finalNotificationType = enumNotificationType.values()[notification.getNotificationType()];
        call.enqueue(new Callback<ResultExpenseListOnlineDao>() {

            @Override
            public void onResponse(Call<ResultExpenseListOnlineDao> call, Response<ResultExpenseListOnlineDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultExpenseListOnlineDao resultDao = response.body();
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            if (resultDao.getData().getExpenses().size() > 0) {
                                Expense item = resultDao.getData().getExpenses().get(0);
                                if (item.getOnDate() != null) {
                                    item.setOnDate(Utils.utcToLocal(item.getOnDate()));
                                }
                                if (item.getApproveTime() != null) {
                                    item.setApproveTime(Utils.utcToLocal(item.getApproveTime()));
                                }
                                if (item.getClientCreateTime() != null) {
                                    item.setClientCreateTime(Utils.utcToLocal(item.getClientCreateTime()));
                                }

                                Intent previewExpenseIntent = new Intent(pContext, ExpenseDetailActivity.class);
                                previewExpenseIntent.putExtra("EXTRA_OBJ", item);
                                if (finalNotificationType == enumNotificationType.ExpenseApprove) {
                                    previewExpenseIntent.putExtra("EXTRA_IS_APPROVED", false);
                                } else {
                                    previewExpenseIntent.putExtra("EXTRA_IS_APPROVED", true);
                                }
                                pContext.startActivity(previewExpenseIntent);
                            } else {
                                Utils.openPopupDialog(pContext);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResultExpenseListOnlineDao> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches a leave and passes it under LEAVE: LeaveApprove and LeaveApprovedAlert notifications
     * open PreviewLeaveActivity, and other types open LeaveApproveActivity. Start and end are
     * always converted from UTC, approve and create times only when present. Any exception inside
     * the callback is caught, so nothing opens.
     */
    public static void openLeaveApprove(final Context pContext, Notification notification) {
        long leaveId = Long.valueOf(notification.getContentPrimaryKey());
        Call<ResultLeaveOnlineDao> call = HttpManager.getInstance().getService().getLeave(leaveId);
        final enumNotificationType finalNotificationType = enumNotificationType.values()[notification.getNotificationType()];
        call.enqueue(new Callback<ResultLeaveOnlineDao>() {

            @Override
            public void onResponse(Call<ResultLeaveOnlineDao> call, Response<ResultLeaveOnlineDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultLeaveOnlineDao resultDao = response.body();
                        if (resultDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            if (resultDao.getData().getLeave().size() > 0) {
                                Leave previewLeave = resultDao.getData().getLeave().get(0);
                                previewLeave.setStartDate(Utils.utcToLocal(previewLeave.getStartDate()));
                                previewLeave.setEndDate(Utils.utcToLocal(previewLeave.getEndDate()));
                                if (previewLeave.getApproveTime() != null) {
                                    previewLeave.setApproveTime(Utils.utcToLocal(previewLeave.getApproveTime()));
                                }
                                if (previewLeave.getCreateTime() != null) {
                                    previewLeave.setCreateTime(Utils.utcToLocal(previewLeave.getCreateTime()));
                                }

                                if (finalNotificationType == enumNotificationType.LeaveApprove || finalNotificationType == enumNotificationType.LeaveApprovedAlert) {
                                    Intent previewLeaveIntent = new Intent(pContext, PreviewLeaveActivity.class);
                                    previewLeaveIntent.putExtra("LEAVE", previewLeave);
                                    pContext.startActivity(previewLeaveIntent);
                                } else {
                                    // leave
                                    Intent leaveIntent = new Intent(pContext, LeaveApproveActivity.class);
                                    leaveIntent.putExtra("LEAVE", previewLeave);
                                    pContext.startActivity(leaveIntent);
                                }
                            } else {
                                Utils.openPopupDialog(pContext);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResultLeaveOnlineDao> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches an overtime request and opens OverTimeDetailActivity with the request id. OTRequest
     * notifications get MyOvertime permission and other types get ApproveOvertime. A Waiting
     * status opens Approve mode, and any other status opens Preview mode. A successful reply with
     * no item shows the not-found popup.
     */
    public static void openRequestOvertime(final Context pContext, final Notification pItem) {
        long OTRequestId = Long.valueOf(pItem.getContentPrimaryKey());
        Call<ResultRequestOvertimeDao> call = HttpManager.getInstance().getService().getRequestOvertime(OTRequestId);
        call.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultRequestOvertimeDao result = response.body();
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            if (result.getRequestOverTimeDao().getRequestOvertimeItem() != null) {
                                RequestOvertimeItem item = result.getRequestOverTimeDao().getRequestOvertimeItem();
                                Intent intent = new Intent(pContext, OverTimeDetailActivity.class);
                                intent.putExtra("EXTRA_REQ_ID", item.getOtRequestID());
                                enumPermission permission = enumPermission.MyOvertime;
                                if (pItem.getNotificationType() != enumNotificationType.OTRequest.getValue()) {
                                    permission = enumPermission.ApproveOvertime;
                                }
                                intent.putExtra("EXTRA_PERMISSION", permission.getValue());

                                if (item.getOtStatus() == enumOtStatus.Waiting.getValue()) {
                                    intent.putExtra("EXTRA_MODE", enumFragmentMode.Approve.getValue());
                                } else {
                                    intent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());
                                }
                                pContext.startActivity(intent);
                            } else {
                                Utils.openPopupDialog(pContext);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches a leave-reject request and passes the first reject item and the first leave under
     * LEAVE and REQUEST_LEAVE_REJECT. isOwnerLeave true opens PreviewLeaveActivity and false opens
     * LeaveApproveActivity. An empty reject list does nothing, and exceptions are printed.
     */
    public static void openRequestLeaveReject(Context pContext, Notification notification, boolean isOwnerLeave) {
        long leaveRequestId = Long.parseLong(notification.getContentPrimaryKey());
        Call<ResultRequestLeaveRejectDao> call = HttpManager.getInstance().getService().getRequestLeaveRejectItemOnline(leaveRequestId);
        call.enqueue(new Callback<ResultRequestLeaveRejectDao>() {
            @Override
            public void onResponse(Call<ResultRequestLeaveRejectDao> call, Response<ResultRequestLeaveRejectDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultRequestLeaveRejectDao result = response.body();
                        if (result != null) {
                            if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                                if (result.getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem().size() > 0) {
                                    RequestLeaveRejectDataItem rejectItem = result.getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem().get(0);

                                    Leave leave = result.getRequestLeaveRejectDataDao().getLeaveDataItem().get(0);
                                    if (isOwnerLeave) {
                                        // Preview Leave
                                        Intent previewLeaveIntent = new Intent(pContext, PreviewLeaveActivity.class);
                                        previewLeaveIntent.putExtra("LEAVE", leave);
                                        previewLeaveIntent.putExtra("REQUEST_LEAVE_REJECT", rejectItem);
                                        pContext.startActivity(previewLeaveIntent);
                                    } else {
                                        // Leave Approve
                                        Intent leaveIntent = new Intent(pContext, LeaveApproveActivity.class);
                                        leaveIntent.putExtra("LEAVE", leave);
                                        leaveIntent.putExtra("REQUEST_LEAVE_REJECT", rejectItem);
                                        pContext.startActivity(leaveIntent);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    System.out.println(String.format("Exception: %1$s", ex));
                }


            }

            @Override
            public void onFailure(Call<ResultRequestLeaveRejectDao> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches a job request and opens RequestJobActivity with MyJob permission when the job's user
     * id matches the id from PreferenceManager, and ApproveJob otherwise. Only a success code
     * opens the screen; errors show nothing.
     */
    public static void openRequestJob(Context pContext, Notification notification) {

        long requestId = Long.parseLong(notification.getContentPrimaryKey());

        Call<ResultRequestJobOnlineDao> call = HttpManager.getInstance().getService().getRequestJob(requestId);
        call.enqueue(new Callback<ResultRequestJobOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestJobOnlineDao> call, Response<ResultRequestJobOnlineDao> response) {
                if (response.isSuccessful()) {
                    ResultRequestJobOnlineDao resultRequestJobOnlineDao = response.body();
                    if (resultRequestJobOnlineDao != null) {
                        if (resultRequestJobOnlineDao.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            RequestJobDataItem requestJobDataItem = resultRequestJobOnlineDao.getData().getRequestJobDataItem();

                            Boolean isMine = PreferenceManager.getInstance().getUserId() == requestJobDataItem.getUserId();

                            Intent intent = new Intent(pContext, RequestJobActivity.class);
                            intent.putExtra("EXTRA_REQUEST_JOB", requestJobDataItem);
                            intent.putExtra("EXTRA_PERMISSION", isMine ? enumPermission.MyJob.getValue() : enumPermission.ApproveJob.getValue());
                            pContext.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRequestJobOnlineDao> call, Throwable t) {
            }
        });

    }

    /**
     * Fetches an overtime reject request and opens OverTimeDetailActivity in Preview mode with the
     * request id. The permission is RequestOvertimeReject for a RequestOvertimeReject notification,
     * and ApproveOvertimeReject otherwise.
     */
    public static void openRequestOvertimeReject(final Context pContext, final Notification pItem) {
        long requestId = Long.parseLong(pItem.getContentPrimaryKey());
        Call<ResultRequestOvertimeDao> call = HttpManager.getInstance().getService().getRequestOvertimeReject(requestId);
        call.enqueue(new Callback<ResultRequestOvertimeDao>() {
            @Override
            public void onResponse(Call<ResultRequestOvertimeDao> call, Response<ResultRequestOvertimeDao> response) {
                if (response.isSuccessful()) {
                    ResultRequestOvertimeDao result = response.body();
                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            RequestOvertimeItem requestOvertimeItem = result.getRequestOverTimeDao().getRequestOvertimeItem();
                            RequestOvertimeRejectDataItem requestOvertimeRejectDataDao =
                                    result.getRequestOverTimeDao().getOvertimeRejectDataItem().size() > 0 ?
                                            result.getRequestOverTimeDao().getOvertimeRejectDataItem().get(0) : null;


                            Intent intent = new Intent(pContext, OverTimeDetailActivity.class);
                            intent.putExtra("EXTRA_REQ_ID", requestOvertimeItem.getOtRequestID());
                            intent.putExtra("EXTRA_MODE", enumFragmentMode.Preview.getValue());

                            boolean isMyJob = pItem.getNotificationType() == enumNotificationType.RequestOvertimeReject.getValue();
                            intent.putExtra("EXTRA_PERMISSION", isMyJob ?
                                    enumPermission.RequestOvertimeReject.getValue() : enumPermission.ApproveOvertimeReject.getValue());
                            pContext.startActivity(intent);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResultRequestOvertimeDao> call, Throwable t) {

            }
        });
    }

    /**
     * Marks an unread notification as read, with the current time, on the passed object before
     * sending, so the caller's copy changes even if the call fails. Already-read notifications are
     * sent unchanged. The whole notification is sent as JSON, and on success the server's copy
     * replaces the local row through insertOrReplace. Errors and exceptions are ignored.
     */
    public static void remoteUpdateReadTime(final Notification notification) {
        if (notification.getNotificationStatus() == enumNotificationStatus.UnRead.getValue()) {
            notification.setNotificationStatus(enumNotificationStatus.Read.getValue());
            notification.setReadTime(new Date());
        }

        Call<ResultNotificationDao> call = HttpManager.getInstance()
                .getService().updateNotification(HttpManager.getInstance().getGson().toJson(notification));
        call.enqueue(new Callback<ResultNotificationDao>() {
            @Override
            public void onResponse(Call<ResultNotificationDao> call, Response<ResultNotificationDao> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultNotificationDao result = response.body();
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            Notification mNotification = result.getData().getNotification();
                            MainApplication application = (MainApplication) Contextor.getInstance().getContext().getApplicationContext();
                            application.getDaoSession().getNotificationDao().insertOrReplace(mNotification);
                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Call<ResultNotificationDao> call, Throwable t) {

            }
        });
    }

    /**
     * Shows an AppCompat dialog with the error title, the not_found_item message, and a close
     * button that only dismisses. It needs an Activity context to be shown.
     */
    private static void openPopupDialog(final Context context) {
        new androidx.appcompat.app.AlertDialog
                .Builder(context)
                .setTitle(context.getResources().getString(R.string.error))
                .setMessage(context.getResources().getString(R.string.not_found_item))
                .setNegativeButton(context.getResources().getString(R.string.close), null)
                .create()
                .show();
    }

    /**
     * Parses with the default locale. On any failure it logs and returns the current time instead
     * of null, so a failed parse cannot be told apart from now.
     */
    public static Date convertStringToDate(String pValue, String patternString) {
        Date convertedDate = Calendar.getInstance().getTime();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(patternString);
            convertedDate = formatter.parse(pValue);
        } catch (Exception ex) {
            Log.v("Exception", ex.getLocalizedMessage());
        }
        return convertedDate;
    }

    /**
     * Converts decimal hours to whole minutes, rounding half up with Math.round: 1.5 gives 90, and
     * 0.26 gives 16 (from 15.6). Null, zero and negative values give 0.
     */
    public static int makeNumberToMinute(Double pValue) {
        if (pValue == null) return 0;
        BigDecimal bigDecimalDuration = new BigDecimal(String.valueOf(pValue));
        return pValue > 0 ? (int) Math.round(bigDecimalDuration.doubleValue() * 60) : 0;
    }

    /**
     * Splits minutes into whole hours and remaining minutes, each padded to two digits, with
     * fractions truncated: 125 gives 02:05 and 59.9 gives 00:59. Zero or a negative value gives
     * 00:00, and hours above 99 print with more digits.
     */
    public static String convertToHHmmFormat(double workTimeMinute) {
        return workTimeMinute > 0 ? String.format(Locale.getDefault(), "%02d:%02d", (int) (workTimeMinute / 60), (int) (workTimeMinute % 60)) : "00:00";
    }

    /**
     * Clears seconds at both ends first, so the result is the difference between minute marks:
     * 08:00:59 to 08:02:00 gives 2, not 1. The value is returned as a double but is always whole.
     * An end before the start gives a negative count.
     */
    public static double calDurationTimeToMinute(Calendar pStartDate, Calendar pEndDate) {
        Calendar calendarStart = Utils.removeSecond(pStartDate);
        Calendar calendarEnd = Utils.removeSecond(pEndDate);

        long mills = calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis();

        long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);

        return minutes;
    }

    /**
     * Reads PreviousLeaveDayNumberAllowance as an integer and falls back to the default constant
     * when the setting is missing. Non-numeric text throws.
     */
    public static int getPreviousLeaveAllowDay() {
        UserEnvironment environment = DBUtils.getUserEnvironment("PreviousLeaveDayNumberAllowance");
        if (environment != null) {
            return Integer.valueOf(environment.getEnvValue());
        } else {
            return Constant.DEFAULT_ADVANCED_LEAVE_DAY_NUMBER;
        }
    }

    /**
     * Reads FutureLeaveDayNumberAllowance in the same way, with the same default constant.
     */
    public static int getNextLeaveAllowDay() {
        UserEnvironment environment = DBUtils.getUserEnvironment("FutureLeaveDayNumberAllowance");
        if (environment != null) {
            return Integer.valueOf(environment.getEnvValue());
        } else {
            return Constant.DEFAULT_ADVANCED_LEAVE_DAY_NUMBER;
        }
    }

    /**
     * Clones the date so the caller's calendar is unchanged. With day 3 on 2 March the result
     * falls at the end of February, at the same time of day.
     */
    public static Calendar getPreviousDate(Calendar date, int day) {
        Calendar afterDate = (Calendar) date.clone();
        afterDate.add(Calendar.DAY_OF_YEAR, -1 * day);
        return afterDate;
    }

    /**
     * Clones and moves forward by the given number of days. A negative day count moves backward.
     */
    public static Calendar getFutureDate(Calendar date, int day) {
        Calendar afterDate = (Calendar) date.clone();
        afterDate.add(Calendar.DAY_OF_YEAR, day);
        return afterDate;
    }

    /**
     * Returns a cloned calendar moved forward by the given days, exactly as getFutureDate does.
     */
    public static Calendar getRequestJobFutureDate(Calendar date, int day) {
        Calendar afterDate = (Calendar) date.clone();
        afterDate.add(Calendar.DAY_OF_YEAR, day);
        return afterDate;
    }

    /**
     * Applies the badge rule to the document-request-waiting counter from PreferenceManager.
     */
    public static void updateRequestDocApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestDocWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Applies the badge rule to the overtime-reject-waiting counter from PreferenceManager.
     */
    public static void updateRequestOvertimeRejectApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestOvertimeRejectWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    /**
     * Applies the badge rule to the job-request-waiting counter from PreferenceManager.
     */
    public static void updateRequestJobApproveCount(TextView countTextView) {
        if (countTextView != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            int unReads = preferenceManager.getRequestJobWaitForApprove();
            if (unReads == 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(unReads > Constant.MaxNotificationCountShown ?
                        Constant.MaxNotificationCountShown : unReads));
            }
        }
    }

    public static String getMimeTypeFromFile(final String fileName) {
        if (fileName == null) {
            return "";
        } else {
            if (fileName.contains(".doc") && !fileName.contains(".docx")) {
                // Word document
                return "application/msword";
            } else if (fileName.contains(".docx")) {
                // Word document
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            } else if (fileName.contains(".xls") && !fileName.contains(".xlsx")) {
                // Excel file
                return "application/vnd.ms-excel";
            } else if (fileName.contains(".xlsx")) {
                // Excel file
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (fileName.contains(".ppt") && !fileName.contains(".pptx")) {
                // PowerPoint file
                return "application/vnd.ms-powerpoint";
            } else if (fileName.contains(".pptx")) {
                // PowerPoint file
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            } else if (fileName.contains(".txt")) {
                // Text file
                return "text/plain";
            } else if (fileName.contains(".pdf")) {
                // PDF file
                return "application/pdf";
            } else if (fileName.contains(".png")) {
                // Pic file
                return "image/png";
            } else if (fileName.contains(".jpg")) {
                // Pic file
                return "image/pjpeg";
            } else if (fileName.contains(".jpeg")) {
                // Pic file
                return "image/jpeg";
            } else if (fileName.contains(".gif")) {
                // Pic file
                return "image/gif";
            } else
                // Other or cannot check type
                return "file/*";
        }
    }
}
