/*
 * Defines schema version 1 and ties together the DAOs of this package. Static helpers create or
 * drop every table. The constructor registers each DAO class so its config lands in daoConfigMap,
 * and newSession hands db and that map to a DaoSession. The nested OpenHelper creates all tables
 * when Android first creates the database file, and DevOpenHelper handles any version change by
 * dropping and recreating them. The same 21 DAO classes appear in createAllTables, dropAllTables
 * and the constructor, so a new table needs an entry in all three.
 */
package com.dalsaren.humanos.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster and to the open helpers. Raising it makes Android run onUpgrade
     * on an existing database with oldVersion 1, which DevOpenHelper answers by dropping every
     * table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each create runs as its own statement. With ifNotExists false, an existing table makes
        // that call throw, and the tables after it in this list are not created.
        MasDailyDataDao.createTable(db, ifNotExists);
        MasExpenseTypeDao.createTable(db, ifNotExists);
        MasLeaveTypeDao.createTable(db, ifNotExists);
        MasLocationDao.createTable(db, ifNotExists);
        MasProjectDao.createTable(db, ifNotExists);
        MasWorkPositionDao.createTable(db, ifNotExists);
        MasBeaconDao.createTable(db, ifNotExists);
        HolidayDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContactDetailDao.createTable(db, ifNotExists);
        TimeControlDao.createTable(db, ifNotExists);
        TimeAttendanceDao.createTable(db, ifNotExists);
        LeaveDao.createTable(db, ifNotExists);
        JobDao.createTable(db, ifNotExists);
        JobPhotoDao.createTable(db, ifNotExists);
        JobSignDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        UserEnvironmentDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TaskUserAssignmentDao.createTable(db, ifNotExists);
        AttendancePhotoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MasDailyDataDao.dropTable(db, ifExists);
        MasExpenseTypeDao.dropTable(db, ifExists);
        MasLeaveTypeDao.dropTable(db, ifExists);
        MasLocationDao.dropTable(db, ifExists);
        MasProjectDao.dropTable(db, ifExists);
        MasWorkPositionDao.dropTable(db, ifExists);
        MasBeaconDao.dropTable(db, ifExists);
        HolidayDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContactDetailDao.dropTable(db, ifExists);
        TimeControlDao.dropTable(db, ifExists);
        TimeAttendanceDao.dropTable(db, ifExists);
        LeaveDao.dropTable(db, ifExists);
        JobDao.dropTable(db, ifExists);
        JobPhotoDao.dropTable(db, ifExists);
        JobSignDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        UserEnvironmentDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TaskUserAssignmentDao.dropTable(db, ifExists);
        AttendancePhotoDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase and delegates to the
     * Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration stores one DaoConfig per DAO class in daoConfigMap, which both
        // newSession overloads share.
        super(db, SCHEMA_VERSION);
        registerDaoClass(MasDailyDataDao.class);
        registerDaoClass(MasExpenseTypeDao.class);
        registerDaoClass(MasLeaveTypeDao.class);
        registerDaoClass(MasLocationDao.class);
        registerDaoClass(MasProjectDao.class);
        registerDaoClass(MasWorkPositionDao.class);
        registerDaoClass(MasBeaconDao.class);
        registerDaoClass(HolidayDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContactDetailDao.class);
        registerDaoClass(TimeControlDao.class);
        registerDaoClass(TimeAttendanceDao.class);
        registerDaoClass(LeaveDao.class);
        registerDaoClass(JobDao.class);
        registerDaoClass(JobPhotoDao.class);
        registerDaoClass(JobSignDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(UserEnvironmentDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TaskUserAssignmentDao.class);
        registerDaoClass(AttendancePhotoDao.class);
    }

    /**
     * Uses IdentityScopeType.Session, under which the session keeps loaded entities by key so
     * repeated loads of a row return the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the scope, for example IdentityScopeType.None to get a fresh object on
     * each load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs only when the database file is first created, so no tables exist yet and
         * createAllTables is called with ifNotExists false.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Uses oldVersion and newVersion only for the log message. dropAllTables with ifExists
         * true tolerates missing tables, then onCreate rebuilds an empty schema, so every stored
         * row is lost.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
