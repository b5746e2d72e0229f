/*
 * Turns a JSON reply into Article objects, one per element of its array, reading five fields from
 * each and keeping the array's order.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Article;

public class ArticleParser {
    /**
     * Reads the "article" array; "heading" is the article's name. A missing key throws, and no
     * list is returned.
     */
    public static ArrayList<Article> parseArticles(JSONObject json) throws JSONException {
        ArrayList<Article> articles = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("article");
        // Elements are read by index, so the list keeps the reply's order, and an empty array
        // gives an empty list rather than null.
        for (int i = 0; i < arrJson.length(); i++) {
            Article article = new Article();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            // getInt also accepts a numeric string such as "7", but any other text throws.
            article.setId(jsonObj.getInt("id"));
            article.setDatetimeAdded(jsonObj.getString("datetime_added"));
            article.setName(jsonObj.getString("heading"));
            article.setLongDescription(jsonObj.getString("long_description"));
            article.setPicUrl(jsonObj.getString("pic_url"));
            articles.add(article);
        }
        return articles;
    }
}
