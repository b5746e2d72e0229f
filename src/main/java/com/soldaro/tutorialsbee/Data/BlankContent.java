/*
 * Holds one question item: the question, its answer, hint, heading and the text to speak, plus id,
 * added time and deleted flag. Id, added time, deleted, description and hint have setters only, so
 * this class never hands them back.
 */
package com.soldaro.tutorialsbee.Data;

public class BlankContent {

    private String question;
    private Integer id;
    private String datetimeAdded;
    /**
     * A boxed Integer, so it stays null until set.
     */
    private Integer deleted;
    private String heading, description, speechText, answer, hint;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpeechText() {
        return speechText;
    }

    public void setSpeechText(String speechText) {
        this.speechText = speechText;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
