/*
 * Holds one DAO per entity for a single session over the shared database. The constructor copies
 * each DAO's config from the DaoMaster map, gives the copy its own identity scope, builds the DAO
 * on it and registers it by entity class; clear() empties those scopes. DaoMaster.newSession
 * builds it with the map its constructor filled.
 */
package com.solbetro.solutions.biogen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig diaryDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig clinicDaoConfig;
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig medicineDaoConfig;
    private final DaoConfig qandADaoConfig;
    private final DaoConfig instructionDaoConfig;

    private final DiaryDao diaryDao;
    private final ReminderDao reminderDao;
    private final ClinicDao clinicDao;
    private final DoctorDao doctorDao;
    private final MedicineDao medicineDao;
    private final QandADao qandADao;
    private final InstructionDao instructionDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() gives this session its own config, so the identity scope set up next is not
        // shared with the master map or with other sessions; get returns null and this line throws
        // if the DAO class was not registered in DaoMaster.
        diaryDaoConfig = daoConfigMap.get(DiaryDao.class).clone();
        diaryDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        clinicDaoConfig = daoConfigMap.get(ClinicDao.class).clone();
        clinicDaoConfig.initIdentityScope(type);

        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        medicineDaoConfig = daoConfigMap.get(MedicineDao.class).clone();
        medicineDaoConfig.initIdentityScope(type);

        qandADaoConfig = daoConfigMap.get(QandADao.class).clone();
        qandADaoConfig.initIdentityScope(type);

        instructionDaoConfig = daoConfigMap.get(InstructionDao.class).clone();
        instructionDaoConfig.initIdentityScope(type);

        diaryDao = new DiaryDao(diaryDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        clinicDao = new ClinicDao(clinicDaoConfig, this);
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        medicineDao = new MedicineDao(medicineDaoConfig, this);
        qandADao = new QandADao(qandADaoConfig, this);
        instructionDao = new InstructionDao(instructionDaoConfig, this);

        // Registering by entity class lets the session's generic calls, such as insert(entity) or
        // load(Diary.class, key), find the right DAO.
        registerDao(Diary.class, diaryDao);
        registerDao(Reminder.class, reminderDao);
        registerDao(Clinic.class, clinicDao);
        registerDao(Doctor.class, doctorDao);
        registerDao(Medicine.class, medicineDao);
        registerDao(QandA.class, qandADao);
        registerDao(Instruction.class, instructionDao);
    }
    
    /**
     * Clearing drops the cached objects, so the next load of any key reads the row from the
     * database again.
     */
    public void clear() {
        diaryDaoConfig.getIdentityScope().clear();
        reminderDaoConfig.getIdentityScope().clear();
        clinicDaoConfig.getIdentityScope().clear();
        doctorDaoConfig.getIdentityScope().clear();
        medicineDaoConfig.getIdentityScope().clear();
        qandADaoConfig.getIdentityScope().clear();
        instructionDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the session's whole life.
     */
    public DiaryDao getDiaryDao() {
        return diaryDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    public ClinicDao getClinicDao() {
        return clinicDao;
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public MedicineDao getMedicineDao() {
        return medicineDao;
    }

    public QandADao getQandADao() {
        return qandADao;
    }

    public InstructionDao getInstructionDao(){
        return instructionDao;
    }
}
