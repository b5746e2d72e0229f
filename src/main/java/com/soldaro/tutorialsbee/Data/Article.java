/*
 * Holds one article's id, time added, name, long description and picture URL as plain fields set
 * and read through accessors, with no checks on any value.
 */
package com.soldaro.tutorialsbee.Data;

public class Article {

    private Integer id;
    /**
     * All four are kept as given; datetimeAdded is text, not a parsed time.
     */
    private String datetimeAdded, name, longDescription, picUrl;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.datetimeAdded = datetimeAdded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
