package com.soldaro.tutorialsbee.Data;

public class Article {

    private Integer id;
    private String datetimeAdded, name, label, status;

    public void setCount(Integer count) {
        this.id = count;
    }

    public void setNote(String note) {
        this.datetimeAdded = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
