/*
 * Turns a JSON reply's "country" array into Option pairs of id and label for choice lists, and any
 * missing or wrongly typed field throws JSONException for the whole call.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Option;

public class CountryParser {
    public static ArrayList<Option> parseCountries(JSONObject json) throws JSONException {
        ArrayList<Option> countries = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("country");
        for (int i = 0; i < arrJson.length(); i++) {
            Option country = new Option();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            country.setId(jsonObj.getInt("id"));
            country.setLabel(jsonObj.getString("name"));
            countries.add(country);
        }
        return countries;
    }
}
