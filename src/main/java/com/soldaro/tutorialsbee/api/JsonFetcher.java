/*
 * Fetches a JSON reply with a fresh HttpJsonClient per call, using HttpURLConnection on
 * Gingerbread and later and the Apache client on older Android versions.
 */
package com.soldaro.tutorialsbee.api;

import android.os.Build;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher {
    public static JSONObject fetchJson(String url, List<NameValuePair> postParams) throws IOException, JSONException {
        HttpJsonClient client = new HttpJsonClient();

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ?
                client.fetchJsonWithUrlConnection(url, postParams) : client.fetchJsonWithHttpClient(url, postParams);
    }
}
