package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.LessonItem;

public class LessonParser {
    /**
     * Reads "lessons". "name" goes to setTitle, "short_description" to setDescription.
     */
    public static ArrayList<LessonItem> parseLessons(JSONObject json) throws JSONException {
        ArrayList<LessonItem> LessonItems = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("lessons");
        for (int i = 0; i < arrJson.length(); i++) {
            LessonItem LessonItem = new LessonItem();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            LessonItem.setTitle(jsonObj.getString("name"));
            LessonItem.setId(jsonObj.getInt("id"));
            LessonItem.setDatetimeAdded(jsonObj.getString("datetime_added"));
            LessonItem.setDeleted(jsonObj.getInt("deleted"));
            LessonItem.setLogoUrl(jsonObj.getString("logo_url"));
            LessonItem.setPos(jsonObj.getInt("pos"));
            LessonItem.setDescription(jsonObj.getString("short_description"));
            LessonItems.add(LessonItem);
        }
        return LessonItems;
    }
}
