/*
 * Holds a single text value that is null until setText is called.
 */
package com.soldaro.tutorialsbee.Data;

public class Setting {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
