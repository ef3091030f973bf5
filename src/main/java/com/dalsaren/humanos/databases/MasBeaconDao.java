/*
 * Persists MasBeacon objects in the MAS_BEACON table through greenDAO, keyed by beaconId.
 * createTable and dropTable manage the schema, and the two bindValues overloads write the five
 * fields at bind indices 1 to 5. readKey and the readEntity overloads read them back from cursor
 * columns offset+0 to offset+4. The four numeric fields are primitives in NOT NULL columns and are
 * always bound, while isActive alone may be NULL. After an insert, the SQLite row id is copied
 * into beaconId.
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
 * DAO for table "MAS_BEACON".
 */
public class MasBeaconDao extends AbstractDao<MasBeacon, Long> {

    public static final String TABLENAME = "MAS_BEACON";

    /**
     * Properties of entity MasBeacon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Flagged true as the primary key, and backed by an INTEGER PRIMARY KEY column that SQLite
         * treats as the rowid.
         */
        public final static Property BeaconId = new Property(0, long.class, "beaconId", true, "BEACON_ID");
        public final static Property LocationId = new Property(1, long.class, "locationId", false, "LOCATION_ID");
        public final static Property Major = new Property(2, int.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(3, int.class, "minor", false, "MINOR");
        public final static Property IsActive = new Property(4, String.class, "isActive", false, "IS_ACTIVE");
    }


    public MasBeaconDao(DaoConfig config) {
        super(config);
    }

    public MasBeaconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_BEACON\" (" +
                "\"BEACON_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: beaconId
                "\"LOCATION_ID\" INTEGER NOT NULL ," + // 1: locationId
                "\"MAJOR\" INTEGER NOT NULL ," + // 2: major
                "\"MINOR\" INTEGER NOT NULL ," + // 3: minor
                "\"IS_ACTIVE\" TEXT);"); // 4: isActive
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_BEACON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasBeacon entity) {
        // Cleared first so that a null isActive, which is skipped below, binds as NULL rather than
        // as an earlier entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBeaconId());
        stmt.bindLong(2, entity.getLocationId());
        // The int major and minor widen to long for binding, so a major of 100 is bound as 100L at
        // index 3.
        stmt.bindLong(3, entity.getMajor());
        stmt.bindLong(4, entity.getMinor());

        String isActive = entity.getIsActive();
        // isActive is the only field with a null check, because it is the only nullable column.
        if (isActive != null) {
            stmt.bindString(5, isActive);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasBeacon entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, so both
        // overloads must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBeaconId());
        stmt.bindLong(2, entity.getLocationId());
        stmt.bindLong(3, entity.getMajor());
        stmt.bindLong(4, entity.getMinor());

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(5, isActive);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasBeacon readEntity(Cursor cursor, int offset) {
        // Reads the columns starting at offset, so with offset 0 beaconId is column 0 and isActive
        // is column 4. Only isActive goes through isNull, and the other columns are read directly.
        MasBeacon entity = new MasBeacon(
                cursor.getLong(offset + 0), // beaconId
                cursor.getLong(offset + 1), // locationId
                cursor.getInt(offset + 2), // major
                cursor.getInt(offset + 3), // minor
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // isActive
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasBeacon entity, int offset) {
        // Refills an existing instance from the same columns as the constructor-based readEntity.
        entity.setBeaconId(cursor.getLong(offset + 0));
        entity.setLocationId(cursor.getLong(offset + 1));
        entity.setMajor(cursor.getInt(offset + 2));
        entity.setMinor(cursor.getInt(offset + 3));
        entity.setIsActive(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasBeacon entity, long rowId) {
        // Copies the insert's row id into beaconId so the object matches the stored row; an insert
        // with beaconId 7 returns row id 7.
        entity.setBeaconId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasBeacon entity) {
        if (entity != null) {
            return entity.getBeaconId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasBeacon entity) {
        // Throws UnsupportedOperationException for every entity, while getKey returns beaconId.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
