/*
 * Holds one channel: name, logo, descriptions and thumbnail, plus a followed marker. The
 * thumbnail, long description, added time and deleted flag can be set but have no getter here.
 */
package com.soldaro.tutorialsbee.Data;

public class Channel {

    /**
     * A primitive int, so an unset channel reads as id 0.
     */
    private int id;
    private String datetimeAdded;
    private Integer deleted;
    private String name, logo, thumbnail, shortDescription, longDescription;
    /**
     * An int rather than a boolean; it reads 0 until setFollowed stores another value.
     */
    private int followed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.datetimeAdded = datetimeAdded;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
