/*
 * Holds one user's profile: name, email, picture link, contact, gender, country, birthdate, pin
 * and verified, each a String with a getter and setter. The fields are package-private, so other
 * classes in this package can also read and write them directly.
 */
package com.soldaro.tutorialsbee.Data;

public class GcmUser {

    /**
     * regId starts as the string "0" rather than null, so getRegId returns "0" until setRegId
     * runs. The other fields start as null.
     */
    String regId = "0";
    String userName, email, picUrl, contact, gender, country, birthdate, pin, verified;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}
