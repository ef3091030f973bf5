/*
 * Maps TimeControl objects to rows of the TIME_CONTROL table for greenDAO, whose AbstractDao base
 * calls these hooks when saving and loading. The table has one INTEGER column, and that column is
 * both the primary key and the entity's only value. Writes go through bindValues, which binds the
 * id at parameter 1. Reads go through readEntity and readKey, which take the id from the cursor
 * column at the given offset. createTable has to run before any read or write, and dropTable
 * removes the table together with its rows.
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
 * DAO for table "TIME_CONTROL".
 */
public class TimeControlDao extends AbstractDao<TimeControl, Long> {

    public static final String TABLENAME = "TIME_CONTROL";

    /**
     * Properties of entity TimeControl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches the cursor offset used by readKey and readEntity, and the true flag
         * marks this column as the primary key.
         */
        public final static Property TimeControlId = new Property(0, long.class, "timeControlId", true, "TIME_CONTROL_ID");
    }


    public TimeControlDao(DaoConfig config) {
        super(config);
    }

    public TimeControlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS
        // "TIME_CONTROL", so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_CONTROL\" (" +
                "\"TIME_CONTROL_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 0: timeControlId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_CONTROL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeControl entity) {
        // Clearing first keeps a value bound for an earlier entity from staying on the statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimeControlId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeControl entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimeControlId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public TimeControl readEntity(Cursor cursor, int offset) {
        TimeControl entity = new TimeControl(
                cursor.getLong(offset + 0) // timeControlId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimeControl entity, int offset) {
        entity.setTimeControlId(cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimeControl entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so the row id returned by the insert is
        // the stored id. Writing it back keeps the entity in step with its row.
        entity.setTimeControlId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimeControl entity) {
        if (entity != null) {
            return entity.getTimeControlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeControl entity) {
        // Calling this always throws. The key is a primitive long, so it has no null state to
        // test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
