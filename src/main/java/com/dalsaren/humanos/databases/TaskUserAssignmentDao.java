/*
 * Stores TaskUserAssignment objects in the TASK_USER_ASSIGNMENT table through greenDAO's
 * AbstractDao, keyed by the assignment id. All three columns are NOT NULL longs, so bindValues
 * binds each one unconditionally and readEntity reads them without null checks. The Property
 * ordinals, createTable's column order, the bind indexes and the cursor offsets follow one
 * sequence and must change together.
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
 * DAO for table "TASK_USER_ASSIGNMENT".
 */
public class TaskUserAssignmentDao extends AbstractDao<TaskUserAssignment, Long> {

    /**
     * The SQL strings below spell the table name out, so a rename has to change them too.
     */
    public static final String TABLENAME = "TASK_USER_ASSIGNMENT";

    /**
     * Properties of entity TaskUserAssignment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor offset 0 and bind index 1, and true marks the key. The other two
         * properties follow the same rule.
         */
        public final static Property TaskUserAssignmentId = new Property(0, long.class, "taskUserAssignmentId", true, "TASK_USER_ASSIGNMENT_ID");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    }


    public TaskUserAssignmentDao(DaoConfig config) {
        super(config);
    }

    public TaskUserAssignmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No uniqueness is declared over TASK_ID and USER_ID, so the same pair can appear in
        // several rows under different assignment ids.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_USER_ASSIGNMENT\" (" +
                "\"TASK_USER_ASSIGNMENT_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: taskUserAssignmentId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 1: taskId
                "\"USER_ID\" INTEGER NOT NULL );"); // 2: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_USER_ASSIGNMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskUserAssignment entity) {
        // Every parameter is set below, so nothing bound for an earlier entity carries over.
        stmt.clearBindings();
        // The primitive key is always bound, so an id still at 0 is stored as row 0 rather than
        // getting a fresh row id.
        stmt.bindLong(1, entity.getTaskUserAssignmentId());
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskUserAssignment entity) {
        // Must bind exactly as the overload above does.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTaskUserAssignmentId());
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public TaskUserAssignment readEntity(Cursor cursor, int offset) {
        // Cursor offsets 0 to 2 match the constructor's argument order.
        TaskUserAssignment entity = new TaskUserAssignment(
                cursor.getLong(offset + 0), // taskUserAssignmentId
                cursor.getLong(offset + 1), // taskId
                cursor.getLong(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskUserAssignment entity, int offset) {
        // Overwrites all three fields of an existing object in place.
        entity.setTaskUserAssignmentId(cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TaskUserAssignment entity, long rowId) {
        // Writes the row id back into the entity so that it matches the stored key.
        entity.setTaskUserAssignmentId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskUserAssignment entity) {
        // Returns null only for a null entity.
        if (entity != null) {
            return entity.getTaskUserAssignmentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskUserAssignment entity) {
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
