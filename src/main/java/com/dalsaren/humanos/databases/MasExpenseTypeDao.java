/*
 * Maps MasExpenseType rows of the MAS_EXPENSE_TYPE table for greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads turn an entity into statement arguments, and
 * readKey and both readEntity methods turn a cursor row back into an entity. All of them rely on
 * the column order fixed by Properties: cursor offsets 0 and 1 and binding indexes 1 and 2 address
 * the same id and name columns. The expense type id is the row key, and updateKeyAfterInsert and
 * getKey keep it in step with the entity.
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
 * DAO for table "MAS_EXPENSE_TYPE".
 */
public class MasExpenseTypeDao extends AbstractDao<MasExpenseType, Long> {

    public static final String TABLENAME = "MAS_EXPENSE_TYPE";

    /**
     * Properties of entity MasExpenseType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 together with the true flag marks the primary key, and the ordinal matches the
         * cursor offset readEntity uses for it.
         */
        public final static Property ExpenseTypeId = new Property(0, long.class, "expenseTypeId", true, "EXPENSE_TYPE_ID");
        public final static Property ExpenseTypeName = new Property(1, String.class, "expenseTypeName", false, "EXPENSE_TYPE_NAME");
    }


    public MasExpenseTypeDao(DaoConfig config) {
        super(config);
    }

    public MasExpenseTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is INTEGER PRIMARY KEY, so SQLite uses it as the row id; the name column
        // has no NOT NULL and accepts missing names.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_EXPENSE_TYPE\" (" +
                "\"EXPENSE_TYPE_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: expenseTypeId
                "\"EXPENSE_TYPE_NAME\" TEXT);"); // 1: expenseTypeName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_EXPENSE_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasExpenseType entity) {
        // Clearing first matters because a null name is simply not bound. After the clear, that
        // slot holds NULL rather than the name of whatever entity was last bound to the same
        // statement.
        stmt.clearBindings();
        // Bound without a check because the id is a primitive, so an entity whose id was never set
        // is written with id 0.
        stmt.bindLong(1, entity.getExpenseTypeId());

        String expenseTypeName = entity.getExpenseTypeName();
        if (expenseTypeName != null) {
            stmt.bindString(2, expenseTypeName);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must change together or the
     * two statement kinds write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MasExpenseType entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getExpenseTypeId());

        String expenseTypeName = entity.getExpenseTypeName();
        if (expenseTypeName != null) {
            stmt.bindString(2, expenseTypeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasExpenseType readEntity(Cursor cursor, int offset) {
        // Offset 0 is the id and offset 1 the name; the isNull check makes a NULL name come back
        // as null.
        MasExpenseType entity = new MasExpenseType(
                cursor.getLong(offset + 0), // expenseTypeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // expenseTypeName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasExpenseType entity, int offset) {
        entity.setExpenseTypeId(cursor.getLong(offset + 0));
        entity.setExpenseTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasExpenseType entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id is the key itself, so copying it back keeps
        // the entity equal to its stored row.
        entity.setExpenseTypeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasExpenseType entity) {
        if (entity != null) {
            return entity.getExpenseTypeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasExpenseType entity) {
        // The key is a primitive long and is never null, so a presence check has nothing to report
        // and throws instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
