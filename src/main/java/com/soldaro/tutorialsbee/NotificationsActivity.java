/*
 * Shows the current user's notifications in a list that loads ten items at a time and supports
 * pull-to-refresh. onCreate wires the list and refresh listeners and starts the first load at
 * offset 0. Scrolling near the end, pulling to refresh, and the Retry action each start a
 * LoadNotificationsTask, which fetches JSON in the background. The task then replaces or appends
 * to the shared notifications list and rebuilds the adapter. After each successful load a
 * MarkViewedTask reports the notifications as viewed. If that report succeeds, the app-wide unread
 * count is set back to zero.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.NotificationItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.NotificationAdapter;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.NotificationParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    NotificationAdapter adapter;
    ListView listView;
    TutorialsDbHelper dataHelper;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Paging offset sent to the server. It rises by 10 for each next page and is reset to 0 by
     * onRefresh.
     */
    Integer offset = 0;
    /**
     * Shared across tasks. An offset of "0" replaces this list, and any other offset appends to
     * it, so appending relies on an earlier page having set it.
     */
    ArrayList<NotificationItem> notifications;
    Boolean loading = false;
    /**
     * Item count at the moment the last page was requested, so one list size triggers only one
     * request while the user keeps scrolling near the end.
     */
    Integer lastRequestedCount = 0;
    /**
     * Numeric registration id sent as user_id. It falls back to 0 when there is no current user or
     * the id is not an integer.
     */
    Integer userId = 0;
    GcmUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Notifications");

        dataHelper = new TutorialsDbHelper(this);

        try {
            // Any failure here, including a missing user or a non-numeric id, leaves userId at 0
            // instead of crashing.
            userId = Integer.valueOf(dataHelper.getCurrentUser().getRegId().toString().trim());
        } catch (Exception ex) {
            userId = 0;
        }
        user = dataHelper.getCurrentUser();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            swipeRefresh.setProgressViewOffset(false, 0, 100);

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        listView = (ListView) findViewById(R.id.list1);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int i1, int totalItemCount) {
                // request more items when the end of the list comes near
                if (firstVisibleItem + i1 >= totalItemCount - 3 && totalItemCount != 0 && !loading && lastRequestedCount != totalItemCount) {
                    // The offset is advanced before the network check, so a Retry from the
                    // snackbar asks for this same next page.
                    offset = offset + 10;
                    if (AppHelper.isNetworkAvailable(NotificationsActivity.this))
                        new LoadNotificationsTask().execute("https://learning-app.example/android/apis/getUserNotifications2.php", userId.toString().trim(), offset.toString());
                    else
                        showRetrySnackbar(swipeRefresh, "Unable to load content");
                    // Recorded even when offline, so this list size does not trigger again until
                    // the list grows or a refresh resets the count.
                    lastRequestedCount = totalItemCount;
                }

                // pull to refresh only when the list is scrolled to the very top
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // Needed because the first item can be visible while partly scrolled off the
                    // top. Refresh is enabled only when its top edge is at or below the list top.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() >= 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows of type "notify" do nothing when tapped; every other type opens the post
                // given by its post_id.
                if (!adapter.getItem(i).getType().equals("notify")) {
                    Intent intent = new Intent(NotificationsActivity.this, ViewPostActivity.class);
                    intent.putExtra("post_id", adapter.getItem(i).getPostId());
                    startActivity(intent);
                }

            }
        });

        new LoadNotificationsTask().execute("https://learning-app.example/android/apis/getUserNotifications2.php", userId.toString().toString(), "0");
    }

    /**
     * The snackbar stays until dismissed. Retry repeats the request with the current offset, so it
     * refetches whichever page last failed or was skipped offline.
     */
    private Snackbar showRetrySnackbar(View view, String message) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LoadNotificationsTask().execute("https://learning-app.example/android/apis/getUserNotifications2.php", userId.toString().trim(), offset.toString());
                    }
                });

        snackbar.show();

        return snackbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Both values are reset so the next scroll-triggered load starts again at offset 10. The
        // "0" offset makes the task replace the list instead of appending.
        offset = 0;
        lastRequestedCount = 0;
        new LoadNotificationsTask().execute("https://learning-app.example/android/apis/getUserNotifications2.php", userId.toString().trim(), "0");
    }

    private class LoadNotificationsTask extends AsyncTask<String, Void, ArrayList<NotificationItem>> {

        String message = "";
        /**
         * These task fields shadow the activity's fields. fetchJson reads them, so
         * loadNotifications must set them before it calls fetchJson.
         */
        String userId = "";
        String offset = "";

        @Override
        protected ArrayList<NotificationItem> doInBackground(String... strings) {
            return loadNotifications(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<NotificationItem> result) {
            showNotifications(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefresh.setRefreshing(true);
        }

        protected ArrayList<NotificationItem> loadNotifications(String... urls) {

            try {
                userId = urls[1];
                offset = urls[2];

                JSONObject json = fetchJson(urls[0]);

                if (json != null) {

                    // The response must hold a boolean "status" and, on success, a "data" object.
                    // getJSONObject throws if "data" is not an object, which ends in the catch and
                    // returns null.
                    if (json.getBoolean("status")) {

                        JSONObject responseObject = json.getJSONObject("data");

                        if (responseObject != null && !offset.equals("0"))
                            notifications.addAll(NotificationParser.parseNotifications(responseObject));
                        else if (responseObject != null)
                            notifications = NotificationParser.parseNotifications(responseObject);
                        else
                            message = json.getString("data");

                    } else
                        message = json.getString("data");
                } else
                    return null;
            } catch (Exception ex) {
                // A null result makes showNotifications show the retry snackbar instead of
                // updating the list.
                return null;
            }

            // When status is false this returns the existing list unchanged, possibly null.
            return notifications;
        }

        public JSONObject fetchJson(String url) {
            JSONObject response = null;

            try {

                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                // Posts user_id and offset as form fields. Errors are swallowed, so the caller
                // sees only a null response.
                params.add(new BasicNameValuePair("user_id", userId.toString().trim()));
                params.add(new BasicNameValuePair("offset", offset.toString().trim()));
                response = JsonFetcher.fetchJson(url, params);

            } catch (Exception e) {

            }

            return response;

        }

        protected void showNotifications(ArrayList<NotificationItem> result) {
            super.onPostExecute(result);

            try {
                swipeRefresh.setRefreshing(false);
            } catch (Exception ex) {
            }

            if (result != null) {
                // A new adapter over the full result is set on every load, whether the result came
                // from a refresh or from an appended page.
                adapter = new NotificationAdapter(NotificationsActivity.this, android.R.layout.simple_list_item_1, result);
                listView.setAdapter(adapter);

                // Sends the task's own userId string, which is the value passed in when the load
                // started.
                new MarkViewedTask().execute("https://learning-app.example/android/apis/setNotificationView.php", userId.toString());
            } else
                showRetrySnackbar(swipeRefresh, "Unable to load content");
        }
    }

    private class MarkViewedTask extends AsyncTask<String, Void, Boolean> {

        String response = "";

        @Override
        protected Boolean doInBackground(String... strings) {
            return sendViewedUpdate(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleViewedResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the app API key and user_id as form fields. The result is true whenever no
         * exception occurs, because the response body is stored but never checked.
         */
        protected Boolean sendViewedUpdate(String... urls) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(urls[0]);
                List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();

                nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("user_id", urls[1]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + NL);
                }

                reader.close();

                response = result.toString();

            } catch (Exception ex) {
                return false;
            } finally {
                // The connection manager is shut down on both success and failure, since each call
                // creates its own client.
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }

        protected void handleViewedResult(Boolean result) {
            super.onPostExecute(result);

            // Clears the unread counter kept in the Globals application object only after a
            // successful post.
            if (result) {
                ((Globals) getApplicationContext()).notificationCount = 0;
            }
        }
    }
}
