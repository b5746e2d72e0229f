/*
 * Holds one bookmark as AllBookmarksActivity reads it. The title becomes the list label, type and
 * lessonId choose the screen to open, and itemId, contentId and url are passed to that screen.
 */
package com.soldaro.tutorialsbee.Data;

public class Bookmark {

    private String title;
    /**
     * Both default to 0. The bookmark list sends type 0 to the browser and uses contentId when
     * itemId is 0.
     */
    private int type, itemId;
    private String url;
    // the id of the content it marks, the store's key
    private int contentId, lessonId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * AllBookmarksActivity treats any nonzero value as a lesson bookmark and treats 0 as none.
     */
    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
