package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.UserProfile;

public class FeedItemParser {
    /**
     * Reads "articles". Most keys are required and throw if missing; only "likes", "liked" and
     * "comments" fall back to 0. Every entry is fully parsed before the type filter, so an
     * unlisted type with a missing required key still throws.
     */
    public static ArrayList<UserProfile> parseFeedItems(JSONObject json) throws JSONException {
        ArrayList<UserProfile> UserProfiles = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("articles");
        for (int i = 0; i < arrJson.length(); i++) {
            UserProfile UserProfile = new UserProfile();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            UserProfile.setTitle(jsonObj.getString("heading"));
            UserProfile.setId(jsonObj.getInt("id"));
            UserProfile.setDescription(jsonObj.getString("short_description"));
            UserProfile.setImageUrl(jsonObj.getString("long_description"));
            UserProfile.setAuthor(jsonObj.getString("pic_url"));
            UserProfile.setLevel(jsonObj.getString("video_url"));
            // "ref" is stored via setSubtitle and read back below as the article type.
            UserProfile.setSubtitle(jsonObj.getString("ref"));
            UserProfile.setSummary(jsonObj.getString("action"));
            UserProfile.setSortOrder(jsonObj.getInt("channel_id"));
            UserProfile.setLanguage(jsonObj.getString("name"));
            UserProfile.setProgress(jsonObj.getInt("live_course_id"));
            UserProfile.setToken(jsonObj.getString("live_course_name"));
            // A missing key and a non-numeric value both end in the 0 fallback.
            try {
                UserProfile.setLikeCount(jsonObj.getInt("likes"));
            } catch (Exception e) {
                UserProfile.setLikeCount(0);
            }
            try {
                UserProfile.setViewCount(jsonObj.getInt("liked"));
                if (UserProfile.getLiked() == null) {
                    UserProfile.setViewCount(0);
                }
            } catch (Exception e) {
                UserProfile.setViewCount(0);
            }
            try {
                UserProfile.setRating(jsonObj.getInt("comments"));
            } catch (Exception e) {
                UserProfile.setRating(0);
            }
            UserProfile.setStatus(jsonObj.getString("thumbnail"));
            UserProfile.setLabel(jsonObj.getString("datetime_added"));

            UserProfile.setLessonCount(jsonObj.getInt("promoted"));

            // Only known article types are listed
            if (UserProfile.getSubtitle().equals("simple") || UserProfile.getSubtitle().equals("tutorial")
                    || UserProfile.getSubtitle().equals("webpage") || UserProfile.getSubtitle().equals("ask") || UserProfile.getSubtitle().equals("video") || UserProfile.getSubtitle().equals("book")
                    || UserProfile.getSubtitle().equals("app") || UserProfile.getSubtitle().equals("shop") || UserProfile.getSubtitle().equals("image")
                    || UserProfile.getSubtitle().equals("signup")) {
                // Exactly ten types pass. The comparison is case-sensitive, so any other "ref"
                // value, including a different letter case, drops the entry.
                UserProfiles.add(UserProfile);
            }

        }
        return UserProfiles;
    }
}
