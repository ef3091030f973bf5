/*
 * Maps MasLeaveType objects to rows of the MAS_LEAVE_TYPE SQLite table for greenDAO's AbstractDao.
 * AbstractDao calls bindValues to put an entity into an insert or update statement, and readEntity
 * or readKey to rebuild one from a query cursor. Three numberings must stay in step, all following
 * the column order in createTable: the Properties ordinal, the 1-based statement parameter
 * (ordinal plus one) and the cursor column (offset plus ordinal). Null fields are written as SQL
 * NULL, and NULL columns come back as null.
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
 * DAO for table "MAS_LEAVE_TYPE".
 */
public class MasLeaveTypeDao extends AbstractDao<MasLeaveType, Long> {

    public static final String TABLENAME = "MAS_LEAVE_TYPE";

    /**
     * Properties of entity MasLeaveType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. For example, LeaveTypeId (ordinal 0) is bound as
         * parameter 1 and read at offset + 0, and SexAllowance (ordinal 7) is bound as parameter 8
         * and read at offset + 7.
         */
        public final static Property LeaveTypeId = new Property(0, long.class, "leaveTypeId", true, "LEAVE_TYPE_ID");
        public final static Property LeaveName = new Property(1, String.class, "leaveName", false, "LEAVE_NAME");
        public final static Property MaxLeaveDay = new Property(2, Integer.class, "maxLeaveDay", false, "MAX_LEAVE_DAY");
        public final static Property MaxLeaveTime = new Property(3, Integer.class, "maxLeaveTime", false, "MAX_LEAVE_TIME");
        public final static Property IsCntHoliday = new Property(4, String.class, "isCntHoliday", false, "IS_CNT_HOLIDAY");
        public final static Property IsActive = new Property(5, String.class, "isActive", false, "IS_ACTIVE");
        public final static Property SeqNo = new Property(6, Integer.class, "seqNo", false, "SEQ_NO");
        public final static Property SexAllowance = new Property(7, Integer.class, "sexAllowance", false, "SEX_ALLOWANCE");
    }


    public MasLeaveTypeDao(DaoConfig config) {
        super(config);
    }

    public MasLeaveTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid. That is what lets
        // updateKeyAfterInsert copy the row id from an insert straight into leaveTypeId.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_LEAVE_TYPE\" (" +
                "\"LEAVE_TYPE_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: leaveTypeId
                "\"LEAVE_NAME\" TEXT," + // 1: leaveName
                "\"MAX_LEAVE_DAY\" INTEGER," + // 2: maxLeaveDay
                "\"MAX_LEAVE_TIME\" INTEGER," + // 3: maxLeaveTime
                "\"IS_CNT_HOLIDAY\" TEXT," + // 4: isCntHoliday
                "\"IS_ACTIVE\" TEXT," + // 5: isActive
                "\"SEQ_NO\" INTEGER," + // 6: seqNo
                "\"SEX_ALLOWANCE\" INTEGER);"); // 7: sexAllowance
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_LEAVE_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasLeaveType entity) {
        // Statements can be reused, so bindings are cleared first. Without this, a parameter
        // skipped below for a null field would keep the previous entity's value; after clearing it
        // is bound as NULL.
        stmt.clearBindings();
        // The key is a primitive long, so it is always bound. An entity that was never given an id
        // is stored under key 0.
        stmt.bindLong(1, entity.getLeaveTypeId());

        String leaveName = entity.getLeaveName();
        if (leaveName != null) {
            stmt.bindString(2, leaveName);
        }

        Integer maxLeaveDay = entity.getMaxLeaveDay();
        // Skipping the bind for null leaves the parameter as NULL after clearBindings. A non-null
        // Integer is widened to long for bindLong.
        if (maxLeaveDay != null) {
            stmt.bindLong(3, maxLeaveDay);
        }

        Integer maxLeaveTime = entity.getMaxLeaveTime();
        if (maxLeaveTime != null) {
            stmt.bindLong(4, maxLeaveTime);
        }

        String isCntHoliday = entity.getIsCntHoliday();
        if (isCntHoliday != null) {
            stmt.bindString(5, isCntHoliday);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(6, isActive);
        }

        Integer seqNo = entity.getSeqNo();
        if (seqNo != null) {
            stmt.bindLong(7, seqNo);
        }

        Integer sexAllowance = entity.getSexAllowance();
        if (sexAllowance != null) {
            stmt.bindLong(8, sexAllowance);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasLeaveType entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLeaveTypeId());

        String leaveName = entity.getLeaveName();
        if (leaveName != null) {
            stmt.bindString(2, leaveName);
        }

        Integer maxLeaveDay = entity.getMaxLeaveDay();
        if (maxLeaveDay != null) {
            stmt.bindLong(3, maxLeaveDay);
        }

        Integer maxLeaveTime = entity.getMaxLeaveTime();
        if (maxLeaveTime != null) {
            stmt.bindLong(4, maxLeaveTime);
        }

        String isCntHoliday = entity.getIsCntHoliday();
        if (isCntHoliday != null) {
            stmt.bindString(5, isCntHoliday);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(6, isActive);
        }

        Integer seqNo = entity.getSeqNo();
        if (seqNo != null) {
            stmt.bindLong(7, seqNo);
        }

        Integer sexAllowance = entity.getSexAllowance();
        if (sexAllowance != null) {
            stmt.bindLong(8, sexAllowance);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasLeaveType readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL becomes a Java null instead
        // of whatever getInt or getString returns for a NULL column. For example, an unset
        // MAX_LEAVE_DAY stays null rather than reading as a limit.
        MasLeaveType entity = new MasLeaveType(
                cursor.getLong(offset + 0), // leaveTypeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // leaveName
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // maxLeaveDay
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // maxLeaveTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isCntHoliday
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isActive
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // seqNo
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // sexAllowance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasLeaveType entity, int offset) {
        // Overwrites every persisted field of an existing instance in place, nulls included, so a
        // reused object ends up holding exactly this row's values.
        entity.setLeaveTypeId(cursor.getLong(offset + 0));
        entity.setLeaveName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaxLeaveDay(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMaxLeaveTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsCntHoliday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsActive(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSeqNo(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSexAllowance(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasLeaveType entity, long rowId) {
        // The key column aliases the rowid, so the row id SQLite reports is the key. Writing it
        // back keeps the object matched to its row, and the returned value is the key AbstractDao
        // uses for this entity.
        entity.setLeaveTypeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasLeaveType entity) {
        // Returns null only when the entity itself is null. Any instance yields its boxed
        // primitive id, which is 0 if it was never set.
        if (entity != null) {
            return entity.getLeaveTypeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasLeaveType entity) {
        // A primitive long key has no unset state that could be detected, so every call throws
        // instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place, not
        // only inserted.
        return true;
    }

}
