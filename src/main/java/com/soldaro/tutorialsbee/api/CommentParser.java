package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Comment;

public class CommentParser {
    /**
     * Never throws. A missing "comments" array gives an empty list. A bad element stops parsing
     * but keeps the comments read before it: failing at index 2 returns 2 comments.
     */
    public static ArrayList<Comment> parseComments(JSONObject json){
        ArrayList<Comment> comments = new ArrayList<>();
        JSONArray arrJson = null;
        try {
            arrJson = json.getJSONArray("comments");
            for (int i = 0; i < arrJson.length(); i++) {
                Comment comment = new Comment();
                JSONObject jsonObj = arrJson.getJSONObject(i);
                comment.setId(jsonObj.getInt("id"));
                comment.setUserId(jsonObj.getInt("user_id"));
                comment.setPostId(jsonObj.getInt("post_id"));
                comment.setUserName(jsonObj.getString("name"));
                comment.setGender(jsonObj.getString("gender"));
                comment.setDescription(jsonObj.getString("description"));
                comment.setPicUrl(jsonObj.getString("pic_url"));
                comments.add(comment);
            }
        }catch (Exception e)
        {

        }

        return comments;
    }
}
