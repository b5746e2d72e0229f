package com.soldaro.tutorialsbee.Data;

public class Option {

    Integer id;
    String label;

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
    @Override
    public String toString() {
        return getLabel();
    }
}
