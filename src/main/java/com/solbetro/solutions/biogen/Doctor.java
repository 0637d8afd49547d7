/*
 * Holds one DOCTOR row. clinicId is the plain long that DoctorDao stores in CLINIC_ID and that
 * Clinic.getDoctors matches against a clinic's id.
 */
package com.solbetro.solutions.biogen;

/**
 * A doctor or nurse of a clinic. type holds the localized doctor or nurse label, and clinicId the
 * id of the Clinic listing this person.
 */
public class Doctor {

    private Long id;
    private String name;
    private String phone;
    private String email;
    private String type;
    /**
     * A primitive, so it is never null: a doctor made with the no-argument constructor and never
     * given a clinic keeps 0 and is stored with CLINIC_ID 0.
     */
    private long clinicId;

    public Doctor() {
    }

    /**
     * Argument order matches the DOCTOR columns, which DoctorDao.readEntity relies on.
     */
    public Doctor(Long id, String name, String phone, String email, String type, long clinicId) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.type = type;
        this.clinicId = clinicId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getClinicId() {
        return clinicId;
    }

    public void setClinicId(long clinicId) {
        this.clinicId = clinicId;
    }

}
