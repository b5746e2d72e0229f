package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Language;

public class LanguageParser {
    /**
     * "language_ids" is kept as a string via setDescription. A missing "languages" array or field
     * throws JSONException.
     */
    public static ArrayList<Language> parseLanguages(JSONObject json) throws JSONException {
        ArrayList<Language> Category2s = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("languages");
        for (int i = 0; i < arrJson.length(); i++) {
            Language Language = new Language();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Language.setName(jsonObj.getString("name"));
            Language.setId(jsonObj.getInt("id"));
            Language.setDescription(jsonObj.getString("language_ids"));
            Category2s.add(Language);
        }
        return Category2s;
    }
}
