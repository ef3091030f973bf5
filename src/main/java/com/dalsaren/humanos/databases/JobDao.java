/*
 * Maps Job objects to and from rows of the SQLite table JOB, keyed by a text GUID, on top of
 * greenDAO's AbstractDao. The nested Properties list 37 columns by ordinal, and that order is
 * shared by four other places: the CREATE TABLE statement, the 1-based parameter indexes in both
 * bindValues methods (ordinal plus one), and the 0-based cursor positions in both readEntity
 * methods (offset plus ordinal). Adding, removing or reordering a column therefore means changing
 * all of them together. Dates are kept as INTEGER epoch milliseconds, and nullable fields become
 * SQL NULL by being left unbound. The table must exist, through createTable, before the base class
 * runs statements through these hooks.
 */
package com.dalsaren.humanos.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JOB".
 */
public class JobDao extends AbstractDao<Job, String> {

    /**
     * Must stay equal to the quoted table name written literally in createTable and dropTable,
     * which do not read this constant.
     */
    public static final String TABLENAME = "JOB";

    /**
     * Properties of entity Job.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only property flagged as primary key (fourth argument true). Its ordinal 0 means it is
         * read from cursor position offset + 0 and bound to parameter 1.
         */
        public final static Property JobGuid = new Property(0, String.class, "jobGuid", true, "JOB_GUID");
        /**
         * A boxed Long marks a nullable column: it is bound only when non-null and read back as
         * null when the cursor holds NULL.
         */
        public final static Property ProjectId = new Property(1, Long.class, "projectId", false, "PROJECT_ID");
        public final static Property JobDetail = new Property(2, String.class, "jobDetail", false, "JOB_DETAIL");
        /**
         * Primitive long, unlike the boxed types around it, pairs with the NOT NULL USER_ID
         * column, so it is bound and read with no null check.
         */
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
        /**
         * The only Date kept in a NOT NULL column; its value is stored as epoch milliseconds in an
         * INTEGER column.
         */
        public final static Property OnDate = new Property(4, java.util.Date.class, "onDate", false, "ON_DATE");
        public final static Property JobCode = new Property(5, String.class, "jobCode", false, "JOB_CODE");
        /**
         * Coordinates are stored as TEXT, so the exact string given is kept and no numeric
         * rounding happens on save or load.
         */
        public final static Property Latitude = new Property(6, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, String.class, "longitude", false, "LONGITUDE");
        public final static Property LocationId = new Property(8, Long.class, "locationId", false, "LOCATION_ID");
        /**
         * Integer values go into INTEGER columns through bindLong, widening int to long, and come
         * back through getInt.
         */
        public final static Property Distance = new Property(9, Integer.class, "distance", false, "DISTANCE");
        public final static Property StartTime = new Property(10, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, java.util.Date.class, "endTime", false, "END_TIME");
        /**
         * Double maps to a REAL column through bindDouble and getDouble, so fractions are kept.
         */
        public final static Property TotalHour = new Property(12, Double.class, "totalHour", false, "TOTAL_HOUR");
        /**
         * Primitive int with a NOT NULL column, so every row carries a status and none reads back
         * as null.
         */
        public final static Property JobStatus = new Property(13, int.class, "jobStatus", false, "JOB_STATUS");
        public final static Property Note = new Property(14, String.class, "note", false, "NOTE");
        public final static Property ApproveUserId = new Property(15, Long.class, "approveUserId", false, "APPROVE_USER_ID");
        public final static Property ApproveTime = new Property(16, java.util.Date.class, "approveTime", false, "APPROVE_TIME");
        public final static Property ClientCreateTime = new Property(17, java.util.Date.class, "clientCreateTime", false, "CLIENT_CREATE_TIME");
        /**
         * Held as a String and stored as a TEXT column exactly as given, not as a boolean type.
         */
        public final static Property IsDeleted = new Property(18, String.class, "isDeleted", false, "IS_DELETED");
        public final static Property TaskId = new Property(19, Long.class, "taskId", false, "TASK_ID");
        public final static Property SourceType = new Property(20, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property CheckInTime = new Property(21, java.util.Date.class, "checkInTime", false, "CHECK_IN_TIME");
        /**
         * The check-in group, and the check-out group after it, share one layout: time, location
         * id, two text coordinates and an Integer distance.
         */
        public final static Property CheckInLocationId = new Property(22, Long.class, "checkInLocationId", false, "CHECK_IN_LOCATION_ID");
        public final static Property CheckInLatitude = new Property(23, String.class, "checkInLatitude", false, "CHECK_IN_LATITUDE");
        public final static Property CheckInLongitude = new Property(24, String.class, "checkInLongitude", false, "CHECK_IN_LONGITUDE");
        public final static Property CheckInDistance = new Property(25, Integer.class, "checkInDistance", false, "CHECK_IN_DISTANCE");
        public final static Property CheckOutTime = new Property(26, java.util.Date.class, "checkOutTime", false, "CHECK_OUT_TIME");
        public final static Property CheckOutLocationId = new Property(27, Long.class, "checkOutLocationId", false, "CHECK_OUT_LOCATION_ID");
        public final static Property CheckOutLatitude = new Property(28, String.class, "checkOutLatitude", false, "CHECK_OUT_LATITUDE");
        public final static Property CheckOutLongitude = new Property(29, String.class, "checkOutLongitude", false, "CHECK_OUT_LONGITUDE");
        public final static Property CheckOutDistance = new Property(30, Integer.class, "checkOutDistance", false, "CHECK_OUT_DISTANCE");
        public final static Property JobDoneTime = new Property(31, java.util.Date.class, "jobDoneTime", false, "JOB_DONE_TIME");
        /**
         * Stored as plain text with no foreign-key constraint in createTable, so nothing in this
         * table checks that the guid names an existing row.
         */
        public final static Property PreviousJobGuid = new Property(32, String.class, "previousJobGuid", false, "PREVIOUS_JOB_GUID");
        /**
         * Integer, so whole values only, unlike the Double distance on the next line.
         */
        public final static Property PreviousJobTravelHour = new Property(33, Integer.class, "previousJobTravelHour", false, "PREVIOUS_JOB_TRAVEL_HOUR");
        public final static Property PreviousJobDistance = new Property(34, Double.class, "previousJobDistance", false, "PREVIOUS_JOB_DISTANCE");
        public final static Property CarType = new Property(35, Integer.class, "carType", false, "CAR_TYPE");
        /**
         * Last ordinal, 36, so a row has 37 columns and the highest bind index is 37.
         */
        public final static Property CarLicense = new Property(36, String.class, "carLicense", false, "CAR_LICENSE");
    }


