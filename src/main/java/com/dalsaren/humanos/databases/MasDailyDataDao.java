/*
 * Persists MasDailyData objects, which carry nothing but their key, in the single-column
 * MAS_DAILY_DATA table through greenDAO. createTable and dropTable manage the schema, and
 * bindValues writes the id at index 1. readKey and readEntity read the id from cursor column
 * offset+0, so the key and the whole entity come from the same column. updateKeyAfterInsert copies
 * the insert's row id back into the entity.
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
 * DAO for table "MAS_DAILY_DATA".
 */
public class MasDailyDataDao extends AbstractDao<MasDailyData, Long> {

    public static final String TABLENAME = "MAS_DAILY_DATA";

    /**
     * Properties of entity MasDailyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DailyDataId = new Property(0, long.class, "dailyDataId", true, "DAILY_DATA_ID");
    }


    public MasDailyDataDao(DaoConfig config) {
        super(config);
    }

    public MasDailyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_DAILY_DATA\" (" +
                "\"DAILY_DATA_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 0: dailyDataId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_DAILY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasDailyData entity) {
        // Clearing leaves no earlier binding on the reused statement, although the single column
        // is always bound anyway.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDailyDataId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasDailyData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDailyDataId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasDailyData readEntity(Cursor cursor, int offset) {
        // With offset 2, the id is read from cursor column 2, which is the same column readKey
        // uses.
        MasDailyData entity = new MasDailyData(
                cursor.getLong(offset + 0) // dailyDataId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasDailyData entity, int offset) {
        entity.setDailyDataId(cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasDailyData entity, long rowId) {
        // Copies the row id back into the entity, so an insert that produced row id 12 leaves
        // dailyDataId at 12 and returns 12 as the key.
        entity.setDailyDataId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasDailyData entity) {
        if (entity != null) {
            return entity.getDailyDataId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasDailyData entity) {
        // Always throws UnsupportedOperationException, while getKey returns dailyDataId.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
