/*
 * Maps each element of a JSON reply's array to a BlankContent holding question, answer, hint,
 * speech text and display text, plus id, add time and deleted flag.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.BlankContent;

public class BlankContentParser {
    /**
     * Reads "blankContent". "deleted" must be an int. One bad
     * element throws for the whole array.
     */
    public static ArrayList<BlankContent> parseBlankContents(JSONObject json) throws JSONException {
        ArrayList<BlankContent> blanks = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("blankContent");
        // Each object is added only after all nine fields are set, so a throw midway never adds a
        // half-filled entry; the partly built list is not returned either.
        for (int i = 0; i < arrJson.length(); i++) {
            BlankContent blank = new BlankContent();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            blank.setQuestion(jsonObj.getString("question"));
            blank.setId(jsonObj.getInt("id"));
            blank.setDatetimeAdded(jsonObj.getString("datetime_added"));
            // The deleted value is stored as read, and entries with it set are still returned.
            blank.setDeleted(jsonObj.getInt("deleted"));
            blank.setHeading(jsonObj.getString("heading"));
            blank.setDescription(jsonObj.getString("description"));
            blank.setSpeechText(jsonObj.getString("speech"));
            blank.setAnswer(jsonObj.getString("answer"));
            blank.setHint(jsonObj.getString("hint"));
            blanks.add(blank);
        }
        return blanks;
    }
}
