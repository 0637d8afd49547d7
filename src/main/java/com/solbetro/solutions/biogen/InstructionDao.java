/*
 * Converts Instruction objects to and from INSTRUCTION rows for greenDAO's AbstractDao, which
 * calls bindValues when writing and readEntity when loading. Column positions must agree across
 * the Properties ordinals, the CREATE TABLE text, the 1-based bind indices and the cursor offsets.
 * The key is a plain INTEGER PRIMARY KEY without AUTOINCREMENT: an id set on the entity is stored
 * as given, and updateKeyAfterInsert copies SQLite's row id back when the id was missing.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Instruction to the INSTRUCTION table. The _id key comes from the server, so rows are
 * replaced by it.
 */
public class InstructionDao extends AbstractDao<Instruction, Long> {

    public static final String TABLENAME = "INSTRUCTION";

    /** Properties of entity Instruction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_id = new Property(1, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * Usable in QueryBuilder to select the rows for one medicine, as in
         * Properties.Medicine_id.eq(code); the column is text, so the code is matched as a string.
         */
        public final static Property Medicine_id = new Property(5, String.class, "medicine_id", false, "MEDICINE_ID");
    };

    public InstructionDao(DaoConfig config) {
        super(config);
    }

    public InstructionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes execSQL throw SQLException when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, an insert with a null id gets one more than the largest current
        // _id, so an id freed by deleting the highest row can be given out again.
        db.execSQL("CREATE TABLE " + constraint + "'INSTRUCTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' TEXT," + // 1: category_id
                "'TITLE' TEXT," + // 2: title
                "'DATE' TEXT," + // 3: date
                "'DESCRIPTION' TEXT," + // 4: description
                "'MEDICINE_ID' TEXT);"); // 5: medicine_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INSTRUCTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Instruction entity) {
        // clearBindings resets every slot to NULL, so each null field skipped below is stored as
        // NULL; a null id lets SQLite pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(2, category_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String medicine_id = entity.getMedicine_id();
        if (medicine_id != null) {
            stmt.bindString(6, medicine_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor row; a NULL _id at offset+0
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Instruction readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each isNull check keeps a NULL column null instead of
        // reading it as a value.
        Instruction entity = new Instruction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // medicine_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Instruction entity, int offset) {
        // Overwrites every field of an existing instance in place, id included, so local changes
        // not yet written are replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMedicine_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Instruction entity, long rowId) {
        // Example: an instruction inserted with id 57 gets rowId 57 back and keeps it; one
        // inserted with a null id into a table whose largest _id is 57 gets 58.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Instruction entity) {
        // Null for a null argument and for an instruction whose id was never set.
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
