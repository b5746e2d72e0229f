/*
 * Converts each element of a JSON reply's array into a Channel with its name, two descriptions,
 * logo and thumbnail values, add time and deleted flag.
 */
package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.Channel;

public class ChannelParser {
    /**
     * Reads "channels". "id" and "deleted" must be ints. A missing key throws
     * for the whole array.
     */
    public static ArrayList<Channel> parseChannels(JSONObject json) throws JSONException {
        ArrayList<Channel> channels = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("channels");
        for (int i = 0; i < arrJson.length(); i++) {
            Channel channel = new Channel();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            channel.setId(jsonObj.getInt("id"));
            channel.setDatetimeAdded(jsonObj.getString("datetime_added"));
            // Channels whose deleted value is set are still returned; none are skipped here.
            channel.setDeleted(jsonObj.getInt("deleted"));
            channel.setName(jsonObj.getString("name"));
            // The "img_logo" key feeds setLogo, while the separate "thumbnail" key feeds
            // setThumbnail.
            channel.setLogo(jsonObj.getString("img_logo"));
            channel.setThumbnail(jsonObj.getString("thumbnail"));
            channel.setShortDescription(jsonObj.getString("short_description"));
            channel.setLongDescription(jsonObj.getString("long_description"));
            channels.add(channel);
        }
        return channels;
    }
}
