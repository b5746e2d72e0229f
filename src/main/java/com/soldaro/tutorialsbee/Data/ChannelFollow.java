/*
 * Links a channel to a user. Only the channel id can be read back; the id and user id can only be
 * set.
 */
package com.soldaro.tutorialsbee.Data;

public class ChannelFollow {

    private Integer id;
    private int channelId;
    private Integer userId;

    public void setId(Integer id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
