/*
 * Holds app-wide constants: the server base address and file URLs built from it, date and time
 * pattern strings, default rule values, and a lookup from upper-case underscore table names to
 * entity class names. All fields are static and set once during class initialization, with the map
 * filled by the static block that follows its declaration.
 */
package com.dalsaren.humanos.constants;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    /**
     * Read once from the system property humanos.server when the class loads, falling back to the
     * local address. Every URL below is concatenated from this value at that same moment, so
     * changing the property later does not alter them.
     */
    public static final String BaseWebsiteUrl = System.getProperty("humanos.server", "http://127.0.0.1:8080/");
    public static final String CheckProductionServer = "https://humanos.example.com/";

    public static final String FolderContactPhoto = "ContactPhoto";
    public static final String PhotoContactUrl = BaseWebsiteUrl + "Files/" + FolderContactPhoto + "/";
    public static final String ProjectIconUrl = BaseWebsiteUrl + "Files/ProjectIcon/";
    public static final String JobPhotoUrl = BaseWebsiteUrl + "Files/JobPhoto/";
    public static final String JobSignUrl = BaseWebsiteUrl + "Files/JobSign/";
    public static final String AttachFileUrl = BaseWebsiteUrl + "Files/LeaveAttachFile/";
    public static final String CertificateFileUrl = BaseWebsiteUrl + "Files/RequestDocument/";
    public static final String PrivacyPolicyURL = BaseWebsiteUrl + "PrivacyPolicy";
    public static final String SupportPhoneNo = "02-000-0000";

    public static final String ISO8601Format = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String FullDateTimeFormat = "dd/MM/yyyy HH:mm:ss";
    public static final String FullDateTimeFormat2 = "EEE d MMM yyyy HH:mm";
    public static final String FullDateAndTime = "d MMM yyyy HH:mm";
    public static final String FullDateFormatDMY = "d MMM yyyy";
    public static final String FullDateFormatDMY2 = "dd/MM/yyyy";
    public static final String FullDateNoYear = "EEE, d MMM";
    public static final String FullDateNoYearTH = "EEE d MMM";
    public static final String FullDateTimeNoYear = "EEE, d MMM HH:mm";
    public static final String FullDateTimeNoYearTH = "EEE d MMM HH:mm";
    public static final String FullDateNotDay = "MMMM yyyy";
    public static final String FullDayNameFormat = "EEEE";
    public static final String FullDate4Leave = "EEE, d MMM yyyy";
    public static final String FullDate4LeaveTH = "EEE d MMM yyyy";
    public static final String ShortDateMonthNoYear = "d MMM";
    public static final String ShortDateMonthTimeNoYear = "d MMM HH:mm";
    public static final String TimeFullHourFormat = "HH:mm";

    public static final String START_REST_TIME = "12:00";
    public static final String END_REST_TIME = "13:00";

    public static final int DEFAULT_VALID_DISTANCE = 500;
    public static final int DEFAULT_ALLOW_CLOCK_OUT_BEFORE_CLOCKIN = 60;
    public static final int DEFAULT_ADVANCED_LEAVE_DAY_NUMBER = 30;
    public static final enumCheckInOverDistanceBehavior DEFAULT_CHECK_IN_OVER_DISTANCE_BEHAVIOR = enumCheckInOverDistanceBehavior.ALLOW;
    public static final enumJobCheckInOverDistanceBehavior DEFAULT_JOB_CHECK_IN_OVER_DISTANCE_BEHAVIOR = enumJobCheckInOverDistanceBehavior.ALLOW;
    public static final float Default_Zoom_Scale = 16f;
    public static final int MaxNotificationCountShown = 99;

    public static final String DBPackageName = "com.dalsaren.humanos.databases";
    /**
     * Mutable map keyed by table name, e.g. ATTENDANCE_PHOTO with the value AttendancePhoto;
     * joined with DBPackageName, the value names a class in that package.
     */
    public static final Map<String, String> MapTableNameToClass = new HashMap<>();

    static {
        String[] classes = {"MasDailyData", "MasExpenseType", "MasLeaveType", "MasLocation", "MasProject",
                "MasWorkPosition", "MasBeacon", "Holiday", "Contact", "ContactDetail", "TimeControl",
                "TimeAttendance", "Leave", "Job", "JobPhoto", "JobSign", "Notification", "UserEnvironment",
                "Task", "TaskUserAssignment", "AttendancePhoto"};
        for (String name : classes) {
            // The regex puts an underscore at each lower-to-upper case boundary before
            // upper-casing, so TaskUserAssignment gives TASK_USER_ASSIGNMENT. Runs of capitals are
            // not split, and a duplicate name would overwrite the earlier entry.
            MapTableNameToClass.put(name.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(), name);
        }
    }
}
