package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Article;

public class ArticleParser {
    /**
     * Reads the "article" array. "id" goes to setCount, "heading" to setName and "pic_url" to
     * setStatus. A missing key throws, and no list is returned.
     */
    public static ArrayList<Article> parseArticles(JSONObject json) throws JSONException {
        ArrayList<Article> BatchSummarys = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("article");
        for (int i = 0; i < arrJson.length(); i++) {
            Article Article = new Article();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Article.setCount(jsonObj.getInt("id"));
            Article.setNote(jsonObj.getString("datetime_added"));
            Article.setName(jsonObj.getString("heading"));
            Article.setLabel(jsonObj.getString("long_description"));
            Article.setStatus(jsonObj.getString("pic_url"));
            BatchSummarys.add(Article);
        }
        return BatchSummarys;
    }
}
