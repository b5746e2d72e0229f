/*
 * Holds one lesson with its title, id, description, logo link, added time, deleted flag and
 * position and duration fields. Title, id and description can be read and written. Added time,
 * deleted, logo link and pos can only be set.
 */
package com.soldaro.tutorialsbee.Data;

public class LessonItem {

    private String title;
    /**
     * A boxed Integer, so it stays null until setId runs.
     */
    private Integer id;
    private String datetimeAdded;
    private Integer deleted;
    private String logoUrl;
    private Integer pos;
    private String description;
    private Integer duration, position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.datetimeAdded = datetimeAdded;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getPosition() {
        return position;
    }
}
