package com.soldaro.tutorialsbee.Data;

public class Option extends Option2 {

    public int getOptionId() {
        return position;
    }

    public void setOptionId(int optionId) {
        setPosition(optionId);
    }

    public String getOptionLabel() {
        return getLabel();
    }

    public void setOptionLabel(String optionLabel) {
        setLabel(optionLabel);
    }
}
