/*
 * Holds one feed entry: its heading, descriptions, picture and link, the channel and course it
 * belongs to, like and comment counts, a sponsored marker and the name of the screen it came from.
 * Each field has a plain getter and setter with no logic. The boxed fields stay null until set,
 * while channelId, courseId and sponsored are primitives that read 0.
 */
package com.soldaro.tutorialsbee.Data;

public class FeedItem {

    private Integer id;
    /**
     * type and target are free-form Strings; nothing in this class checks their values.
     */
    private String heading, shortDescription, longDescription, picUrl, url, type, target;
    private int channelId;
    /**
     * The name is kept next to channelId, so one item carries both the key and the text to show.
     */
    private String channelName;
    private int courseId;
    private String courseName;
    /**
     * Boxed, so any of these getters can return null. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer likes, liked, comments;
    private String channelLogo, dateTimeAdded;
    /**
     * A primitive int, 0 unless setSponsored stores another value.
     */
    private int sponsored;
    /**
     * A String naming the screen the item came from, filled by whoever builds the item.
     */
    private String sourceActivity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getShortDescription() {
        return shortDescription;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getDateTimeAdded() {
        return dateTimeAdded;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }

    public int getSponsored() {
        return sponsored;
    }

    public void setSponsored(int sponsored) {
        this.sponsored = sponsored;
    }

    public String getSourceActivity() {
        return sourceActivity;
    }

    public void setSourceActivity(String sourceActivity) {
        this.sourceActivity = sourceActivity;
    }
}
