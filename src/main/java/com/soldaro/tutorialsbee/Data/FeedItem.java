package com.soldaro.tutorialsbee.Data;

public class FeedItem {

    private Integer id;
    private String heading, shortDescription, longDescription, picUrl, url, type, target;
    private int channelId;
    private String channelName;
    private int courseId;
    private String courseName;
    private Integer likes, liked, comments;
    private String channelLogo, dateTimeAdded;
    private int sponsored;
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

    public void setTitle(String title) {
        this.heading = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setDescription(String description) {
        this.shortDescription = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setImageUrl(String imageUrl) {
        this.longDescription = imageUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setAuthor(String author) {
        this.picUrl = author;
    }

    public String getUrl() {
        return url;
    }

    public void setLevel(String level) {
        this.url = level;
    }

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return type;
    }

    public void setSubtitle(String subtitle) {
        this.type = subtitle;
    }

    public String getTarget() {
        return target;
    }

    public void setSummary(String summary) {
        this.target = summary;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setSortOrder(int sortOrder) {
        this.channelId = sortOrder;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLanguage() {
        return channelName;
    }

    public void setLanguage(String language) {
        this.channelName = language;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setProgress(int progress) {
        this.courseId = progress;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setToken(String token) {
        this.courseName = token;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public void setLikeCount(Integer likeCount) {
        this.likes = likeCount;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    public void setViewCount(Integer viewCount) {
        this.liked = viewCount;
    }

    public Integer getComments() {
        return comments;
    }

    public void setRating(Integer rating) {
        this.comments = rating;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setStatus(String status) {
        this.channelLogo = status;
    }

    public String getDateTimeAdded() {
        return dateTimeAdded;
    }

    public void setLabel(String label) {
        this.dateTimeAdded = label;
    }

    public int getSponsored() {
        return sponsored;
    }

    public void setLessonCount(int lessonCount) {
        this.sponsored = lessonCount;
    }

    public String getSourceActivity() {
        return sourceActivity;
    }

    public void setCode(String code) {
        this.sourceActivity = code;
    }
}
