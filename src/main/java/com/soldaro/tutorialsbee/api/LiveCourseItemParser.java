/*
 * Reads the "live_course_items" array of a JSON response into LiveCourseItem objects, copying
 * twelve fields per element. Unlike the live batch parser, price and discount price are taken as
 * strings here, while id and new_label are ints. Any element lacking one of the keys makes
 * getString or getInt throw JSONException, which ends the parse with no list returned.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.LiveCourseItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCourseItemParser {

	/**
	 * Maps each entry of "live_course_items" to a LiveCourseItem, in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<LiveCourseItem> parseLiveCourseItems (JSONObject response) throws JSONException {

		ArrayList<LiveCourseItem> liveCourseItems = new ArrayList<LiveCourseItem>();

        JSONArray feedArray = response.getJSONArray("live_course_items");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	LiveCourseItem liveCourseItem = new LiveCourseItem();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            liveCourseItem.setId(feedObj.getInt("id"));
            liveCourseItem.setName(feedObj.getString("name"));
            liveCourseItem.setShortDescription(feedObj.getString("short_description"));
            // The long description, curriculum, faqs, certification and features are each stored
            // as a single string exactly as sent; any inner structure is left to whoever reads the
            // item.
            liveCourseItem.setLongDescription(feedObj.getString("long_description"));
            liveCourseItem.setCurriculum(feedObj.getString("curriculum"));
            liveCourseItem.setFaqs(feedObj.getString("faqs"));
            liveCourseItem.setCertification(feedObj.getString("certification"));
            liveCourseItem.setCourseFeatures(feedObj.getString("course_features"));
            liveCourseItem.setPrice(feedObj.getString("price"));
            liveCourseItem.setDiscountPrice(feedObj.getString("discount_price"));
            liveCourseItem.setNewLabel(feedObj.getInt("new_label"));
            liveCourseItem.setPicUrl(feedObj.getString("pic_url"));


            liveCourseItems.add(liveCourseItem);
        }
        
		return liveCourseItems;
	}
}
