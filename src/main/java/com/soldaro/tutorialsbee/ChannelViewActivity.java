/*
 * Shows one channel's articles in a paged pull-to-refresh list, plus a popup for reading and
 * posting comments on a post. onCreate reads the current user and the channel id from the intent,
 * then posts the first LoadArticlesTask. The scroll listener asks for further pages in steps of
 * 10, and onRefresh starts again from offset 0. Every finished page load also sends a view remark
 * through RemarkTask. showCommentPopup opens the popup and starts LoadCommentsTask.
 * PostCommentTask then adds a posted comment to that popup's list and updates the post's count in
 * the feed. The tasks coordinate through shared activity fields: offset, lastOffset, endOfList,
 * the article lists and the two adapters.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Comment;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.FeedItem;
import com.soldaro.tutorialsbee.adapter.CommentAdapter;
import com.soldaro.tutorialsbee.adapter.FeedAdapter;
import com.soldaro.tutorialsbee.api.CommentParser;
import com.soldaro.tutorialsbee.api.FeedItemParser;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is itself the drawer's item listener and the swipe layout's refresh listener, so
 * onCreate registers it directly with both.
 */
public class ChannelViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener ,
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * The sliding panel starts hidden. The "Loading..." snackbars for later pages and for comments
     * are anchored on it. onBackPressed hides it when it is expanded, anchored or collapsed.
     */
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Read once in onCreate. PostCommentTask takes the name, id and picture for a newly posted
     * comment from it.
     */
    GcmUser userProfile;
    private AdView adView;
    ActionBar actionBar;

    @Override
    public void onRefresh() {
        // Resetting both counters makes the next load a first page. onPreExecute shows the pull
        // spinner, onPostExecute replaces the adapter instead of appending, and the onScroll guard
        // starts over.
        offset=0;
        lastOffset=0;

        // With no network no task starts, and an indefinite snackbar offers a retry instead.
        if (AppHelper.isNetworkAvailable(ChannelViewActivity.this))
            new LoadArticlesTask().execute(apiUrl, offset.toString().trim(), channelId.toString().trim(), userId.toString().trim());
        else
            showRetrySnackbar(rootView, "Unable to load content");
    }

    /**
     * The Retry action reads offset when tapped, so a failed later page is retried at that same
     * offset rather than from the beginning.
     */
    private void showRetrySnackbar(View rootView, String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadArticlesTask().execute(apiUrl, offset.toString().trim(), channelId.toString().trim(), userId.toString().trim());
            }
        }).show();
    }

    DrawerLayout drawerLayout;
    TutorialsDbHelper session;
    String apiUrl = "https://lessons.example/android/apis/getChannelArticles4.php";
    /**
     * Offset of the next page to request. It starts at 0, grows by 10 per page in onScroll and
     * goes back to 0 on refresh. Inside LoadArticlesTask it must be read as
     * ChannelViewActivity.this.offset, because the task's own String field of the same name hides
     * it.
     */
    Integer offset = 0;
    /**
     * Loads one page of channel articles in the background. The execute arguments are, in order:
     * endpoint URL, offset, channel id and user id, all as strings. The parsed page is also kept
     * in the activity's articles and articleCopy fields, and endOfList is set here.
     */
    private class LoadArticlesTask extends AsyncTask<String, Void, ArrayList<FeedItem>> {
        String errorMessage = "";
        /**
         * This userId and the offset field below hide the activity's Integer fields of the same
         * names. Within the task they hold the strings passed to execute.
         */
        String userId = "";
        /**
         * Holds the channel id from urls[2], which fetchJson sends as the "id" form field.
         */
        String postId = "";
        String offset = "";
        /**
         * Created only for pages after the first; for a first page it stays null.
         */
        Snackbar loadingBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A first page uses the pull-to-refresh spinner. Later pages show an indefinite
            // "Loading..." snackbar, which onPostExecute dismisses.
            if(ChannelViewActivity.this.offset.intValue()==0)
                swipeRefresh.setRefreshing(true);
            else
                loadingBar = makeSnackbar(slidingPanel, "Loading...");
        }

        @Override
        protected ArrayList<FeedItem> doInBackground(String... urls) {
            // Clearing the shared field first means every failure path below returns null, which
            // onPostExecute reports as "Unable to load content".
            articles = null;
            try {
                offset = urls[1];
                postId = urls[2];
                userId = urls[3];
                // Must run after the three fields above are set, because fetchJson builds its form
                // parameters from them.
                JSONObject jObj = fetchJson(urls[0]);

                if (null != jObj) {

                    // A usable reply needs "status" true and a "data" object. A missing key makes
                    // org.json throw, which lands in the catch; that also sets endOfList and
                    // leaves articles null.
                    if (jObj.getBoolean("status")) {
                        JSONObject result = jObj.getJSONObject("data");

                        if (null != result) {

                            articles = FeedItemParser.parseFeedItems(result);
                            // A new list holding the same FeedItem objects as articles.
                            // onPostExecute appends it when the page is not the first.
                            articleCopy = new ArrayList<FeedItem>();
                            for(int i=0; i < articles.size(); i++)
                                articleCopy.add(articles.get(i));

                            // A successful page clears endOfList, so onScroll may ask for the next
                            // one.
                            endOfList = false;
                        } else {
                            articleCopy = new ArrayList<FeedItem>();
                            // Every failure path sets endOfList, which stops onScroll from
                            // requesting more pages until a later load succeeds.
                            endOfList = true;
                            errorMessage = jObj.getString("data");
                        }
                    } else {
                        articleCopy = new ArrayList<FeedItem>();
                        endOfList = true;
                        errorMessage = jObj.getString("data");
                    }
                }
            } catch (Exception ex) {
                articleCopy = new ArrayList<FeedItem>();
                endOfList = true;
            }

            return articles;
        }

        /**
         * Posts offset, id and user_id as form fields through JsonFetcher. Any exception is
         * swallowed and becomes null, which doInBackground treats as a failed load.
         */
        public JSONObject fetchJson(String url) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("offset", offset.toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("id", postId.toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId.toString().trim()));
                return JsonFetcher.fetchJson(url, nameValuePairs);
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<FeedItem> feedItems) {
            super.onPostExecute(feedItems);
            try {
                // The spinner is stopped first because for a first page loadingBar is null, so
                // dismiss throws into the empty catch.
                swipeRefresh.setRefreshing(false);
                loadingBar.dismiss();
            }catch (Exception e){}

            // null means the request or the parsing failed. An empty list means the server
            // answered with no items, which is reported as maintenance.
            if (null == feedItems) {
                rootView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(rootView, "Unable to load content");
            } else if (feedItems.size() == 0) {
                rootView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(rootView, "Server is under maintenance");
            } else {
                //if its first loading from server. clear current list and add all
                if (ChannelViewActivity.this.offset.intValue()==0) {

                    // Each item is tagged with this activity's source name before any adapter
                    // receives it.
                    for(int i=0; i < feedItems.size(); i++)
                        feedItems.get(i).setSourceActivity("channelviewactivity");
                    // A first page gets a new adapter and drops whatever was listed before; this
                    // is how a refresh replaces the list.
                    articleAdapter = new FeedAdapter(ChannelViewActivity.this, android.R.layout.simple_list_item_1, feedItems);
                    articleListView.setAdapter(articleAdapter);
                    // The action bar title, "News Feed" until now, becomes the channel name taken
                    // from the first item of the first page.
                    actionBar.setTitle(feedItems.get(0).getChannelName());
                }
                //if not then append the items
                else {
                    for(int i=0; i < feedItems.size(); i++)
                        feedItems.get(i).setSourceActivity("channelviewactivity");
                    // The elements of articleCopy are the same objects as those in feedItems, so
                    // the source tags set just above carry over to the appended items.
                    articleAdapter.addItems(articleCopy);
                }
            }

            // Runs after every page, whether or not it loaded. It posts the remark
            // "ChannelViewloaded" plus the channel id with content id "0". userId here is the
            // task's string copy, not the activity's Integer.
            new RemarkTask().execute("https://www.lessons.example/android/apis/createContentView2.php", userId.toString().trim(), "0", "ChannelViewloaded"+channelId.toString().trim());

        }
    }

    /**
     * Sends one remark as a POST. The arguments are URL, user id, content id and remark text, and
     * the API key from Globals is added as "key". It returns true only when the whole response
     * body was read without an exception.
     */
    private class RemarkTask extends AsyncTask<String, Void, Boolean> {

        String responseText = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... arg0) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try{
                HttpPost httpPost = new HttpPost(arg0[0]);


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", arg0[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", arg0[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", arg0[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);


                // Reads the body line by line and appends the platform line separator after each
                // line, so the text ends with a trailing separator.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + NL);
                }
                reader.close();

                responseText = result.toString();
            }catch(Exception ex){
                return false;
            } finally {
                // Runs on both success and failure. It shuts down the connection manager of the
                // client this task created for itself.
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

        }
    }



    /**
     * User id parsed from the stored registration id, or 0 when that fails. 0 also hides the
     * channels item in the drawer.
     */
    Integer userId;
    /**
     * Loads every comment of one post into the popup. The arguments are URL and post id. The
     * parsed list is also kept in the activity's comments field.
     */
    private class LoadCommentsTask extends AsyncTask<String, Void, ArrayList<Comment>> {
        String errorMessage = "";
        String postId = "";
        Snackbar loadingBar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading snackbar is anchored on the activity's sliding panel, not on the popup.
            loadingBar = makeSnackbar(slidingPanel, "Loading...");
        }

        @Override
        protected ArrayList<Comment> doInBackground(String... urls) {
            // Reset first so that any failure returns null. onPostExecute then shows an empty
            // list.
            comments = null;
            try {
                postId = urls[1];
                JSONObject jObj = fetchJson(urls[0]);

                if (null != jObj) {

                    if (jObj.getBoolean("status")) {
                        JSONObject result = jObj.getJSONObject("data");

                        if (null != result) {

                            comments = CommentParser.parseComments(result);

                        } else {
                            errorMessage = jObj.getString("data");
                        }
                    } else {
                        errorMessage = jObj.getString("data");
                    }
                }
            } catch (Exception ex) {

            }

            return comments;
        }

        /**
         * Sends only post_id. Errors are swallowed and yield null.
         */
        public JSONObject fetchJson(String url) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("post_id", postId.toString().trim()));
                return JsonFetcher.fetchJson(url, nameValuePairs);
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> feedItems) {
            super.onPostExecute(feedItems);
            try {
                loadingBar.dismiss();
            }catch (Exception e){}

            // A new adapter is set on every load, so the popup for one post never keeps the
            // comments of the previous post.
            if (null != feedItems) {
                commentAdapter = new CommentAdapter(ChannelViewActivity.this, android.R.layout.simple_list_item_1, feedItems);
                commentsListView.setAdapter(commentAdapter);
                // Scrolling to getCount moves the list to its last row, and only when there are
                // comments.
                if(feedItems.size()>0)
                    commentsListView.smoothScrollToPosition(commentsListView.getCount());
            } else {
                // On failure an empty adapter still replaces the old one, so stale comments
                // disappear.
                ArrayList<Comment> fItems = new ArrayList<Comment>();
                commentAdapter = new CommentAdapter(ChannelViewActivity.this, android.R.layout.simple_list_item_1, fItems);
                commentsListView.setAdapter(commentAdapter);
            }
        }
    }

    /**
     * Shows an indefinite snackbar and returns it, so the calling task can dismiss it when it
     * finishes.
     */
    private Snackbar makeSnackbar(View rootView, String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        return snackbar;
    }

    /**
     * Posts one comment. On success it adds the comment to the open popup's list and updates that
     * post's comment count in the feed. The arguments are URL, user id, post id, the text to send
     * and the text to show locally; showCommentPopup passes the same input for both texts.
     */
    private class PostCommentTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseText = "";
        String commentText="";
        String postId = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChannelViewActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while posting comment...");
            // Any exception from showing the dialog is ignored, and posting continues without it.
            try {
                progressDialog.show();
            }catch (Exception e){}
        }

        @Override
        protected String doInBackground(String... arg0) {
            // On any exception this empty string is returned. onPostExecute cannot parse it as a
            // number and shows the failure toast.
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try{
                // Saved for onPostExecute, which builds the local Comment from the text and the
                // post id.
                commentText = arg0[4];
                postId = arg0[2];
                HttpPost httpPost = new HttpPost(arg0[0]);


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", arg0[1]));
                nameValuePairs.add(new BasicNameValuePair("post_id", arg0[2]));
                nameValuePairs.add(new BasicNameValuePair("description", arg0[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);


                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sBuffer = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sBuffer.append(line + NL);
                }
                reader.close();

                responseText = sBuffer.toString();

                return responseText;
            }catch(Exception ex){
                return result;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                progressDialog.dismiss();
            }catch (Exception e){}

            try {

                // The reply is read as "count:commentId". For "5:123" the post's count becomes 5
                // and the new comment gets id 123. A count of 0 or less means the server refused,
                // and a reply without a leading number falls into the catch below.
                Integer intRes = Integer.valueOf(result.toString().trim().split(":")[0]);
                if(intRes > 0) {
                    AppHelper.showToast(ChannelViewActivity.this, "Comment posted successfully");
                    // Clearing the input also hides the send button again, through the watcher set
                    // in showCommentPopup.
                    commentInput.setText("");
                    Comment item = new Comment();
                    item.setId(Integer.valueOf(result.toString().trim().split(":")[1]));
                    item.setUserName(userProfile.getUserName());
                    item.setUserId(Integer.valueOf(userProfile.getRegId().trim()));
                    item.setDescription(commentText);
                    item.setPostId(Integer.valueOf(postId.toString().trim()));
                    // A missing or empty profile picture is stored as an empty string, so the
                    // comment never holds null for it.
                    if(userProfile.getPicUrl() != null)
                        if(!userProfile.getPicUrl().equals(""))
                            item.setPicUrl(userProfile.getPicUrl());
                        else
                            item.setPicUrl("");
                    else
                        item.setPicUrl("");

                    // The comment is added to the adapter currently shown in the popup, then the
                    // list scrolls to its end.
                    commentAdapter.addComment(item);
                    commentsListView.smoothScrollToPosition(commentAdapter.getCount());
                    articleAdapter.updateCommentCount(Integer.valueOf(postId.toString().trim()), Integer.valueOf(result.toString().trim().split(":")[0]));
                }else{
                    AppHelper.showToast(ChannelViewActivity.this, "Unable to post comment, Please try again.");
                }


            } catch (Exception ex) {
                AppHelper.showToast(ChannelViewActivity.this, "Unable to post comment, Please try again.");
            }
            
        }
    }

    /**
     * Filled by the tasks' doInBackground on a worker thread and read by their onPostExecute on
     * the UI thread.
     */
    ArrayList<Comment> comments;
    CommentAdapter commentAdapter;
    FeedAdapter articleAdapter;
    ArrayList<FeedItem> articles;
    ArrayList<FeedItem> articleCopy;
    /**
     * Set only by LoadArticlesTask: true after a failed page, false after a good one.
     */
    Boolean endOfList = false;
    /**
     * Total item count at the moment the last page was requested. onScroll asks again only after
     * that count has changed, so the same page is not requested repeatedly while the user keeps
     * scrolling near the end.
     */
    Integer lastOffset = 0;

    View rootView;
    ListView articleListView;
    SwipeRefreshLayout swipeRefresh;
    Integer channelId;
    AppHelper appHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The banner ad is requested as soon as the layout is set.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        actionBar = getSupportActionBar();

        actionBar.setIcon(R.drawable.ic_action_action_dashboard1);
        actionBar.setTitle("News Feed");
        actionBar.setDisplayHomeAsUpEnabled(true);


        session = new TutorialsDbHelper(ChannelViewActivity.this);
        try {
            // Any failure here, such as no stored user or a non-numeric id, falls back to 0.
            userId = Integer.valueOf(session.getCurrentUser().getRegId().toString().trim());
        } catch (Exception ex) {
            userId = 0;
        }

        userProfile = session.getCurrentUser();

        // The channel to show comes from the intent extra "channel_id", or 0 when it is absent. It
        // is sent as "id" with every page request.
        channelId = getIntent().getIntExtra("channel_id", 0);


        articles = new ArrayList<FeedItem>();
        rootView = findViewById(R.id.swipe_refresh_layout);
        articleListView = (ListView) findViewById(R.id.list1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);


        swipeRefresh.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the refresh spinner travels from 0 to 100 pixels below the top.
            swipeRefresh.setProgressViewOffset(false, 0, 100);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The floating button is hidden on this screen.
        fab.setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Locked closed, so the drawer cannot be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);


        if (userId == 0) {
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(true);
        }


        // Posted to the swipe layout's queue so the first load runs once the view is attached,
        // which lets the spinner started in onPreExecute show.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (AppHelper.isNetworkAvailable(ChannelViewActivity.this))
                    new LoadArticlesTask().execute(apiUrl, offset.toString().trim(), channelId.toString().trim(), userId.toString().trim());
                else
                    showRetrySnackbar(rootView, "Unable to load content");
                }
        });

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = String.valueOf(info.versionCode);
        } catch (Exception e) {

        }


        articleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page when the end of the list comes near
                if (firstVisibleItem >= totalItemCount-3 && totalItemCount != 0) {
                    if(!endOfList && lastOffset.intValue() != totalItemCount) {
                        // Offset rises before the network check, so a Retry after an offline
                        // attempt asks for this same new page. Example: 10 items gives offset 10
                        // and lastOffset 10, and nothing more is requested until the list grows
                        // beyond 10.
                        offset += 10;

                        if (AppHelper.isNetworkAvailable(ChannelViewActivity.this))
                            new LoadArticlesTask().execute(apiUrl, offset.toString().trim(), channelId.toString().trim(), userId.toString().trim());
                        else
                            showRetrySnackbar(rootView, "Unable to load content");
                        lastOffset = totalItemCount;
                    }
                }
                // Pull-to-refresh stays disabled unless the first row sits fully at the top, so a
                // downward drag in mid-list scrolls instead of reloading.
                boolean enable = false;
                if (articleListView != null && articleListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = articleListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = articleListView.getChildAt(0).getTop() >= 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED )){
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }else if(popupShowing){
            try {
                popupWindow.dismiss();
                popupShowing = false;
            }catch (Exception e){}
        }else {
            super.onBackPressed();
        }
    }


    // Inflate the activity menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The mute item's title is set from the stored mute setting each time the menu is built.
        getMenuInflater().inflate(R.menu.channel_menu, menu);
        if (AppHelper.isMuted(ChannelViewActivity.this))
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        else
            menu.findItem(R.id.action_mute).setTitle("Mute");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        else if (id == R.id.action_contact_us) {
            Intent ii = new Intent(ChannelViewActivity.this, ContactUsActivity.class);
            startActivity(ii);
        }
        else if (id == R.id.action_mute) {
            AppHelper.setMuted(ChannelViewActivity.this, !AppHelper.isMuted(ChannelViewActivity.this));
            // invalidateOptionsMenu rebuilds the menu, which reruns onCreateOptionsMenu and swaps
            // the title between Mute and UnMute.
            invalidateOptionsMenu();
        }
        else if (id == R.id.action_profile) {
            Intent ii = new Intent(ChannelViewActivity.this, UserProfileActivity.class);
            startActivity(ii);
        }
        else if (id == R.id.action_search) {
            Intent ii = new Intent(ChannelViewActivity.this, SearchActivity.class);
            startActivity(ii);
        }

        // Returns true for every item, whether or not one of the branches above matched it.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_channels) {
            Intent ii = new Intent(ChannelViewActivity.this, ChannelActivity.class);
            startActivity(ii);
        } else if (id == R.id.nav_notes) {
            Intent ii = new Intent(ChannelViewActivity.this, AllNotesActivity.class);
            startActivity(ii);
        } else if (id == R.id.nav_bookmarks) {
            Intent ii = new Intent(ChannelViewActivity.this, AllBookmarksActivity.class);
            startActivity(ii);
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Download Lessons App, It's really awesome. https://play.google.com/store/apps/details?id=com.example.lessons";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share App");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_like) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/lessonsapp"));
            startActivity(browserIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        try{
            appHelper.shutdownTts();
        }catch (Exception e){}
        super.onDestroy();
    }


    ListView commentsListView;
    PopupWindow popupWindow;
    EditText commentInput;
    Boolean popupShowing = false;
    /**
     * Opens the comments popup for one post. Each call replaces commentsListView, commentInput and
     * popupWindow, so comment tasks always work on the latest popup. It then starts
     * LoadCommentsTask for postId.
     */
    public void showCommentPopup(View v, final Integer postId, String likesCount){
        popupShowing = true;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_layout, null, false);
        commentsListView = (ListView) popupView.findViewById(R.id.commentsListView);
        RelativeLayout innerLayout = (RelativeLayout) popupView.findViewById(R.id.headerLayout);
        TextView tvLikesCount = (TextView) popupView.findViewById(R.id.tvLikes);

        commentInput = (EditText) popupView.findViewById(R.id.writeComment);
        final ImageView btnSend = (ImageView) popupView.findViewById(R.id.btn_send);
        // The send button stays hidden until the input holds non-blank text, as the watcher below
        // enforces.
        btnSend.setVisibility(View.GONE);
        commentInput.setText("");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The input text goes in twice: as the description sent to the server, and as the
                 // copy shown locally once the post succeeds.
                 new PostCommentTask().execute("https://www.lessons.example/android/apis/createCommentItem.php",
                         userId.toString().trim(), postId.toString().trim(),
                         commentInput.getText().toString(),
                         commentInput.getText().toString());
            }
        });

        tvLikesCount.setText(likesCount);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().trim().equals(""))
                    btnSend.setVisibility(View.VISIBLE);
                else
                    btnSend.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the header closes the popup and clears popupShowing, which onBackPressed checks.
        innerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupWindow.dismiss();
                    popupShowing = false;
                } catch (Exception e) {
                }
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        width = screenWidth;
        // Width and height both come from the display metrics, with the height set 50 pixels short
        // of the screen.
        height = screenHeight - 50;
        popupWindow = new PopupWindow(
                popupView, width, height, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo));
        // Lets the soft keyboard appear for the comment field while the popup is open.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The height given to the constructor is replaced by WRAP_CONTENT, so the popup sizes to
        // its content. Only the full-screen width from above remains.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // Shown at the bottom of the window that holds v, raised by 100 pixels.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 100);

        // Comments load after the popup is already visible, so its list stays empty until the task
        // sets its adapter.
        new LoadCommentsTask().execute("https://lessons.example/android/apis/getAllComments2.php", postId.toString().trim());

    }

}
