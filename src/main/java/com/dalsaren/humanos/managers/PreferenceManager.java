/*
 * Wraps one private SharedPreferences file holding app-wide settings: sync bookkeeping, login
 * identity, locale, per-type pending approval counts and the last seen device time-zone offset. A
 * lazily created singleton takes its Context from Contextor, so Contextor must hold a context
 * before the first getInstance call. Every setter writes through one shared Editor and calls
 * apply. Getters therefore see the new value at once, while the disk write finishes in the
 * background.
 */
package com.dalsaren.humanos.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalsaren.humanos.constants.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreferenceManager {
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static PreferenceManager instance;

    private SharedPreferences prefs;
    /**
     * One Editor is reused by every setter, and each setter applies right after its put, so no
     * edit is left pending in it.
     */
    private SharedPreferences.Editor editor;
    private Context mContext;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    private PreferenceManager() {
        mContext = Contextor.getInstance().getContext();
        prefs = mContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Stored as text in Constant.FullDateTimeFormat. Returns null when the value was never set or
     * when the stored text does not parse under the current format.
     */
    public Date getLastSyncTime() {
        String lastSyncTime = prefs.getString("LastSyncTime", null);
        if (lastSyncTime == null) return null;

        SimpleDateFormat sdf = new SimpleDateFormat(Constant.FullDateTimeFormat);
        Date d = null;
        try {
            d = sdf.parse(lastSyncTime);
        } catch (ParseException e) {
            return null;
        }
        return d;
    }

    public void setLastSyncTime(Date lastSyncTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.FullDateTimeFormat);
        editor.putString("LastSyncTime", sdf.format(lastSyncTime));
        editor.apply();
    }

    /**
     * 0 until the first sync. SyncManager sends this value to the server and resets it to 0 after
     * a time-zone change.
     */
    public long getLocalDBChangedVersion() {
        return prefs.getLong("LocalDBChangedVersion", 0L);
    }

    public void setLocalDBChangedVersion(long version) {
        editor.putLong("LocalDBChangedVersion", version);
        editor.apply();
    }

    public String getToken() {
        return prefs.getString("Token", null);
    }

    public void setToken(String token) {
        editor.putString("Token", token);
        editor.apply();
    }

    public int getUserId() {
        return prefs.getInt("UserId", 0);
    }

    public void setUserId(int userId) {
        editor.putInt("UserId", userId);
        editor.apply();
    }

    public String getUserName() {
        return prefs.getString("UserName", null);
    }

    public void setUserName(String username) {
        editor.putString("UserName", username);
        editor.apply();
    }

    public boolean getHasAlertTurnOnBluetoothForBeacon() {
        return prefs.getBoolean("HasAlertTurnOnBluetoothForBeacon", false);
    }

    public void setHasAlertTurnOnBluetoothForBeacon(Boolean value) {
        editor.putBoolean("HasAlertTurnOnBluetoothForBeacon", value);
        editor.apply();
    }

    /**
     * Removes every key, including token and user id. It uses commit rather than apply, so the
     * write is synchronous and the file is already empty when this returns.
     */
    public void clearPreference() {
        editor.clear().commit();
    }

    /**
     * Keeps only the language code; the country part of the locale is not stored.
     */
    public void setLocale(Locale locale) {
        editor.putString("Locale", locale.getLanguage());
        editor.apply();
    }

    /**
     * An absent value or "th" in any letter case gives the Thai locale, and every other language
     * gives Locale.US; for example, a stored "fr" reads back as Locale.US.
     */
    public Locale getLocale() {
        String localeName = prefs.getString("Locale", null);
        if (localeName == null || localeName.toUpperCase().equals("TH")) {
            return Utils.getThaiLocale();
        } else {
            return Locale.US;
        }
    }

    /**
     * Pending approval counts default to 0 and are overwritten by SyncManager after each
     * successful sync.
     */
    public int getLeaveWaitForApprove() {
        return prefs.getInt("LeaveWaitForApprove", 0);
    }

    public void setLeaveWaitForApprove(int value) {
        editor.putInt("LeaveWaitForApprove", value);
        editor.apply();
    }

    public int getExpenseWaitForApprove() {
        return prefs.getInt("ExpenseWaitForApprove", 0);
    }

    public void setExpenseWaitForApprove(int value) {
        editor.putInt("ExpenseWaitForApprove", value);
        editor.apply();
    }


    public int getRequestAttendanceWaitForApprove() {
        return prefs.getInt("RequestAttendanceWaitForApprove", 0);
    }

    public void setRequestAttendanceWaitForApprove(int value) {
        editor.putInt("RequestAttendanceWaitForApprove", value);
        editor.apply();
    }

    public int getRequestOverTimeWaitForApprove() {
        return prefs.getInt("RequestOverTimeWaitForApprove", 0);
    }

    public void setRequestOverTimeWaitForApprove(int value) {
        editor.putInt("RequestOverTimeWaitForApprove", value);
        editor.apply();
    }


    public int getRequestLeaveRejectWaitForApprove() {
        return prefs.getInt("RequestLeaveRejectWaitForApprove", 0);
    }

    public void setRequestLeaveRejectWaitForApprove(int value) {
        editor.putInt("RequestLeaveRejectWaitForApprove", value);
        editor.apply();
    }

    public void setRequestJobWaitForApprove(int value) {
        editor.putInt("RequestJobWaitForApprove", value);
        editor.apply();
    }

    public int getRequestJobWaitForApprove() {
        return prefs.getInt("RequestJobWaitForApprove", 0);
    }

    public void setRequestOvertimeRejectWaitForApprove(int value){
        editor.putInt("RequestOvertimeRejectWaitForApprove", value);
        editor.apply();
    }

    public int getRequestOvertimeRejectWaitForApprove(){
        return prefs.getInt("RequestOvertimeRejectWaitForApprove", 0);
    }

    /**
     * Document counts are kept under the key RequestDocumentForApprove, which the getter below
     * reads too.
     */
    public void setRequestDocWaitForApprove(int value){
        editor.putInt("RequestDocumentForApprove", value);
        editor.apply();
    }

    public int getRequestDocWaitForApprove(){
        return prefs.getInt("RequestDocumentForApprove", 0);
    }

    /**
     * The log line reads with a default of -1 so a missing key shows up in logcat, while callers
     * get 420 when the key is absent. SyncManager compares the returned value with the current
     * offset in minutes.
     */
    public int getPreviousDeviceTimeZone() {
        Log.d(getClass().getName(), "getPreviousDeviceTimeZone : " + prefs.getInt("PreviousDeviceTimeZone", -1));
        return prefs.getInt("PreviousDeviceTimeZone", 420);
    }

    public void setPreviousDeviceTimeZone(int value){
        editor.putInt("PreviousDeviceTimeZone", value);
        editor.apply();
        Log.d(getClass().getName(), "setPreviousDeviceTimeZone : " + value);
    }
}
