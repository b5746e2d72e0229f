package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.ChannelFollow;

public class ChannelFollowParser {
    /**
     * Each "channel_follows" entry maps "id" to setCorrect, "channel_id" to setTotal and "user_id"
     * to setBonus. All three must be ints.
     */
    public static ArrayList<ChannelFollow> parseChannelFollows(JSONObject json) throws JSONException {
        ArrayList<ChannelFollow> Scores = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channel_follows");
        for (int i = 0; i < arrJson.length(); i++) {
            ChannelFollow ChannelFollow = new ChannelFollow();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            ChannelFollow.setCorrect(jsonObj.getInt("id"));
            ChannelFollow.setTotal(jsonObj.getInt("channel_id"));
            ChannelFollow.setBonus(jsonObj.getInt("user_id"));
            Scores.add(ChannelFollow);
        }
        return Scores;
    }
}
