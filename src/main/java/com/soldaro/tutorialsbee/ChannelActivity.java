/*
 * Shows a pull-to-refresh list of channels and marks the ones the current user already follows.
 * Loading runs as a chain of background tasks. ChannelsTask fetches the channel list into the
 * shared channels field and, when it has data, starts FollowItemsTask. FollowItemsTask fetches the
 * user's follow records, sets each channel's followed flag, rebuilds the ChannelAdapter and then
 * starts RemarkTask to post a "ChannelLoaded" view record. A swipe restarts the chain from the
 * channel fetch. The "first" extra chooses between an onboarding step, where Done opens
 * MainActivity as a fresh task, and a child screen, where Up and Done return the adapter's last
 * action as "changed".
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.Channel;
import com.soldaro.tutorialsbee.Data.ChannelFollow;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.ChannelAdapter;
import com.soldaro.tutorialsbee.api.ChannelFollowParser;
import com.soldaro.tutorialsbee.api.ChannelParser;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChannelActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ChannelAdapter adapter;
    /**
     * Filled by ChannelsTask, then changed in place by FollowItemsTask, which sets each channel's
     * followed flag before the same list is given to a new adapter.
     */
    ArrayList<Channel> channels;
    /**
     * Holds the last parsed follow records. It is not cleared before a fetch, so a failed refresh
     * leaves the previous records in place.
     */
    ArrayList<ChannelFollow> followItems;
    String channelsUrl = "https://learning.example/android/apis/getAllChannels2.php";
    String followItemsUrl = "https://learning.example/android/apis/getAllChannelFollowItems2.php";
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TutorialsDbHelper session;

    /**
     * userId is the registered id read from the local session. defaultCode 0 marks that no usable
     * id was found.
     */
    Integer userId, defaultCode = 0;
    private AdView adView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_channel);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        session = new TutorialsDbHelper(this);
        try {
            // Any failure in this chain falls back to 0: no current user, a null id, or text that
            // is not a number. For example, " 42 " trims to 42, while "abc" throws and becomes 0.
            userId = Integer.valueOf(session.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e) {
            userId = defaultCode;
        }

        // Every request on this screen is made per user, so without a registered id the screen
        // closes before any view wiring or network task starts.
        if (userId.intValue() == 0) {
            AppHelper.showToast(this, "User registration in process. Please restart the app.");
            finish();
            return;
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // first defaults to 1 when the extra is absent. Only a caller that passes 0 gets the Up
        // arrow; with 1 the screen acts as an onboarding step.
        int first = getIntent().getIntExtra("first", 1);
        if (first == 0) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle("Follow Channels");
        listView = (ListView) findViewById(R.id.list1);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Pull-to-refresh is only enabled while the list is scrolled to its very top.
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean canRefresh = false;
                // With no child views, either an empty list or no adapter yet, canRefresh stays
                // false and the swipe gesture is disabled.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // getTop() >= 0 rejects the case where row 0 is the first visible row but is
                    // partly scrolled off. Without it, a downward swipe would start a refresh
                    // instead of scrolling the list back up.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() >= 0;
                    if (!firstItemVisible || !topOfFirstItemVisible) {
                        canRefresh = false;
                    } else {
                        canRefresh = true;
                    }
                }
                refreshLayout.setEnabled(canRefresh);
            }
        });
        // Starts the load chain. Follow flags and the adapter arrive only after this task returns
        // a non-null list.
        new ChannelsTask().execute(new String[]{channelsUrl});
    }

    @Override
    public void onRefresh() {
        // A swipe reruns the whole chain, so channels are refetched and the follow flags are
        // recomputed.
        new ChannelsTask().execute(new String[]{channelsUrl});
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_channel, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up returns a result only when the screen was launched as a child (first == 0). In
        // onboarding mode this branch does nothing.
        if (menuItem.getItemId() == android.R.id.home) {
            int first = getIntent().getIntExtra("first", 1);
            if (first == 0) {
                Intent intent = new Intent();
                // Carries the adapter's last action, or 0 when no adapter exists yet because
                // loading never completed.
                intent.putExtra("changed", adapter == null ? 0 : adapter.getLastAction());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (menuItem.getItemId() == R.id.action_done) {
            int first = getIntent().getIntExtra("first", 1);
            if (first == 1) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
                // becomes its root and Back cannot return to this onboarding screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("changed", adapter == null ? 0 : adapter.getLastAction());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return true;
    }

    /**
     * Raw AsyncTask. The URL array arrives as Object[] and is cast back to String[], and the
     * result is cast to ArrayList in onPostExecute.
     */
    private class ChannelsTask extends AsyncTask {

        /**
         * Written on the background thread and read in showChannels on the UI thread. Any
         * non-empty value is shown as a toast.
         */
        String errorMessage = "";

        protected void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
        }

        protected Object doInBackground(Object[] paramArrayOfObject) {
            return fetchChannels((String[]) paramArrayOfObject);
        }

        protected void onPostExecute(Object postResult) {
            showChannels((ArrayList) postResult);
        }

        protected ArrayList<Channel> fetchChannels(String... params) {
            try {
                JSONObject obj = requestJson(params[0]);
                if (obj != null) {
                    // A response counts as success only when status is true and data is an object.
                    // Otherwise the server's data text becomes the error. A null response, or any
                    // thrown exception including a failing getString, gives the generic message.
                    if (obj.getBoolean("status")) {
                        JSONObject jObj = obj.getJSONObject("data");
                        if (jObj != null) {
                            channels = ChannelParser.parseChannels(jObj);
                        } else {
                            errorMessage = obj.getString("data");
                        }
                    } else {
                        errorMessage = obj.getString("data");
                    }
                } else {
                    errorMessage = "Unable to load content";
                }
            } catch (Exception e) {
                errorMessage = "Unable to load content";
            }
            // Returns the shared field rather than a local. After a failed refresh the earlier
            // list comes back and the follow step still runs on it; the value is null only if no
            // load has ever succeeded.
            return channels;
        }

        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> nameValuePairArrayList = new ArrayList();
                // Channels are requested with no form parameters. Exceptions are swallowed, so a
                // network failure shows up only as a null return.
                json = JsonFetcher.fetchJson(url, nameValuePairArrayList);
            } catch (Exception e) {
            }
            return json;
        }

        protected void showChannels(ArrayList<Channel> result) {
            super.onPostExecute(result);

            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }
            if (!errorMessage.equals(""))
                AppHelper.showToast(ChannelActivity.this, errorMessage);
            // A toast may already have been shown above, yet the chain can still continue with the
            // earlier list. It stops only when no channels exist at all, because showFollowItems
            // walks the channels list.
            if (result == null)
                return;
            // The URL travels as params[0] and the user id as params[1].
            new FollowItemsTask().execute(new String[]{followItemsUrl, userId.toString().trim()});
        }
    }

    private class FollowItemsTask extends AsyncTask {

        String errorMessage = "";
        /**
         * Shadows the activity's Integer userId. fetchFollowItems sets it from params[1] before
         * requestJson reads it to build the user_id parameter.
         */
        String userId = "";

        protected void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
        }

        protected Object doInBackground(Object[] paramArrayOfObject) {
            return fetchFollowItems((String[]) paramArrayOfObject);
        }

        protected void onPostExecute(Object postResult) {
            showFollowItems((ArrayList) postResult);
        }

        protected ArrayList<ChannelFollow> fetchFollowItems(String... params) {
            try {
                // Must run before requestJson, which posts this value as user_id.
                userId = params[1].toString().trim();
                JSONObject obj = requestJson(params[0]);
                if (obj != null) {
                    if (obj.getBoolean("status")) {
                        JSONObject jObj = obj.getJSONObject("data");
                        if (jObj != null) {
                            followItems = ChannelFollowParser.parseChannelFollows(jObj);
                        } else {
                            errorMessage = obj.getString("data");
                        }
                    } else {
                        errorMessage = obj.getString("data");
                    }
                } else {
                    errorMessage = "Unable to load content";
                }
            } catch (Exception e) {
                errorMessage = "Unable to load content";
            }
            // Like fetchChannels, this returns the shared field. On failure it yields the previous
            // records, or null if none were ever loaded.
            return followItems;
        }

        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> nameValuePairArrayList = new ArrayList();
                nameValuePairArrayList.add(new BasicNameValuePair("user_id", userId.toString().trim()));
                json = JsonFetcher.fetchJson(url, nameValuePairArrayList);
            } catch (Exception e) {
            }
            return json;
        }

        protected void showFollowItems(ArrayList<ChannelFollow> result) {
            super.onPostExecute(result);

            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }
            if (!errorMessage.equals(""))
                AppHelper.showToast(ChannelActivity.this, errorMessage);

            // Mark every channel the user already follows.
            for (int i = 0; i < channels.size(); i++) {
                // Every flag is reset first, so a channel unfollowed elsewhere since the last load
                // shows as not followed instead of keeping a stale 1.
                channels.get(i).setFollowed(0);
            }
            if (result != null) {
                if (result.size() > 0) {
                    for (int i = 0; i < channels.size(); i++) {
                        for (int j = 0; j < result.size(); j++) {
                            // Compares every channel with every follow record. For example,
                            // channel ids 3, 5 and 8 with follows for 5 and 8 leave 3 at 0 and set
                            // 5 and 8 to 1. A null or empty result leaves all channels at 0.
                            if (channels.get(i).getId() == result.get(j).getChannelId()) {
                                channels.get(i).setFollowed(1);
                            }
                        }
                    }
                }
            }

            // Read before the adapter is replaced. It is 0 on the first load, when no adapter
            // exists.
            Integer lastAction = adapter == null ? 0 : adapter.getLastAction();
            adapter = new ChannelAdapter(ChannelActivity.this,
                    android.R.layout.simple_list_item_1, channels);
            adapter.lastAction = lastAction; // a refresh keeps the changes made before it
            listView.setAdapter(adapter);
            // Records a view of this screen with content id 0 and remark "ChannelLoaded". The
            // post's outcome does not affect the list.
            new RemarkTask().execute(new String[]{"https://www.learning.example/android/apis/createContentView2.php",
                    userId.toString().trim(), "0", "ChannelLoaded"});
        }
    }

    /**
     * Posts one form-encoded view record. params hold the URL, user id, content id and remark, and
     * the API key comes from the Globals application object.
     */
    private class RemarkTask extends AsyncTask {

        String responseBody = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(Object[] params) {
            return postRemark((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        protected Boolean postRemark(String... params) {

            // A client is created for each call. Its connection manager is shut down in finally,
            // on success and on failure alike.
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(params[0]);
                List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
                nameValuePairList.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairList.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairList.add(new BasicNameValuePair("content_id", params[2]));
                nameValuePairList.add(new BasicNameValuePair("remark", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                HttpResponse response = defaultHttpClient.execute(httpPost);
                BufferedReader bufferedReader = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));

                StringBuffer stringBuffer = new StringBuffer("");
                String line = "";
                String separator = System.getProperty("line.separator");
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is re-terminated with the platform separator, so a body with lines
                    // "a" and "b" is stored as "a\nb\n" on Android.
                    stringBuffer.append(line + separator);
                }
                bufferedReader.close();
                responseBody = stringBuffer.toString();

            } catch (Exception e) {
                // Any exception, whether from the network or the stream, becomes false instead of
                // propagating to the task.
                return false;
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return true;
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
