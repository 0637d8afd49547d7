/*
 * Holds six text fields of the patient behind getters only, each starting as an empty string.
 */
package com.solbetro.solutions.biogen.obsolete.model;

/**
 * Plain data holder for the single patient row of the old database.
 */
public class PatientInfoDetails {

    private String name = "";
    private String surname = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    private String imageUrl = "";

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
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

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Each value goes on its own line after a leading line break, with name and surname
        // sharing the first; an empty field leaves a blank line.
        return "\n" + name + " " + surname + "\n" + address + "\n" + phone + "\n" + email + "\n" + imageUrl;
    }
}
