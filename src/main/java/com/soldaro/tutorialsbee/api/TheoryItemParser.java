package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.CourseDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryItemParser {

	/**
	 * Builds one CourseDetails per entry of "theoryContent", in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<CourseDetails> parseTheoryItems (JSONObject response) throws JSONException {

		ArrayList<CourseDetails> theoryItems = new ArrayList<CourseDetails>();

        JSONArray feedArray = response.getJSONArray("theoryContent");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	CourseDetails theoryItem = new CourseDetails();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            // Every key here is required, including "long_description2" and "video_url"; a missing
            // one throws JSONException and aborts the whole parse.
            theoryItem.setHeading(feedObj.getString("heading"));
            theoryItem.setId(feedObj.getInt("id"));
            theoryItem.setDatetimeAdded(feedObj.getString("datetime_added"));
            theoryItem.setDeleted(feedObj.getInt("deleted"));
            theoryItem.setShortDescription(feedObj.getString("short_description"));
            theoryItem.setLongDescription(feedObj.getString("long_description"));
            theoryItem.setLongDescription2(feedObj.getString("long_description2"));
            theoryItem.setSpeech(feedObj.getString("speech"));
            theoryItem.setHint(feedObj.getString("hint"));
            theoryItem.setVideoUrl(feedObj.getString("video_url"));

            theoryItems.add(theoryItem);
        }
        
		return theoryItems;
	}
}
