/*
 * Converts Medicine objects to and from MEDICINE rows for greenDAO's AbstractDao, which runs
 * insert, load, update and delete through these callbacks. Four places must list the columns in
 * the same order: the Properties ordinals, the CREATE TABLE text, the 1-based indices in
 * bindValues and the cursor offsets in readEntity. An insert with a null id takes the key SQLite
 * assigns, which updateKeyAfterInsert copies back into the medicine.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Medicine to the MEDICINE table with an autoincrement _id key.
 */
public class MedicineDao extends AbstractDao<Medicine, Long> {

    public static final String TABLENAME = "MEDICINE";

    /** Properties of entity Medicine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n binds at index n+1 and reads at offset+n; Interval_hours, at ordinal 3, uses
         * bind index 4 and offset+3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pills = new Property(2, String.class, "pills", false, "PILLS");
        public final static Property Interval_hours = new Property(3, String.class, "interval_hours", false, "INTERVAL_HOURS");
    };

    public MedicineDao(DaoConfig config) {
        super(config);
    }

    public MedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes execSQL throw SQLException when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means the id of a deleted medicine is never given to a later one.
        db.execSQL("CREATE TABLE " + constraint + "'MEDICINE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PILLS' TEXT," + // 2: pills
                "'INTERVAL_HOURS' TEXT);"); // 3: interval_hours
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Medicine entity) {
        // clearBindings resets every slot to NULL, so the null fields skipped below, id included,
        // are stored as NULL; a NULL id makes SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pills = entity.getPills();
        if (pills != null) {
            stmt.bindString(3, pills);
        }
 
        String interval_hours = entity.getInterval_hours();
        if (interval_hours != null) {
            stmt.bindString(4, interval_hours);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset+0 gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        Medicine entity = new Medicine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pills
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // interval_hours
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset) {
        // Writes every column into an existing instance, id included, replacing unsaved edits.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPills(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInterval_hours(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Medicine entity, long rowId) {
        // Example: the first medicine inserted into a table that never held rows gets rowId 1, so
        // its id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Medicine entity) {
        // Null for a null argument and for a medicine not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
