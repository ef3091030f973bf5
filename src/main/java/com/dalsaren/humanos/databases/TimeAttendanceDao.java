/*
 * Stores TimeAttendance records in the TIME_ATTENDANCE table through greenDAO's AbstractDao, keyed
 * by timeAttendanceId. 29 fields map to 29 columns, and four places keep the same order: the
 * Property ordinals, the column list in createTable, the 1-based bind indexes in both bindValues
 * overloads and the cursor offsets in both readEntity forms. Dates become epoch-millisecond
 * integers and the weekend flag becomes 1 or 0. Every nullable field is left unbound on write and
 * checked with isNull on read, so null survives a round trip. After an insert, the base class
 * passes the new row id to updateKeyAfterInsert, which stores it in the entity.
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
 * DAO for table "TIME_ATTENDANCE".
 */
public class TimeAttendanceDao extends AbstractDao<TimeAttendance, Long> {

    /**
     * The SQL strings below spell the table name out, so a rename has to change them too.
     */
    public static final String TABLENAME = "TIME_ATTENDANCE";

    /**
     * Properties of entity TimeAttendance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor offset 0 and bind index 1, and true marks the primary key. Every
         * later Property follows the same rule: ordinal n is read at offset n and bound at n + 1.
         */
        public final static Property TimeAttendanceId = new Property(0, long.class, "timeAttendanceId", true, "TIME_ATTENDANCE_ID");
        /**
         * Typed as Date, but the column holds getTime() milliseconds as an INTEGER.
         */
        public final static Property OnDate = new Property(1, java.util.Date.class, "onDate", false, "ON_DATE");
        public final static Property ValidClockInTime = new Property(2, java.util.Date.class, "validClockInTime", false, "VALID_CLOCK_IN_TIME");
        public final static Property ValidClockOutTime = new Property(3, java.util.Date.class, "validClockOutTime", false, "VALID_CLOCK_OUT_TIME");
        public final static Property StartRestTimeCode = new Property(4, String.class, "startRestTimeCode", false, "START_REST_TIME_CODE");
        public final static Property EndRestTimeCode = new Property(5, String.class, "endRestTimeCode", false, "END_REST_TIME_CODE");
        /**
         * A boolean property over an INTEGER column that holds 1 or 0.
         */
        public final static Property IsWeekend = new Property(6, boolean.class, "isWeekend", false, "IS_WEEKEND");
        /**
         * Besides the key and IS_WEEKEND, this is the only NOT NULL column; all the others accept
         * NULL.
         */
        public final static Property AttendanceStatus = new Property(7, int.class, "attendanceStatus", false, "ATTENDANCE_STATUS");
        /**
         * The clock-in block runs from ordinal 8 to 17.
         */
        public final static Property ClockInTime = new Property(8, java.util.Date.class, "clockInTime", false, "CLOCK_IN_TIME");
        public final static Property ClockInStatus = new Property(9, Integer.class, "clockInStatus", false, "CLOCK_IN_STATUS");
        public final static Property ClockInSourceType = new Property(10, Integer.class, "clockInSourceType", false, "CLOCK_IN_SOURCE_TYPE");
        /**
         * Location and beacon ids are Long properties over INTEGER columns that may be NULL.
         */
        public final static Property ClockInLocationId = new Property(11, Long.class, "clockInLocationId", false, "CLOCK_IN_LOCATION_ID");
        /**
         * Latitude and longitude are TEXT columns, not numeric ones.
         */
        public final static Property ClockInLatitude = new Property(12, String.class, "clockInLatitude", false, "CLOCK_IN_LATITUDE");
        public final static Property ClockInLongitude = new Property(13, String.class, "clockInLongitude", false, "CLOCK_IN_LONGITUDE");
        public final static Property ClockInDistance = new Property(14, Integer.class, "clockInDistance", false, "CLOCK_IN_DISTANCE");
        public final static Property ClockInBeaconId = new Property(15, Long.class, "clockInBeaconId", false, "CLOCK_IN_BEACON_ID");
        public final static Property ClockInLocationIdentifyType = new Property(16, Integer.class, "clockInLocationIdentifyType", false, "CLOCK_IN_LOCATION_IDENTIFY_TYPE");
        public final static Property UnusualClockInNote = new Property(17, String.class, "unusualClockInNote", false, "UNUSUAL_CLOCK_IN_NOTE");
        /**
         * The clock-out block runs from ordinal 18 to 27, mirroring the clock-in block ten
         * positions later.
         */
        public final static Property ClockOutTime = new Property(18, java.util.Date.class, "clockOutTime", false, "CLOCK_OUT_TIME");
        public final static Property ClockOutStatus = new Property(19, Integer.class, "clockOutStatus", false, "CLOCK_OUT_STATUS");
        public final static Property ClockOutSourceType = new Property(20, Integer.class, "clockOutSourceType", false, "CLOCK_OUT_SOURCE_TYPE");
        public final static Property ClockOutLocationId = new Property(21, Long.class, "clockOutLocationId", false, "CLOCK_OUT_LOCATION_ID");
        public final static Property ClockOutLatitude = new Property(22, String.class, "clockOutLatitude", false, "CLOCK_OUT_LATITUDE");
        public final static Property ClockOutLongitude = new Property(23, String.class, "clockOutLongitude", false, "CLOCK_OUT_LONGITUDE");
        public final static Property ClockOutDistance = new Property(24, Integer.class, "clockOutDistance", false, "CLOCK_OUT_DISTANCE");
        public final static Property ClockOutBeaconId = new Property(25, Long.class, "clockOutBeaconId", false, "CLOCK_OUT_BEACON_ID");
        public final static Property ClockOutLocationIdentifyType = new Property(26, Integer.class, "clockOutLocationIdentifyType", false, "CLOCK_OUT_LOCATION_IDENTIFY_TYPE");
        public final static Property UnusualClockOutNote = new Property(27, String.class, "unusualClockOutNote", false, "UNUSUAL_CLOCK_OUT_NOTE");
        /**
         * Ordinal 28 is the last column and is bound at index 29.
         */
        public final static Property SubmitClockTimeType = new Property(28, Integer.class, "submitClockTimeType", false, "SUBMIT_CLOCK_TIME_TYPE");
    }


    /**
     * Constructor without a session; the other one also passes the owning DaoSession to the base
     * class.
     */
    public TimeAttendanceDao(DaoConfig config) {
        super(config);
    }

    public TimeAttendanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TIME_ATTENDANCE_ID is the INTEGER PRIMARY KEY, so SQLite uses it as the row id. Besides
        // it, only IS_WEEKEND and ATTENDANCE_STATUS carry NOT NULL, matching their primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_ATTENDANCE\" (" +
                "\"TIME_ATTENDANCE_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: timeAttendanceId
                "\"ON_DATE\" INTEGER," + // 1: onDate
                "\"VALID_CLOCK_IN_TIME\" INTEGER," + // 2: validClockInTime
                "\"VALID_CLOCK_OUT_TIME\" INTEGER," + // 3: validClockOutTime
                "\"START_REST_TIME_CODE\" TEXT," + // 4: startRestTimeCode
                "\"END_REST_TIME_CODE\" TEXT," + // 5: endRestTimeCode
                "\"IS_WEEKEND\" INTEGER NOT NULL ," + // 6: isWeekend
                "\"ATTENDANCE_STATUS\" INTEGER NOT NULL ," + // 7: attendanceStatus
                "\"CLOCK_IN_TIME\" INTEGER," + // 8: clockInTime
                "\"CLOCK_IN_STATUS\" INTEGER," + // 9: clockInStatus
                "\"CLOCK_IN_SOURCE_TYPE\" INTEGER," + // 10: clockInSourceType
                "\"CLOCK_IN_LOCATION_ID\" INTEGER," + // 11: clockInLocationId
                "\"CLOCK_IN_LATITUDE\" TEXT," + // 12: clockInLatitude
                "\"CLOCK_IN_LONGITUDE\" TEXT," + // 13: clockInLongitude
                "\"CLOCK_IN_DISTANCE\" INTEGER," + // 14: clockInDistance
                "\"CLOCK_IN_BEACON_ID\" INTEGER," + // 15: clockInBeaconId
                "\"CLOCK_IN_LOCATION_IDENTIFY_TYPE\" INTEGER," + // 16: clockInLocationIdentifyType
                "\"UNUSUAL_CLOCK_IN_NOTE\" TEXT," + // 17: unusualClockInNote
                "\"CLOCK_OUT_TIME\" INTEGER," + // 18: clockOutTime
                "\"CLOCK_OUT_STATUS\" INTEGER," + // 19: clockOutStatus
                "\"CLOCK_OUT_SOURCE_TYPE\" INTEGER," + // 20: clockOutSourceType
                "\"CLOCK_OUT_LOCATION_ID\" INTEGER," + // 21: clockOutLocationId
                "\"CLOCK_OUT_LATITUDE\" TEXT," + // 22: clockOutLatitude
                "\"CLOCK_OUT_LONGITUDE\" TEXT," + // 23: clockOutLongitude
                "\"CLOCK_OUT_DISTANCE\" INTEGER," + // 24: clockOutDistance
                "\"CLOCK_OUT_BEACON_ID\" INTEGER," + // 25: clockOutBeaconId
                "\"CLOCK_OUT_LOCATION_IDENTIFY_TYPE\" INTEGER," + // 26: clockOutLocationIdentifyType
                "\"UNUSUAL_CLOCK_OUT_NOTE\" TEXT," + // 27: unusualClockOutNote
                "\"SUBMIT_CLOCK_TIME_TYPE\" INTEGER);"); // 28: submitClockTimeType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_ATTENDANCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeAttendance entity) {
        // Null fields below are skipped instead of bound, so this clear is what leaves their
        // parameters NULL. Without it, a reused statement would write the previous entity's value
        // into those columns.
        stmt.clearBindings();
        // The primitive key is always bound, so an entity whose id is still 0 is stored as row 0,
        // and a second plain insert with the same id breaks the primary key.
        stmt.bindLong(1, entity.getTimeAttendanceId());

        // Example: a Date whose getTime() is 1700 is bound at parameter 2 as 1700, and readEntity
        // later rebuilds new Date(1700) from offset 1.
        java.util.Date onDate = entity.getOnDate();
        if (onDate != null) {
            stmt.bindLong(2, onDate.getTime());
        }

        java.util.Date validClockInTime = entity.getValidClockInTime();
        if (validClockInTime != null) {
            stmt.bindLong(3, validClockInTime.getTime());
        }

        java.util.Date validClockOutTime = entity.getValidClockOutTime();
        if (validClockOutTime != null) {
            stmt.bindLong(4, validClockOutTime.getTime());
        }

        // Strings are bound as text unchanged. An empty string is still bound; only null is
        // skipped.
        String startRestTimeCode = entity.getStartRestTimeCode();
        if (startRestTimeCode != null) {
            stmt.bindString(5, startRestTimeCode);
        }

        String endRestTimeCode = entity.getEndRestTimeCode();
        if (endRestTimeCode != null) {
            stmt.bindString(6, endRestTimeCode);
        }
        // The boolean becomes 1 or 0 in the NOT NULL IS_WEEKEND column.
        stmt.bindLong(7, entity.isWeekend() ? 1L: 0L);
        // A primitive int, so it is always bound.
        stmt.bindLong(8, entity.getAttendanceStatus());

        java.util.Date clockInTime = entity.getClockInTime();
        if (clockInTime != null) {
            stmt.bindLong(9, clockInTime.getTime());
        }

        // Integer values are widened to long for binding, and readEntity narrows them back with
        // getInt.
        Integer clockInStatus = entity.getClockInStatus();
        if (clockInStatus != null) {
            stmt.bindLong(10, clockInStatus);
        }

        Integer clockInSourceType = entity.getClockInSourceType();
        if (clockInSourceType != null) {
            stmt.bindLong(11, clockInSourceType);
        }

        Long clockInLocationId = entity.getClockInLocationId();
        if (clockInLocationId != null) {
            stmt.bindLong(12, clockInLocationId);
        }

        // Coordinates stay text end to end, so the stored value is exactly the String given.
        String clockInLatitude = entity.getClockInLatitude();
        if (clockInLatitude != null) {
            stmt.bindString(13, clockInLatitude);
        }

        String clockInLongitude = entity.getClockInLongitude();
        if (clockInLongitude != null) {
            stmt.bindString(14, clockInLongitude);
        }

        // A null distance leaves parameter 15 NULL rather than 0.
        Integer clockInDistance = entity.getClockInDistance();
        if (clockInDistance != null) {
            stmt.bindLong(15, clockInDistance);
        }

        Long clockInBeaconId = entity.getClockInBeaconId();
        if (clockInBeaconId != null) {
            stmt.bindLong(16, clockInBeaconId);
        }

        Integer clockInLocationIdentifyType = entity.getClockInLocationIdentifyType();
        if (clockInLocationIdentifyType != null) {
            stmt.bindLong(17, clockInLocationIdentifyType);
        }

        String unusualClockInNote = entity.getUnusualClockInNote();
        if (unusualClockInNote != null) {
            stmt.bindString(18, unusualClockInNote);
        }

        // Clock-out values take parameters 19 to 28, each one more than its Property ordinal.
        java.util.Date clockOutTime = entity.getClockOutTime();
        if (clockOutTime != null) {
            stmt.bindLong(19, clockOutTime.getTime());
        }

        Integer clockOutStatus = entity.getClockOutStatus();
        if (clockOutStatus != null) {
            stmt.bindLong(20, clockOutStatus);
        }

        Integer clockOutSourceType = entity.getClockOutSourceType();
        if (clockOutSourceType != null) {
            stmt.bindLong(21, clockOutSourceType);
        }

        Long clockOutLocationId = entity.getClockOutLocationId();
        if (clockOutLocationId != null) {
            stmt.bindLong(22, clockOutLocationId);
        }

        String clockOutLatitude = entity.getClockOutLatitude();
        if (clockOutLatitude != null) {
            stmt.bindString(23, clockOutLatitude);
        }

        String clockOutLongitude = entity.getClockOutLongitude();
        if (clockOutLongitude != null) {
            stmt.bindString(24, clockOutLongitude);
        }

        Integer clockOutDistance = entity.getClockOutDistance();
        if (clockOutDistance != null) {
            stmt.bindLong(25, clockOutDistance);
        }

        Long clockOutBeaconId = entity.getClockOutBeaconId();
        if (clockOutBeaconId != null) {
            stmt.bindLong(26, clockOutBeaconId);
        }

        Integer clockOutLocationIdentifyType = entity.getClockOutLocationIdentifyType();
        if (clockOutLocationIdentifyType != null) {
            stmt.bindLong(27, clockOutLocationIdentifyType);
        }

        String unusualClockOutNote = entity.getUnusualClockOutNote();
        if (unusualClockOutNote != null) {
            stmt.bindString(28, unusualClockOutNote);
        }

        // Last parameter, bound from Property 28.
        Integer submitClockTimeType = entity.getSubmitClockTimeType();
        if (submitClockTimeType != null) {
            stmt.bindLong(29, submitClockTimeType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeAttendance entity) {
        // Same bindings as the DatabaseStatement overload above, for the plain Android statement
        // type; any change must be made in both.
        stmt.clearBindings();
        // The key is always bound here too, 0 included.
        stmt.bindLong(1, entity.getTimeAttendanceId());

        java.util.Date onDate = entity.getOnDate();
        if (onDate != null) {
            stmt.bindLong(2, onDate.getTime());
        }

        java.util.Date validClockInTime = entity.getValidClockInTime();
        if (validClockInTime != null) {
            stmt.bindLong(3, validClockInTime.getTime());
        }

        java.util.Date validClockOutTime = entity.getValidClockOutTime();
        if (validClockOutTime != null) {
            stmt.bindLong(4, validClockOutTime.getTime());
        }

        String startRestTimeCode = entity.getStartRestTimeCode();
        if (startRestTimeCode != null) {
            stmt.bindString(5, startRestTimeCode);
        }

        String endRestTimeCode = entity.getEndRestTimeCode();
        if (endRestTimeCode != null) {
            stmt.bindString(6, endRestTimeCode);
        }
        // Same 1 or 0 encoding for the weekend flag.
        stmt.bindLong(7, entity.isWeekend() ? 1L: 0L);
        stmt.bindLong(8, entity.getAttendanceStatus());

        java.util.Date clockInTime = entity.getClockInTime();
        if (clockInTime != null) {
            stmt.bindLong(9, clockInTime.getTime());
        }

        Integer clockInStatus = entity.getClockInStatus();
        if (clockInStatus != null) {
            stmt.bindLong(10, clockInStatus);
        }

        Integer clockInSourceType = entity.getClockInSourceType();
        if (clockInSourceType != null) {
            stmt.bindLong(11, clockInSourceType);
        }

        Long clockInLocationId = entity.getClockInLocationId();
        if (clockInLocationId != null) {
            stmt.bindLong(12, clockInLocationId);
        }

        String clockInLatitude = entity.getClockInLatitude();
        if (clockInLatitude != null) {
            stmt.bindString(13, clockInLatitude);
        }

        String clockInLongitude = entity.getClockInLongitude();
        if (clockInLongitude != null) {
            stmt.bindString(14, clockInLongitude);
        }

        Integer clockInDistance = entity.getClockInDistance();
        if (clockInDistance != null) {
            stmt.bindLong(15, clockInDistance);
        }

        Long clockInBeaconId = entity.getClockInBeaconId();
        if (clockInBeaconId != null) {
            stmt.bindLong(16, clockInBeaconId);
        }

        Integer clockInLocationIdentifyType = entity.getClockInLocationIdentifyType();
        if (clockInLocationIdentifyType != null) {
            stmt.bindLong(17, clockInLocationIdentifyType);
        }

        String unusualClockInNote = entity.getUnusualClockInNote();
        if (unusualClockInNote != null) {
            stmt.bindString(18, unusualClockInNote);
        }

        // The clock-out block again takes parameters 19 to 28, as in the other overload.
        java.util.Date clockOutTime = entity.getClockOutTime();
        if (clockOutTime != null) {
            stmt.bindLong(19, clockOutTime.getTime());
        }

        Integer clockOutStatus = entity.getClockOutStatus();
        if (clockOutStatus != null) {
            stmt.bindLong(20, clockOutStatus);
        }

        Integer clockOutSourceType = entity.getClockOutSourceType();
        if (clockOutSourceType != null) {
            stmt.bindLong(21, clockOutSourceType);
        }

        Long clockOutLocationId = entity.getClockOutLocationId();
        if (clockOutLocationId != null) {
            stmt.bindLong(22, clockOutLocationId);
        }

        String clockOutLatitude = entity.getClockOutLatitude();
        if (clockOutLatitude != null) {
            stmt.bindString(23, clockOutLatitude);
        }

        String clockOutLongitude = entity.getClockOutLongitude();
        if (clockOutLongitude != null) {
            stmt.bindString(24, clockOutLongitude);
        }

        Integer clockOutDistance = entity.getClockOutDistance();
        if (clockOutDistance != null) {
            stmt.bindLong(25, clockOutDistance);
        }

        Long clockOutBeaconId = entity.getClockOutBeaconId();
        if (clockOutBeaconId != null) {
            stmt.bindLong(26, clockOutBeaconId);
        }

        Integer clockOutLocationIdentifyType = entity.getClockOutLocationIdentifyType();
        if (clockOutLocationIdentifyType != null) {
            stmt.bindLong(27, clockOutLocationIdentifyType);
        }

        String unusualClockOutNote = entity.getUnusualClockOutNote();
        if (unusualClockOutNote != null) {
            stmt.bindString(28, unusualClockOutNote);
        }

        Integer submitClockTimeType = entity.getSubmitClockTimeType();
        if (submitClockTimeType != null) {
            stmt.bindLong(29, submitClockTimeType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the key is read from
        // there.
        return cursor.getLong(offset + 0);
    }

    @Override
    public TimeAttendance readEntity(Cursor cursor, int offset) {
        // Builds the entity with the 29-argument constructor, whose parameter order matches
        // offsets 0 to 28. The key, IS_WEEKEND and ATTENDANCE_STATUS are read without isNull
        // because their columns are NOT NULL. Every other column is checked, so a SQL NULL becomes
        // a Java null.
        TimeAttendance entity = new TimeAttendance(
                cursor.getLong(offset + 0), // timeAttendanceId
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // onDate
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // validClockInTime
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // validClockOutTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startRestTimeCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endRestTimeCode
                cursor.getShort(offset + 6) != 0, // isWeekend
                cursor.getInt(offset + 7), // attendanceStatus
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // clockInTime
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // clockInStatus
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // clockInSourceType
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // clockInLocationId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // clockInLatitude
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // clockInLongitude
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // clockInDistance
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // clockInBeaconId
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // clockInLocationIdentifyType
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // unusualClockInNote
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // clockOutTime
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // clockOutStatus
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // clockOutSourceType
                cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // clockOutLocationId
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // clockOutLatitude
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // clockOutLongitude
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // clockOutDistance
                cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // clockOutBeaconId
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // clockOutLocationIdentifyType
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // unusualClockOutNote
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // submitClockTimeType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimeAttendance entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructor form. A
        // field added to one form must be added to the other.
        entity.setTimeAttendanceId(cursor.getLong(offset + 0));
        // Each Date column goes through isNull before getLong, so NULL yields null rather than a
        // Date.
        entity.setOnDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setValidClockInTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setValidClockOutTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setStartRestTimeCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndRestTimeCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true: 1 or 2 both give true, and 0 gives false.
        entity.setIsWeekend(cursor.getShort(offset + 6) != 0);
        entity.setAttendanceStatus(cursor.getInt(offset + 7));
        // Example: a CLOCK_IN_TIME of 5000 sets new Date(5000), and NULL sets the field to null.
        entity.setClockInTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setClockInStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setClockInSourceType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setClockInLocationId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setClockInLatitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClockInLongitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setClockInDistance(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setClockInBeaconId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setClockInLocationIdentifyType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setUnusualClockInNote(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClockOutTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setClockOutStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setClockOutSourceType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setClockOutLocationId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setClockOutLatitude(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setClockOutLongitude(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setClockOutDistance(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setClockOutBeaconId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setClockOutLocationIdentifyType(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setUnusualClockOutNote(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSubmitClockTimeType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimeAttendance entity, long rowId) {
        // Stores the row id that SQLite assigned into the entity and returns it as the key.
        entity.setTimeAttendanceId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimeAttendance entity) {
        if (entity != null) {
            // Returns null only for a null entity; otherwise it returns the boxed primitive id, 0
            // included.
            return entity.getTimeAttendanceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeAttendance entity) {
        // Throws on every call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; updateKeyAfterInsert and the in-place readEntity change the entity through
        // its setters.
        return true;
    }

}
