/*
 * Maps Task objects to the TASK table through greenDAO's AbstractDao, keyed by taskId. bindValues
 * copies an entity into an insert or update statement, and the two readEntity forms build a new
 * entity or refresh an existing one from a cursor row. Four things share one order: the Property
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets. A column
 * change must therefore be made in all of them together.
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
 * DAO for table "TASK".
 */
public class TaskDao extends AbstractDao<Task, Long> {

    /**
     * createTable and dropTable spell the table name out instead of using this constant, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor offset that readEntity uses, which is one less than the
         * bind index in bindValues. The true flag marks the primary key.
         */
        public final static Property TaskId = new Property(0, long.class, "taskId", true, "TASK_ID");
        public final static Property ProjectId = new Property(1, Long.class, "projectId", false, "PROJECT_ID");
        public final static Property JobDetail = new Property(2, String.class, "jobDetail", false, "JOB_DETAIL");
        public final static Property JobStatus = new Property(3, int.class, "jobStatus", false, "JOB_STATUS");
        public final static Property OnDate = new Property(4, java.util.Date.class, "onDate", false, "ON_DATE");
    }


    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when TASK already exists instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" +
                "\"TASK_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: taskId
                "\"PROJECT_ID\" INTEGER," + // 1: projectId
                "\"JOB_DETAIL\" TEXT," + // 2: jobDetail
                "\"JOB_STATUS\" INTEGER NOT NULL ," + // 3: jobStatus
                "\"ON_DATE\" INTEGER);"); // 4: onDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Null fields below are skipped rather than bound, so clearing first is what leaves them
        // NULL. Without it, a reused statement would keep a value from an earlier entity.
        stmt.clearBindings();
        // The primitive key is always bound, so an entity whose id is still 0 is written as row 0
        // rather than getting a fresh row id.
        stmt.bindLong(1, entity.getTaskId());

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }

        String jobDetail = entity.getJobDetail();
        if (jobDetail != null) {
            stmt.bindString(3, jobDetail);
        }
        // The bind index is the column position plus one: jobStatus is Property 3 and parameter 4.
        stmt.bindLong(4, entity.getJobStatus());

        java.util.Date onDate = entity.getOnDate();
        if (onDate != null) {
            // Stored as getTime(): a Date of 1000 ms goes in as 1000, and readEntity rebuilds new
            // Date(1000).
            stmt.bindLong(5, onDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Must bind exactly as the DatabaseStatement overload above does.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTaskId());

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }

        String jobDetail = entity.getJobDetail();
        if (jobDetail != null) {
            stmt.bindString(3, jobDetail);
        }
        stmt.bindLong(4, entity.getJobStatus());

        java.util.Date onDate = entity.getOnDate();
        if (onDate != null) {
            stmt.bindLong(5, onDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that a SQL NULL becomes a Java null. taskId and
        // jobStatus are read directly because their columns are NOT NULL.
        Task entity = new Task(
                cursor.getLong(offset + 0), // taskId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // projectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jobDetail
                cursor.getInt(offset + 3), // jobStatus
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // onDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Refreshes an existing object in place, reading from the same offsets as the constructor
        // form.
        entity.setTaskId(cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setJobDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJobStatus(cursor.getInt(offset + 3));
        entity.setOnDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity and returns it as the key.
        entity.setTaskId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Task entity) {
        // Returns null only for a null entity; otherwise it returns the boxed id, 0 included.
        if (entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task entity) {
        // Throws on every call, whatever the entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; updateKeyAfterInsert and the in-place readEntity change the entity through
        // its setters.
        return true;
    }

}
