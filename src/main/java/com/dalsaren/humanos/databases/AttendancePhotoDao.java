/*
 * greenDAO data-access class for the ATTENDANCE_PHOTO table: it creates and drops the table, binds
 * an AttendancePhoto's fields to statement parameters and rebuilds entities from cursor rows.
 * Column positions are fixed by the Properties ordinals 0 to 5, and bindValues, readEntity and
 * createTable all follow that same order. After an insert, the generated row id is copied into the
 * entity, turning a null key into a real one.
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
 * DAO for table "ATTENDANCE_PHOTO".
 */
public class AttendancePhotoDao extends AbstractDao<AttendancePhoto, Long> {

    /**
     * The same string that Constant.MapTableNameToClass derives from the class name
     * AttendancePhoto.
     */
    public static final String TABLENAME = "ATTENDANCE_PHOTO";

    /**
     * Properties of entity AttendancePhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used in readEntity and is one less than the bind index.
         */
        public final static Property AttendancePhotoId = new Property(0, Long.class, "attendancePhotoId", true, "ATTENDANCE_PHOTO_ID");
        public final static Property TimeAttendanceID = new Property(1, long.class, "timeAttendanceID", false, "TIME_ATTENDANCE_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property ClockType = new Property(3, int.class, "clockType", false, "CLOCK_TYPE");
        public final static Property ClockSubType = new Property(4, int.class, "clockSubType", false, "CLOCK_SUB_TYPE");
        public final static Property IsDeleted = new Property(5, String.class, "isDeleted", false, "IS_DELETED");
    }


    public AttendancePhotoDao(DaoConfig config) {
        super(config);
    }

    /**
     * A variant that also ties the DAO to a DaoSession, which is passed on to AbstractDao.
     */
    public AttendancePhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes the id the SQLite row id, so inserting with it left unbound
        // lets SQLite pick one. NOT NULL marks exactly the columns backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_PHOTO\" (" +
                "\"ATTENDANCE_PHOTO_ID\" INTEGER PRIMARY KEY ," + // 0: attendancePhotoId
                "\"TIME_ATTENDANCE_ID\" INTEGER NOT NULL ," + // 1: timeAttendanceID
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"CLOCK_TYPE\" INTEGER NOT NULL ," + // 3: clockType
                "\"CLOCK_SUB_TYPE\" INTEGER NOT NULL ," + // 4: clockSubType
                "\"IS_DELETED\" TEXT);"); // 5: isDeleted
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_PHOTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendancePhoto entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // only this reset makes that parameter NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long attendancePhotoId = entity.getAttendancePhotoId();
        if (attendancePhotoId != null) {
            stmt.bindLong(1, attendancePhotoId);
        }
        // The parameter index is the property ordinal plus one, and primitive fields are always
        // bound.
        stmt.bindLong(2, entity.getTimeAttendanceID());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getClockType());
        stmt.bindLong(5, entity.getClockSubType());

        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(6, isDeleted);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendancePhoto entity) {
        // The same binding as the Database overload, but on a raw SQLiteStatement; the two
        // overloads must stay in step with each other and with the column order.
        stmt.clearBindings();

        Long attendancePhotoId = entity.getAttendancePhotoId();
        if (attendancePhotoId != null) {
            stmt.bindLong(1, attendancePhotoId);
        }
        stmt.bindLong(2, entity.getTimeAttendanceID());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getClockType());
        stmt.bindLong(5, entity.getClockSubType());

        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(6, isDeleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, and SQL NULL maps to a null
        // Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AttendancePhoto readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the code works even
        // when they do not begin at 0. Nullable columns go through isNull, while primitive ones
        // are read directly.
        AttendancePhoto entity = new AttendancePhoto(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // attendancePhotoId
                cursor.getLong(offset + 1), // timeAttendanceID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.getInt(offset + 3), // clockType
                cursor.getInt(offset + 4), // clockSubType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // isDeleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AttendancePhoto entity, int offset) {
        // Refills an existing object in place, using the same column order as the
        // constructor-based readEntity.
        entity.setAttendancePhotoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeAttendanceID(cursor.getLong(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClockType(cursor.getInt(offset + 3));
        entity.setClockSubType(cursor.getInt(offset + 4));
        entity.setIsDeleted(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(AttendancePhoto entity, long rowId) {
        // Copies SQLite's generated row id into the entity, so an entity inserted with a null id
        // and stored as row 42 then holds 42.
        entity.setAttendancePhotoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AttendancePhoto entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getAttendancePhotoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttendancePhoto entity) {
        // False for an entity that has not been inserted yet and whose id is still null.
        return entity.getAttendancePhotoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls for this entity type.
        return true;
    }

}
