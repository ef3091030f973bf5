/*
 * Maps ContactDetail objects to the four-column CONTACT_DETAIL table for greenDAO, using the same
 * scheme as ContactDao. Properties ordinals fix the column order, bindValues writes an entity into
 * a statement at ordinal + 1, and readEntity reads a cursor row at offset + ordinal. Three columns
 * are NOT NULL and backed by primitives; only CONTACT_DESC may be NULL.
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
 * DAO for table "CONTACT_DETAIL".
 */
public class ContactDetailDao extends AbstractDao<ContactDetail, Long> {

    public static final String TABLENAME = "CONTACT_DETAIL";

    /**
     * Properties of entity ContactDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ContactDetailId is flagged as primary key; its ordinal 0 matches the first column
         * in createTable and the offset read by readKey.
         */
        public final static Property ContactDetailId = new Property(0, long.class, "contactDetailId", true, "CONTACT_DETAIL_ID");
        /**
         * ContactId is stored as a plain INTEGER NOT NULL column. The SQL declares no foreign key
         * to CONTACT, so nothing here checks that the contact exists.
         */
        public final static Property ContactId = new Property(1, long.class, "contactId", false, "CONTACT_ID");
        public final static Property ContactType = new Property(2, int.class, "contactType", false, "CONTACT_TYPE");
        public final static Property ContactDesc = new Property(3, String.class, "contactDesc", false, "CONTACT_DESC");
    }


    public ContactDetailDao(DaoConfig config) {
        super(config);
    }

    public ContactDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; DaoMaster.OpenHelper.onCreate
        // passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_DETAIL\" (" +
                "\"CONTACT_DETAIL_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: contactDetailId
                "\"CONTACT_ID\" INTEGER NOT NULL ," + // 1: contactId
                "\"CONTACT_TYPE\" INTEGER NOT NULL ," + // 2: contactType
                "\"CONTACT_DESC\" TEXT);"); // 3: contactDesc
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactDetail entity) {
        // The first three values come from primitives and are always bound. Clearing still matters
        // for index 4, which must become NULL when contactDesc is null rather than keep an earlier
        // binding.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactDetailId());
        stmt.bindLong(2, entity.getContactId());
        stmt.bindLong(3, entity.getContactType());

        String contactDesc = entity.getContactDesc();
        if (contactDesc != null) {
            stmt.bindString(4, contactDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactDetail entity) {
        // Mirrors the DatabaseStatement overload value for value; both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactDetailId());
        stmt.bindLong(2, entity.getContactId());
        stmt.bindLong(3, entity.getContactType());

        String contactDesc = entity.getContactDesc();
        if (contactDesc != null) {
            stmt.bindString(4, contactDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * The first three columns are NOT NULL, so they need no isNull checks; contactDesc is the only
     * column mapped from NULL to null.
     */
    @Override
    public ContactDetail readEntity(Cursor cursor, int offset) {
        ContactDetail entity = new ContactDetail(
                cursor.getLong(offset + 0), // contactDetailId
                cursor.getLong(offset + 1), // contactId
                cursor.getInt(offset + 2), // contactType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // contactDesc
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactDetail entity, int offset) {
        entity.setContactDetailId(cursor.getLong(offset + 0));
        entity.setContactId(cursor.getLong(offset + 1));
        entity.setContactType(cursor.getInt(offset + 2));
        entity.setContactDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * CONTACT_DETAIL_ID is an INTEGER PRIMARY KEY and thus the SQLite row id, so the returned
     * rowId is the key written back to the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(ContactDetail entity, long rowId) {
        entity.setContactDetailId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactDetail entity) {
        if (entity != null) {
            return entity.getContactDetailId();
        } else {
            return null;
        }
    }

    /**
     * Throws on every call, as in ContactDao.
     */
    @Override
    public boolean hasKey(ContactDetail entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
