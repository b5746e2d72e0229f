package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Course;

public class CourseParser {
    /**
     * Reads "courses". "name" goes to setUsername, "logo_url" to setPhone, "short_description" to
     * setEmail and "pos" to setRating. Any missing key throws.
     */
    public static ArrayList<Course> parseCourses(JSONObject json) throws JSONException {
        ArrayList<Course> Profiles = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("courses");
        for (int i = 0; i < arrJson.length(); i++) {
            Course Course = new Course();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Course.setUsername(jsonObj.getString("name"));
            Course.setUserId(jsonObj.getInt("id"));
            Course.setAddress(jsonObj.getString("datetime_added"));
            Course.setLevel(jsonObj.getInt("deleted"));
            Course.setPhone(jsonObj.getString("logo_url"));
            Course.setRating(jsonObj.getInt("pos"));
            Course.setEmail(jsonObj.getString("short_description"));
            Profiles.add(Course);
        }
        return Profiles;
    }
}
