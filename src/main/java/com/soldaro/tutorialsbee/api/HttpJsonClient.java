/*
 * Sends a form-encoded POST to a URL and turns the reply body into a JSONObject, using either
 * HttpURLConnection or the Apache HttpClient. Each public fetch method first calls its private
 * send method, which opens the connection, adds a "key" pair to the parameters and writes them.
 * The fetch method then reads the body line by line, passes it through cleanJson, stores the
 * result in the static lastResponse and parses it, closing the streams in a finally block.
 */
package com.soldaro.tutorialsbee.api;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.util.StreamUtils;

/**
 * Posts form parameters and parses the reply as one JSON object. conn, httpClient, in and reader
 * belong to the instance and each request overwrites them, so one instance should run one request
 * at a time.
 */
public class HttpJsonClient {

    /**
     * Shared by all instances; it holds the cleaned text of the latest reply before parsing, so a
     * reply that then fails to parse is still kept here.
     */
    static String lastResponse = "";

    /**
     * Set by sendUrlConnectionPost and then read by fetchJsonWithUrlConnection for the status code
     * and body.
     */
    private HttpURLConnection conn;
    /**
     * Created anew by each sendHttpClientPost; fetchJsonWithHttpClient shuts its connection
     * manager down when done.
     */
    private DefaultHttpClient httpClient;
    /**
     * in and reader carry the HttpClient reply stream from sendHttpClientPost to the reading loop.
     */
    InputStream in = null;
    BufferedReader reader = null;

    /**
     * Joins pairs as name=value with & between, URL-encoding both parts in UTF-8; for example the
     * pairs (q, "a b") and (n, "1") give q=a+b&n=1, and an empty list gives an empty string.
     */
    private String buildQuery(List<NameValuePair> params)
            throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        // Makes the loop skip the separator before the first pair only.
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    private void sendUrlConnectionPost(String url, List<NameValuePair> postParams) throws IOException {
        URL connectURL = new URL(url);

        conn = (HttpURLConnection) connectURL.openConnection();

        conn.setConnectTimeout(30000);
        conn.setRequestMethod("POST");
        // Output must be enabled before getOutputStream is called, or the body cannot be written.
        conn.setDoOutput(true);

        // This adds to the caller's list, so the list must accept additions and gains one more key
        // pair on every call.
        postParams.add(new BasicNameValuePair("key", "123"));

        // getOutputStream already connects, so the later connect() call has no further effect; the
        // body is written and closed before the reply is read.
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(buildQuery(postParams));
        writer.flush();
        writer.close();
        os.close();

        conn.connect();
    }

    private void sendHttpClientPost(String url, List<NameValuePair> postParams) throws IOException {
        httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);

        HttpPost httpPost = new HttpPost(url);

        postParams.add(new BasicNameValuePair("key", "123"));

        // The entity encodes the same pairs in UTF-8, as buildQuery does on the other path.
        httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

        // The status code is not checked on this path; whatever body comes back is read as JSON.
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity httpEntity = response.getEntity();

        in = httpEntity.getContent();
        // The reader and client are left open here. fetchJsonWithHttpClient reads the reply, closes both
        // streams and shuts the client down.
        reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
    }

    public JSONObject fetchJsonWithHttpClient(String url, List<NameValuePair> postParams)
            throws IOException, JSONException {
        try {
            sendHttpClientPost(url, postParams);
            StringBuilder sb = new StringBuilder();
            String line;

            // Each line gets a trailing newline, so the text keeps its line breaks for cleanJson
            // and the parser.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            lastResponse = cleanJson(sb.toString());

            // A body that is not a JSON object throws JSONException here, after lastResponse has
            // already been updated.
            return new JSONObject(lastResponse);

        } finally {
            StreamUtils.close(in);
            StreamUtils.close(reader);
            // httpClient is assigned first in sendHttpClientPost, so it is set here even when the
            // post itself failed.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public JSONObject fetchJsonWithUrlConnection(String url, List<NameValuePair> postParams)
            throws IOException, JSONException {
        StringBuffer doc = new StringBuffer("");

        InputStream inputStream = null;
        // These locals shadow the in and reader fields, which this path does not use.
        BufferedReader reader = null;
        try {
            sendUrlConnectionPost(url, postParams);

            // Any status other than 200 skips the body and reaches the null return below, so
            // callers get null rather than an exception for such replies.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);


                String line;
                while ((line = reader.readLine()) != null) {
                    doc.append(line + "\n");
                }

                lastResponse = cleanJson(doc.toString());

                return new JSONObject(lastResponse);
            }
        } finally {
            StreamUtils.close(inputStream);
            StreamUtils.close(reader);
        }

        return null;
    }

    // Removes escaped line breaks and unquotes JSON objects embedded as strings
    public static String cleanJson(String str){
        // The pattern matches the literal text backslash-r-backslash-n as it appears escaped
        // inside a JSON string, not real line breaks.
        str=   str.replaceAll("\\\\r\\\\n","");
        // For "x":"{"a":1}", this step gives "x":{"a":1}", and the next one "x":{"a":1}, so the
        // nested object parses as an object. Each replacement applies everywhere in the text,
        // including inside ordinary string values.
        str=   str.replace("\"{","{");
        str=   str.replace("}\",","},");
        str=   str.replace("}\"","}");
        return str;

    }

}
