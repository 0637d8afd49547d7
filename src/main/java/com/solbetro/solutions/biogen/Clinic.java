/*
 * Holds one CLINIC row in memory and loads its doctors lazily. ClinicDao gives each clinic it
 * loads or inserts a DaoSession through __setDaoSession. The first call to getDoctors asks that
 * session's DoctorDao for every DOCTOR row whose CLINIC_ID equals this id, then caches the result
 * in doctors.
 */
package com.solbetro.solutions.biogen;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * A clinic with its doctors and nurses. The doctors are loaded through the DaoSession on first
 * access, so the clinic must have been loaded or inserted by ClinicDao first.
 */
public class Clinic {

    private Long id;
    private String name;
    private String address;
    private String phone;
    private String email;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null until the first getDoctors call, and never re-queried by this class afterwards, so
     * doctors inserted later do not appear in the cached list.
     */
    private List<Doctor> doctors;

    public Clinic() {
    }

    public Clinic(Long id, String name, String address, String phone, String email) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Doctor> getDoctors() {
        if (doctors == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DoctorDao targetDao = daoSession.getDoctorDao();
            // id is unboxed to the long parameter, so the clinic must already have a key; a null
            // id throws NullPointerException here.
            List<Doctor> doctorsNew = targetDao._queryClinic_Doctors(id);
            // The query runs outside the lock. If two threads race, both query, but only the first
            // list is stored and both return it.
            synchronized (this) {
                if(doctors == null) {
                    doctors = doctorsNew;
                }
            }
        }
        return doctors;
    }

}
