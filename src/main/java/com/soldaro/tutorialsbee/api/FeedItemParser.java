package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.FeedItem;

public class FeedItemParser {
    /**
     * Reads "articles". Most keys are required and throw if missing; only "likes", "liked" and
     * "comments" fall back to 0. Every entry is fully parsed before the type filter, so an
     * unlisted type with a missing required key still throws.
     */
    public static ArrayList<FeedItem> parseFeedItems(JSONObject json) throws JSONException {
        ArrayList<FeedItem> UserProfiles = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("articles");
        for (int i = 0; i < arrJson.length(); i++) {
            FeedItem FeedItem = new FeedItem();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            FeedItem.setTitle(jsonObj.getString("heading"));
            FeedItem.setId(jsonObj.getInt("id"));
            FeedItem.setDescription(jsonObj.getString("short_description"));
            FeedItem.setImageUrl(jsonObj.getString("long_description"));
            FeedItem.setAuthor(jsonObj.getString("pic_url"));
            FeedItem.setLevel(jsonObj.getString("video_url"));
            // "ref" is stored via setSubtitle and read back below as the article type.
            FeedItem.setSubtitle(jsonObj.getString("ref"));
            FeedItem.setSummary(jsonObj.getString("action"));
            FeedItem.setSortOrder(jsonObj.getInt("channel_id"));
            FeedItem.setLanguage(jsonObj.getString("name"));
            FeedItem.setProgress(jsonObj.getInt("live_course_id"));
            FeedItem.setToken(jsonObj.getString("live_course_name"));
            // A missing key and a non-numeric value both end in the 0 fallback.
            try {
                FeedItem.setLikeCount(jsonObj.getInt("likes"));
            } catch (Exception e) {
                FeedItem.setLikeCount(0);
            }
            try {
                FeedItem.setViewCount(jsonObj.getInt("liked"));
                if (FeedItem.getLiked() == null) {
                    FeedItem.setViewCount(0);
                }
            } catch (Exception e) {
                FeedItem.setViewCount(0);
            }
            try {
                FeedItem.setRating(jsonObj.getInt("comments"));
            } catch (Exception e) {
                FeedItem.setRating(0);
            }
            FeedItem.setStatus(jsonObj.getString("thumbnail"));
            FeedItem.setLabel(jsonObj.getString("datetime_added"));

            FeedItem.setLessonCount(jsonObj.getInt("promoted"));

            // Only known article types are listed
            if (FeedItem.getSubtitle().equals("simple") || FeedItem.getSubtitle().equals("tutorial")
                    || FeedItem.getSubtitle().equals("webpage") || FeedItem.getSubtitle().equals("ask") || FeedItem.getSubtitle().equals("video") || FeedItem.getSubtitle().equals("book")
                    || FeedItem.getSubtitle().equals("app") || FeedItem.getSubtitle().equals("shop") || FeedItem.getSubtitle().equals("image")
                    || FeedItem.getSubtitle().equals("signup")) {
                // Exactly ten types pass. The comparison is case-sensitive, so any other "ref"
                // value, including a different letter case, drops the entry.
                UserProfiles.add(FeedItem);
            }

        }
        return UserProfiles;
    }
}
