package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThoughtParser {

	/**
	 * Builds one KeyValue per entry of "thought", reading only "id" and "value"; an empty array
	 * yields an empty list.
	 */
	public static ArrayList<KeyValue> parseThoughts (JSONObject response) throws JSONException {

		ArrayList<KeyValue> thoughts = new ArrayList<KeyValue>();

        // "thought" must be present or JSONException is thrown.
        JSONArray feedArray = response.getJSONArray("thought");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	KeyValue thought = new KeyValue();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            thought.setId(feedObj.getInt("id"));
            thought.setValue(feedObj.getString("value"));

            thoughts.add(thought);
        }
        
		return thoughts;
	}
}
