/*
 * Converts Clinic objects to and from CLINIC rows for greenDAO's AbstractDao, which runs insert,
 * load, update and delete and calls back into this class. Four places must list the columns in the
 * same order: the Properties ordinals, the CREATE TABLE text, the 1-based bind indices and the
 * cursor offsets. After an insert, updateKeyAfterInsert writes the new row id back into the
 * clinic, and attachEntity gives it the session that getDoctors needs.
 */
package com.solbetro.solutions.biogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Clinic to the CLINIC table. Loaded and inserted clinics get the session, so their doctors
 * can be resolved.
 */
public class ClinicDao extends AbstractDao<Clinic, Long> {

    public static final String TABLENAME = "CLINIC";

    /** Properties of entity Clinic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
    };

    /**
     * Set only by the two-argument constructor; with the single-argument one it stays null, and
     * attached clinics then throw when their doctors are read.
     */
    private DaoSession daoSession;


    public ClinicDao(DaoConfig config) {
        super(config);
    }
    
    public ClinicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes execSQL throw SQLException when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing a deleted clinic's id, so a CLINIC_ID left in
        // DOCTOR never matches a later clinic.
        db.execSQL("CREATE TABLE " + constraint + "'CLINIC' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ADDRESS' TEXT," + // 2: address
                "'PHONE' TEXT," + // 3: phone
                "'EMAIL' TEXT);"); // 4: email
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLINIC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Clinic entity) {
        // clearBindings resets every slot to NULL, so each null field skipped below is stored as
        // NULL instead of keeping the previous clinic's value; a null id lets SQLite choose the
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
    }

    @Override
    protected void attachEntity(Clinic entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so _id is at
        // offset+0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Clinic readEntity(Cursor cursor, int offset) {
        Clinic entity = new Clinic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // email
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Clinic entity, int offset) {
        // Overwrites every field of an existing instance, id included, so unsaved edits are lost;
        // the cached doctors list is left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Clinic entity, long rowId) {
        // rowId is the rowid SQLite assigned, which equals _id for an INTEGER PRIMARY KEY.
        // Example: the first clinic inserted with a null id into a table that never held rows gets
        // rowId 1, so its id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Clinic entity) {
        // Returns null both for a null argument and for a clinic not yet inserted, since that
        // clinic's id is still null.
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
