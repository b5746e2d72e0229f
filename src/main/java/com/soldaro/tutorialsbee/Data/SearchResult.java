package com.soldaro.tutorialsbee.Data;

public class SearchResult {

    String heading, subheading, createdDate, updatedDate, author, slug, summary;
    Integer sortOrder, count;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setName(String name) {
        this.createdDate = name;
    }

    public void setId(Integer id) {
        this.sortOrder = id;
    }

    public void setPicUrl(String picUrl) {
        this.updatedDate = picUrl;
    }

    public void setType(String type) {
        this.summary = type;
    }

    public void setUrl(String url) {
        this.slug = url;
    }

    public void setRef(String ref) {
        this.subheading = ref;
    }

    public void setAction(String action) {
        this.heading = action;
    }

    public void setCourseId(Integer courseId) {
        this.count = courseId;
    }

    public void setCourseName(String courseName) {
        this.author = courseName;
    }
}
