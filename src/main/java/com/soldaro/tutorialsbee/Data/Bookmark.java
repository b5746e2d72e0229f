package com.soldaro.tutorialsbee.Data;

public class Bookmark {

    // the bookmark's id is the content id it marks (the store's key)
    private String label;
    private int type, itemId;
    private String url;
    private int contentId, lessonId;

    public int getId() {
        return contentId;
    }

    public void setId(int id) {
        this.contentId = id;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.label = title;
    }

    public void setHeading(String heading) {
        this.label = heading;
    }

    public void setCategoryName(String categoryName) {
        this.label = categoryName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
