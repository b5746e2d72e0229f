/*
 * Holds one theory lesson entry: heading, short and two long descriptions, hint, text for speech
 * and a video link, plus id, date-added and deleted values, all stored exactly as set.
 */
package com.soldaro.tutorialsbee.Data;

public class TheoryItem {

    private String heading;
    private Integer id;
    private String datetimeAdded;
    private Integer deleted;
    /**
     * Every field is an object type, so each reads as null until its setter runs; longDescription
     * and longDescription2 are stored independently, and setting one leaves the other unchanged.
     */
    private String shortDescription, longDescription, longDescription2, speechText, hint, videoUrl;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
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

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setLongDescription2(String longDescription2) {
        this.longDescription2 = longDescription2;
    }

    public String getSpeechText() {
        return speechText;
    }

    public void setSpeechText(String speechText) {
        this.speechText = speechText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
