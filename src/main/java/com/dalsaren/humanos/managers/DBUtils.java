/*
 * Static greenDAO queries over the session of MainApplication, which is reached through
 * Contextor's context, so Contextor.init must run before any call. Per-user queries use the user
 * id stored in PreferenceManager. Day queries use a half-open range from the start of the day to
 * the start of the next day. Boolean columns hold "Y"/"N" strings. Leaves, jobs and notifications
 * skip soft-deleted rows, with a null IsDeleted counted as not deleted.
 */
package com.dalsaren.humanos.managers;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.constants.enumContactType;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.constants.enumNotificationStatus;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.constants.enumSourceType;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.ContactDetail;
import com.dalsaren.humanos.databases.ContactDetailDao;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.Holiday;
import com.dalsaren.humanos.databases.HolidayDao;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.JobDao;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.LeaveDao;
import com.dalsaren.humanos.databases.MasBeacon;
import com.dalsaren.humanos.databases.MasBeaconDao;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.MasLocationDao;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.databases.MasProjectDao;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.databases.NotificationDao;
import com.dalsaren.humanos.databases.Task;
import com.dalsaren.humanos.databases.TaskDao;
import com.dalsaren.humanos.databases.TaskUserAssignment;
import com.dalsaren.humanos.databases.TaskUserAssignmentDao;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.databases.TimeAttendanceDao;
import com.dalsaren.humanos.databases.UserEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBUtils {

    private static DaoSession getSession() {
        // The application object must be MainApplication or this cast fails, and Contextor must
        // already hold a context.
        return ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
    }

    private static long getMyUserId() {
        return PreferenceManager.getInstance().getUserId();
    }

    private static Date startOfDay(Calendar day) {
        // This gives the inclusive lower bound of a day. Queries pair it with a strict less-than
        // on startOfNextDay, so a time exactly at the next midnight belongs to the next day.
        return Utils.removeTime(day).getTime();
    }

    private static Date startOfNextDay(Calendar day) {
        // Adding one DAY_OF_YEAR lets Calendar roll over month and year ends; for example, 31
        // December moves to 1 January of the next year.
        Calendar next = Utils.removeTime(day);
        next.add(Calendar.DAY_OF_YEAR, 1);
        return next.getTime();
    }

    public static boolean IsActive(String value) {
        // Only the exact string "Y" is true; "y", "N" and null are all false.
        return "Y".equals(value);
    }

    public static String IsActive(boolean value) {
        // Produces the stored string form used in query conditions such as
        // IsActive.eq(IsActive(true)).
        return value ? "Y" : "N";
    }

    //region Environment
    public static UserEnvironment getUserEnvironment(String key) {
        return getSession().getUserEnvironmentDao().load(key);
    }

    public static String getStringEnvironment(String key, String defaultValue) {
        UserEnvironment environment = getUserEnvironment(key);
        // A missing row and a row with a null value both fall back to the default.
        if (environment == null || environment.getEnvValue() == null) {
            return defaultValue;
        }
        return environment.getEnvValue();
    }

    public static int getIntEnvironment(String key, int defaultValue) {
        try {
            // The default is passed in as a string, so a missing key parses back to the same
            // number. trim allows surrounding spaces. For example, " 15 " gives 15, while "abc" is
            // caught and gives the default.
            return Integer.parseInt(getStringEnvironment(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolEnvironment(String key, boolean defaultValue) {
        UserEnvironment environment = getUserEnvironment(key);
        if (environment == null || environment.getEnvValue() == null) {
            return defaultValue;
        }
        // Any stored value other than exactly "Y" is false, even when the default is true; for
        // example, "yes" gives false.
        return environment.getEnvValue().equals("Y");
    }
    //endregion

    //region Contact
    public static Contact loadProfile() {
        return getContact(getMyUserId());
    }

    public static Contact getContact(long contactId) {
        return getSession().getContactDao().load(contactId);
    }

    public static List<ContactDetail> getContactDetails(Contact contact, enumContactType contactType) {
        // The contact must be non-null; its details are filtered by type and returned in id order.
        return getSession().getContactDetailDao().queryBuilder()
                .where(ContactDetailDao.Properties.ContactId.eq(contact.getContactId()),
                        ContactDetailDao.Properties.ContactType.eq(contactType.getValue()))
                .orderAsc(ContactDetailDao.Properties.ContactDetailId)
                .list();
    }
    //endregion

    //region Location and beacon
    public static MasLocation getLocationById(Long locationId) {
        if (locationId == null) {
            return null;
        }
        return getSession().getMasLocationDao().load(locationId);
    }

    public static List<MasLocation> getLocations(enumLocationType locationType, boolean isActive,
                                                 boolean isUsedForClockCheck, boolean isUsedForJobClockCheck) {
        QueryBuilder<MasLocation> qb = getSession().getMasLocationDao().queryBuilder();
        // enumLocationType.NA means no type filter. Each true flag adds an ANDed condition that
        // the column is "Y"; a false flag adds no condition at all. Results are sorted by location
        // text.
        if (locationType != enumLocationType.NA) {
            qb.where(MasLocationDao.Properties.LocationType.eq(locationType.getValue()));
        }
        if (isActive) {
            qb.where(MasLocationDao.Properties.IsActive.eq(IsActive(true)));
        }
        if (isUsedForClockCheck) {
            qb.where(MasLocationDao.Properties.IsUsedForClockCheck.eq(IsActive(true)));
        }
        if (isUsedForJobClockCheck) {
            qb.where(MasLocationDao.Properties.IsUsedForJobClockCheck.eq(IsActive(true)));
        }
        return qb.orderAsc(MasLocationDao.Properties.LocationText).list();
    }

    public static boolean existLocationName(String locationName, long exceptLocationId) {
        // Checks name uniqueness while ignoring the row being edited. An id that matches no row
        // makes the check cover every location.
        return getSession().getMasLocationDao().queryBuilder()
                .where(MasLocationDao.Properties.LocationText.eq(locationName),
                        MasLocationDao.Properties.LocationId.notEq(exceptLocationId))
                .count() > 0;
    }

    public static List<MasBeacon> getActiveBeaconDevice() {
        return getSession().getMasBeaconDao().queryBuilder()
                .where(MasBeaconDao.Properties.IsActive.eq(IsActive(true)))
                .list();
    }

    public static MasBeacon getMasBeacon(int major, int minor) {
        // Matches active beacons by major and minor; with several matches, limit(1) without an
        // ordering returns one of them, and with none the result is null.
        List<MasBeacon> beacons = getSession().getMasBeaconDao().queryBuilder()
                .where(MasBeaconDao.Properties.Major.eq(major),
                        MasBeaconDao.Properties.Minor.eq(minor),
                        MasBeaconDao.Properties.IsActive.eq(IsActive(true)))
                .limit(1)
                .list();
        return beacons.isEmpty() ? null : beacons.get(0);
    }
    //endregion

    //region Project
    public static List<MasProject> getProjects() {
        return getSession().getMasProjectDao().queryBuilder()
                .orderAsc(MasProjectDao.Properties.ProjectName)
                .list();
    }

    public static List<MasProject> getFilterProject(String yearTwoDigits) {
        // Prefix match via LIKE; for example, "24" matches every project name beginning with "24".
        // Results are sorted by name.
        return getSession().getMasProjectDao().queryBuilder()
                .where(MasProjectDao.Properties.ProjectName.like(yearTwoDigits + "%"))
                .orderAsc(MasProjectDao.Properties.ProjectName)
                .list();
    }

    public static MasProject getProjectById(Long projectId) {
        if (projectId == null) {
            return null;
        }
        // A null id returns null without a database call.
        return getSession().getMasProjectDao().load(projectId);
    }
    //endregion

    //region Leave and holiday
    public static MasLeaveType getLeaveType(Leave leave) {
        return getSession().getMasLeaveTypeDao().load(leave.getLeaveTypeId());
    }

    public static Leave getLeaveById(long leaveId) {
        return getSession().getLeaveDao().load(leaveId);
    }

    public static List<Leave> getMyNonRejectedLeavesCoverDateStartOrDateEnd(Calendar day) {
        Date start = startOfDay(day);
        Date end = startOfNextDay(day);
        QueryBuilder<Leave> qb = getSession().getLeaveDao().queryBuilder();
        // Matches the user's own leaves that are not rejected; the whereOr below adds the
        // not-deleted test, and greenDAO ANDs all of these together.
        qb.where(LeaveDao.Properties.UserId.eq(getMyUserId()),
                LeaveDao.Properties.LeaveStatus.notEq(enumLeaveStatus.Rejected.getValue()));
        qb.whereOr(LeaveDao.Properties.IsDeleted.isNull(), LeaveDao.Properties.IsDeleted.notEq(IsActive(true)));
        // A leave matches only if its start or its end falls inside the day. A leave that starts
        // before the day and ends after it is not returned; for example, the 9th to the 11th does
        // not match the 10th.
        qb.whereOr(qb.and(LeaveDao.Properties.StartDate.ge(start), LeaveDao.Properties.StartDate.lt(end)),
                qb.and(LeaveDao.Properties.EndDate.ge(start), LeaveDao.Properties.EndDate.lt(end)));
        return qb.orderAsc(LeaveDao.Properties.StartDate).list();
    }

    public static Holiday getHoliday(Calendar day) {
        List<Holiday> holidays = getSession().getHolidayDao().queryBuilder()
                .where(HolidayDao.Properties.HolidayDate.ge(startOfDay(day)),
                        HolidayDao.Properties.HolidayDate.lt(startOfNextDay(day)))
                .limit(1)
                .list();
        // Returns the first holiday whose date falls within the day, or null.
        return holidays.isEmpty() ? null : holidays.get(0);
    }
    //endregion

    //region Time attendance
    public static List<TimeAttendance> getTimeAttendanceList(Calendar day) {
        // Passing the same day as both ends queries exactly that one day.
        return getCalendarItem(day, day);
    }

    public static TimeAttendance getTimeAttendance(Calendar day) {
        List<TimeAttendance> list = getTimeAttendanceList(day);
        // Returns the first record by OnDate and then ValidClockInTime, or null for a day with
        // none.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<TimeAttendance> getCalendarItem(Calendar dateStart, Calendar dateEnd) {
        // The range covers all of dateEnd, because the upper bound is the start of the day after
        // it.
        return getSession().getTimeAttendanceDao().queryBuilder()
                .where(TimeAttendanceDao.Properties.OnDate.ge(startOfDay(dateStart)),
                        TimeAttendanceDao.Properties.OnDate.lt(startOfNextDay(dateEnd)))
                .orderAsc(TimeAttendanceDao.Properties.OnDate, TimeAttendanceDao.Properties.ValidClockInTime)
                .list();
    }
    //endregion

    //region Job and task
    private static QueryBuilder<Job> myJobsOnDate(Calendar day) {
        // This is the shared base for the job queries: the user's own jobs on that day, excluding
        // soft-deleted ones. Callers add further conditions, which greenDAO ANDs with these.
        QueryBuilder<Job> qb = getSession().getJobDao().queryBuilder();
        qb.where(JobDao.Properties.UserId.eq(getMyUserId()),
                JobDao.Properties.OnDate.ge(startOfDay(day)),
                JobDao.Properties.OnDate.lt(startOfNextDay(day)));
        qb.whereOr(JobDao.Properties.IsDeleted.isNull(), JobDao.Properties.IsDeleted.notEq(IsActive(true)));
        return qb;
    }

    public static List<Job> getAllJobs(Calendar day) {
        QueryBuilder<Job> qb = myJobsOnDate(day);
        // Excludes system-generated and clock-check jobs, and keeps jobs whose source type is
        // null.
        qb.whereOr(JobDao.Properties.SourceType.isNull(),
                JobDao.Properties.SourceType.notIn(enumSourceType.SystemJob.getValue(), enumSourceType.ClockCheck.getValue()));
        return qb.orderAsc(JobDao.Properties.StartTime).list();
    }

    public static List<Job> getClockCheckJobs(Calendar day) {
        // Returns the day's clock-check jobs in check-in order.
        return myJobsOnDate(day)
                .where(JobDao.Properties.SourceType.eq(enumSourceType.ClockCheck.getValue()))
                .orderAsc(JobDao.Properties.CheckInTime)
                .list();
    }

    public static Job getLastedJobOnDate(Calendar day) {
        // Finds the open clock-check job, checked in but not yet out, with the latest check-in.
        List<Job> jobs = myJobsOnDate(day)
                .where(JobDao.Properties.SourceType.eq(enumSourceType.ClockCheck.getValue()),
                        JobDao.Properties.CheckInTime.isNotNull(),
                        JobDao.Properties.CheckOutTime.isNull())
                .orderDesc(JobDao.Properties.CheckInTime)
                .limit(1)
                .list();
        if (!jobs.isEmpty()) {
            return jobs.get(0);
        }
        // This method never returns null. When no job is open, it returns a new, unsaved Job built
        // with "0", with OnDate set to the start of the day, and callers receive that object
        // instead.
        Job job = new Job("0");
        job.setOnDate(startOfDay(day));
        return job;
    }

    public static Job getJobCreatedByTask(long taskId, Calendar day) {
        // Returns the user's job on that day linked to the task, or null.
        List<Job> jobs = myJobsOnDate(day)
                .where(JobDao.Properties.TaskId.eq(taskId))
                .limit(1)
                .list();
        return jobs.isEmpty() ? null : jobs.get(0);
    }

    public static List<Task> getMyTasks(Calendar day) {
        QueryBuilder<Task> qb = getSession().getTaskDao().queryBuilder();
        qb.where(TaskDao.Properties.OnDate.ge(startOfDay(day)), TaskDao.Properties.OnDate.lt(startOfNextDay(day)));
        // The join keeps only tasks that have an assignment row for the current user.
        qb.join(TaskUserAssignment.class, TaskUserAssignmentDao.Properties.TaskId)
                .where(TaskUserAssignmentDao.Properties.UserId.eq(getMyUserId()));
        return qb.orderAsc(TaskDao.Properties.TaskId).list();
    }
    //endregion

    //region Notification
    public static List<Notification> getActiveNotifications() {
        return activeNotifications().list();
    }

    public static List<Notification> getActiveNotifications(enumNotificationStatus status) {
        // Adds a status condition to the base query while keeping its newest-first order.
        return activeNotifications()
                .where(NotificationDao.Properties.NotificationStatus.eq(status.getValue()))
                .list();
    }

    public static List<Notification> getUnReadNotification() {
        return getActiveNotifications(enumNotificationStatus.UnRead);
    }

    public static List<Notification> getUnReadCompanyMessage() {
        // Selects unread urgent messages. UrgentMessageAlertDialog uses whether this list is empty
        // to report that all urgent messages have been cleared.
        return activeNotifications()
                .where(NotificationDao.Properties.NotificationStatus.eq(enumNotificationStatus.UnRead.getValue()),
                        NotificationDao.Properties.NotificationType.eq(enumNotificationType.UrgentMessage.getValue()))
                .list();
    }

    private static QueryBuilder<Notification> activeNotifications() {
        // This is the base for every notification query: rows not soft-deleted, with the newest
        // PushTime first. Any where added later is ANDed with the not-deleted test.
        QueryBuilder<Notification> qb = getSession().getNotificationDao().queryBuilder();
        qb.whereOr(NotificationDao.Properties.IsDeleted.isNull(), NotificationDao.Properties.IsDeleted.notEq(IsActive(true)));
        return qb.orderDesc(NotificationDao.Properties.PushTime);
    }
    //endregion
}
