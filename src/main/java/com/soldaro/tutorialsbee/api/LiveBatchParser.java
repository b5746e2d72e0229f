/*
 * Converts the "live_class_batches" array of a JSON response into LiveBatch objects, one per
 * element. Ids, prices and the instructor id are read as ints, while dates, times and text are
 * read as strings. A missing or mistyped key in any element throws JSONException and discards the
 * batches built so far.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.LiveBatch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBatchParser {

	/**
	 * Maps each entry of "live_class_batches" to a LiveBatch, keeping array order; an empty
	 * array yields an empty list.
	 */
	public static ArrayList<LiveBatch> parseLiveBatches (JSONObject response) throws JSONException {

		ArrayList<LiveBatch> lives = new ArrayList<LiveBatch>();

        JSONArray feedArray = response.getJSONArray("live_class_batches");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	LiveBatch live = new LiveBatch();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            // The ids and prices are read with getInt, so a value that is not numeric fails the
            // whole parse rather than falling back to a default.
            live.setId(feedObj.getInt("id"));
            live.setCourseId(feedObj.getInt("course_id"));
            // Dates and times stay as the raw strings from the response; nothing here parses or
            // validates them.
            live.setDateFrom(feedObj.getString("date_from"));
            live.setDateTo(feedObj.getString("date_to"));
            live.setTimeFrom(feedObj.getString("time_from"));
            live.setTimeTo(feedObj.getString("time_to"));
            live.setInstructorId(feedObj.getInt("instructor_id"));
            live.setPrice(feedObj.getInt("price"));
            live.setDiscountPrice(feedObj.getInt("discount_price"));
            live.setPrice(feedObj.getInt("price"));
            live.setOfferText(feedObj.getString("offer_text"));
            live.setDuration(feedObj.getString("duration"));
            live.setMethod(feedObj.getString("method"));
            live.setLanguage(feedObj.getString("language"));
            live.setDays(feedObj.getString("days"));
            live.setCourseName(feedObj.getString("course_name"));

            lives.add(live);
        }
        
		return lives;
	}
}
