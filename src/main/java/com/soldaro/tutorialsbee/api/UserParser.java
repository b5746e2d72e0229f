/*
 * Converts the "user" array of a JSON response into User objects, copying fifteen fields per
 * element in array order. Id, notifications, instructor status and course purchases are ints;
 * everything else, including "verified", is kept as a string. A missing or mistyped key in any
 * element throws JSONException, and the partly built list is discarded.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

	/**
	 * Returns every entry of "user" as a User, in array order; an empty array yields
	 * an empty list.
	 */
	public static ArrayList<User> parseUsers (JSONObject response) throws JSONException {

		ArrayList<User> users = new ArrayList<User>();

        JSONArray feedArray = response.getJSONArray("user");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	User user = new User();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            user.setId(feedObj.getInt("id"));
            user.setDatetimeAdded(feedObj.getString("datetime_added"));
            user.setEmail(feedObj.getString("email"));
            user.setContact(feedObj.getString("contact"));
            user.setGender(feedObj.getString("gender"));
            user.setCountry(feedObj.getString("country"));
            user.setBirthdate(feedObj.getString("birthdate"));
            user.setPinCode(feedObj.getString("pin_code"));
            user.setVerified(feedObj.getString("verified"));
            user.setName(feedObj.getString("name"));
            user.setNotifications(feedObj.getInt("notifications"));
            user.setPicUrl(feedObj.getString("pic_url"));
            // gcm_regid is copied as a plain string like the other text fields, and this parser
            // does nothing with it beyond storing it.
            user.setGcmRegid(feedObj.getString("gcm_regid"));
            user.setInstructorStatus(feedObj.getInt("instructor_status"));
            user.setCoursePurchases(feedObj.getInt("course_purchases"));

            users.add(user);
        }
        
		return users;
	}
}
