package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Record;

public class CommentParser {
    /**
     * Never throws. A missing "comments" array gives an empty list. A bad element stops parsing
     * but keeps the records read before it: failing at index 2 returns 2 records.
     */
    public static ArrayList<Record> parseComments(JSONObject json){
        ArrayList<Record> Records = new ArrayList<>();
        JSONArray arrJson = null;
        try {
            arrJson = json.getJSONArray("comments");
            for (int i = 0; i < arrJson.length(); i++) {
                Record Record = new Record();
                JSONObject jsonObj = arrJson.getJSONObject(i);
                Record.setRecordId(jsonObj.getInt("id"));
                Record.setRecordCount(jsonObj.getInt("user_id"));
                Record.setRecordRank(jsonObj.getInt("post_id"));
                Record.setRecordTitle(jsonObj.getString("name"));
                Record.setRecordStatus(jsonObj.getString("gender"));
                Record.setRecordNote(jsonObj.getString("description"));
                Record.setRecordDetail(jsonObj.getString("pic_url"));
                Records.add(Record);
            }
        }catch (Exception e)
        {

        }

        return Records;
    }
}
