package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.UserProfile2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionParser {

	/**
	 * Builds one UserProfile2 per entry of "optionsContent", in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<UserProfile2> parseOptions (JSONObject response) throws JSONException {

		ArrayList<UserProfile2> options = new ArrayList<UserProfile2>();

        JSONArray feedArray = response.getJSONArray("optionsContent");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	UserProfile2 option = new UserProfile2();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            // "opt1" to "opt4", "ans" and "hint" must all be present, and "checked" must be
            // numeric; otherwise JSONException aborts the whole parse.
            option.setQuestion(feedObj.getString("question"));
            option.setId(feedObj.getInt("id"));
            option.setDatetimeAdded(feedObj.getString("datetime_added"));
            option.setDeleted(feedObj.getInt("deleted"));
            option.setDescription(feedObj.getString("description"));
            option.setOpt1(feedObj.getString("opt1"));
            option.setOpt2(feedObj.getString("opt2"));
            option.setOpt3(feedObj.getString("opt3"));
            option.setOpt4(feedObj.getString("opt4"));
            option.setSpeech(feedObj.getString("speech"));
            option.setAns(feedObj.getString("ans"));
            option.setChecked(feedObj.getInt("checked"));
            option.setHint(feedObj.getString("hint"));

            options.add(option);
        }
        
		return options;
	}
}
