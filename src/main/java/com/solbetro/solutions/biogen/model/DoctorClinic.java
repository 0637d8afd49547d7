/*
 * Pairs a display name with an email address and carries a selection flag the send list changes.
 */
package com.solbetro.solutions.biogen.model;

/**
 * One email recipient in the send list: the patient, a clinic or a doctor. isClinic picks the row
 * layout, and checked holds the row's selection.
 */
public class DoctorClinic {
    /**
     * Package-private, so classes in the model package can read or set these without the
     * accessors; checked starts false.
     */
    String name, email;
    boolean isClinic, checked;

    public DoctorClinic(String name, String email, boolean isClinic) {
        this.name = name;
        this.email = email;
        this.isClinic = isClinic;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isClinic() {
        return isClinic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
