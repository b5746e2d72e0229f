package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.Thought;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThoughtParser {

	/**
	 * Builds one Thought per entry of "thought", reading only "id" and "value"; an empty array
	 * yields an empty list.
	 */
	public static ArrayList<Thought> parseThoughts (JSONObject response) throws JSONException {

		ArrayList<Thought> thoughts = new ArrayList<Thought>();

        // "thought" must be present or JSONException is thrown.
        JSONArray feedArray = response.getJSONArray("thought");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	Thought thought = new Thought();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            thought.setId(feedObj.getInt("id"));
            thought.setValue(feedObj.getString("value"));

            thoughts.add(thought);
        }
        
		return thoughts;
	}
}
