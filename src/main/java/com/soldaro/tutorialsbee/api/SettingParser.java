/*
 * Turns the "setting" array of a JSON response into Setting objects, each holding only the
 * element's "value" string.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.Setting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingParser {

	public static ArrayList<Setting> parseSettings (JSONObject response) throws JSONException {

		ArrayList<Setting> settings = new ArrayList<Setting>();

        JSONArray feedArray = response.getJSONArray("setting");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	Setting setting = new Setting();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            // Other keys of each element are ignored; a missing "value" throws JSONException and
            // no list is returned.
            setting.setText(feedObj.getString("value"));

            settings.add(setting);
        }
        
		return settings;
	}
}
