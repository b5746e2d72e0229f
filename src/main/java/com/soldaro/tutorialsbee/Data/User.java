/*
 * Holds one account's profile: name, email, contact, gender, country, birthdate, pin code,
 * verification, picture link and gcmRegid, plus notification, instructor-status and
 * course-purchase values. Values are stored exactly as given; birthdate and verified are strings,
 * so no date or flag parsing happens here.
 */
package com.soldaro.tutorialsbee.Data;

public class User {

    private Integer id;
    /**
     * All of these start as null; setters store the given string without trimming or checking it,
     * so an empty string and null stay distinct.
     */
    private String datetimeAdded, email, contact, gender, country, birthdate, pinCode, verified, name;
    /**
     * notifications is a primitive int, so getNotifications returns 0 before setNotifications
     * runs, unlike the Integer fields, which start as null.
     */
    private int notifications;
    private String picUrl, gcmRegid;
    /**
     * Integers, so a value that was never set reads as null rather than 0.
     */
    private Integer instructorStatus, coursePurchases;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.datetimeAdded = datetimeAdded;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setGcmRegid(String gcmRegid) {
        this.gcmRegid = gcmRegid;
    }

    public void setInstructorStatus(Integer instructorStatus) {
        this.instructorStatus = instructorStatus;
    }

    public void setCoursePurchases(Integer coursePurchases) {
        this.coursePurchases = coursePurchases;
    }
}
