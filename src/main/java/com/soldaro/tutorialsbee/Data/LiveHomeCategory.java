/*
 * Holds one category entry as an int id, which defaults to 0, a name, and an Integer ref that
 * remains null until setRef stores a value.
 */
package com.soldaro.tutorialsbee.Data;

public class LiveHomeCategory {

    private int id;
    private String name;
    private Integer ref;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRef(Integer ref) {
        this.ref = ref;
    }
}
