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

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "\n" + name + " " + surname + "\n" + address + "\n" + phone + "\n" + email + "\n" + imageUrl;
    }
}
