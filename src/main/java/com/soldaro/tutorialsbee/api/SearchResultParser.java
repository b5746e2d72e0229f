/*
 * Converts the "search" array of a JSON response into SearchResult objects, one per element in
 * array order, with id and course_id read as ints and the rest as strings. Every element must
 * carry all nine keys, or getString or getInt throws JSONException and the whole search result is
 * lost.
 */
package com.soldaro.tutorialsbee.api;

import com.soldaro.tutorialsbee.Data.SearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser {

	/**
	 * Maps each entry of "search" to a SearchResult in array order; "type" and "action" are copied as
	 * text without checks.
	 */
	public static ArrayList<SearchResult> parseSearchResults (JSONObject response) throws JSONException {

		ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();

        // If the response has no "search" array, getJSONArray throws instead of returning an empty
        // list; an empty array does give an empty list.
        JSONArray feedArray = response.getJSONArray("search");
        
        for (int i = 0; i < feedArray.length(); i++) {

        	SearchResult searchResult = new SearchResult();
        	
            JSONObject feedObj = feedArray.getJSONObject(i);
            
            searchResult.setName(feedObj.getString("name"));
            searchResult.setId(feedObj.getInt("id"));
            searchResult.setPicUrl(feedObj.getString("pic_url"));
            searchResult.setType(feedObj.getString("type"));
            searchResult.setUrl(feedObj.getString("url"));
            searchResult.setRef(feedObj.getString("ref"));
            searchResult.setAction(feedObj.getString("action"));
            searchResult.setCourseId(feedObj.getInt("course_id"));
            searchResult.setCourseName(feedObj.getString("course_name"));

            searchResults.add(searchResult);
        }
        
		return searchResults;
	}
}
