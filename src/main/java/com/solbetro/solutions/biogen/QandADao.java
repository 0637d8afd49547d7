/*
 * Converts QandA objects to and from QAND_A rows for greenDAO's AbstractDao, which runs insert,
 * load, update and delete through these callbacks. The column order must agree across the
 * Properties ordinals, the CREATE TABLE text, the 1-based bind indices and the cursor offsets. The
 * key is a plain INTEGER PRIMARY KEY, so an id set on the entity is stored as given.
 * updateKeyAfterInsert changes the entity only when its id was null and SQLite chose one.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps QandA to the QAND_A table. The _id key comes from the server, so rows are replaced by it.
 */
public class QandADao extends AbstractDao<QandA, Long> {

    public static final String TABLENAME = "QAND_A";

    /** Properties of entity QandA.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Answer = new Property(3, String.class, "answer", false, "ANSWER");
        /**
         * Ordinal 4 means bind index 5 and cursor offset+4; a new column would need the next
         * ordinal in all four places.
         */
        public final static Property Medicine_id = new Property(4, String.class, "medicine_id", false, "MEDICINE_ID");
    };

    public QandADao(DaoConfig config) {
        super(config);
    }

    public QandADao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes execSQL throw SQLException when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, an insert with a null id takes one more than the largest _id
        // present, so ids freed by deleting the highest rows can be reused.
        db.execSQL("CREATE TABLE " + constraint + "'QAND_A' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'QUESTION' TEXT," + // 1: question
                "'SUBTITLE' TEXT," + // 2: subtitle
                "'ANSWER' TEXT," + // 3: answer
                "'MEDICINE_ID' TEXT);"); // 4: medicine_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QAND_A'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QandA entity) {
        // clearBindings resets all slots to NULL, so each field skipped for being null is stored
        // as NULL rather than keeping the previous entry's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(4, answer);
        }
 
        String medicine_id = entity.getMedicine_id();
        if (medicine_id != null) {
            stmt.bindString(5, medicine_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks this entity's first column in the cursor row; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QandA readEntity(Cursor cursor, int offset) {
        QandA entity = new QandA( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // answer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // medicine_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QandA entity, int offset) {
        // Overwrites each field of an existing instance, id included, so unsaved edits are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedicine_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QandA entity, long rowId) {
        // Example: an entry inserted with id 12 gets rowId 12 and keeps it; one with a null id in
        // a table whose largest _id is 12 gets 13.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QandA entity) {
        // Null for a null argument and for an entry whose id was never set.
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
