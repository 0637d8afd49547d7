/*
 * Maps Diary objects to the DIARY table for greenDAO. The key is the entry's Date, stored as epoch
 * milliseconds in an INTEGER PRIMARY KEY column; the other eight columns may be NULL. bindValues
 * writes an entity into a statement by parameter positions 1 to 9, the read methods pull the same
 * columns back by cursor offsets 0 to 8, and Properties uses the same ordering. The CREATE TABLE
 * column list, these positions and the Property ordinals must therefore change together.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DiaryDao extends AbstractDao<Diary, Date> {

    public static final String TABLENAME = "DIARY";

    public DiaryDao(DaoConfig config) {
        super(config);
    }

    public DiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The string stays empty when ifNotExists is false, giving a plain CREATE that fails on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DIARY' (" +
                "'DATE' INTEGER PRIMARY KEY NOT NULL ," + // 0: date
                "'TEXT' TEXT," + // 1: text
                "'TITLE' TEXT," + // 2: title
                "'HUDIRRITATION' INTEGER," + // 3: hudirritation
                "'SMERTER' INTEGER," + // 4: smerter
                "'TRAETHED' INTEGER," + // 5: traethed
                "'HUMOR' INTEGER," + // 6: humor
                "'LOREM' INTEGER," + // 7: lorem
                "'KONCENTRATION' INTEGER);"); // 8: koncentration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DIARY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Diary entity) {
        // Statements are reused between entities, so clearing first makes each column skipped
        // below for a null value bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        // There is no null check: an entity without a date throws a NullPointerException here. For
        // example, a date of 1500 ms binds 1500 as parameter 1.
        stmt.bindLong(1, entity.getDate().getTime());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer hudirritation = entity.getHudirritation();
        if (hudirritation != null) {
            stmt.bindLong(4, hudirritation);
        }
 
        Integer smerter = entity.getSmerter();
        if (smerter != null) {
            stmt.bindLong(5, smerter);
        }
 
        Integer traethed = entity.getTraethed();
        if (traethed != null) {
            stmt.bindLong(6, traethed);
        }
 
        Integer humor = entity.getHumor();
        if (humor != null) {
            stmt.bindLong(7, humor);
        }
 
        Integer lorem = entity.getLorem();
        if (lorem != null) {
            stmt.bindLong(8, lorem);
        }
 
        Integer koncentration = entity.getKoncentration();
        if (koncentration != null) {
            stmt.bindLong(9, koncentration);
        }
    }

    @Override
    public Date readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0; a stored 1500 becomes new Date(1500).
        return new Date(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public Diary readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so a NULL comes back as null instead
        // of whatever getString or getInt would give for it.
        Diary entity = new Diary( //
            new Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // hudirritation
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // smerter
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // traethed
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // humor
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // lorem
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // koncentration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Diary entity, int offset) {
        // Overwrites every field of an existing object in place, the key included, reading from
        // the same offsets as the version that builds a new object.
        entity.setDate(new Date(cursor.getLong(offset + 0)));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHudirritation(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSmerter(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTraethed(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHumor(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLorem(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setKoncentration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Date updateKeyAfterInsert(Diary entity, long rowId) {
        // DATE is an INTEGER PRIMARY KEY and so SQLite's rowid alias, which makes rowId equal the
        // stored milliseconds; the date the entity already holds is returned as the key.
        return entity.getDate();
    }
    
    /** @inheritdoc */
    @Override
    public Date getKey(Diary entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getDate();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity Diary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, the true flag marks Date as the primary key,
         * and the last string is the column name that query conditions such as
         * Properties.Date.eq(...) are built on.
         */
        public final static Property Date = new Property(0, Date.class, "date", true, "DATE");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Hudirritation = new Property(3, Integer.class, "hudirritation", false, "HUDIRRITATION");
        public final static Property Smerter = new Property(4, Integer.class, "smerter", false, "SMERTER");
        public final static Property Traethed = new Property(5, Integer.class, "traethed", false, "TRAETHED");
        public final static Property Humor = new Property(6, Integer.class, "humor", false, "HUMOR");
        public final static Property Lorem = new Property(7, Integer.class, "lorem", false, "LOREM");
        public final static Property Koncentration = new Property(8, Integer.class, "koncentration", false, "KONCENTRATION");
    };

}
