/*
 * Builds a greenDAO session over one Database that holds one data access object for each of
 * twenty-one entity types. The constructor takes a shared map of per-DAO configurations and copies
 * each one. It gives each copy its own identity scope of the requested type, builds the DAO on
 * that copy with a reference back to this session, and registers the DAO under its entity class.
 * The session keeps both the config copies and the DAOs as final fields: the getters hand out the
 * DAOs, and clear() reaches the identity-scope caches through the configs. All setup happens in
 * the constructor, so a session is ready for use as soon as it is built.
 */
package com.dalsaren.humanos.databases;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends the greenDAO base session, which keeps the Database and the entity-class-to-DAO registry
 * that registerDao fills. The generic operations inherited from the base session find the right
 * DAO through that registry.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, one per DAO. Each carries the identity scope of its DAO, which is
     * why clear() works through these fields rather than through the DAOs.
     */
    private final DaoConfig masDailyDataDaoConfig;
    private final DaoConfig masExpenseTypeDaoConfig;
    private final DaoConfig masLeaveTypeDaoConfig;
    private final DaoConfig masLocationDaoConfig;
    private final DaoConfig masProjectDaoConfig;
    private final DaoConfig masWorkPositionDaoConfig;
    private final DaoConfig masBeaconDaoConfig;
    private final DaoConfig holidayDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactDetailDaoConfig;
    private final DaoConfig timeControlDaoConfig;
    private final DaoConfig timeAttendanceDaoConfig;
    private final DaoConfig leaveDaoConfig;
    private final DaoConfig jobDaoConfig;
    private final DaoConfig jobPhotoDaoConfig;
    private final DaoConfig jobSignDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig userEnvironmentDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig taskUserAssignmentDaoConfig;
    private final DaoConfig attendancePhotoDaoConfig;

    /**
     * One DAO per entity, each bound to the config copy of the same name above. They are built
     * once in the constructor and never replaced, so every getter returns the same instance for
     * the life of the session.
     */
    private final MasDailyDataDao masDailyDataDao;
    private final MasExpenseTypeDao masExpenseTypeDao;
    private final MasLeaveTypeDao masLeaveTypeDao;
    private final MasLocationDao masLocationDao;
    private final MasProjectDao masProjectDao;
    private final MasWorkPositionDao masWorkPositionDao;
    private final MasBeaconDao masBeaconDao;
    private final HolidayDao holidayDao;
    private final ContactDao contactDao;
    private final ContactDetailDao contactDetailDao;
    private final TimeControlDao timeControlDao;
    private final TimeAttendanceDao timeAttendanceDao;
    private final LeaveDao leaveDao;
    private final JobDao jobDao;
    private final JobPhotoDao jobPhotoDao;
    private final JobSignDao jobSignDao;
    private final NotificationDao notificationDao;
    private final UserEnvironmentDao userEnvironmentDao;
    private final TaskDao taskDao;
    private final TaskUserAssignmentDao taskUserAssignmentDao;
    private final AttendancePhotoDao attendancePhotoDao;

    /**
     * The map must hold an entry for every one of the twenty-one DAO classes looked up below. A
     * missing key makes get return null, and the clone call on it then throws
     * NullPointerException, so a session cannot be built from a partial map.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line on a private copy. The map's
        // entry can then seed other sessions without them sharing one entity cache. The same
        // clone-then-init pair repeats for each entity below.
        masDailyDataDaoConfig = daoConfigMap.get(MasDailyDataDao.class).clone();
        // The same type is passed to every config, so all DAOs in this session cache entities in
        // the same way.
        masDailyDataDaoConfig.initIdentityScope(type);

        masExpenseTypeDaoConfig = daoConfigMap.get(MasExpenseTypeDao.class).clone();
        masExpenseTypeDaoConfig.initIdentityScope(type);

        masLeaveTypeDaoConfig = daoConfigMap.get(MasLeaveTypeDao.class).clone();
        masLeaveTypeDaoConfig.initIdentityScope(type);

        masLocationDaoConfig = daoConfigMap.get(MasLocationDao.class).clone();
        masLocationDaoConfig.initIdentityScope(type);

        masProjectDaoConfig = daoConfigMap.get(MasProjectDao.class).clone();
        masProjectDaoConfig.initIdentityScope(type);

        masWorkPositionDaoConfig = daoConfigMap.get(MasWorkPositionDao.class).clone();
        masWorkPositionDaoConfig.initIdentityScope(type);

        masBeaconDaoConfig = daoConfigMap.get(MasBeaconDao.class).clone();
        masBeaconDaoConfig.initIdentityScope(type);

        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactDetailDaoConfig = daoConfigMap.get(ContactDetailDao.class).clone();
        contactDetailDaoConfig.initIdentityScope(type);

        timeControlDaoConfig = daoConfigMap.get(TimeControlDao.class).clone();
        timeControlDaoConfig.initIdentityScope(type);

        timeAttendanceDaoConfig = daoConfigMap.get(TimeAttendanceDao.class).clone();
        timeAttendanceDaoConfig.initIdentityScope(type);

        leaveDaoConfig = daoConfigMap.get(LeaveDao.class).clone();
        leaveDaoConfig.initIdentityScope(type);

        jobDaoConfig = daoConfigMap.get(JobDao.class).clone();
        jobDaoConfig.initIdentityScope(type);

        jobPhotoDaoConfig = daoConfigMap.get(JobPhotoDao.class).clone();
        jobPhotoDaoConfig.initIdentityScope(type);

        jobSignDaoConfig = daoConfigMap.get(JobSignDao.class).clone();
        jobSignDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        userEnvironmentDaoConfig = daoConfigMap.get(UserEnvironmentDao.class).clone();
        userEnvironmentDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        taskUserAssignmentDaoConfig = daoConfigMap.get(TaskUserAssignmentDao.class).clone();
        taskUserAssignmentDaoConfig.initIdentityScope(type);

        attendancePhotoDaoConfig = daoConfigMap.get(AttendancePhotoDao.class).clone();
        attendancePhotoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its config,
        // scope included, when it is constructed. Passing this lets each DAO reach the session it
        // belongs to.
        masDailyDataDao = new MasDailyDataDao(masDailyDataDaoConfig, this);
        masExpenseTypeDao = new MasExpenseTypeDao(masExpenseTypeDaoConfig, this);
        masLeaveTypeDao = new MasLeaveTypeDao(masLeaveTypeDaoConfig, this);
        masLocationDao = new MasLocationDao(masLocationDaoConfig, this);
        masProjectDao = new MasProjectDao(masProjectDaoConfig, this);
        masWorkPositionDao = new MasWorkPositionDao(masWorkPositionDaoConfig, this);
        masBeaconDao = new MasBeaconDao(masBeaconDaoConfig, this);
        holidayDao = new HolidayDao(holidayDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactDetailDao = new ContactDetailDao(contactDetailDaoConfig, this);
        timeControlDao = new TimeControlDao(timeControlDaoConfig, this);
        timeAttendanceDao = new TimeAttendanceDao(timeAttendanceDaoConfig, this);
        leaveDao = new LeaveDao(leaveDaoConfig, this);
        jobDao = new JobDao(jobDaoConfig, this);
        jobPhotoDao = new JobPhotoDao(jobPhotoDaoConfig, this);
        jobSignDao = new JobSignDao(jobSignDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        userEnvironmentDao = new UserEnvironmentDao(userEnvironmentDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        taskUserAssignmentDao = new TaskUserAssignmentDao(taskUserAssignmentDaoConfig, this);
        attendancePhotoDao = new AttendancePhotoDao(attendancePhotoDaoConfig, this);

        // Registration keys each DAO by its entity class. A call on the base session with, for
        // example, a Job object is then routed to jobDao. An entity class left out here has no DAO
        // the base session can route to.
        registerDao(MasDailyData.class, masDailyDataDao);
        registerDao(MasExpenseType.class, masExpenseTypeDao);
        registerDao(MasLeaveType.class, masLeaveTypeDao);
        registerDao(MasLocation.class, masLocationDao);
        registerDao(MasProject.class, masProjectDao);
        registerDao(MasWorkPosition.class, masWorkPositionDao);
        registerDao(MasBeacon.class, masBeaconDao);
        registerDao(Holiday.class, holidayDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactDetail.class, contactDetailDao);
        registerDao(TimeControl.class, timeControlDao);
        registerDao(TimeAttendance.class, timeAttendanceDao);
        registerDao(Leave.class, leaveDao);
        registerDao(Job.class, jobDao);
        registerDao(JobPhoto.class, jobPhotoDao);
        registerDao(JobSign.class, jobSignDao);
        registerDao(Notification.class, notificationDao);
        registerDao(UserEnvironment.class, userEnvironmentDao);
        registerDao(Task.class, taskDao);
        registerDao(TaskUserAssignment.class, taskUserAssignmentDao);
        registerDao(AttendancePhoto.class, attendancePhotoDao);
    }
    
    /**
     * Empties the entity cache in each config's identity scope, one per DAO, without touching the
     * database. Objects handed out earlier stay usable, but later loads build new instances
     * instead of returning the cached ones, so two reads across a clear() may give distinct
     * objects for the same row.
     */
    public void clear() {
        masDailyDataDaoConfig.clearIdentityScope();
        masExpenseTypeDaoConfig.clearIdentityScope();
        masLeaveTypeDaoConfig.clearIdentityScope();
        masLocationDaoConfig.clearIdentityScope();
        masProjectDaoConfig.clearIdentityScope();
        masWorkPositionDaoConfig.clearIdentityScope();
        masBeaconDaoConfig.clearIdentityScope();
        holidayDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        contactDetailDaoConfig.clearIdentityScope();
        timeControlDaoConfig.clearIdentityScope();
        timeAttendanceDaoConfig.clearIdentityScope();
        leaveDaoConfig.clearIdentityScope();
        jobDaoConfig.clearIdentityScope();
        jobPhotoDaoConfig.clearIdentityScope();
        jobSignDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        userEnvironmentDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        taskUserAssignmentDaoConfig.clearIdentityScope();
        attendancePhotoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor and creates nothing new, so repeated
     * calls are cheap and always yield the same object.
     */
    public MasDailyDataDao getMasDailyDataDao() {
        return masDailyDataDao;
    }

    public MasExpenseTypeDao getMasExpenseTypeDao() {
        return masExpenseTypeDao;
    }

    public MasLeaveTypeDao getMasLeaveTypeDao() {
        return masLeaveTypeDao;
    }

    public MasLocationDao getMasLocationDao() {
        return masLocationDao;
    }

    public MasProjectDao getMasProjectDao() {
        return masProjectDao;
    }

    public MasWorkPositionDao getMasWorkPositionDao() {
        return masWorkPositionDao;
    }

    public MasBeaconDao getMasBeaconDao() {
        return masBeaconDao;
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactDetailDao getContactDetailDao() {
        return contactDetailDao;
    }

    public TimeControlDao getTimeControlDao() {
        return timeControlDao;
    }

    public TimeAttendanceDao getTimeAttendanceDao() {
        return timeAttendanceDao;
    }

    public LeaveDao getLeaveDao() {
        return leaveDao;
    }

    public JobDao getJobDao() {
        return jobDao;
    }

    public JobPhotoDao getJobPhotoDao() {
        return jobPhotoDao;
    }

    public JobSignDao getJobSignDao() {
        return jobSignDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public UserEnvironmentDao getUserEnvironmentDao() {
        return userEnvironmentDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskUserAssignmentDao getTaskUserAssignmentDao() {
        return taskUserAssignmentDao;
    }

    /**
     * Last of the getters. A new entity needs the same set of pieces as the existing ones: a
     * config field, a DAO field, a clone-and-init pair, construction, registration, a clear() line
     * and a getter like this one.
     */
    public AttendancePhotoDao getAttendancePhotoDao() {
        return attendancePhotoDao;
    }

}
