/*
 * Holds one short text value with its Integer id; both stay null until set.
 */
package com.soldaro.tutorialsbee.Data;

public class Thought {

    private Integer id;
    private String value;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
