/*
 * Maps MasLocation objects to rows of the MAS_LOCATION SQLite table for greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill an insert or update statement, and readEntity or readKey to
 * rebuild objects from a cursor. The Properties ordinal, the statement parameter (ordinal plus
 * one) and the cursor column (offset plus ordinal) all follow the column order in createTable, so
 * they must change together. locationText and locationType are required columns and are handled
 * without null checks. The other text fields map null to SQL NULL and back. The in-memory distance
 * field has no column and is never written or read here.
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
 * DAO for table "MAS_LOCATION".
 */
public class MasLocationDao extends AbstractDao<MasLocation, Long> {

    public static final String TABLENAME = "MAS_LOCATION";

    /**
     * Properties of entity MasLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * For example, LocationType has ordinal 5, is bound as parameter 6 and is read at offset +
         * 5.
         */
        public final static Property LocationId = new Property(0, long.class, "locationId", true, "LOCATION_ID");
        public final static Property LocationText = new Property(1, String.class, "locationText", false, "LOCATION_TEXT");
        public final static Property IsActive = new Property(2, String.class, "isActive", false, "IS_ACTIVE");
        public final static Property Latitude = new Property(3, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, String.class, "longitude", false, "LONGITUDE");
        public final static Property LocationType = new Property(5, int.class, "locationType", false, "LOCATION_TYPE");
        public final static Property IsUsedForClockCheck = new Property(6, String.class, "isUsedForClockCheck", false, "IS_USED_FOR_CLOCK_CHECK");
        public final static Property IsUsedForJobClockCheck = new Property(7, String.class, "isUsedForJobClockCheck", false, "IS_USED_FOR_JOB_CLOCK_CHECK");
        public final static Property ProvinceCode = new Property(8, String.class, "provinceCode", false, "PROVINCE_CODE");
    }


    public MasLocationDao(DaoConfig config) {
        super(config);
    }

    public MasLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table raises no error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LOCATION_TEXT and LOCATION_TYPE are NOT NULL, so the database rejects a row lacking
        // either. LOCATION_ID, as an INTEGER PRIMARY KEY, aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_LOCATION\" (" +
                "\"LOCATION_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: locationId
                "\"LOCATION_TEXT\" TEXT NOT NULL ," + // 1: locationText
                "\"IS_ACTIVE\" TEXT," + // 2: isActive
                "\"LATITUDE\" TEXT," + // 3: latitude
                "\"LONGITUDE\" TEXT," + // 4: longitude
                "\"LOCATION_TYPE\" INTEGER NOT NULL ," + // 5: locationType
                "\"IS_USED_FOR_CLOCK_CHECK\" TEXT," + // 6: isUsedForClockCheck
                "\"IS_USED_FOR_JOB_CLOCK_CHECK\" TEXT," + // 7: isUsedForJobClockCheck
                "\"PROVINCE_CODE\" TEXT);"); // 8: provinceCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasLocation entity) {
        // Clearing first means every parameter skipped below for a null field is bound as NULL,
        // instead of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLocationId());
        // Bound without a null check, so locationText must be set before any insert or update. The
        // column is also NOT NULL.
        stmt.bindString(2, entity.getLocationText());

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(3, isActive);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(4, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(5, longitude);
        }
        // The primitive int is always bound, so an unset type is stored as 0.
        stmt.bindLong(6, entity.getLocationType());

        String isUsedForClockCheck = entity.getIsUsedForClockCheck();
        if (isUsedForClockCheck != null) {
            stmt.bindString(7, isUsedForClockCheck);
        }

        String isUsedForJobClockCheck = entity.getIsUsedForJobClockCheck();
        if (isUsedForJobClockCheck != null) {
            stmt.bindString(8, isUsedForJobClockCheck);
        }

        String provinceCode = entity.getProvinceCode();
        if (provinceCode != null) {
            stmt.bindString(9, provinceCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasLocation entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLocationId());
        stmt.bindString(2, entity.getLocationText());

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(3, isActive);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(4, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(5, longitude);
        }
        stmt.bindLong(6, entity.getLocationType());

        String isUsedForClockCheck = entity.getIsUsedForClockCheck();
        if (isUsedForClockCheck != null) {
            stmt.bindString(7, isUsedForClockCheck);
        }

        String isUsedForJobClockCheck = entity.getIsUsedForJobClockCheck();
        if (isUsedForJobClockCheck != null) {
            stmt.bindString(8, isUsedForJobClockCheck);
        }

        String provinceCode = entity.getProvinceCode();
        if (provinceCode != null) {
            stmt.bindString(9, provinceCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasLocation readEntity(Cursor cursor, int offset) {
        // locationText and locationType are read without isNull because their columns are NOT
        // NULL. The remaining columns are checked so NULL becomes a Java null. distance is not
        // part of the row, so it stays null on the new object.
        MasLocation entity = new MasLocation(
                cursor.getLong(offset + 0), // locationId
                cursor.getString(offset + 1), // locationText
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // isActive
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // latitude
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // longitude
                cursor.getInt(offset + 5), // locationType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isUsedForClockCheck
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isUsedForJobClockCheck
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // provinceCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasLocation entity, int offset) {
        // Updates an existing instance in place. distance is never touched here, so a value set on
        // the object earlier survives a reload.
        entity.setLocationId(cursor.getLong(offset + 0));
        entity.setLocationText(cursor.getString(offset + 1));
        entity.setIsActive(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocationType(cursor.getInt(offset + 5));
        entity.setIsUsedForClockCheck(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsUsedForJobClockCheck(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProvinceCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasLocation entity, long rowId) {
        // LOCATION_ID aliases the rowid, so the id SQLite assigned on insert is the key. Writing
        // it back keeps the object matched to its stored row.
        entity.setLocationId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasLocation entity) {
        // Returns null only for a null entity. Otherwise it returns the boxed primitive id, which
        // is 0 if it was never set.
        if (entity != null) {
            return entity.getLocationId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasLocation entity) {
        // A primitive long key has no unset state that could be detected, so every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity, not only insert new
        // ones.
        return true;
    }

}
