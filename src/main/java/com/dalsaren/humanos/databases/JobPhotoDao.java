/*
 * Persists JobPhoto objects in the JOB_PHOTO table through greenDAO, keyed by the jobPhotoGuid
 * string rather than by a row id. createTable and dropTable manage the schema. The bindValues
 * overloads write an entity into a statement using 1-based indices, and readKey and the readEntity
 * overloads read it back from 0-based cursor columns shifted by an offset. These methods and the
 * Property ordinals all rely on the same six-column order, so adding or moving a column means
 * changing each of them together.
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
 * DAO for table "JOB_PHOTO".
 */
public class JobPhotoDao extends AbstractDao<JobPhoto, String> {

    public static final String TABLENAME = "JOB_PHOTO";

    /**
     * Properties of entity JobPhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged true, which makes the string GUID the primary key that
         * readKey and getKey both return.
         */
        public final static Property JobPhotoGuid = new Property(0, String.class, "jobPhotoGuid", true, "JOB_PHOTO_GUID");
        public final static Property JobGuid = new Property(1, String.class, "jobGuid", false, "JOB_GUID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property ClientCreateTime = new Property(3, java.util.Date.class, "clientCreateTime", false, "CLIENT_CREATE_TIME");
        /**
         * Declared as int.class to match the NOT NULL column, and this value is bound and read
         * without null checks.
         */
        public final static Property LocalChangedType = new Property(4, int.class, "localChangedType", false, "LOCAL_CHANGED_TYPE");
        public final static Property FileNeedUpload = new Property(5, String.class, "fileNeedUpload", false, "FILE_NEED_UPLOAD");
    }


    public JobPhotoDao(DaoConfig config) {
        super(config);
    }

    public JobPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_PHOTO\" (" +
                "\"JOB_PHOTO_GUID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: jobPhotoGuid
                "\"JOB_GUID\" TEXT," + // 1: jobGuid
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"CLIENT_CREATE_TIME\" INTEGER," + // 3: clientCreateTime
                "\"LOCAL_CHANGED_TYPE\" INTEGER NOT NULL ," + // 4: localChangedType
                "\"FILE_NEED_UPLOAD\" TEXT);"); // 5: fileNeedUpload
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_PHOTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobPhoto entity) {
        // Reset first so that fields which are null and skipped below end up NULL, instead of
        // keeping values bound for a previous entity.
        stmt.clearBindings();
        // Bound without a null check, so the GUID must be set before an insert or update, and its
        // column rejects NULL.
        stmt.bindString(1, entity.getJobPhotoGuid());

        String jobGuid = entity.getJobGuid();
        if (jobGuid != null) {
            stmt.bindString(2, jobGuid);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            // Written as getTime() milliseconds, so a Date of 1500 ms is stored as 1500 and read
            // back through new Date(1500).
            stmt.bindLong(4, clientCreateTime.getTime());
        }
        // Bound every time, because the primitive cannot be null and the column is NOT NULL.
        stmt.bindLong(5, entity.getLocalChangedType());

        String fileNeedUpload = entity.getFileNeedUpload();
        if (fileNeedUpload != null) {
            stmt.bindString(6, fileNeedUpload);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JobPhoto entity) {
        // Binds the same fields at the same indices as the DatabaseStatement overload, but for a
        // raw Android SQLiteStatement, so any change must be made to both overloads.
        stmt.clearBindings();
        stmt.bindString(1, entity.getJobPhotoGuid());

        String jobGuid = entity.getJobGuid();
        if (jobGuid != null) {
            stmt.bindString(2, jobGuid);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        java.util.Date clientCreateTime = entity.getClientCreateTime();
        if (clientCreateTime != null) {
            stmt.bindLong(4, clientCreateTime.getTime());
        }
        stmt.bindLong(5, entity.getLocalChangedType());

        String fileNeedUpload = entity.getFileNeedUpload();
        if (fileNeedUpload != null) {
            stmt.bindString(6, fileNeedUpload);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public JobPhoto readEntity(Cursor cursor, int offset) {
        // Builds the entity through the constructor in column order, so with offset 0 the GUID is
        // column 0 and fileNeedUpload is column 5. Nullable columns are tested with isNull so NULL
        // stays null, while localChangedType is read directly.
        JobPhoto entity = new JobPhoto(
                cursor.getString(offset + 0), // jobPhotoGuid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jobGuid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // clientCreateTime
                cursor.getInt(offset + 4), // localChangedType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // fileNeedUpload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JobPhoto entity, int offset) {
        // Refills an existing instance from the same columns and offsets that the
        // constructor-based readEntity uses.
        entity.setJobPhotoGuid(cursor.getString(offset + 0));
        entity.setJobGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClientCreateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLocalChangedType(cursor.getInt(offset + 4));
        entity.setFileNeedUpload(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(JobPhoto entity, long rowId) {
        // The insert's row id is ignored, and the entity's own GUID is returned as its key,
        // because that GUID is already the primary key.
        return entity.getJobPhotoGuid();
    }

    @Override
    public String getKey(JobPhoto entity) {
        if (entity != null) {
            return entity.getJobPhotoGuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobPhoto entity) {
        // Always throws UnsupportedOperationException, while getKey returns the GUID.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
