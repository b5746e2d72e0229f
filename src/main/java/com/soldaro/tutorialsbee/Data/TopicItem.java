/*
 * Holds a topic and detail string pair, the shape of one row of the settings table that
 * TutorialsDbHelper reads and writes.
 */
package com.soldaro.tutorialsbee.Data;

public class TopicItem {

    String topic, detail;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
