/*
 * Builds ChannelFollow records, each linking a user id to a channel id, from the elements of a
 * JSON reply's array.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.ChannelFollow;

public class ChannelFollowParser {
    /**
     * Reads "id", "channel_id" and "user_id" of each "channel_follows" entry. All three must be
     * ints.
     */
    public static ArrayList<ChannelFollow> parseChannelFollows(JSONObject json) throws JSONException {
        ArrayList<ChannelFollow> channelFollows = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channel_follows");
        // Output order and size match the array, and an empty array gives an empty list rather
        // than null.
        for (int i = 0; i < arrJson.length(); i++) {
            ChannelFollow channelFollow = new ChannelFollow();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            channelFollow.setId(jsonObj.getInt("id"));
            channelFollow.setChannelId(jsonObj.getInt("channel_id"));
            channelFollow.setUserId(jsonObj.getInt("user_id"));
            channelFollows.add(channelFollow);
        }
        return channelFollows;
    }
}
