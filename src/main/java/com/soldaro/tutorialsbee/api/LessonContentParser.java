package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.LessonContent;

public class LessonContentParser {
    /**
     * Reads "contents". "lesson_id" goes to setCompletedLessons, "post_id" to setTotalLessons,
     * "pos" to setProgressPercent and "type" to setProgressLabel. Five fields must be ints, and
     * any missing key throws.
     */
    public static ArrayList<LessonContent> parseLessonContents(JSONObject json) throws JSONException {
        ArrayList<LessonContent> Progresss = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("contents");
        for (int i = 0; i < arrJson.length(); i++) {
            LessonContent LessonContent = new LessonContent();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            LessonContent.setCompletedLessons(jsonObj.getInt("lesson_id"));
            LessonContent.setProgressId(jsonObj.getInt("id"));
            LessonContent.setProgressNote(jsonObj.getString("datetime_added"));
            LessonContent.setProgressScore(jsonObj.getInt("deleted"));
            LessonContent.setTotalLessons(jsonObj.getInt("post_id"));
            LessonContent.setProgressPercent(jsonObj.getInt("pos"));
            LessonContent.setProgressLabel(jsonObj.getString("type"));
            Progresss.add(LessonContent);
        }
        return Progresss;
    }
}
