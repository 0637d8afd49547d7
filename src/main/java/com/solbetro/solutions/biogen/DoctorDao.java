/*
 * Converts Doctor objects to and from DOCTOR rows for greenDAO's AbstractDao. It also answers the
 * one query Clinic needs: all doctors with a given CLINIC_ID. Column positions must agree across
 * the Properties ordinals, the CREATE TABLE text, the 1-based bind indices and the cursor offsets.
 * _queryClinic_Doctors builds its query once, caches it in clinic_DoctorsQuery and afterwards only
 * changes the parameter; Clinic.getDoctors calls it through the session the first time a clinic's
 * doctors are read.
 */
package com.solbetro.solutions.biogen;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Maps Doctor to the DOCTOR table. CLINIC_ID is the target of Clinic's doctors relation.
 */
public class DoctorDao extends AbstractDao<Doctor, Long> {

    public static final String TABLENAME = "DOCTOR";

    /** Properties of entity Doctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property ClinicId = new Property(5, long.class, "clinicId", false, "CLINIC_ID");
    };

    /**
     * Built on first use under this DAO's lock and reused for every clinic; only its parameter
     * changes between calls.
     */
    private Query<Doctor> clinic_DoctorsQuery;

    public DoctorDao(DaoConfig config) {
        super(config);
    }

    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLINIC_ID is NOT NULL but has no foreign key, so SQLite accepts any number, including
        // ids of clinics that do not exist.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'EMAIL' TEXT," + // 3: email
                "'TYPE' TEXT," + // 4: type
                "'CLINIC_ID' INTEGER NOT NULL );"); // 5: clinicId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Doctor entity) {
        // clearBindings resets every slot to NULL, so the fields skipped below are stored as NULL
        // instead of keeping the previous doctor's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        // Bound without a check because a primitive long has no null value, and the NOT NULL
        // column would reject one anyway.
        stmt.bindLong(6, entity.getClinicId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // clinicId is read without an isNull check because the NOT NULL column always holds a
        // value; the other columns may be NULL and stay null.
        Doctor entity = new Doctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.getLong(offset + 5) // clinicId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClinicId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Doctor entity, long rowId) {
        // Example: a doctor inserted with a null id after ids 1 to 3 were used gets id 4, and
        // AUTOINCREMENT never hands out 1 to 3 again, even after they are deleted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Doctor entity) {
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
    
    /** Internal query to resolve the "doctors" to-many relationship of Clinic. */
    public List<Doctor> _queryClinic_Doctors(long clinicId) {
        // Locking on the DAO means only one thread builds the query; later calls find it already
        // set and go straight to forCurrentThread.
        synchronized (this) {
            if (clinic_DoctorsQuery == null) {
                QueryBuilder<Doctor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real clinic id is set on each call
                // below.
                queryBuilder.where(Properties.ClinicId.eq(null));
                clinic_DoctorsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the cached query, so setting the parameter is safe.
        Query<Doctor> query = clinic_DoctorsQuery.forCurrentThread();
        // Slot 0 is the placeholder from the where clause. Example: clinicId 7 returns every
        // DOCTOR row with CLINIC_ID 7, or an empty list when none match.
        query.setParameter(0, clinicId);
        return query.list();
    }

}
