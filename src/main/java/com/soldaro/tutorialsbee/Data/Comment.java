/*
 * Holds one comment on a post: the commenter's name, gender and picture link and the comment text.
 * The id and post id can only be set. userId is a primitive int that reads 0 until set, and the
 * String fields stay null until set.
 */
package com.soldaro.tutorialsbee.Data;

public class Comment {

    private Integer id;
    private int userId;
    private Integer postId;
    private String userName, gender, description, picUrl;

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
