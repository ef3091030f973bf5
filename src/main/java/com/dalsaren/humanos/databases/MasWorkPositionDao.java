/*
 * Maps MasWorkPosition to the MAS_WORK_POSITION table for greenDAO. createTable and dropTable
 * handle the schema. bindValues writes the id to slot 1 and the name to slot 2, and readEntity
 * reads them from offset and offset plus 1. The work position id doubles as the SQLite row id,
 * which updateKeyAfterInsert copies into the entity and getKey reports.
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
 * DAO for table "MAS_WORK_POSITION".
 */
public class MasWorkPositionDao extends AbstractDao<MasWorkPosition, Long> {

    public static final String TABLENAME = "MAS_WORK_POSITION";

    /**
     * Properties of entity MasWorkPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 gives the cursor offset for the key, and the true flag makes it the
         * primary key.
         */
        public final static Property WorkPositionId = new Property(0, long.class, "workPositionId", true, "WORK_POSITION_ID");
        public final static Property WorkPositionName = new Property(1, String.class, "workPositionName", false, "WORK_POSITION_NAME");
    }


    public MasWorkPositionDao(DaoConfig config) {
        super(config);
    }

    public MasWorkPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id is INTEGER PRIMARY KEY NOT NULL, and the name is nullable text.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_WORK_POSITION\" (" +
                "\"WORK_POSITION_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: workPositionId
                "\"WORK_POSITION_NAME\" TEXT);"); // 1: workPositionName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_WORK_POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasWorkPosition entity) {
        // Clearing resets every slot to NULL, so a null name that is skipped below is stored as
        // NULL and not as the name from the previous bind.
        stmt.clearBindings();
        // The primitive id is always bound, so an unset id is stored as 0.
        stmt.bindLong(1, entity.getWorkPositionId());

        String workPositionName = entity.getWorkPositionName();
        if (workPositionName != null) {
            stmt.bindString(2, workPositionName);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload with the same slots and null rule.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MasWorkPosition entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getWorkPositionId());

        String workPositionName = entity.getWorkPositionName();
        if (workPositionName != null) {
            stmt.bindString(2, workPositionName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasWorkPosition readEntity(Cursor cursor, int offset) {
        // Reads the id from offset and the name from offset plus 1. A NULL name becomes null
        // through the isNull check.
        MasWorkPosition entity = new MasWorkPosition(
                cursor.getLong(offset + 0), // workPositionId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // workPositionName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasWorkPosition entity, int offset) {
        // Overwrites both fields of the given entity in place from the current cursor row.
        entity.setWorkPositionId(cursor.getLong(offset + 0));
        entity.setWorkPositionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasWorkPosition entity, long rowId) {
        // The inserted row id is the key column, so the entity takes it as its id.
        entity.setWorkPositionId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasWorkPosition entity) {
        if (entity != null) {
            return entity.getWorkPositionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasWorkPosition entity) {
        // A primitive long key cannot be absent, so this check throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
