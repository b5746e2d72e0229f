/*
 * Holds one saved note: its row id, the content and lesson ids it is attached to, and its heading
 * and text, matching the notes table columns that TutorialsDbHelper reads and writes.
 */
package com.soldaro.tutorialsbee.Data;

public class Note {

    /**
     * Package-private ints, so they read as 0 before their setters run.
     */
    int id, contentId, lessonId;
    String heading, content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the heading alone, which is null if no heading has been set.
     */
    @Override
    public String toString() {
        return getHeading();
    }
}
