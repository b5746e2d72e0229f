package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Channel;

public class ChannelParser {
    /**
     * Reads "channels". "name" is stored via setItemTitle, "img_logo" via setItemSubtitle and
     * "long_description" via setItemStatus. "id" and "deleted" must be ints. A missing key throws
     * for the whole array.
     */
    public static ArrayList<Channel> parseChannels(JSONObject json) throws JSONException {
        ArrayList<Channel> Items = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channels");
        for (int i = 0; i < arrJson.length(); i++) {
            Channel Channel = new Channel();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Channel.setItemId(jsonObj.getInt("id"));
            Channel.setItemNote(jsonObj.getString("datetime_added"));
            Channel.setItemRank(jsonObj.getInt("deleted"));
            Channel.setItemTitle(jsonObj.getString("name"));
            Channel.setItemSubtitle(jsonObj.getString("img_logo"));
            Channel.setItemDetail(jsonObj.getString("thumbnail"));
            Channel.setItemType(jsonObj.getString("short_description"));
            Channel.setItemStatus(jsonObj.getString("long_description"));
            Items.add(Channel);
        }
        return Items;
    }
}
