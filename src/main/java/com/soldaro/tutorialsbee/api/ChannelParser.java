package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Item;

public class ChannelParser {
    /**
     * Reads "channels". "name" is stored via setItemTitle, "img_logo" via setItemSubtitle and
     * "long_description" via setItemStatus. "id" and "deleted" must be ints. A missing key throws
     * for the whole array.
     */
    public static ArrayList<Item> parseChannels(JSONObject json) throws JSONException {
        ArrayList<Item> Items = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channels");
        for (int i = 0; i < arrJson.length(); i++) {
            Item Item = new Item();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            Item.setItemId(jsonObj.getInt("id"));
            Item.setItemNote(jsonObj.getString("datetime_added"));
            Item.setItemRank(jsonObj.getInt("deleted"));
            Item.setItemTitle(jsonObj.getString("name"));
            Item.setItemSubtitle(jsonObj.getString("img_logo"));
            Item.setItemDetail(jsonObj.getString("thumbnail"));
            Item.setItemType(jsonObj.getString("short_description"));
            Item.setItemStatus(jsonObj.getString("long_description"));
            Items.add(Item);
        }
        return Items;
    }
}
