/*
 * Turns a JSON reply's array of languages into Language objects with name, id and a language_ids
 * value.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Language;

public class LanguageParser {
    /**
     * "language_ids" is kept as a string via setLanguageIds. A missing "languages" array or field
     * throws JSONException.
     */
    public static ArrayList<Language> parseLanguages(JSONObject json) throws JSONException {
        ArrayList<Language> languages = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("languages");
        // Order follows the array, and duplicates in the reply stay duplicates in the list; an
        // empty array gives an empty list.
        for (int i = 0; i < arrJson.length(); i++) {
            Language language = new Language();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            language.setName(jsonObj.getString("name"));
            language.setId(jsonObj.getInt("id"));
            language.setLanguageIds(jsonObj.getString("language_ids"));
            languages.add(language);
        }
        return languages;
    }
}
