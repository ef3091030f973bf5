/*
 * Maps MasProject to the MAS_PROJECT table for greenDAO with four columns: id, name, icon file
 * name and active flag. The schema methods create and drop the table. The bindValues overloads
 * write an entity's fields to statement slots 1 to 4, and the readEntity methods read them back
 * from cursor offsets 0 to 3 past a starting offset. The project id is the row key, is written
 * back after insert and is read by getKey.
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
 * DAO for table "MAS_PROJECT".
 */
public class MasProjectDao extends AbstractDao<MasProject, Long> {

    public static final String TABLENAME = "MAS_PROJECT";

    /**
     * Properties of entity MasProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 is both this property's position and its cursor offset, and the true flag
         * makes it the key.
         */
        public final static Property ProjectId = new Property(0, long.class, "projectId", true, "PROJECT_ID");
        public final static Property ProjectName = new Property(1, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property IconFileName = new Property(2, String.class, "iconFileName", false, "ICON_FILE_NAME");
        public final static Property IsActive = new Property(3, String.class, "isActive", false, "IS_ACTIVE");
    }


    public MasProjectDao(DaoConfig config) {
        super(config);
    }

    public MasProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only PROJECT_ID is NOT NULL; the three text columns accept NULL, which matches the null
        // checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_PROJECT\" (" +
                "\"PROJECT_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: projectId
                "\"PROJECT_NAME\" TEXT," + // 1: projectName
                "\"ICON_FILE_NAME\" TEXT," + // 2: iconFileName
                "\"IS_ACTIVE\" TEXT);"); // 3: isActive
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasProject entity) {
        // Without this clear, binding a project that has an icon name and then one whose icon name
        // is null would leave the first icon name in slot 3.
        stmt.clearBindings();
        // The id is a primitive and always bound, so an unset id is inserted as 0.
        stmt.bindLong(1, entity.getProjectId());

        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(2, projectName);
        }

        String iconFileName = entity.getIconFileName();
        if (iconFileName != null) {
            stmt.bindString(3, iconFileName);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(4, isActive);
        }
    }

    /**
     * Same slots and null handling as the DatabaseStatement overload; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MasProject entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getProjectId());

        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(2, projectName);
        }

        String iconFileName = entity.getIconFileName();
        if (iconFileName != null) {
            stmt.bindString(3, iconFileName);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(4, isActive);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasProject readEntity(Cursor cursor, int offset) {
        // Every read is shifted by offset: with offset 2, the id comes from column 2 and isActive
        // from column 5.
        MasProject entity = new MasProject(
                cursor.getLong(offset + 0), // projectId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconFileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // isActive
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasProject entity, int offset) {
        // Refills an existing entity in place rather than creating one; null columns overwrite the
        // old values with null.
        entity.setProjectId(cursor.getLong(offset + 0));
        entity.setProjectName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsActive(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasProject entity, long rowId) {
        // The row id SQLite returns equals the PROJECT_ID key, so it is copied into the entity and
        // returned as the key.
        entity.setProjectId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasProject entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getProjectId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasProject entity) {
        // The key is a primitive long that always has a value, so this check is refused.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
