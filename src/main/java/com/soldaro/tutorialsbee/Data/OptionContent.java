package com.soldaro.tutorialsbee.Data;

public class OptionContent {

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

    public String getQuestion() {
        return name;
    }

    public void setQuestion(String question) {
        this.name = question;
    }

    public void setId(Integer id) {
        this.userId = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.email = datetimeAdded;
    }

    public void setDeleted(Integer deleted) {
        this.age = deleted;
    }

    public void setDescription(String description) {
        this.gcmId = description;
    }

    public String getOption1() {
        return phone;
    }

    public void setOpt1(String opt1) {
        this.phone = opt1;
    }

    public String getOption2() {
        return address;
    }

    public void setOpt2(String opt2) {
        this.address = opt2;
    }

    public String getOption3() {
        return city;
    }

    public void setOpt3(String opt3) {
        this.city = opt3;
    }

    public String getOption4() {
        return country;
    }

    public void setOpt4(String opt4) {
        this.country = opt4;
    }

    public String getSpeechText() {
        return zipCode;
    }

    public void setSpeech(String speech) {
        this.zipCode = speech;
    }

    public String getAnswer() {
        return token;
    }

    public void setAns(String ans) {
        this.token = ans;
    }

    public void setChecked(Integer checked) {
        this.rank = checked;
    }

    public void setHint(String hint) {
        this.avatar = hint;
    }
}
