package com.soldaro.tutorialsbee.Data;

public class Course {

    private String name;
    private int id;
    private String datetimeAdded;
    private Integer deleted;
    private String logoUrl;
    private Integer pos;
    private String shortDescription;

    public String getUserId() {
        return name;
    }

    public void setUsername(String username) {
        this.name = username;
    }

    public int getUsername() {
        return id;
    }

    public void setUserId(int userId) {
        this.id = userId;
    }

    public void setAddress(String address) {
        this.datetimeAdded = address;
    }

    public void setLevel(Integer level) {
        this.deleted = level;
    }

    public String getPhone() {
        return logoUrl;
    }

    public void setPhone(String phone) {
        this.logoUrl = phone;
    }

    public void setRating(Integer rating) {
        this.pos = rating;
    }

    public String getEmail() {
        return shortDescription;
    }

    public void setEmail(String email) {
        this.shortDescription = email;
    }
}
