/*
 * Parses the "notifications" array of a JSON response into NotificationItem objects and returns
 * only those whose type is one of ten recognised names. Each element is read in full before the
 * type filter runs, so a missing or mistyped key throws JSONException even for an entry that would
 * have been dropped.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.NotificationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {

	/**
	 * Returns the kept notifications in array order; the result can be shorter than the array, and
	 * it is empty when no element has a recognised type.
	 */
	public static ArrayList<NotificationItem> parseNotifications (JSONObject response) throws JSONException {

		ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
		
        JSONArray feedArray = response.getJSONArray("notifications");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	NotificationItem notification = new NotificationItem();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            notification.setId(Integer.valueOf(feedObj.getInt("id")));
            notification.setDatetimeAdded(feedObj.getString("datetime_added"));
            notification.setUserId(Integer.valueOf(feedObj.getInt("user_id")));
            notification.setPostId(Integer.valueOf(feedObj.getInt("post_id")));
            notification.setTitle(feedObj.getString("notification_text"));
            notification.setAction(feedObj.getString("action"));
            // The type comes from the "ref" key and is the value the filter below compares;
            // String.equals matches exactly and is case-sensitive, so a ref of "Video" would be
            // dropped.
            notification.setType(feedObj.getString("ref"));
            notification.setImageUrl(feedObj.getString("pic_url"));
            notification.setActivated(Integer.valueOf(feedObj.getInt("activated")));
            notification.setPostStatus(Integer.valueOf(feedObj.getInt("post_status")));
            notification.setDeleted(feedObj.getInt("deleted"));

            // only notifications of a known type are kept
            if (notification.getType().equals("simple") || notification.getType().equals("notify") || notification.getType().equals("tutorial") ||  notification.getType().equals("webpage") || notification.getType().equals("ask") || notification.getType().equals("video") || notification.getType().equals("book") || notification.getType().equals("app") || notification.getType().equals("shop") || notification.getType().equals("image"))
            	notifications.add(notification);
        
        }
        
		return notifications;
	}
}
