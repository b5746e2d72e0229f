package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.BatchSummary;

public class ArticleParser {
    /**
     * Reads the "article" array. "id" goes to setCount, "heading" to setName and "pic_url" to
     * setStatus. A missing key throws, and no list is returned.
     */
    public static ArrayList<BatchSummary> parseArticles(JSONObject json) throws JSONException {
        ArrayList<BatchSummary> BatchSummarys = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("article");
        for (int i = 0; i < arrJson.length(); i++) {
            BatchSummary BatchSummary = new BatchSummary();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            BatchSummary.setCount(jsonObj.getInt("id"));
            BatchSummary.setNote(jsonObj.getString("datetime_added"));
            BatchSummary.setName(jsonObj.getString("heading"));
            BatchSummary.setLabel(jsonObj.getString("long_description"));
            BatchSummary.setStatus(jsonObj.getString("pic_url"));
            BatchSummarys.add(BatchSummary);
        }
        return BatchSummarys;
    }
}
