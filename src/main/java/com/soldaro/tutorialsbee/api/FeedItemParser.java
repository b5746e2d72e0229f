/*
 * Builds the feed list from a JSON reply's "articles" array, each element becoming a FeedItem with
 * its text, links, channel and course, counters and promoted flag. Most fields are required and
 * throw JSONException for the whole call, but the three counters fall back to zero when absent or
 * not numeric. Items whose type is not on a fixed list are parsed and then dropped, so the result
 * can be shorter than the array.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.FeedItem;

public class FeedItemParser {
    public static ArrayList<FeedItem> parseFeedItems(JSONObject json) throws JSONException {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("articles");
        for (int i = 0; i < arrJson.length(); i++) {
            FeedItem feedItem = new FeedItem();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            feedItem.setHeading(jsonObj.getString("heading"));
            feedItem.setId(jsonObj.getInt("id"));
            feedItem.setShortDescription(jsonObj.getString("short_description"));
            feedItem.setLongDescription(jsonObj.getString("long_description"));
            feedItem.setPicUrl(jsonObj.getString("pic_url"));
            // "video_url" fills setUrl, "ref" the type and "action" the target, whatever kind of
            // item it is.
            feedItem.setUrl(jsonObj.getString("video_url"));
            feedItem.setType(jsonObj.getString("ref"));
            feedItem.setTarget(jsonObj.getString("action"));
            feedItem.setChannelId(jsonObj.getInt("channel_id"));
            feedItem.setChannelName(jsonObj.getString("name"));
            feedItem.setCourseId(jsonObj.getInt("live_course_id"));
            feedItem.setCourseName(jsonObj.getString("live_course_name"));
            // A missing or non-numeric "likes" gives 0 instead of failing the whole feed; "liked"
            // and "comments" below are handled the same way.
            try {
                feedItem.setLikes(jsonObj.getInt("likes"));
            } catch (Exception e) {
                feedItem.setLikes(0);
            }
            try {
                feedItem.setLiked(jsonObj.getInt("liked"));
                if (feedItem.getLiked() == null) {
                    feedItem.setLiked(0);
                }
            } catch (Exception e) {
                feedItem.setLiked(0);
            }
            try {
                feedItem.setComments(jsonObj.getInt("comments"));
            } catch (Exception e) {
                feedItem.setComments(0);
            }
            feedItem.setChannelLogo(jsonObj.getString("thumbnail"));
            feedItem.setDateTimeAdded(jsonObj.getString("datetime_added"));

            // "promoted" is required, unlike the counters above, so a missing or non-numeric value
            // throws.
            feedItem.setSponsored(jsonObj.getInt("promoted"));

            // Only known article types are listed
            if (feedItem.getType().equals("simple") || feedItem.getType().equals("tutorial")
                    || feedItem.getType().equals("webpage") || feedItem.getType().equals("ask") || feedItem.getType().equals("video") || feedItem.getType().equals("book")
                    || feedItem.getType().equals("app") || feedItem.getType().equals("shop") || feedItem.getType().equals("image")
                    || feedItem.getType().equals("signup")) {
                // The type check runs only after every field is read, so an item of an unlisted
                // type such as "poll" still needs all required fields; one missing key there
                // throws for the whole feed.
                feedItems.add(feedItem);
            }

        }
        return feedItems;
    }
}
