/*
 * Maps Leave objects to and from the LEAVE table through greenDAO's AbstractDao, which calls the
 * hooks here when it inserts, updates, loads or refreshes rows. Properties gives each column an
 * ordinal, and that ordinal is used three ways: as the column position in createTable, as the
 * statement bind index minus one in both bindValues methods, and as the cursor offset in both
 * readEntity methods. A column change must therefore be made in all of them together. Dates are
 * stored as epoch-millisecond integers and nullable fields as SQL NULL, while the key LEAVE_ID is
 * a primitive long on the entity.
 */
package com.dalsaren.humanos.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LeaveDao extends AbstractDao<Leave, Long> {

    /**
     * Table name used by greenDAO for generated SQL; createTable and dropTable spell the same name
     * literally, so they must change with it.
     */
    public static final String TABLENAME = "LEAVE";

    /**
     * Properties of entity Leave.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, which the true flag marks for QueryBuilder. Ordinals run 0
         * to 20 with no gaps and must equal the cursor offset used in readEntity for the same
         * field.
         */
        public final static Property LeaveId = new Property(0, long.class, "leaveId", true, "LEAVE_ID");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property LeaveTypeId = new Property(2, long.class, "leaveTypeId", false, "LEAVE_TYPE_ID");
        public final static Property Reason = new Property(3, String.class, "reason", false, "REASON");
        /**
         * Date properties map to INTEGER columns holding milliseconds from getTime, as bindValues
         * and readEntity show.
         */
        public final static Property StartDate = new Property(4, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(5, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property IsIncHoliday = new Property(6, String.class, "isIncHoliday", false, "IS_INC_HOLIDAY");
        public final static Property IsAllDayLeave = new Property(7, String.class, "isAllDayLeave", false, "IS_ALL_DAY_LEAVE");
        public final static Property AmountDay = new Property(8, Double.class, "amountDay", false, "AMOUNT_DAY");
        public final static Property AmountTime = new Property(9, Integer.class, "amountTime", false, "AMOUNT_TIME");
        public final static Property IsAdmin = new Property(10, String.class, "isAdmin", false, "IS_ADMIN");
        public final static Property LeaveStatus = new Property(11, int.class, "leaveStatus", false, "LEAVE_STATUS");
        public final static Property AttnFile = new Property(12, String.class, "attnFile", false, "ATTN_FILE");
        public final static Property ChildBirthday = new Property(13, java.util.Date.class, "childBirthday", false, "CHILD_BIRTHDAY");
        public final static Property Note = new Property(14, String.class, "note", false, "NOTE");
        public final static Property IsDeleted = new Property(15, String.class, "isDeleted", false, "IS_DELETED");
        public final static Property ApproveUserId = new Property(16, Long.class, "approveUserId", false, "APPROVE_USER_ID");
        public final static Property ApproveTime = new Property(17, java.util.Date.class, "approveTime", false, "APPROVE_TIME");
        public final static Property CreateTime = new Property(18, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property LeaveText = new Property(19, String.class, "leaveText", false, "LEAVE_TEXT");
        public final static Property LeaveChoice = new Property(20, String.class, "leaveChoice", false, "LEAVE_CHOICE");        
    };


    public LeaveDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only pass their arguments to AbstractDao; this one also links the DAO to a
     * DaoSession.
     */
    public LeaveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table; with false, an existing table makes the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on START_DATE, END_DATE, IS_INC_HOLIDAY, IS_ALL_DAY_LEAVE and IS_ADMIN matches
        // the fields that bindValues and readEntity handle without null checks, while the
        // remaining non-primitive columns allow NULL. LEAVE_ID declared as INTEGER PRIMARY KEY is
        // SQLite's row id alias.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAVE\" (" + //
                "\"LEAVE_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: leaveId
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"LEAVE_TYPE_ID\" INTEGER NOT NULL ," + // 2: leaveTypeId
                "\"REASON\" TEXT," + // 3: reason
                "\"START_DATE\" INTEGER NOT NULL ," + // 4: startDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 5: endDate
                "\"IS_INC_HOLIDAY\" TEXT NOT NULL ," + // 6: isIncHoliday
                "\"IS_ALL_DAY_LEAVE\" TEXT NOT NULL ," + // 7: isAllDayLeave
                "\"AMOUNT_DAY\" REAL," + // 8: amountDay
                "\"AMOUNT_TIME\" INTEGER," + // 9: amountTime
                "\"IS_ADMIN\" TEXT NOT NULL ," + // 10: isAdmin
                "\"LEAVE_STATUS\" INTEGER NOT NULL ," + // 11: leaveStatus
                "\"ATTN_FILE\" TEXT," + // 12: attnFile
                "\"CHILD_BIRTHDAY\" INTEGER," + // 13: childBirthday
                "\"NOTE\" TEXT," + // 14: note
                "\"IS_DELETED\" TEXT," + // 15: isDeleted
                "\"APPROVE_USER_ID\" INTEGER," + // 16: approveUserId
                "\"APPROVE_TIME\" INTEGER," + // 17: approveTime
                "\"CREATE_TIME\" INTEGER," + // 18: createTime
                "\"LEAVE_TEXT\" TEXT," + // 19: leaveText
                "\"LEAVE_CHOICE\" TEXT);"); // 20: leaveChoice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAVE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Leave entity) {
        // The statement is reused across entities, so bindings are cleared first; a nullable field
        // skipped below is then bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Bind index is the Properties ordinal plus one, since statement parameters start at 1;
        // leaveId at ordinal 0 binds to index 1.
        stmt.bindLong(1, entity.getLeaveId());
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getLeaveTypeId());
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
        // startDate and endDate are dereferenced without a check, so saving a Leave with either
        // date null fails here; each is stored as milliseconds, e.g. new Date(86400000) binds
        // 86400000.
        stmt.bindLong(5, entity.getStartDate().getTime());
        stmt.bindLong(6, entity.getEndDate().getTime());
        // isIncHoliday, isAllDayLeave and isAdmin go to NOT NULL columns and are bound without a
        // null check, so callers must set them before saving.
        stmt.bindString(7, entity.getIsIncHoliday());
        stmt.bindString(8, entity.getIsAllDayLeave());
 
        Double amountDay = entity.getAmountDay();
        if (amountDay != null) {
            stmt.bindDouble(9, amountDay);
        }
 
        Integer amountTime = entity.getAmountTime();
        if (amountTime != null) {
            // The Integer amountTime is widened to long for bindLong; readEntity reads it back
            // with getInt.
            stmt.bindLong(10, amountTime);
        }
        stmt.bindString(11, entity.getIsAdmin());
        // leaveStatus is a primitive int, so it is always bound, as 0 when never set.
        stmt.bindLong(12, entity.getLeaveStatus());
 
        String attnFile = entity.getAttnFile();
        if (attnFile != null) {
            stmt.bindString(13, attnFile);
        }
 
        Date childBirthday = entity.getChildBirthday();
        if (childBirthday != null) {
            stmt.bindLong(14, childBirthday.getTime());
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(16, isDeleted);
        }
 
        Long approveUserId = entity.getApproveUserId();
        if (approveUserId != null) {
            stmt.bindLong(17, approveUserId);
        }
 
        Date approveTime = entity.getApproveTime();
        if (approveTime != null) {
            stmt.bindLong(18, approveTime.getTime());
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(19, createTime.getTime());
        }
 
        String leaveText = entity.getLeaveText();
        if (leaveText != null) {
            stmt.bindString(20, leaveText);
        }
 
        String leaveChoice = entity.getLeaveChoice();
        if (leaveChoice != null) {
            // leaveChoice at index 21 is the last column; a new column would take index 22 here
            // and in the SQLiteStatement overload.
            stmt.bindString(21, leaveChoice);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Leave entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement
        // type; both overloads must be changed together or the two insert paths will write
        // different columns.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getLeaveId());
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getLeaveTypeId());
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
        stmt.bindLong(5, entity.getStartDate().getTime());
        stmt.bindLong(6, entity.getEndDate().getTime());
        stmt.bindString(7, entity.getIsIncHoliday());
        stmt.bindString(8, entity.getIsAllDayLeave());
 
        Double amountDay = entity.getAmountDay();
        if (amountDay != null) {
            stmt.bindDouble(9, amountDay);
        }
 
        Integer amountTime = entity.getAmountTime();
        if (amountTime != null) {
            stmt.bindLong(10, amountTime);
        }
        stmt.bindString(11, entity.getIsAdmin());
        stmt.bindLong(12, entity.getLeaveStatus());
 
        String attnFile = entity.getAttnFile();
        if (attnFile != null) {
            stmt.bindString(13, attnFile);
        }
 
        Date childBirthday = entity.getChildBirthday();
        if (childBirthday != null) {
            stmt.bindLong(14, childBirthday.getTime());
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(16, isDeleted);
        }
 
        Long approveUserId = entity.getApproveUserId();
        if (approveUserId != null) {
            stmt.bindLong(17, approveUserId);
        }
 
        Date approveTime = entity.getApproveTime();
        if (approveTime != null) {
            stmt.bindLong(18, approveTime.getTime());
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(19, createTime.getTime());
        }
 
        String leaveText = entity.getLeaveText();
        if (leaveText != null) {
            stmt.bindString(20, leaveText);
        }
 
        String leaveChoice = entity.getLeaveChoice();
        if (leaveChoice != null) {
            stmt.bindString(21, leaveChoice);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset 0 because LEAVE_ID has ordinal 0; offset is where this entity's
        // columns start in the cursor row, which is not 0 when the row also holds columns of other
        // tables.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Leave readEntity(Cursor cursor, int offset) {
        // Builds a new Leave through the 21-argument constructor in ordinal order; nullable
        // columns are checked with isNull first because the primitive cursor getters cannot return
        // null.
        Leave entity = new Leave( //
            cursor.getLong(offset + 0), // leaveId
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // leaveTypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reason
            new java.util.Date(cursor.getLong(offset + 4)), // startDate
            new java.util.Date(cursor.getLong(offset + 5)), // endDate
            cursor.getString(offset + 6), // isIncHoliday
            cursor.getString(offset + 7), // isAllDayLeave
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // amountDay
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // amountTime
            cursor.getString(offset + 10), // isAdmin
            cursor.getInt(offset + 11), // leaveStatus
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // attnFile
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // childBirthday
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // note
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isDeleted
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // approveUserId
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // approveTime
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // createTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // leaveText
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // leaveChoice
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Leave entity, int offset) {
        // Overwrites every field of an existing Leave in place instead of creating one; offsets
        // and null checks must mirror the constructor-based readEntity above.
        entity.setLeaveId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setLeaveTypeId(cursor.getLong(offset + 2));
        entity.setReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No isNull check here because START_DATE and END_DATE are NOT NULL; a row without them
        // could not have been inserted under this schema.
        entity.setStartDate(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setEndDate(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setIsIncHoliday(cursor.getString(offset + 6));
        entity.setIsAllDayLeave(cursor.getString(offset + 7));
        entity.setAmountDay(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setAmountTime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsAdmin(cursor.getString(offset + 10));
        entity.setLeaveStatus(cursor.getInt(offset + 11));
        entity.setAttnFile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChildBirthday(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setNote(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsDeleted(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setApproveUserId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setApproveTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setCreateTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setLeaveText(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLeaveChoice(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Leave entity, long rowId) {
        // After an insert greenDAO passes the new row id; since LEAVE_ID is the INTEGER PRIMARY
        // KEY it equals that row id, so writing it back keeps the entity in step with the table.
        entity.setLeaveId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Leave entity) {
        // A null entity yields null; otherwise the primitive key is boxed, so an unsaved Leave
        // reports 0 rather than null.
        if(entity != null) {
            return entity.getLeaveId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Leave entity) {
        // Throws on every call, with a message tied to the entity's non-null key; callers must not
        // rely on hasKey for Leave.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to run update operations on Leave rows.
        return true;
    }
    
}
