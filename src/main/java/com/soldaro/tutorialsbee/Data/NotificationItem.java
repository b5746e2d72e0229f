/*
 * Holds one notification entry as ids, title, subtitle, type, activation flag, image link,
 * position, link and count. The setters from setId down to setDeleted have no fields of their own
 * and store into fields that other setters also fill, so the value set last is the one kept.
 */
package com.soldaro.tutorialsbee.Data;

public class NotificationItem {

    Integer parentId, levelId, postId;
    String title, subtitle, type;
    Integer activated;
    String imageUrl;
    Integer position;
    String link;
    Integer count;

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public Integer getActivated() {
        return activated;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Example: setLink("a") then setAction("b") leaves link as "b"; in the same way setId shares
     * parentId, setDatetimeAdded shares subtitle, setUserId shares levelId, setPostStatus shares
     * position and setDeleted shares count.
     */
    public void setId(Integer id) {
        this.parentId = id;
    }

    public void setDatetimeAdded(String datetimeAdded) {
        this.subtitle = datetimeAdded;
    }

    public void setUserId(Integer userId) {
        this.levelId = userId;
    }

    public void setAction(String action) {
        this.link = action;
    }

    public void setPostStatus(Integer postStatus) {
        this.position = postStatus;
    }

    public void setDeleted(Integer deleted) {
        this.count = deleted;
    }
}
