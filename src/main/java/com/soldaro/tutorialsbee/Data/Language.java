/*
 * Holds one language entry: a name, a boxed id, a languageIds string and a checked marker.
 */
package com.soldaro.tutorialsbee.Data;

public class Language {

    private String name;
    private Integer id;
    /**
     * A single String, not a list; any splitting or parsing is left to callers.
     */
    private String languageIds;
    /**
     * An int, 0 until setChecked stores another value.
     */
    private int checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLanguageIds() {
        return languageIds;
    }

    public void setLanguageIds(String languageIds) {
        this.languageIds = languageIds;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
