package com.soldaro.tutorialsbee.Data;

public class User {

    private Integer id;
    private String datetimeAdded, email, contact, gender, country, birthdate, pinCode, verified, name;
    private int notifications;
    private String picUrl, gcmRegid;
    private Integer instructorStatus, coursePurchases;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.datetimeAdded = datetimeAdded;
    }

    public String getStartTime() {
        return email;
    }

    public void setStartTime(String startTime) {
        this.email = startTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVenue() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getHost() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTopic() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getRecordingUrl() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCapacity() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public String getNote() {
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
