/*
 * Converts a JSON reply's array of lessons into LessonItem objects with title, description, logo,
 * position, add time and deleted flag.
 */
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
        ArrayList<LessonItem> lessons = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("lessons");
        for (int i = 0; i < arrJson.length(); i++) {
            LessonItem lesson = new LessonItem();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            lesson.setTitle(jsonObj.getString("name"));
            lesson.setId(jsonObj.getInt("id"));
            lesson.setDatetimeAdded(jsonObj.getString("datetime_added"));
            // Deleted lessons are returned like any other; nothing is filtered here.
            lesson.setDeleted(jsonObj.getInt("deleted"));
            lesson.setLogoUrl(jsonObj.getString("logo_url"));
            // The list follows the reply's order, not "pos", and a missing or non-integer "pos"
            // throws and ends the whole call.
            lesson.setPos(jsonObj.getInt("pos"));
            lesson.setDescription(jsonObj.getString("short_description"));
            lessons.add(lesson);
        }
        return lessons;
    }
}
