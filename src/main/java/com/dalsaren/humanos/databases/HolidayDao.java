/*
 * Maps Holiday objects to rows of the HOLIDAY table through greenDAO. The static createTable and
 * dropTable methods manage the schema. The two bindValues overloads copy an entity's fields into
 * an insert or update statement, and readKey and the readEntity overloads turn a cursor row back
 * into a key or an entity. Column order is the shared contract: the Property ordinals, the CREATE
 * TABLE column list, the 1-based bind indices and the 0-based cursor offsets all follow holidayId,
 * holidayDate, holidayDesc. The date travels as epoch milliseconds in an INTEGER column.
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
 * DAO for table "HOLIDAY".
 */
public class HolidayDao extends AbstractDao<Holiday, Long> {

    public static final String TABLENAME = "HOLIDAY";

    /**
     * Properties of entity Holiday.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 lines up with cursor column offset+0 and bind index 1, and the true flag marks
         * this property as the primary key.
         */
        public final static Property HolidayId = new Property(0, long.class, "holidayId", true, "HOLIDAY_ID");
        public final static Property HolidayDate = new Property(1, java.util.Date.class, "holidayDate", false, "HOLIDAY_DATE");
        public final static Property HolidayDesc = new Property(2, String.class, "holidayDesc", false, "HOLIDAY_DESC");
    }


    public HolidayDao(DaoConfig config) {
        super(config);
    }

    public HolidayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOLIDAY\" (" +
                "\"HOLIDAY_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: holidayId
                "\"HOLIDAY_DATE\" INTEGER," + // 1: holidayDate
                "\"HOLIDAY_DESC\" TEXT);"); // 2: holidayDesc
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOLIDAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Holiday entity) {
        // The statement is reused across entities, and a null date or description is simply not
        // bound below. Clearing first is what makes those slots NULL rather than the previous
        // entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHolidayId());

        java.util.Date holidayDate = entity.getHolidayDate();
        if (holidayDate != null) {
            // Stored as milliseconds since the epoch, and readEntity rebuilds the Date from the
            // same long, so a Date of 1000 ms is written as 1000 and read back as 1000 ms.
            stmt.bindLong(2, holidayDate.getTime());
        }

        String holidayDesc = entity.getHolidayDesc();
        if (holidayDesc != null) {
            stmt.bindString(3, holidayDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Holiday entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHolidayId());

        java.util.Date holidayDate = entity.getHolidayDate();
        if (holidayDate != null) {
            stmt.bindLong(2, holidayDate.getTime());
        }

        String holidayDesc = entity.getHolidayDesc();
        if (holidayDesc != null) {
            stmt.bindString(3, holidayDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Holiday readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so the row can sit after other columns in a wider
        // cursor. With offset 3, holidayId comes from column 3 and holidayDesc from column 5, and
        // the isNull checks keep SQL NULL as Java null.
        Holiday entity = new Holiday(
                cursor.getLong(offset + 0), // holidayId
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // holidayDate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // holidayDesc
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Holiday entity, int offset) {
        entity.setHolidayId(cursor.getLong(offset + 0));
        entity.setHolidayDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setHolidayDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Holiday entity, long rowId) {
        // HOLIDAY_ID is an INTEGER PRIMARY KEY, so the row id SQLite returns from the insert is
        // that column's value, and it is copied back into the entity.
        entity.setHolidayId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Holiday entity) {
        if (entity != null) {
            return entity.getHolidayId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Holiday entity) {
        // Every call throws UnsupportedOperationException, whatever the entity holds, while getKey
        // returns the key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
