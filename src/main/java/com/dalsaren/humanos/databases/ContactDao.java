/*
 * Maps Contact objects to rows of the CONTACT SQLite table for greenDAO, with seventeen columns
 * whose order is fixed by the Properties ordinals. createTable and dropTable issue the schema SQL.
 * The two bindValues overloads write an entity's fields into an insert or update statement. The
 * two readEntity methods rebuild or refill a Contact from a cursor row. Column position is shared
 * by all of them: ordinal n in Properties is bind index n + 1 and cursor offset + n, so adding or
 * reordering a column means editing every method in step.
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
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * Table name as it appears, quoted, in the SQL built by createTable and dropTable.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which must equal its position in the CREATE
         * TABLE statement, its bind index minus one and its cursor offset in readEntity. The true
         * flag marks the primary key, and no other property here sets it.
         */
        public final static Property ContactId = new Property(0, long.class, "contactId", true, "CONTACT_ID");
        public final static Property PhotoFile = new Property(1, String.class, "photoFile", false, "PHOTO_FILE");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Prefix = new Property(3, String.class, "prefix", false, "PREFIX");
        public final static Property FName = new Property(4, String.class, "fName", false, "F_NAME");
        public final static Property LName = new Property(5, String.class, "lName", false, "L_NAME");
        public final static Property PrefixOption = new Property(6, String.class, "prefixOption", false, "PREFIX_OPTION");
        public final static Property FNameOption = new Property(7, String.class, "fNameOption", false, "F_NAME_OPTION");
        public final static Property LNameOption = new Property(8, String.class, "lNameOption", false, "L_NAME_OPTION");
        /**
         * Boxed Long rather than long so the column can hold NULL: bindValues skips binding it
         * when the getter returns null, and readEntity maps a NULL back to null.
         */
        public final static Property WorkPositionId = new Property(9, Long.class, "workPositionId", false, "WORK_POSITION_ID");
        /**
         * Dates are stored as INTEGER milliseconds since the epoch: bindValues writes
         * Date.getTime() and readEntity wraps the long in a new Date, so a stored value of
         * 86400000 reads back as one day after the epoch.
         */
        public final static Property StartWorkingDate = new Property(10, java.util.Date.class, "startWorkingDate", false, "START_WORKING_DATE");
        public final static Property StartTestWorkingDate = new Property(11, java.util.Date.class, "startTestWorkingDate", false, "START_TEST_WORKING_DATE");
        public final static Property EndWorkingDate = new Property(12, java.util.Date.class, "endWorkingDate", false, "END_WORKING_DATE");
        /**
         * Boxed Integer, bound through bindLong after unboxing and read back with getInt; a null
         * leaves the column NULL.
         */
        public final static Property Sex = new Property(13, Integer.class, "sex", false, "SEX");
        public final static Property IsActive = new Property(14, String.class, "isActive", false, "IS_ACTIVE");
        public final static Property UserGroupId = new Property(15, Integer.class, "userGroupId", false, "USER_GROUP_ID");
        public final static Property MobilePermission = new Property(16, String.class, "mobilePermission", false, "MOBILE_PERMISSION");
    }


    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONTACT_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the row
        // id, so the value bound at index 1 becomes the row id. No other column is NOT NULL, so
        // all of them accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" +
                "\"CONTACT_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: contactId
                "\"PHOTO_FILE\" TEXT," + // 1: photoFile
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"PREFIX\" TEXT," + // 3: prefix
                "\"F_NAME\" TEXT," + // 4: fName
                "\"L_NAME\" TEXT," + // 5: lName
                "\"PREFIX_OPTION\" TEXT," + // 6: prefixOption
                "\"F_NAME_OPTION\" TEXT," + // 7: fNameOption
                "\"L_NAME_OPTION\" TEXT," + // 8: lNameOption
                "\"WORK_POSITION_ID\" INTEGER," + // 9: workPositionId
                "\"START_WORKING_DATE\" INTEGER," + // 10: startWorkingDate
                "\"START_TEST_WORKING_DATE\" INTEGER," + // 11: startTestWorkingDate
                "\"END_WORKING_DATE\" INTEGER," + // 12: endWorkingDate
                "\"SEX\" INTEGER," + // 13: sex
                "\"IS_ACTIVE\" TEXT," + // 14: isActive
                "\"USER_GROUP_ID\" INTEGER," + // 15: userGroupId
                "\"MOBILE_PERMISSION\" TEXT);"); // 16: mobilePermission
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail;
        // DaoMaster.DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for one entity. The two overloads exist for the two
     * statement types and must bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing comes first because a null field is simply not bound. If the statement was used
        // before, the column would otherwise keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // contactId is a primitive long, so it is always bound. Bind indexes are 1-based, one more
        // than the Properties ordinal.
        stmt.bindLong(1, entity.getContactId());

        // Each nullable field follows the same pattern: read it once and bind it only when
        // non-null, otherwise the cleared slot is written as NULL.
        String photoFile = entity.getPhotoFile();
        if (photoFile != null) {
            stmt.bindString(2, photoFile);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(4, prefix);
        }

        String fName = entity.getFName();
        if (fName != null) {
            stmt.bindString(5, fName);
        }

        String lName = entity.getLName();
        if (lName != null) {
            stmt.bindString(6, lName);
        }

        String prefixOption = entity.getPrefixOption();
        if (prefixOption != null) {
            stmt.bindString(7, prefixOption);
        }

        String fNameOption = entity.getFNameOption();
        if (fNameOption != null) {
            stmt.bindString(8, fNameOption);
        }

        String lNameOption = entity.getLNameOption();
        if (lNameOption != null) {
            stmt.bindString(9, lNameOption);
        }

        Long workPositionId = entity.getWorkPositionId();
        if (workPositionId != null) {
            stmt.bindLong(10, workPositionId);
        }

        java.util.Date startWorkingDate = entity.getStartWorkingDate();
        if (startWorkingDate != null) {
            stmt.bindLong(11, startWorkingDate.getTime());
        }

        java.util.Date startTestWorkingDate = entity.getStartTestWorkingDate();
        if (startTestWorkingDate != null) {
            stmt.bindLong(12, startTestWorkingDate.getTime());
        }

        java.util.Date endWorkingDate = entity.getEndWorkingDate();
        if (endWorkingDate != null) {
            stmt.bindLong(13, endWorkingDate.getTime());
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(14, sex);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(15, isActive);
        }

        Integer userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(16, userGroupId);
        }

        String mobilePermission = entity.getMobilePermission();
        if (mobilePermission != null) {
            stmt.bindString(17, mobilePermission);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, against Android's SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactId());

        String photoFile = entity.getPhotoFile();
        if (photoFile != null) {
            stmt.bindString(2, photoFile);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(4, prefix);
        }

        String fName = entity.getFName();
        if (fName != null) {
            stmt.bindString(5, fName);
        }

        String lName = entity.getLName();
        if (lName != null) {
            stmt.bindString(6, lName);
        }

        String prefixOption = entity.getPrefixOption();
        if (prefixOption != null) {
            stmt.bindString(7, prefixOption);
        }

        String fNameOption = entity.getFNameOption();
        if (fNameOption != null) {
            stmt.bindString(8, fNameOption);
        }

        String lNameOption = entity.getLNameOption();
        if (lNameOption != null) {
            stmt.bindString(9, lNameOption);
        }

        Long workPositionId = entity.getWorkPositionId();
        if (workPositionId != null) {
            stmt.bindLong(10, workPositionId);
        }

        java.util.Date startWorkingDate = entity.getStartWorkingDate();
        if (startWorkingDate != null) {
            stmt.bindLong(11, startWorkingDate.getTime());
        }

        java.util.Date startTestWorkingDate = entity.getStartTestWorkingDate();
        if (startTestWorkingDate != null) {
            stmt.bindLong(12, startTestWorkingDate.getTime());
        }

        java.util.Date endWorkingDate = entity.getEndWorkingDate();
        if (endWorkingDate != null) {
            stmt.bindLong(13, endWorkingDate.getTime());
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(14, sex);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(15, isActive);
        }

        Integer userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(16, userGroupId);
        }

        String mobilePermission = entity.getMobilePermission();
        if (mobilePermission != null) {
            stmt.bindString(17, mobilePermission);
        }
    }

    /**
     * offset is the index where this entity's columns begin in the cursor row, and the key is the
     * first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Contact through the 17-argument constructor, reading column offset + n for
     * property n. contactId is read without a null check because its column is NOT NULL. Every
     * other column goes through isNull so that an SQL NULL becomes Java null.
     */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact(
                cursor.getLong(offset + 0), // contactId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // photoFile
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // prefix
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // prefixOption
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fNameOption
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lNameOption
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // workPositionId
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // startWorkingDate
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // startTestWorkingDate
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // endWorkingDate
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sex
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isActive
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // userGroupId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // mobilePermission
        );
        return entity;
    }

    /**
     * Refills an existing Contact in place from the same column layout, one setter per column, so
     * an instance already held elsewhere is updated instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setContactId(cursor.getLong(offset + 0));
        entity.setPhotoFile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrefix(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrefixOption(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFNameOption(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLNameOption(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkPositionId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStartWorkingDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setStartTestWorkingDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setEndWorkingDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setSex(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIsActive(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserGroupId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setMobilePermission(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /**
     * Receives the row id SQLite returned for the insert. Because CONTACT_ID aliases the row id,
     * inserting a Contact with contactId 42 yields rowId 42, and the setter writes back the same
     * value.
     */
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        entity.setContactId(rowId);
        return rowId;
    }

    /**
     * Returns the primary key boxed to Long, or null when given a null entity.
     */
    @Override
    public Long getKey(Contact entity) {
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws, so any code path that asks this DAO whether an entity has a key ends in
     * UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(Contact entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Reports Contact as updatable to AbstractDao, matching the in-place refill done by
     * readEntity(Cursor, Contact, int).
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
