package com.soldaro.tutorialsbee.Data;

public class UserProfile2 {

    Integer userId;
    String name, email, phone, address, city, country, zipCode;
    Integer age;
    String gcmId, token, avatar;
    Integer rank;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }


    public void setAge(Integer age) {
        this.age = age;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
