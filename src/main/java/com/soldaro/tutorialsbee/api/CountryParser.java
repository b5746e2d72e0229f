package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Option;

public class CountryParser {
    /**
     * Only "id" and "name" are read, as the option id and label. An empty array gives an empty
     * list.
     */
    public static ArrayList<Option> parseCountries(JSONObject json) throws JSONException {
        ArrayList<Option> Options = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("country");
        for (int i = 0; i < arrJson.length(); i++) {
            Option Option = new Option();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Option.setOptionId(jsonObj.getInt("id"));
            Option.setOptionLabel(jsonObj.getString("name"));
            Options.add(Option);
        }
        return Options;
    }
}
