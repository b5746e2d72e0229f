/*
 * Converts the "live_home_screen_cats" array of a JSON response into LiveHomeCategory objects,
 * each holding an int id, a name and an int ref. A missing "ref", or a ref that is not numeric,
 * throws JSONException and stops the whole parse.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.LiveHomeCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHomeCategoryParser {

	/**
	 * Builds one LiveHomeCategory per entry of "live_home_screen_cats", reading only id, name and ref;
	 * other keys are ignored.
	 */
	public static ArrayList<LiveHomeCategory> parseLiveHomeCategories (JSONObject response) throws JSONException {

		ArrayList<LiveHomeCategory> liveHomeCategories = new ArrayList<LiveHomeCategory>();

        // If "live_home_screen_cats" is missing, getJSONArray throws before any result list is
        // returned.
        JSONArray feedArray = response.getJSONArray("live_home_screen_cats");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	LiveHomeCategory liveHomeCategory = new LiveHomeCategory();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            liveHomeCategory.setId(feedObj.getInt("id"));
            liveHomeCategory.setName(feedObj.getString("name"));
            liveHomeCategory.setRef(feedObj.getInt("ref"));

            liveHomeCategories.add(liveHomeCategory);
        }
        
		return liveHomeCategories;
	}
}
