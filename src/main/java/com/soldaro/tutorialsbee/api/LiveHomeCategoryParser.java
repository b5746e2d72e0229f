package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.Counter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHomeCategoryParser {

	/**
	 * Builds one Counter per entry of "live_home_screen_cats", reading only id, name and ref;
	 * other keys are ignored.
	 */
	public static ArrayList<Counter> parseLiveHomeCategories (JSONObject response) throws JSONException {

		ArrayList<Counter> liveHomeCategories = new ArrayList<Counter>();

        JSONArray feedArray = response.getJSONArray("live_home_screen_cats");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	Counter liveHomeCategory = new Counter();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            // A missing or non-numeric "id" or "ref" throws JSONException and aborts the parse.
            liveHomeCategory.setId(feedObj.getInt("id"));
            liveHomeCategory.setName(feedObj.getString("name"));
            liveHomeCategory.setRef(feedObj.getInt("ref"));

            liveHomeCategories.add(liveHomeCategory);
        }
        
		return liveHomeCategories;
	}
}
