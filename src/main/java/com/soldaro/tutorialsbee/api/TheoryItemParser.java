/*
 * Reads the "theoryContent" array of a JSON response into TheoryItem objects. Each element
 * supplies a heading, two long descriptions, speech text, a hint, a video URL and bookkeeping
 * fields. Ids and the deleted flag are ints and everything else is a string; any missing or
 * mistyped key throws JSONException and no list is returned.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.TheoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryItemParser {

	/**
	 * Builds one TheoryItem per entry of "theoryContent", in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<TheoryItem> parseTheoryItems (JSONObject response) throws JSONException {

		ArrayList<TheoryItem> theoryItems = new ArrayList<TheoryItem>();

        JSONArray feedArray = response.getJSONArray("theoryContent");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	TheoryItem theoryItem = new TheoryItem();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            theoryItem.setHeading(feedObj.getString("heading"));
            theoryItem.setId(feedObj.getInt("id"));
            theoryItem.setDatetimeAdded(feedObj.getString("datetime_added"));
            // The deleted flag is copied as sent, and entries are not skipped here whatever its
            // value.
            theoryItem.setDeleted(feedObj.getInt("deleted"));
            theoryItem.setShortDescription(feedObj.getString("short_description"));
            theoryItem.setLongDescription(feedObj.getString("long_description"));
            theoryItem.setLongDescription2(feedObj.getString("long_description2"));
            theoryItem.setSpeechText(feedObj.getString("speech"));
            theoryItem.setHint(feedObj.getString("hint"));
            // video_url is required like every other key, so an item without one fails the parse
            // instead of getting an empty URL.
            theoryItem.setVideoUrl(feedObj.getString("video_url"));

            theoryItems.add(theoryItem);
        }
        
		return theoryItems;
	}
}
