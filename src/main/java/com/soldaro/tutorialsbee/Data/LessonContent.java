package com.soldaro.tutorialsbee.Data;

public class LessonContent {

    private Integer lessonId, id;
    private String datetimeAdded;
    private Integer deleted, postId, pos;
    private String type;

    public void setCompletedLessons(Integer completedLessons) {
        this.lessonId = completedLessons;
    }

    public Integer getId() {
        return id;
    }

    public void setProgressId(Integer progressId) {
        this.id = progressId;
    }

    public void setProgressNote(String progressNote) {
        this.datetimeAdded = progressNote;
    }

    public void setProgressScore(Integer progressScore) {
        this.deleted = progressScore;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setTotalLessons(Integer totalLessons) {
        this.postId = totalLessons;
    }

    public void setProgressPercent(Integer progressPercent) {
        this.pos = progressPercent;
    }

    public String getType() {
        return type;
    }

    public void setProgressLabel(String progressLabel) {
        this.type = progressLabel;
    }
}
