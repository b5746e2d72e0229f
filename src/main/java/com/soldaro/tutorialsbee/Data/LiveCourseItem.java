/*
 * Holds one live course's text sections, prices and picture link, filled in through setters; the
 * long description, curriculum, FAQs, certification and course features are the fields that can be
 * read back. Prices are kept as strings exactly as set, so no number parsing or rounding happens
 * here.
 */
package com.soldaro.tutorialsbee.Data;

public class LiveCourseItem {

    private Integer id;
    private String name, shortDescription, longDescription, curriculum, faqs, certification, courseFeatures, price, discountPrice;
    /**
     * newLabel is an Integer rather than an int, so it stays null until setNewLabel is called;
     * like the string fields, it is stored without any check on its value.
     */
    private Integer newLabel;
    private String picUrl;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public String getFaqs() {
        return faqs;
    }

    public void setFaqs(String faqs) {
        this.faqs = faqs;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getCourseFeatures() {
        return courseFeatures;
    }

    public void setCourseFeatures(String courseFeatures) {
        this.courseFeatures = courseFeatures;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setNewLabel(Integer newLabel) {
        this.newLabel = newLabel;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
