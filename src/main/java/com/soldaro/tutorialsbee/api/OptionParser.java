/*
 * Builds a list of OptionContent objects from the "optionsContent" array of a JSON response. Each
 * element supplies a question, four options, an answer, a hint, speech text and bookkeeping
 * fields. A missing or mistyped key in any element throws JSONException and abandons the list.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.OptionContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionParser {

	/**
	 * Builds one OptionContent per entry of "optionsContent", in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<OptionContent> parseOptions (JSONObject response) throws JSONException {

		ArrayList<OptionContent> options = new ArrayList<OptionContent>();

        JSONArray feedArray = response.getJSONArray("optionsContent");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	OptionContent option = new OptionContent();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            option.setQuestion(feedObj.getString("question"));
            option.setId(feedObj.getInt("id"));
            option.setDatetimeAdded(feedObj.getString("datetime_added"));
            option.setDeleted(feedObj.getInt("deleted"));
            option.setDescription(feedObj.getString("description"));
            // The keys opt1 to opt4 map to option1 to option4, and exactly four are read: extra
            // option keys are ignored, and a missing one makes getString throw.
            option.setOption1(feedObj.getString("opt1"));
            option.setOption2(feedObj.getString("opt2"));
            option.setOption3(feedObj.getString("opt3"));
            option.setOption4(feedObj.getString("opt4"));
            option.setSpeechText(feedObj.getString("speech"));
            // The answer is kept as the raw "ans" string; nothing here checks that it matches one
            // of the four options.
            option.setAnswer(feedObj.getString("ans"));
            option.setChecked(feedObj.getInt("checked"));
            option.setHint(feedObj.getString("hint"));

            options.add(option);
        }
        
		return options;
	}
}
