package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Progress;

public class LessonContentParser {
    /**
     * Reads "contents". "lesson_id" goes to setCompletedLessons, "post_id" to setTotalLessons,
     * "pos" to setProgressPercent and "type" to setProgressLabel. Five fields must be ints, and
     * any missing key throws.
     */
    public static ArrayList<Progress> parseLessonContents(JSONObject json) throws JSONException {
        ArrayList<Progress> Progresss = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("contents");
        for (int i = 0; i < arrJson.length(); i++) {
            Progress Progress = new Progress();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Progress.setCompletedLessons(jsonObj.getInt("lesson_id"));
            Progress.setProgressId(jsonObj.getInt("id"));
            Progress.setProgressNote(jsonObj.getString("datetime_added"));
            Progress.setProgressScore(jsonObj.getInt("deleted"));
            Progress.setTotalLessons(jsonObj.getInt("post_id"));
            Progress.setProgressPercent(jsonObj.getInt("pos"));
            Progress.setProgressLabel(jsonObj.getString("type"));
            Progresss.add(Progress);
        }
        return Progresss;
    }
}
