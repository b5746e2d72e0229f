/*
 * Reads the "live_home_screen_items" array of a JSON response into LiveHomeItem objects, one per
 * element, keeping array order. Prices and the start date come through as strings and ids as ints;
 * a missing or mistyped key throws JSONException and no list is returned.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.LiveHomeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHomeItemParser {

	/**
	 * Maps each entry of "live_home_screen_items" to a LiveHomeItem, in array order; an empty array
	 * yields an empty list.
	 */
	public static ArrayList<LiveHomeItem> parseLiveHomeItems (JSONObject response) throws JSONException {

		ArrayList<LiveHomeItem> liveCourses = new ArrayList<LiveHomeItem>();

        JSONArray feedArray = response.getJSONArray("live_home_screen_items");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	LiveHomeItem liveCourse = new LiveHomeItem();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            liveCourse.setId(feedObj.getInt("id"));
            // The JSON key "name" is stored through setTitle, so the item's title holds what the
            // response calls its name.
            liveCourse.setTitle(feedObj.getString("name"));
            liveCourse.setShortDescription(feedObj.getString("short_description"));
            liveCourse.setPrice(feedObj.getString("price"));
            liveCourse.setDiscountPrice(feedObj.getString("discount_price"));
            liveCourse.setNewLabel(feedObj.getInt("new_label"));
            liveCourse.setPicUrl(feedObj.getString("pic_url"));
            // course_id and cat_id are kept as plain ints; nothing here checks them against any
            // course or category.
            liveCourse.setCourseId(feedObj.getInt("course_id"));
            liveCourse.setCatId(feedObj.getInt("cat_id"));
            liveCourse.setStartDate(feedObj.getString("start_date"));

            liveCourses.add(liveCourse);
        }
        
		return liveCourses;
	}
}
