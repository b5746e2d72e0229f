/*
 * Converts a JSON reply's array of courses into Course objects carrying name, logo, short
 * description, position, add time and deleted flag, in reply order.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Course;

public class CourseParser {
    /**
     * Reads "courses". Any missing key throws.
     */
    public static ArrayList<Course> parseCourses(JSONObject json) throws JSONException {
        ArrayList<Course> courses = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("courses");
        for (int i = 0; i < arrJson.length(); i++) {
            Course course = new Course();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            course.setName(jsonObj.getString("name"));
            course.setId(jsonObj.getInt("id"));
            course.setDatetimeAdded(jsonObj.getString("datetime_added"));
            // Deleted courses are kept in the list; no entry is filtered here.
            course.setDeleted(jsonObj.getInt("deleted"));
            course.setLogoUrl(jsonObj.getString("logo_url"));
            // "pos" is stored as given, and the list is not sorted by it.
            course.setPos(jsonObj.getInt("pos"));
            course.setShortDescription(jsonObj.getString("short_description"));
            courses.add(course);
        }
        return courses;
    }
}
