/*
 * Holds one multiple-choice question: its text, four option strings, the answer, hint, description
 * and text for speech, plus id, date-added, deleted and checked values. Every field is stored
 * exactly as set, and nothing in the class compares the answer with the options.
 */
package com.soldaro.tutorialsbee.Data;

public class OptionContent {

    Integer id;
    /**
     * option1 to option4 are separate fields rather than a list, so code that walks the options
     * calls each numbered getter in turn.
     */
    String question, datetimeAdded, option1, option2, option3, option4, speechText;
    Integer deleted;
    String description, answer, hint;
    /**
     * deleted and checked are Integers and stay null until set, unlike primitive ints, which would
     * start at 0.
     */
    Integer checked;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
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

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
