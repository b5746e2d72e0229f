package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.LessonItem;

public class LessonParser {
    /**
     * Reads "lessons". "name" goes to setTitle, "datetime_added" to setThumbnail, "deleted" to
     * setViewCount, "logo_url" to setUrl and "pos" to setTopicId.
     */
    public static ArrayList<LessonItem> parseLessons(JSONObject json) throws JSONException {
        ArrayList<LessonItem> LessonItems = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("lessons");
        for (int i = 0; i < arrJson.length(); i++) {
            LessonItem LessonItem = new LessonItem();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            LessonItem.setTitle(jsonObj.getString("name"));
            LessonItem.setId(jsonObj.getInt("id"));
            LessonItem.setThumbnail(jsonObj.getString("datetime_added"));
            LessonItem.setViewCount(jsonObj.getInt("deleted"));
            LessonItem.setUrl(jsonObj.getString("logo_url"));
            LessonItem.setTopicId(jsonObj.getInt("pos"));
            LessonItem.setDescription(jsonObj.getString("short_description"));
            LessonItems.add(LessonItem);
        }
        return LessonItems;
    }
}
