package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Category2;

public class LanguageParser {
    /**
     * "language_ids" is kept as a string via setDescription. A missing "languages" array or field
     * throws JSONException.
     */
    public static ArrayList<Category2> parseLanguages(JSONObject json) throws JSONException {
        ArrayList<Category2> Category2s = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("languages");
        for (int i = 0; i < arrJson.length(); i++) {
            Category2 Category2 = new Category2();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Category2.setName(jsonObj.getString("name"));
            Category2.setId(jsonObj.getInt("id"));
            Category2.setDescription(jsonObj.getString("language_ids"));
            Category2s.add(Category2);
        }
        return Category2s;
    }
}
