package com.soldaro.tutorialsbee.Data;

public class BlankContent {

    private String question;
    private Integer id;
    private String datetimeAdded;
    private Integer deleted;
    private String heading, description, speech, answer, hint;

    public String getQuestion() {
        return question;
    }

    public void setSessionCode(String sessionCode) {
        this.question = sessionCode;
    }

    public void setSessionId(Integer sessionId) {
        this.id = sessionId;
    }

    public void setSessionLink(String sessionLink) {
        this.datetimeAdded = sessionLink;
    }

    public void setSessionOrder(Integer sessionOrder) {
        this.deleted = sessionOrder;
    }

    public String getHeading() {
        return heading;
    }

    public void setSessionName(String sessionName) {
        this.heading = sessionName;
    }

    public void setSessionDate(String sessionDate) {
        this.description = sessionDate;
    }

    public String getSpeechText() {
        return speech;
    }

    public void setSessionNotes(String sessionNotes) {
        this.speech = sessionNotes;
    }

    public String getAnswer() {
        return answer;
    }

    public void setSessionTime(String sessionTime) {
        this.answer = sessionTime;
    }

    public void setSessionRoom(String sessionRoom) {
        this.hint = sessionRoom;
    }
}
