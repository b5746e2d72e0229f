package com.soldaro.tutorialsbee.Data;

public class LessonItem {

    private String title;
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

    public void setThumbnail(String thumbnail) {
        this.datetimeAdded = thumbnail;
    }

    public void setViewCount(Integer viewCount) {
        this.deleted = viewCount;
    }

    public void setUrl(String url) {
        this.logoUrl = url;
    }

    public void setTopicId(Integer topicId) {
        this.pos = topicId;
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
