package com.soldaro.tutorialsbee.Data;

public class NotificationItem {

    Integer parentId, levelId, categoryId;
    String title, subtitle, description;
    Integer sortOrder;
    String imageUrl;
    Integer position;
    String link;
    Integer count;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setId(Integer id) {
        this.parentId = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.subtitle = datetimeAdded;
    }

    public void setUserId(Integer userId) {
        this.levelId = userId;
    }

    public void setPostId(Integer postId) {
        this.categoryId = postId;
    }

    public void setNotificationText(String notificationText) {
        this.title = notificationText;
    }

    public void setAction(String action) {
        this.link = action;
    }

    public void setRef(String ref) {
        this.description = ref;
    }

    public String getType() {
        return description;
    }

    public void setPicUrl(String picUrl) {
        this.imageUrl = picUrl;
    }

    public void setActivated(Integer activated) {
        this.sortOrder = activated;
    }

    public void setPostStatus(Integer postStatus) {
        this.position = postStatus;
    }

    public void setDeleted(Integer deleted) {
        this.count = deleted;
    }
}
