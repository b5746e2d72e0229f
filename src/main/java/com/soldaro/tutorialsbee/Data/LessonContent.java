/*
 * Holds one entry in a lesson's content: which lesson it belongs to, its own id, the post it
 * shows, its position and a type string. Only id, postId and type can be read; lessonId, added
 * time, deleted and pos can only be set.
 */
package com.soldaro.tutorialsbee.Data;

public class LessonContent {

    private Integer lessonId, id;
    private String datetimeAdded;
    /**
     * All boxed, so each stays null until set.
     */
    private Integer deleted, postId, pos;
    private String type;

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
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

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
