/*
 * Persists JobSign objects in the JOB_SIGN table through greenDAO, keyed by the jobSignGuid
 * string. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity into a statement at 1-based indices 1 to 7, and readKey and the readEntity overloads read
 * it back from 0-based cursor columns offset+0 to offset+6. The Property ordinals, the CREATE
 * TABLE list, the bind indices and the cursor offsets all share one column order. Only the GUID
 * and localChangedType are written without null checks; dates become epoch milliseconds.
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
 * DAO for table "JOB_SIGN".
 */
public class JobSignDao extends AbstractDao<JobSign, String> {

    public static final String TABLENAME = "JOB_SIGN";

    /**
     * Properties of entity JobSign.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Flagged true as the primary key, so its value is what readKey, getKey and
         * updateKeyAfterInsert all return.
         */
        public final static Property JobSignGuid = new Property(0, String.class, "jobSignGuid", true, "JOB_SIGN_GUID");
        public final static Property JobGuid = new Property(1, String.class, "jobGuid", false, "JOB_GUID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        /**
         * Declared as Integer.class rather than int.class, which is why the RATING column allows
         * NULL and is bound and read with null checks.
         */
        public final static Property Rating = new Property(3, Integer.class, "rating", false, "RATING");
        public final static Property ClientCreateTime = new Property(4, java.util.Date.class, "clientCreateTime", false, "CLIENT_CREATE_TIME");
        public final static Property LocalChangedType = new Property(5, int.class, "localChangedType", false, "LOCAL_CHANGED_TYPE");
        public final static Property FileNeedUpload = new Property(6, String.class, "fileNeedUpload", false, "FILE_NEED_UPLOAD");
    }


    public JobSignDao(DaoConfig config) {
        super(config);
    }

    public JobSignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_SIGN\" (" +
                "\"JOB_SIGN_GUID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: jobSignGuid
                "\"JOB_GUID\" TEXT," + // 1: jobGuid
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"RATING\" INTEGER," + // 3: rating
                "\"CLIENT_CREATE_TIME\" INTEGER," + // 4: clientCreateTime
                "\"LOCAL_CHANGED_TYPE\" INTEGER NOT NULL ," + // 5: localChangedType
                "\"FILE_NEED_UPLOAD\" TEXT);"); // 6: fileNeedUpload
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_SIGN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobSign entity) {
        // Reset first so that every null field skipped below binds as NULL instead of inheriting
        // the previous entity's value.
        stmt.clearBindings();
        // Bound unconditionally, so the GUID must be non-null before an insert or update, and its
        // column is also NOT NULL.
        stmt.bindString(1, entity.getJobSignGuid());

        String jobGuid = entity.getJobGuid();
        if (jobGuid != null) {
            stmt.bindString(2, jobGuid);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        Integer rating = entity.getRating();
        if (rating != null) {
            // The Integer is unboxed and widened to long, so a rating of 4 is bound as 4L at index
            // 4.
            stmt.bindLong(4, rating);
        }

        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            // Stored as milliseconds since the epoch, and readEntity turns the long back into a
            // Date.
            stmt.bindLong(5, clientCreateTime.getTime());
        }
        // Always bound, because the primitive has no null state and the column is NOT NULL.
        stmt.bindLong(6, entity.getLocalChangedType());

        String fileNeedUpload = entity.getFileNeedUpload();
        if (fileNeedUpload != null) {
            stmt.bindString(7, fileNeedUpload);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JobSign entity) {
        // Writes the same fields at the same indices as the DatabaseStatement overload, but for a
        // raw Android SQLiteStatement, so any change must be made to both overloads.
        stmt.clearBindings();
        stmt.bindString(1, entity.getJobSignGuid());

        String jobGuid = entity.getJobGuid();
        if (jobGuid != null) {
            stmt.bindString(2, jobGuid);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(4, rating);
        }

        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            stmt.bindLong(5, clientCreateTime.getTime());
        }
        stmt.bindLong(6, entity.getLocalChangedType());

        String fileNeedUpload = entity.getFileNeedUpload();
        if (fileNeedUpload != null) {
            stmt.bindString(7, fileNeedUpload);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public JobSign readEntity(Cursor cursor, int offset) {
        // Reads the columns in constructor order, starting at offset. With offset 2, the GUID is
        // column 2, the rating is column 5 and fileNeedUpload is column 8.
        JobSign entity = new JobSign(
                cursor.getString(offset + 0), // jobSignGuid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jobGuid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // rating
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // clientCreateTime
                cursor.getInt(offset + 5), // localChangedType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // fileNeedUpload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JobSign entity, int offset) {
        // Refills an existing instance from the same columns and offsets as the constructor-based
        // readEntity.
        entity.setJobSignGuid(cursor.getString(offset + 0));
        entity.setJobGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt is called only when the column is not NULL, so a missing rating comes back as
        // null rather than 0.
        entity.setRating(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setClientCreateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setLocalChangedType(cursor.getInt(offset + 5));
        entity.setFileNeedUpload(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(JobSign entity, long rowId) {
        // The SQLite row id is not used, and the existing GUID is returned as the key.
        return entity.getJobSignGuid();
    }

    @Override
    public String getKey(JobSign entity) {
        if (entity != null) {
            return entity.getJobSignGuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobSign entity) {
        // Throws UnsupportedOperationException for every entity, while getKey returns the GUID.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
