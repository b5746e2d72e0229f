package com.soldaro.tutorialsbee.Data;

public class ChannelFollow {

    private Integer id;
    private int channelId;
    private Integer userId;

    public void setCorrect(Integer correct) {
        this.id = correct;
    }

    public int getTotal() {
        return channelId;
    }

    public void setTotal(int total) {
        this.channelId = total;
    }

    public void setBonus(Integer bonus) {
        this.userId = bonus;
    }
}
