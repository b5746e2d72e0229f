/*
 * Holds a total and current count; nothing keeps current within total.
 */
package com.soldaro.tutorialsbee.Data;

public class ProgressState {

    int total, current;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
