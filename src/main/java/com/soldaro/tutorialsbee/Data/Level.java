/*
 * Holds one level: name, id, logo link and short description, which can be read, plus added time,
 * deleted flag and pos, which have setters but no getters. id is a primitive int that reads 0 when
 * unset; deleted and pos are boxed and stay null.
 */
package com.soldaro.tutorialsbee.Data;

public class Level {

    private String name;
    private int id;
    private String datetimeAdded;
    private Integer deleted;
    private String logoUrl;
    private Integer pos;
    private String shortDescription;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
