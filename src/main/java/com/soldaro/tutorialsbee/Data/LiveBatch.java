/*
 * Holds one live batch of a course: dates and times, instructor, price and discount price, offer
 * text, duration, method, language, days and course name. It implements Serializable, so a whole
 * batch can be written out with Java serialization.
 */
package com.soldaro.tutorialsbee.Data;

import java.io.Serializable;

public class LiveBatch implements Serializable {

    /**
     * A primitive int, so an unset batch reads as id 0.
     */
    private int id;
    private Integer courseId;
    /**
     * Dates and times are kept as given, as plain Strings with no parsing. dateTo has a setter but
     * no getter.
     */
    private String dateFrom, dateTo, timeFrom, timeTo;
    /**
     * Boxed, so each is null until set, and unboxing an unset price into an int throws
     * NullPointerException.
     */
    private Integer instructorId, price, discountPrice;
    private String offerText, duration, method, language, days, courseName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public void setInstructorId(Integer instructorId) {
        this.instructorId = instructorId;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the method field, the value stored by setMethod.
     */
    public String getNotes() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the language field, the value stored by setLanguage.
     */
    public String getCode() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
