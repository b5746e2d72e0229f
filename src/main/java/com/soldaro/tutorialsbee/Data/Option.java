/*
 * Holds one choice as an Integer id, a label and a value; toString returns the label.
 */
package com.soldaro.tutorialsbee.Data;

public class Option {

    Integer id;
    String label, value;

    /**
     * Unboxes the Integer id, so it throws NullPointerException when setId was never called or was
     * given null.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return getLabel();
    }
}
