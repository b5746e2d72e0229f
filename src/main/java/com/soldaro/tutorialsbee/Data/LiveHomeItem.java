/*
 * Carries one home-screen listing: title, prices, picture link, start date and the course and
 * category it belongs to. Prices and start date are kept as strings exactly as set, so no parsing,
 * formatting or date checking happens here.
 */
package com.soldaro.tutorialsbee.Data;

public class LiveHomeItem {

    private Integer id;
    private String title, shortDescription, price, discountPrice;
    private Integer newLabel;
    private String picUrl;
    /**
     * courseId and catId are primitive ints, so their getters return 0 until they are set, whereas
     * id and newLabel are Integers and start as null.
     */
    private int courseId, catId;
    private String startDate;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setNewLabel(Integer newLabel) {
        this.newLabel = newLabel;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
