/*
 * Maps a JSON reply's array of lesson contents to LessonContent entries, each tying a post to a
 * lesson with a position and a type string.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.LessonContent;

public class LessonContentParser {
    /**
     * Reads "contents". Five fields must be ints, and
     * any missing key throws.
     */
    public static ArrayList<LessonContent> parseLessonContents(JSONObject json) throws JSONException {
        ArrayList<LessonContent> contents = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("contents");
        for (int i = 0; i < arrJson.length(); i++) {
            LessonContent content = new LessonContent();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            content.setLessonId(jsonObj.getInt("lesson_id"));
            content.setId(jsonObj.getInt("id"));
            content.setDatetimeAdded(jsonObj.getString("datetime_added"));
            // Deleted entries are kept; nothing is filtered here.
            content.setDeleted(jsonObj.getInt("deleted"));
            content.setPostId(jsonObj.getInt("post_id"));
            // "pos" is stored as read, and the list stays in reply order rather than being sorted
            // by it.
            content.setPos(jsonObj.getInt("pos"));
            content.setType(jsonObj.getString("type"));
            contents.add(content);
        }
        return contents;
    }
}
