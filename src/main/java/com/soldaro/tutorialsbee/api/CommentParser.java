package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Comment;

public class CommentParser {
    /**
     * Never throws. A missing "comments" array gives an empty list. A bad element stops parsing
     * but keeps the records read before it: failing at index 2 returns 2 records.
     */
    public static ArrayList<Comment> parseComments(JSONObject json){
        ArrayList<Comment> Records = new ArrayList<>();
        JSONArray arrJson = null;
        try {
            arrJson = json.getJSONArray("comments");
            for (int i = 0; i < arrJson.length(); i++) {
                Comment Comment = new Comment();
                JSONObject jsonObj = arrJson.getJSONObject(i);
                Comment.setRecordId(jsonObj.getInt("id"));
                Comment.setRecordCount(jsonObj.getInt("user_id"));
                Comment.setRecordRank(jsonObj.getInt("post_id"));
                Comment.setRecordTitle(jsonObj.getString("name"));
                Comment.setRecordStatus(jsonObj.getString("gender"));
                Comment.setRecordNote(jsonObj.getString("description"));
                Comment.setRecordDetail(jsonObj.getString("pic_url"));
                Records.add(Comment);
            }
        }catch (Exception e)
        {

        }

        return Records;
    }
}
