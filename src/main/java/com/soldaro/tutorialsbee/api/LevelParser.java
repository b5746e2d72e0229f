/*
 * Turns a JSON response into a list of Level objects by copying seven fields from each element of
 * its "levels" array. Any missing key or wrongly typed value throws JSONException out of
 * parseLevels, so the caller gets no partial list.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.Level;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelParser {

	/**
	 * Returns one Level per entry of "levels", in the same order; an empty array yields an empty
	 * list.
	 */
	public static ArrayList<Level> parseLevels (JSONObject response) throws JSONException {

		ArrayList<Level> levels = new ArrayList<Level>();

        // getJSONArray throws if "levels" is absent or is not an array, before any element is
        // read.
        JSONArray feedArray = response.getJSONArray("levels");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	Level level = new Level();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            level.setName(feedObj.getString("name"));
            level.setId(feedObj.getInt("id"));
            level.setDatetimeAdded(feedObj.getString("datetime_added"));
            level.setDeleted(feedObj.getInt("deleted"));
            level.setLogoUrl(feedObj.getString("logo_url"));
            level.setPos(feedObj.getInt("pos"));
            level.setShortDescription(feedObj.getString("short_description"));

            levels.add(level);
        }
        
		return levels;
	}
}
