/*
 * Holds one search hit as display strings, a picture link and two Integers, sortOrder and count.
 * The setters from setType to setCourseId write into those same fields under other names, so each
 * getter returns whichever value was set last.
 */
package com.soldaro.tutorialsbee.Data;

public class SearchResult {

    String heading, subheading, name, picUrl, courseName, slug, summary;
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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Field mapping: setType fills summary, setId fills sortOrder, setUrl fills slug, setRef fills
     * subheading, setAction fills heading and setCourseId fills count; for example setId(7)
     * followed by getSortOrder() gives 7, and a later setSortOrder(2) replaces it.
     */
    public void setType(String type) {
        this.summary = type;
    }

    public void setId(Integer id) {
        this.sortOrder = id;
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
}