    /**
     * Builds a DAO from the config alone, passing no DaoSession to the base class.
     */
    public JobDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds a DAO tied to a DaoSession, which is handed to the base class together with the
     * config.
     */
    public JobDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so repeated calls on an existing
        // table do nothing; with false, a second call fails because SQLite reports that the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, since readEntity reads rows by
        // position. JOB_GUID is TEXT PRIMARY KEY; USER_ID, ON_DATE and JOB_STATUS are NOT NULL;
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JOB\" (" + //
                "\"JOB_GUID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: jobGuid
                "\"PROJECT_ID\" INTEGER," + // 1: projectId
                "\"JOB_DETAIL\" TEXT," + // 2: jobDetail
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"ON_DATE\" INTEGER NOT NULL ," + // 4: onDate
                "\"JOB_CODE\" TEXT," + // 5: jobCode
                "\"LATITUDE\" TEXT," + // 6: latitude
                "\"LONGITUDE\" TEXT," + // 7: longitude
                "\"LOCATION_ID\" INTEGER," + // 8: locationId
                "\"DISTANCE\" INTEGER," + // 9: distance
                "\"START_TIME\" INTEGER," + // 10: startTime
                "\"END_TIME\" INTEGER," + // 11: endTime
                "\"TOTAL_HOUR\" REAL," + // 12: totalHour
                "\"JOB_STATUS\" INTEGER NOT NULL ," + // 13: jobStatus
                "\"NOTE\" TEXT," + // 14: note
                "\"APPROVE_USER_ID\" INTEGER," + // 15: approveUserId
                "\"APPROVE_TIME\" INTEGER," + // 16: approveTime
                "\"CLIENT_CREATE_TIME\" INTEGER," + // 17: clientCreateTime
                "\"IS_DELETED\" TEXT," + // 18: isDeleted
                "\"TASK_ID\" INTEGER," + // 19: taskId
                "\"SOURCE_TYPE\" INTEGER," + // 20: sourceType
                "\"CHECK_IN_TIME\" INTEGER," + // 21: checkInTime
                "\"CHECK_IN_LOCATION_ID\" INTEGER," + // 22: checkInLocationId
                "\"CHECK_IN_LATITUDE\" TEXT," + // 23: checkInLatitude
                "\"CHECK_IN_LONGITUDE\" TEXT," + // 24: checkInLongitude
                "\"CHECK_IN_DISTANCE\" INTEGER," + // 25: checkInDistance
                "\"CHECK_OUT_TIME\" INTEGER," + // 26: checkOutTime
                "\"CHECK_OUT_LOCATION_ID\" INTEGER," + // 27: checkOutLocationId
                "\"CHECK_OUT_LATITUDE\" TEXT," + // 28: checkOutLatitude
                "\"CHECK_OUT_LONGITUDE\" TEXT," + // 29: checkOutLongitude
                "\"CHECK_OUT_DISTANCE\" INTEGER," + // 30: checkOutDistance
                "\"JOB_DONE_TIME\" INTEGER," + // 31: jobDoneTime
                "\"PREVIOUS_JOB_GUID\" TEXT," + // 32: previousJobGuid
                "\"PREVIOUS_JOB_TRAVEL_HOUR\" INTEGER," + // 33: previousJobTravelHour
                "\"PREVIOUS_JOB_DISTANCE\" REAL," + // 34: previousJobDistance
                "\"CAR_TYPE\" INTEGER," + // 35: carType
                "\"CAR_LICENSE\" TEXT);"); // 36: carLicense
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes SQLite raise an error; true turns
        // that into no action. Dropping removes every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement with one entity's values for greenDAO's insert and update paths, at
     * parameter index ordinal + 1. For example, JobCode (ordinal 5) goes to 6 and CarLicense
     * (ordinal 36) goes to 37. This must stay identical to the SQLiteStatement overload below,
     * because either one is used depending on the statement type.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Job entity) {
        // The reset is needed because statements can be reused across entities. A nullable field
        // that is null is simply not bound, and only after clearing does that parameter read as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bound without a null check, so the key must be set before the entity is saved; the
        // column forbids NULL.
        stmt.bindString(1, entity.getJobGuid());
 
        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }
 
        String jobDetail = entity.getJobDetail();
        if (jobDetail != null) {
            stmt.bindString(3, jobDetail);
        }
        // userId and jobStatus are primitives, so they are always bound; a default 0 is written as
        // 0, not NULL.
        stmt.bindLong(4, entity.getUserId());
        // onDate is dereferenced without a check, so a null date throws NullPointerException here
        // before anything is written. A Date 1500 ms after the epoch is bound as the long 1500.
        stmt.bindLong(5, entity.getOnDate().getTime());
 
        String jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindString(6, jobCode);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(7, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(8, longitude);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(9, locationId);
        }
 
        // Widened from Integer to long for bindLong; for example, a distance of 250 is stored as
        // INTEGER 250.
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(10, distance);
        }
 
        // Nullable dates use the same millisecond encoding as onDate but are skipped when null,
        // leaving parameter 11 as NULL.
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(11, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(12, endTime.getTime());
        }
 
        // bindDouble keeps the fractional part, so 7.5 stays 7.5 in the REAL column.
        Double totalHour = entity.getTotalHour();
        if (totalHour != null) {
            stmt.bindDouble(13, totalHour);
        }
        // Status goes to parameter 14 unconditionally; 0 is stored as 0.
        stmt.bindLong(14, entity.getJobStatus());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        Long approveUserId = entity.getApproveUserId();
        if (approveUserId != null) {
            stmt.bindLong(16, approveUserId);
        }
 
        java.util.Date approveTime = entity.getApproveTime();
        if (approveTime != null) {
            stmt.bindLong(17, approveTime.getTime());
        }
 
        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            stmt.bindLong(18, clientCreateTime.getTime());
        }
 
        // Bound as a string, so later comparisons on IS_DELETED see exactly the text the entity
        // holds.
        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(19, isDeleted);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(20, taskId);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(21, sourceType);
        }
 
        // Check-in values take parameters 22 to 26, in the same order as their ordinals 21 to 25.
        java.util.Date checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindLong(22, checkInTime.getTime());
        }
 
        Long checkInLocationId = entity.getCheckInLocationId();
        if (checkInLocationId != null) {
            stmt.bindLong(23, checkInLocationId);
        }
 
        String checkInLatitude = entity.getCheckInLatitude();
        if (checkInLatitude != null) {
            stmt.bindString(24, checkInLatitude);
        }
 
        String checkInLongitude = entity.getCheckInLongitude();
        if (checkInLongitude != null) {
            stmt.bindString(25, checkInLongitude);
        }
 
        Integer checkInDistance = entity.getCheckInDistance();
        if (checkInDistance != null) {
            stmt.bindLong(26, checkInDistance);
        }
 
        // Check-out values take parameters 27 to 31, matching ordinals 26 to 30.
        java.util.Date checkOutTime = entity.getCheckOutTime();
        if (checkOutTime != null) {
            stmt.bindLong(27, checkOutTime.getTime());
        }
 
        Long checkOutLocationId = entity.getCheckOutLocationId();
        if (checkOutLocationId != null) {
            stmt.bindLong(28, checkOutLocationId);
        }
 
        String checkOutLatitude = entity.getCheckOutLatitude();
        if (checkOutLatitude != null) {
            stmt.bindString(29, checkOutLatitude);
        }
 
        String checkOutLongitude = entity.getCheckOutLongitude();
        if (checkOutLongitude != null) {
            stmt.bindString(30, checkOutLongitude);
        }
 
        Integer checkOutDistance = entity.getCheckOutDistance();
        if (checkOutDistance != null) {
            stmt.bindLong(31, checkOutDistance);
        }
 
        java.util.Date jobDoneTime = entity.getJobDoneTime();
        if (jobDoneTime != null) {
            stmt.bindLong(32, jobDoneTime.getTime());
        }
 
        // The link to another job is stored as its raw guid text; binding does not look that job
        // up.
        String previousJobGuid = entity.getPreviousJobGuid();
        if (previousJobGuid != null) {
            stmt.bindString(33, previousJobGuid);
        }
 
        Integer previousJobTravelHour = entity.getPreviousJobTravelHour();
        if (previousJobTravelHour != null) {
            stmt.bindLong(34, previousJobTravelHour);
        }
 
        // Stored with bindDouble, unlike the Integer distance fields, which are bound with
        // bindLong.
        Double previousJobDistance = entity.getPreviousJobDistance();
        if (previousJobDistance != null) {
            stmt.bindDouble(35, previousJobDistance);
        }
 
        Integer carType = entity.getCarType();
        if (carType != null) {
            stmt.bindLong(36, carType);
        }
 
        // Final parameter, 37. A new column has to be appended here and in the other overload,
        // createTable and both readEntity methods.
        String carLicense = entity.getCarLicense();
        if (carLicense != null) {
            stmt.bindString(37, carLicense);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement type.
     * Indexes and null handling must match that overload one for one, or rows written through one
     * path will differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Job entity) {
        // Cleared for the same reason as above: skipped nullable fields must become NULL rather
        // than keep values left from a previous bind.
        stmt.clearBindings();
        // The key goes to parameter 1 without a null check here too.
        stmt.bindString(1, entity.getJobGuid());
 
        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }
 
        String jobDetail = entity.getJobDetail();
        if (jobDetail != null) {
            stmt.bindString(3, jobDetail);
        }
        stmt.bindLong(4, entity.getUserId());
        // onDate must be non-null here as well; it is bound as epoch milliseconds.
        stmt.bindLong(5, entity.getOnDate().getTime());
 
        String jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindString(6, jobCode);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(7, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(8, longitude);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(9, locationId);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(10, distance);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(11, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(12, endTime.getTime());
        }
 
        Double totalHour = entity.getTotalHour();
        if (totalHour != null) {
            stmt.bindDouble(13, totalHour);
        }
        // Primitive status is always written, matching the NOT NULL column.
        stmt.bindLong(14, entity.getJobStatus());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        Long approveUserId = entity.getApproveUserId();
        if (approveUserId != null) {
            stmt.bindLong(16, approveUserId);
        }
 
        java.util.Date approveTime = entity.getApproveTime();
        if (approveTime != null) {
            stmt.bindLong(17, approveTime.getTime());
        }
 
        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            stmt.bindLong(18, clientCreateTime.getTime());
        }
 
        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(19, isDeleted);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(20, taskId);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(21, sourceType);
        }
 
        java.util.Date checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindLong(22, checkInTime.getTime());
        }
 
        Long checkInLocationId = entity.getCheckInLocationId();
        if (checkInLocationId != null) {
            stmt.bindLong(23, checkInLocationId);
        }
 
        String checkInLatitude = entity.getCheckInLatitude();
        if (checkInLatitude != null) {
            stmt.bindString(24, checkInLatitude);
        }
 
        String checkInLongitude = entity.getCheckInLongitude();
        if (checkInLongitude != null) {
            stmt.bindString(25, checkInLongitude);
        }
 
        Integer checkInDistance = entity.getCheckInDistance();
        if (checkInDistance != null) {
            stmt.bindLong(26, checkInDistance);
        }
 
        java.util.Date checkOutTime = entity.getCheckOutTime();
        if (checkOutTime != null) {
            stmt.bindLong(27, checkOutTime.getTime());
        }
 
        Long checkOutLocationId = entity.getCheckOutLocationId();
        if (checkOutLocationId != null) {
            stmt.bindLong(28, checkOutLocationId);
        }
 
        String checkOutLatitude = entity.getCheckOutLatitude();
        if (checkOutLatitude != null) {
            stmt.bindString(29, checkOutLatitude);
        }
 
        String checkOutLongitude = entity.getCheckOutLongitude();
        if (checkOutLongitude != null) {
            stmt.bindString(30, checkOutLongitude);
        }
 
        Integer checkOutDistance = entity.getCheckOutDistance();
        if (checkOutDistance != null) {
            stmt.bindLong(31, checkOutDistance);
        }
 
        java.util.Date jobDoneTime = entity.getJobDoneTime();
        if (jobDoneTime != null) {
            stmt.bindLong(32, jobDoneTime.getTime());
        }
 
        String previousJobGuid = entity.getPreviousJobGuid();
        if (previousJobGuid != null) {
            stmt.bindString(33, previousJobGuid);
        }
 
        Integer previousJobTravelHour = entity.getPreviousJobTravelHour();
        if (previousJobTravelHour != null) {
            stmt.bindLong(34, previousJobTravelHour);
        }
 
        Double previousJobDistance = entity.getPreviousJobDistance();
        if (previousJobDistance != null) {
            stmt.bindDouble(35, previousJobDistance);
        }
 
        Integer carType = entity.getCarType();
        if (carType != null) {
            stmt.bindLong(36, carType);
        }
 
        // Parameter 37 again; keep it in step with the other overload.
        String carLicense = entity.getCarLicense();
        if (carLicense != null) {
            stmt.bindString(37, carLicense);
        }
    }

    /**
     * Returns the primary key straight from the first column of the entity's block, cursor
     * position offset + 0. With offset 10 in a wider joined result, it reads position 10.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Job readEntity(Cursor cursor, int offset) {
        // Builds a new Job from the 37 positions starting at offset, passing constructor arguments
        // in ordinal order. Nullable columns test isNull first, so they come back as null. The
        // four NOT NULL columns (guid, userId, onDate, jobStatus) are read directly. The
        // constructor's parameter order must match this list, which in turn matches createTable.
        Job entity = new Job( //
            cursor.getString(offset + 0), // jobGuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jobDetail
            cursor.getLong(offset + 3), // userId
            new java.util.Date(cursor.getLong(offset + 4)), // onDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jobCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // locationId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // distance
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // startTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // endTime
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // totalHour
            cursor.getInt(offset + 13), // jobStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // note
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // approveUserId
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // approveTime
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // clientCreateTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isDeleted
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // taskId
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // sourceType
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // checkInTime
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // checkInLocationId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // checkInLatitude
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // checkInLongitude
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // checkInDistance
            cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // checkOutTime
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // checkOutLocationId
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // checkOutLatitude
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // checkOutLongitude
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // checkOutDistance
            cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)), // jobDoneTime
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // previousJobGuid
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // previousJobTravelHour
            cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34), // previousJobDistance
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // carType
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // carLicense
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Job entity, int offset) {
        // Overwrites every field of an existing entity from the row, including the key, so a
        // refresh replaces all in-memory state. Fields that are NULL in the row are set to null
        // rather than left unchanged.
        entity.setJobGuid(cursor.getString(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setJobDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
        // Rebuilds onDate from stored milliseconds; for example, 1500 gives a Date 1.5 seconds
        // after the epoch. A fresh Date object is created on each read.
        entity.setOnDate(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setJobCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocationId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        // getInt reads Integer columns; values written by this DAO came from an int, so they fit.
        entity.setDistance(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // isNull is checked before getLong, so a NULL startTime yields null and no Date is built.
        entity.setStartTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        // The REAL column is read back as a double, keeping any fraction.
        entity.setTotalHour(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        // Status is read as an int with no null test, relying on the NOT NULL column.
        entity.setJobStatus(cursor.getInt(offset + 13));
        entity.setNote(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setApproveUserId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setApproveTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setClientCreateTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setIsDeleted(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTaskId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSourceType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setCheckInTime(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setCheckInLocationId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setCheckInLatitude(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCheckInLongitude(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCheckInDistance(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setCheckOutTime(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setCheckOutLocationId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setCheckOutLatitude(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCheckOutLongitude(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCheckOutDistance(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setJobDoneTime(cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)));
        // Guid text of another job is restored as is; no lookup of that job is made.
        entity.setPreviousJobGuid(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPreviousJobTravelHour(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setPreviousJobDistance(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setCarType(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        // Last position, offset + 36, so each entity's block in the cursor is exactly 37 columns
        // wide.
        entity.setCarLicense(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Job entity, long rowId) {
        // rowId is ignored because the key is the text guid the entity already holds, not SQLite's
        // numeric row id, so the key is returned unchanged.
        return entity.getJobGuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Job entity) {
        // Tolerates null: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getJobGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations on Job rows.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Job entity) {
        // Every call throws, whatever the entity; getKey, by contrast, returns the guid or null
        // without throwing.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
        
}
