/*
 * Converts Reminder objects to and from rows of the REMINDER table for greenDAO's AbstractDao,
 * which calls bindValues before a write, readEntity and readKey when a cursor is read, and
 * updateKeyAfterInsert with the new row id. Properties fixes each field's ordinal, which is both
 * its cursor offset and one less than its bind index. createTable must declare the columns in that
 * same order.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Reminder to the REMINDER table. Dates are stored as epoch milliseconds, is_enabled as 0/1.
 * The checked flag is not stored.
 */
public class ReminderDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "REMINDER";

    /** Properties of entity Reminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Time = new Property(4, java.util.Date.class, "time", false, "TIME");
        public final static Property Repeat = new Property(5, int.class, "repeat", false, "REPEAT");
        public final static Property Medicine = new Property(6, String.class, "medicine", false, "MEDICINE");
        public final static Property Is_enabled = new Property(7, boolean.class, "is_enabled", false, "IS_ENABLED");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
    };

    public ReminderDao(DaoConfig config) {
        super(config);
    }

    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REPEAT, IS_ENABLED and TYPE are NOT NULL because they come from primitive fields, which
        // bindValues always binds; the other columns accept NULL for a null field.
        db.execSQL("CREATE TABLE " + constraint + "'REMINDER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'DESCRIPTION' TEXT," + // 2: description
                "'DATE' INTEGER," + // 3: date
                "'TIME' INTEGER," + // 4: time
                "'REPEAT' INTEGER NOT NULL ," + // 5: repeat
                "'MEDICINE' TEXT," + // 6: medicine
                "'IS_ENABLED' INTEGER NOT NULL ," + // 7: is_enabled
                "'TYPE' INTEGER NOT NULL );"); // 8: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REMINDER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reminder entity) {
        // A statement is reused, and a null field skips its bind; without clearing first it would
        // keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1, so each one is the Property ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A Date is stored as its epoch milliseconds, so one second after the epoch is stored
            // as 1000 and read back with new Date(long).
            stmt.bindLong(4, date.getTime());
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time.getTime());
        }
        stmt.bindLong(6, entity.getRepeat());
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(7, medicine);
        }
        // true becomes 1 and false 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getIs_enabled() ? 1l: 0l);
        stmt.bindLong(9, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the _id column in the cursor, which is not 0 when the Reminder
        // columns follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull so a NULL stays null in the entity; the
        // three NOT NULL integer columns are read without that check.
        Reminder entity = new Reminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // time
            cursor.getInt(offset + 5), // repeat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // medicine
            cursor.getShort(offset + 7) != 0, // is_enabled
            cursor.getInt(offset + 8) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        // Fills an existing object in place in the same order as the constructor path, overwriting
        // all nine stored fields and leaving checked as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setRepeat(cursor.getInt(offset + 5));
        entity.setMedicine(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_enabled(cursor.getShort(offset + 7) != 0);
        entity.setType(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reminder entity, long rowId) {
        // Copies SQLite's new row id into the entity, so after an insert getId returns the key
        // that later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reminder entity) {
        // A null entity gives a null key instead of throwing.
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
