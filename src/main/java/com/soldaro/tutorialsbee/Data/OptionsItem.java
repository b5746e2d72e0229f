/*
 * Holds one menu entry: an icon, a name, a description and an action string.
 */
package com.soldaro.tutorialsbee.Data;

public class OptionsItem {

    Integer icon;
    String name, description, action;

    public Integer getIcon() {
        return icon;
    }

    /**
     * Takes a primitive int and boxes it, so getIcon returns null only before setIcon has been
     * called.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
