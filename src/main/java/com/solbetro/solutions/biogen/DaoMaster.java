/*
 * Describes the greenDAO schema at version 12. It creates or drops the seven entity tables, opens
 * the database file through SQLiteOpenHelper, and holds the config map that sessions are built
 * from. The constructor registers every DAO class and newSession hands that map to DaoSession, so
 * a DAO not registered here has no config in any session.
 */
package com.solbetro.solutions.biogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if its table already exists; true turns them
        // into no-ops for tables that are present.
        DiaryDao.createTable(db, ifNotExists);
        ReminderDao.createTable(db, ifNotExists);
        ClinicDao.createTable(db, ifNotExists);
        DoctorDao.createTable(db, ifNotExists);
        MedicineDao.createTable(db, ifNotExists);
        QandADao.createTable(db, ifNotExists);
        InstructionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DiaryDao.dropTable(db, ifExists);
        ReminderDao.dropTable(db, ifExists);
        ClinicDao.dropTable(db, ifExists);
        DoctorDao.dropTable(db, ifExists);
        MedicineDao.dropTable(db, ifExists);
        QandADao.dropTable(db, ifExists);
        InstructionDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION makes SQLiteOpenHelper compare it with the file's stored
            // version: a new file calls onCreate, and a file at 11 calls onUpgrade(db, 11, 12).
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Keeps every stored table on upgrade and creates the ones that the older file lacks. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Diary entries, reminders and other rows stay.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping all tables");
            // IF NOT EXISTS leaves tables that are already present untouched, columns included,
            // and adds only the absent ones.
            createAllTables(db, true);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DiaryDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(ClinicDao.class);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(MedicineDao.class);
        registerDaoClass(QandADao.class);
        registerDaoClass(InstructionDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities, so loading the same key twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
