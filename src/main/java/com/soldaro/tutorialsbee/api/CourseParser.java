package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Profile;

public class CourseParser {
    /**
     * Reads "courses". "name" goes to setUsername, "logo_url" to setPhone, "short_description" to
     * setEmail and "pos" to setRating. Any missing key throws.
     */
    public static ArrayList<Profile> parseCourses(JSONObject json) throws JSONException {
        ArrayList<Profile> Profiles = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("courses");
        for (int i = 0; i < arrJson.length(); i++) {
            Profile Profile = new Profile();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Profile.setUsername(jsonObj.getString("name"));
            Profile.setUserId(jsonObj.getInt("id"));
            Profile.setAddress(jsonObj.getString("datetime_added"));
            Profile.setLevel(jsonObj.getInt("deleted"));
            Profile.setPhone(jsonObj.getString("logo_url"));
            Profile.setRating(jsonObj.getInt("pos"));
            Profile.setEmail(jsonObj.getString("short_description"));
            Profiles.add(Profile);
        }
        return Profiles;
    }
}
