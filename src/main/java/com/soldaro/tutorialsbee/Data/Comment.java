package com.soldaro.tutorialsbee.Data;

public class Comment {

    private Integer id;
    private int userId;
    private Integer postId;
    private String name, gender, description, picUrl;

    public void setRecordId(Integer recordId) {
        this.id = recordId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getRecordCount() {
        return userId;
    }

    public void setRecordCount(int recordCount) {
        this.userId = recordCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRecordRank(Integer recordRank) {
        this.postId = recordRank;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getRecordTitle() {
        return name;
    }

    public void setRecordTitle(String recordTitle) {
        this.name = recordTitle;
    }

    public void setUserName(String userName) {
        this.name = userName;
    }

    public String getRecordStatus() {
        return gender;
    }

    public void setRecordStatus(String recordStatus) {
        this.gender = recordStatus;
    }

    public String getRecordNote() {
        return description;
    }

    public void setRecordNote(String recordNote) {
        this.description = recordNote;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecordDetail() {
        return picUrl;
    }

    public void setRecordDetail(String recordDetail) {
        this.picUrl = recordDetail;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
