/*
 * Holds five text fields of one hospital entry behind getters only; each starts as an empty
 * string, so no getter returns null.
 */
package com.solbetro.solutions.biogen.obsolete.model;

/**
 * Plain data holder for one row of the old hospital list.
 */
public class HospitalInfo {

    private String name = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    private String note = "";

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNote() {
        return note;
    }
}
