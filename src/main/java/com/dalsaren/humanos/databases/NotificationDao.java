/*
 * Maps Notification to the NOTIFICATION table for greenDAO across ten columns. The schema methods
 * create and drop the table. bindValues writes fields to statement slots 1 to 10, and the
 * readEntity methods read them from cursor offsets 0 to 9 past a starting offset, so property
 * ordinal n is slot n+1 and offset+n. Dates are held as java.util.Date in the entity but stored as
 * INTEGER milliseconds from getTime(), then rebuilt with new Date on read. Nullable fields are
 * skipped when null at bind time and come back as null on read through isNull checks.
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
 * DAO for table "NOTIFICATION".
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make the notification id the primary key and the first
         * cursor column.
         */
        public final static Property NotificationId = new Property(0, long.class, "notificationId", true, "NOTIFICATION_ID");
        public final static Property NotificationType = new Property(1, int.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property NotificationStatus = new Property(2, int.class, "notificationStatus", false, "NOTIFICATION_STATUS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property ContentPrimaryKey = new Property(5, String.class, "contentPrimaryKey", false, "CONTENT_PRIMARY_KEY");
        /**
         * Declared as Long, not long, because the sender id can be null in the entity and the
         * column.
         */
        public final static Property FromUserId = new Property(6, Long.class, "fromUserId", false, "FROM_USER_ID");
        /**
         * The Date type here is stored as an INTEGER column of milliseconds, not as text.
         */
        public final static Property PushTime = new Property(7, java.util.Date.class, "pushTime", false, "PUSH_TIME");
        public final static Property ReadTime = new Property(8, java.util.Date.class, "readTime", false, "READ_TIME");
        public final static Property IsDeleted = new Property(9, String.class, "isDeleted", false, "IS_DELETED");
    }


    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Type and status are NOT NULL because they are primitives that bindValues always binds.
        // FROM_USER_ID, PUSH_TIME and READ_TIME have no NOT NULL since their entity fields can be
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" +
                "\"NOTIFICATION_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: notificationId
                "\"NOTIFICATION_TYPE\" INTEGER NOT NULL ," + // 1: notificationType
                "\"NOTIFICATION_STATUS\" INTEGER NOT NULL ," + // 2: notificationStatus
                "\"TITLE\" TEXT," + // 3: title
                "\"MESSAGE\" TEXT," + // 4: message
                "\"CONTENT_PRIMARY_KEY\" TEXT," + // 5: contentPrimaryKey
                "\"FROM_USER_ID\" INTEGER," + // 6: fromUserId
                "\"PUSH_TIME\" INTEGER," + // 7: pushTime
                "\"READ_TIME\" INTEGER," + // 8: readTime
                "\"IS_DELETED\" TEXT);"); // 9: isDeleted
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Clearing resets every slot to NULL, so each field skipped below for being null is stored
        // as NULL instead of keeping a value from the previous entity bound to this statement.
        stmt.clearBindings();
        // The id, type and status are primitives and bound without checks, so unset values are
        // stored as 0.
        stmt.bindLong(1, entity.getNotificationId());
        stmt.bindLong(2, entity.getNotificationType());
        stmt.bindLong(3, entity.getNotificationStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String contentPrimaryKey = entity.getContentPrimaryKey();
        if (contentPrimaryKey != null) {
            stmt.bindString(6, contentPrimaryKey);
        }

        // The Long is unboxed into bindLong only after the null check. A null sender leaves slot 7
        // as NULL.
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(7, fromUserId);
        }

        java.util.Date pushTime = entity.getPushTime();
        if (pushTime != null) {
            // Stored as milliseconds: a Date with getTime() 1500 is bound as 1500 and read back as
            // new Date(1500).
            stmt.bindLong(8, pushTime.getTime());
        }

        java.util.Date readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(9, readTime.getTime());
        }

        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(10, isDeleted);
        }
    }

    /**
     * Binds the same ten slots as the DatabaseStatement overload with the same null rules; the two
     * must match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNotificationId());
        stmt.bindLong(2, entity.getNotificationType());
        stmt.bindLong(3, entity.getNotificationStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String contentPrimaryKey = entity.getContentPrimaryKey();
        if (contentPrimaryKey != null) {
            stmt.bindString(6, contentPrimaryKey);
        }

        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(7, fromUserId);
        }

        java.util.Date pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindLong(8, pushTime.getTime());
        }

        java.util.Date readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(9, readTime.getTime());
        }

        String isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindString(10, isDeleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first column of the row, at offset plus 0.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Offsets line up with the bind slots minus one; for example, the sender id is bound at
        // slot 7 and read from offset plus 6. The isNull checks keep NULL columns as null instead
        // of turning them into a number, a string or a Date.
        Notification entity = new Notification(
                cursor.getLong(offset + 0), // notificationId
                cursor.getInt(offset + 1), // notificationType
                cursor.getInt(offset + 2), // notificationStatus
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contentPrimaryKey
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fromUserId
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // pushTime
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // readTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // isDeleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Refills an existing entity in place from the current row, including setting nullable
        // fields back to null.
        entity.setNotificationId(cursor.getLong(offset + 0));
        entity.setNotificationType(cursor.getInt(offset + 1));
        entity.setNotificationStatus(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentPrimaryKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPushTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setReadTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setIsDeleted(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
        // The inserted row id equals NOTIFICATION_ID, so it becomes the entity's id and the
        // returned key.
        entity.setNotificationId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notification entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed.
        if (entity != null) {
            return entity.getNotificationId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // The notification id is a primitive that is never null, so this check throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be refreshed into existing entities through the in-place readEntity.
        return true;
    }

}
