package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Score;

public class ChannelFollowParser {
    /**
     * Each "channel_follows" entry maps "id" to setCorrect, "channel_id" to setTotal and "user_id"
     * to setBonus. All three must be ints.
     */
    public static ArrayList<Score> parseChannelFollows(JSONObject json) throws JSONException {
        ArrayList<Score> Scores = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channel_follows");
        for (int i = 0; i < arrJson.length(); i++) {
            Score Score = new Score();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Score.setCorrect(jsonObj.getInt("id"));
            Score.setTotal(jsonObj.getInt("channel_id"));
            Score.setBonus(jsonObj.getInt("user_id"));
            Scores.add(Score);
        }
        return Scores;
    }
}
