/*
 * Maps UserEnvironment pairs to rows of the USER_ENVIRONMENT table for greenDAO's AbstractDao,
 * which calls these hooks on save and load. ENV_KEY is a text primary key, so each key has at most
 * one stored row, and ENV_VALUE is a nullable text column. bindValues writes the key at parameter
 * 1 and the value at parameter 2. readEntity rebuilds an object from the cursor columns at offset
 * and offset + 1, and it can either create a new instance or fill an existing one.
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
 * DAO for table "USER_ENVIRONMENT".
 */
public class UserEnvironmentDao extends AbstractDao<UserEnvironment, String> {

    public static final String TABLENAME = "USER_ENVIRONMENT";

    /**
     * Properties of entity UserEnvironment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column and ordinal 1 is the value column, matching the offsets read
         * from the cursor.
         */
        public final static Property EnvKey = new Property(0, String.class, "envKey", true, "ENV_KEY");
        public final static Property EnvValue = new Property(1, String.class, "envValue", false, "ENV_VALUE");
    }


    public UserEnvironmentDao(DaoConfig config) {
        super(config);
    }

    public UserEnvironmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, an existing table is left as it is instead of causing an error.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENVIRONMENT\" (" +
                "\"ENV_KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: envKey
                "\"ENV_VALUE\" TEXT);"); // 1: envValue
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENVIRONMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEnvironment entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getEnvKey());

        // A null value is left unbound. Because clearBindings ran first, parameter 2 stays NULL in
        // SQL, and the row then reads back with a null value.
        String envValue = entity.getEnvValue();
        if (envValue != null) {
            stmt.bindString(2, envValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEnvironment entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getEnvKey());

        String envValue = entity.getEnvValue();
        if (envValue != null) {
            stmt.bindString(2, envValue);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public UserEnvironment readEntity(Cursor cursor, int offset) {
        // isNull is checked before column 1 is read, so a stored NULL comes back as a Java null
        // rather than through getString.
        UserEnvironment entity = new UserEnvironment(
                cursor.getString(offset + 0), // envKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // envValue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEnvironment entity, int offset) {
        entity.setEnvKey(cursor.getString(offset + 0));
        entity.setEnvValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(UserEnvironment entity, long rowId) {
        // A text key is not the SQLite rowid, so the insert's row id is ignored and the entity's
        // own key is returned unchanged.
        return entity.getEnvKey();
    }

    @Override
    public String getKey(UserEnvironment entity) {
        if (entity != null) {
            return entity.getEnvKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEnvironment entity) {
        // Calling this always throws. getKey returns the key, or null when the entity is null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
