/*
 * Application subclass holding app-wide mutable fields; each activity's ContentViewTask casts the
 * application context to it and calls getApiKey for its form.
 */
package com.soldaro.tutorialsbee;

import android.app.Application;

import com.soldaro.tutorialsbee.Data.LiveHomeItem;

import java.util.ArrayList;
import java.util.Date;

public class Globals extends Application {

	public String apiKey = "API_KEY_PLACEHOLDER";
	public Date lastSyncDate = null;
	public Integer launchCount = 0;
	public Integer notificationCount = 0;
	
	public String selectedId = "0";

	public ArrayList<LiveHomeItem> recentItems;

	public String onlineCourseVisible = "1";
	
	/**
	 * Starts recentItems as an empty list.
	 */
	public Globals(){
		recentItems = new ArrayList<LiveHomeItem>();
	}
	
	public String getApiKey()
	{
		return apiKey;
	}
}
