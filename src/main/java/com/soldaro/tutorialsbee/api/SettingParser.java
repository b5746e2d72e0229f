package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.Title;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingParser {

	/**
	 * Reads only "value" from each "setting" entry, so callers can tell the settings apart only by
	 * list position.
	 */
	public static ArrayList<Title> parseSettings (JSONObject response) throws JSONException {

		ArrayList<Title> settings = new ArrayList<Title>();

        JSONArray feedArray = response.getJSONArray("setting");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	Title setting = new Title();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            setting.setValue(feedObj.getString("value"));

            settings.add(setting);
        }
        
		return settings;
	}
}
