package com.soldaro.tutorialsbee.Data;

public class OptionsItem {

    Integer sortIndex;
    String name, icon, color;

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.sortIndex = icon;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public void setDescription(String description) {
        this.icon = description;
    }

    public void setAction(String action) {
        this.color = action;
    }
}
