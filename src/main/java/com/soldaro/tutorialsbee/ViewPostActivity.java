/*
 * Shows one post by id in a list, with pull-to-refresh, a comments popup and a drawer and options
 * menu that open other screens. onCreate reads the user id from the stored session and the post id
 * from the launching Intent, then starts LoadPostTask. That task posts both ids to the post
 * endpoint, fills the list through FeedAdapter and then fires RecordViewTask. showCommentsPopup
 * opens a popup that loads the post's comments with LoadCommentsTask and sends new ones with
 * PostCommentTask. A sent comment is added to the open comment adapter and to the post's count in
 * postsAdapter, so the post list must be loaded before comments are sent.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class ViewPostActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , SwipeRefreshLayout.OnRefreshListener {

    android.support.v7.app.ActionBar actionBar;
    TutorialsDbHelper sessionManager;
    /**
     * Numeric form of the session user's reg id, or 0 when there is no user or the id is not a
     * number; it is sent as text with every request.
     */
    Integer userId;
    String postUrl = "https://studynest.example/android/apis/getPostById2.php";
    /**
     * Set true by LoadPostTask when a load fails or the server answers without data; while true,
     * scrolling near the end starts no new load.
     */
    Boolean endOfList = false;
    /**
     * Item count at which the last scroll-triggered load started, so that one list size starts at
     * most one load until the count changes or a refresh resets it.
     */
    Integer lastLoadedCount = 0;
    Integer postId;
    ArrayList<FeedItem> posts;
    /**
     * Rebuilt by LoadPostTask as a copy of the parsed posts, or as an empty list on failure.
     */
    ArrayList<FeedItem> displayedPosts;
    ListView postsListView,commentsListView;
    FeedAdapter postsAdapter;
    CommentAdapter commentsAdapter;
    View anchorView;
    AppHelper utils;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while the comments popup is open; onBackPressed checks it so that Back closes the popup
     * before leaving the screen.
     */
    Boolean popupShowing = false;
    GcmUser userInfo;
    PopupWindow popupWindow;
    EditText commentEditText;
    private AdView adView;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Comments parsed by LoadCommentsTask; set to null at the start of each load and left null
     * when the load fails.
     */
    ArrayList<Comment> comments;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_action_action_dashboard1);
        actionBar.setTitle("Post");
        actionBar.setDisplayHomeAsUpEnabled(true);
        sessionManager = new com.soldaro.tutorialsbee.Data.TutorialsDbHelper(ViewPostActivity.this);

        // Any failure here, such as no current user or a reg id that is not a whole number, falls
        // back to 0, which hides the channels item below.
        try{
            userId = Integer.valueOf(sessionManager.getCurrentUser().getRegId().toString().trim());
        }catch (Exception e){
            userId = 0;
        }

        userInfo = sessionManager.getCurrentUser();

            // Falls back to 0 when the launching Intent has no "post_id" extra.
            postId = getIntent().getIntExtra("post_id",0);

        posts = new ArrayList<>();
        anchorView = (View) findViewById(R.id.swipe_refresh_layout);
        postsListView = (ListView)findViewById(R.id.list1);
        swipeRefreshLayout = (SwipeRefreshLayout)
                findViewById(R.id.swipe_refresh_layout);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel starts hidden; onBackPressed hides it again from any visible state.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        swipeRefreshLayout.setOnRefreshListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
            }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        fab.setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is locked closed, so it cannot be swiped open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        if(userId == 0)
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(false);
        else
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(true);

        // Posting to the layout's queue runs the first load after the view is attached, so the
        // refresh spinner that onPreExecute turns on can be shown.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(AppHelper.isNetworkAvailable(ViewPostActivity.this))
                                            new ViewPostActivity.LoadPostTask().execute(postUrl, userId.toString().trim(),postId.toString().trim());
                                        else
                                            showRetrySnackbar(anchorView,"Unable to load content");
                                    }
                                }
        );


        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {

        }


        postsListView.setOnScrollListener(new AbsListView.OnScrollListener() {                    //add onScroll listener for listView
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh stays off unless the check below finds the list at its top.
                Boolean enable = false;

                // Loads more when the first visible row is within three rows of the end. Example:
                // with 10 items and row 7 first visible, 7 >= 7 starts a load if endOfList is
                // false and lastLoadedCount is not 10. Storing 10 afterwards stops later scroll
                // events from starting another load for the same count.
                if(firstVisibleItem >= (totalItemCount -3) && totalItemCount != 0 && !endOfList && lastLoadedCount != totalItemCount)
                {
                    if(AppHelper.isNetworkAvailable(ViewPostActivity.this))
                        new ViewPostActivity.LoadPostTask().execute(postUrl, userId.toString().trim(),postId.toString().trim());
                    else
                        showRetrySnackbar(anchorView,"Unable to load content");
                    // Stored even when the network is down, so the snackbar's Retry is the only
                    // way to load again until the count changes or a refresh resets it.
                    lastLoadedCount = totalItemCount;
                }

                // pull-to-refresh is only allowed while the list is scrolled to the very top
                if ((postsListView != null) && (postsListView.getChildCount() > 0)) {
                     boolean firstItemVisible = (postsListView.getFirstVisiblePosition() == 0);
                     // A negative top means the first row is partly scrolled off, so a pull-down
                     // then scrolls the list and does not refresh.
                     boolean topOfFirstItemVisible = (postsListView.getChildAt(0).getTop() >= 0);
                    if (firstItemVisible && topOfFirstItemVisible) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes the drawer first, then hides the sliding panel if it is in any visible
        // state, then closes the comments popup, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else if (slidingPanel != null &&
                (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED
                        || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else{
            if(popupShowing){
                try {
                    popupWindow.dismiss();
                    popupShowing = false;
                }catch (Exception eX){

                }
            }else
                super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the count lets a scroll near the end start a load again after this refresh.
        lastLoadedCount = 0;
        if(AppHelper.isNetworkAvailable(this))
            new ViewPostActivity.LoadPostTask().execute(postUrl, userId.toString().trim(),postId.toString().trim());
        else
            showRetrySnackbar(anchorView,"Unable to load content");
    }

    private void showRetrySnackbar(View view, String message){
        // The snackbar stays until its action is tapped or it is replaced. Retry starts a load
        // without checking the network first.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ViewPostActivity.LoadPostTask().execute(postUrl, userId.toString().trim(),postId.toString().trim());
                    }
                })
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_menu, menu);
        // The language action from the shared menu is hidden on this screen.
        menu.findItem(R.id.action_language).setVisible(false);

        // The mute item's title names the action the next tap will take, read from the stored mute
        // setting.
        if(AppHelper.isMuted(ViewPostActivity.this))
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        else
            menu.findItem(R.id.action_mute).setTitle("Mute");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(item.getItemId() == android.R.id.home){
            finish();
        }

        else if(item.getItemId() == R.id.action_contact_us){
            startActivity(new Intent(ViewPostActivity.this,ContactUsActivity.class));
        }

        else if(item.getItemId() == R.id.action_mute){
            AppHelper.setMuted(this, !AppHelper.isMuted(ViewPostActivity.this));
            // Rebuilds the menu through onCreateOptionsMenu, so the mute title follows the new
            // setting.
            invalidateOptionsMenu();
        }

        else if (id == R.id.action_profile) {
            Intent intent;
            intent = new Intent(ViewPostActivity.this,UserProfileActivity.class);
            startActivity(intent);
        }

        else if(item.getItemId() == R.id.action_profile){

            Intent intent = new Intent(ViewPostActivity.this, UserProfileActivity.class);
            startActivityForResult(intent, 2);
        }

        else if(item.getItemId() == R.id.action_search){
            Intent intent = new Intent(ViewPostActivity.this, SearchActivity.class);
            startActivity(intent);
        }

        // Reports every item as handled, including ones matched by no branch.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_channels) {
            startActivity(new Intent(ViewPostActivity.this, ChannelActivity.class));

        } else if (id == R.id.nav_notes) {
            Intent intent = new Intent(ViewPostActivity.this, AllNotesActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_bookmarks) {
            Intent intent = new Intent(ViewPostActivity.this, AllBookmarksActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // Opens a chooser to share a fixed plain-text message that invites others to download
            // the app.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
            String uri = "Download StudyNest App, It's really awesome. https://play.google.com/store/apps/details?id=com.example.studynest";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_like) {
            // Opens the app's social-media page in whatever app handles the link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/studynest"));
            startActivity(intent);
        }

        // The drawer is closed after any item, whether or not a branch matched.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions from releasing text-to-speech are swallowed, so super.onDestroy still
            // runs.
            utils.shutdownTts();
        }catch (Exception eX){

        }

        super.onDestroy();
    }

    //load all posts to ListView
    private class LoadPostTask extends AsyncTask<String, Void, ArrayList<FeedItem>> {

        Snackbar loadingSnackbar;
        String errorMessage = "";
        String userIdText = "";
        String postIdText = "";

        /**
         * Expects params as URL, user id and post id. The ids are stored in fields before
         * requestPosts runs, because it reads them from there. Returns the parsed posts, or null
         * when the request, status or parsing fails.
         */
        @Override
        protected ArrayList<FeedItem> doInBackground(String... params) {

            // Clears the activity's posts field, so null reaches onPostExecute unless parsing
            // succeeds.
            posts = null;
            try {
                userIdText = params[1];
                postIdText = params[2];
                JSONObject responseJson = requestPosts(params[0]);

                // response status
                if (responseJson != null) {
                    boolean status = responseJson.getBoolean("status");
                    if (status) {

                        // With org.json, getJSONObject throws when "data" is missing or is not an
                        // object, so a text "data" ends in the catch below and not in the else
                        // branch.
                        JSONObject data = responseJson.getJSONObject("data");
                        if (data != null) {
                            posts = FeedItemParser.parseFeedItems(data);
                            displayedPosts = new ArrayList<>();

                            for(int i = 0; i < posts.size(); i++){
                                displayedPosts.add(posts.get(i));
                            }

                            endOfList = false;
                        }

                        else{
                            displayedPosts = new ArrayList<>();
                            endOfList = true;
                            // On failure the server puts a message in "data"; it is kept in
                            // errorMessage, but the text shown later is fixed.
                            errorMessage = responseJson.getString("data");
                        }
                    }
                    else{
                        displayedPosts = new ArrayList<>();
                        endOfList = true;
                        errorMessage = responseJson.getString("data");
                    }
                }

            } catch (Exception e) {
                displayedPosts = new ArrayList<>();
                endOfList = true;
            }
            return posts;
        }

        /**
         * Posts user_id and id as form fields through JsonFetcher and returns the parsed JSON, or
         * null on any exception.
         */
        public JSONObject requestPosts(String url) {

            JSONObject response = null;

            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", userIdText.toString().trim()));
                params.add(new BasicNameValuePair("id", postIdText.toString().trim()));

                response = JsonFetcher.fetchJson(url, params);

            } catch (Exception e) {

            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before task started
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected void onPostExecute(ArrayList<FeedItem> posts) {
            super.onPostExecute(posts);
            // handle result

            try{
                // Both calls share one try, so if dismissing the snackbar throws, the exception is
                // ignored after the spinner has already stopped.
                swipeRefreshLayout.setRefreshing(false);
                loadingSnackbar.dismiss();
            }catch (Exception e){

            }

            // A null result means the request or parsing failed; an empty list gets its own
            // message. Both give a Retry snackbar.
            if (posts == null) {
                anchorView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(anchorView, "Unable to load content");
            }
            else if(posts.size() == 0){
                anchorView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(anchorView, "Server is under maintenance");
            }
            else {
                 // Each item is tagged with this screen's name so FeedAdapter can tell where it is
                 // shown.
                 for(int i = 0; i < posts.size(); i++)
                {
                    posts.get(i).setSourceActivity("viewpostactivity");
                }

                // A new adapter replaces the old one, so a scroll-triggered load shows the fresh
                // list and does not append to it.
                postsAdapter = new FeedAdapter(ViewPostActivity.this,
                        android.R.layout.simple_list_item_1, posts);


                postsListView.setAdapter(postsAdapter);

                actionBar.setTitle("Post");

            }

            // Records a view after every load, failed or not. It sends "0" as content_id and
            // "Postloaded" plus the post id as remark, for example "Postloaded42".
            new ViewPostActivity.RecordViewTask().execute("https://www.studynest.example/android/apis/createContentView2.php",
                    userIdText.toString().trim(),"0","Postloaded"+ postId.toString().trim());



        }
    }

    /**
     * Opens the comments popup for postId, with the likes text in its header, and starts loading
     * that post's comments into it. It also replaces commentsListView and commentEditText, which
     * PostCommentTask later uses.
     */
    public void showCommentsPopup(View anchor,final Integer postId,String likes){
        popupShowing = true;
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_layout, null, false);

            commentsListView = (ListView)popupView.findViewById(R.id.commentsListView);

            RelativeLayout relLayout = (RelativeLayout)popupView.findViewById(R.id.headerLayout);

            TextView tvLikes = (TextView)popupView.findViewById(R.id.tvLikes);
            commentEditText = (EditText)popupView.findViewById(R.id.writeComment);
            final ImageView btnSend = (ImageView)popupView.findViewById(R.id.btn_send);
            // The send button stays hidden until the text watcher sees non-blank text, so only
            // whitespace cannot be sent.
            btnSend.setVisibility(View.GONE);

            commentEditText.setText("");

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the comment text twice. Index 3 is sent to the server as the
                    // description, and index 4 is kept as the text of the local Comment.
                    new PostCommentTask().execute("https://www.studynest.example/android/apis/createCommentItem.php", userId.toString().trim(), postId.toString().trim(), commentEditText.getText().toString(),commentEditText.getText().toString());
                }
            });

            tvLikes.setText(likes);
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!s.toString().trim().equals("")){
                        btnSend.setVisibility(View.VISIBLE);

                    }else{
                        btnSend.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Tapping the header closes the popup and clears the flag that onBackPressed checks.
            relLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popupWindow.dismiss();
                        popupShowing = false;
                    }catch (Exception eX){

                    }
                }
            });


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wd = dm.widthPixels;
        int ht = dm.heightPixels;

        // Starts as a focusable popup the width of the screen and 50 pixels shorter than it; the
        // next lines switch the height to wrap its content.
        popupWindow = new PopupWindow(popupView, wd,ht-50, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo));
        // Mode 1 is PopupWindow.INPUT_METHOD_NEEDED, which keeps the soft keyboard available for
        // the comment box.
        popupWindow.setInputMethodMode(1);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the bottom of the window and lifted 100 pixels.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 100);

        new LoadCommentsTask().execute("https://studynest.example/android/apis/getAllComments2.php", postId.toString().trim());
    }

    private class LoadCommentsTask extends AsyncTask<String, Void, ArrayList<Comment>> {

        Snackbar loadingSnackbar;
        String errorMessage = "";
        String postIdText = "";

        /**
         * Expects params as URL and post id. Returns the parsed comments, or null when the request
         * fails or the status is false.
         */
        @Override
        protected ArrayList<Comment> doInBackground(String... params) {

            comments = null;
            try {
                postIdText = params[1];
                JSONObject responseJson = requestJson(params[0]);
                // response status
                if (responseJson != null) {
                    boolean status = responseJson.getBoolean("status");
                    if (status) {

                        JSONObject data = responseJson.getJSONObject("data");
                        if (data != null) {
                            comments = CommentParser.parseComments(data);
                        }

                        else{
                            errorMessage = responseJson.getString("data");
                        }
                    }
                    else{
                        errorMessage = responseJson.getString("data");
                    }
                }

            } catch (Exception e) {

            }
            return comments;
        }

        /**
         * Posts post_id as the only form field; returns null on any exception.
         */
        public JSONObject requestJson(String url) {

            JSONObject response = null;

            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("post_id",postIdText.toString().trim()));
                response = JsonFetcher.fetchJson(url, params);

            } catch (Exception e) {

            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before task started
            loadingSnackbar = showLoadingSnackbar(slidingPanel,"Loading...");

        }

        @Override
        protected void onPostExecute(ArrayList<Comment> posts) {
            super.onPostExecute(posts);

            try{
                loadingSnackbar.dismiss();
            }catch (Exception e){

            }

            // A null result still installs an adapter, an empty one, so any comments shown before
            // are cleared.
            if (posts != null) {

                commentsAdapter = new com.soldaro.tutorialsbee.adapter.CommentAdapter(ViewPostActivity.this,
                        android.R.layout.simple_list_item_1, posts);

                commentsListView.setAdapter(commentsAdapter);

                if(posts.size() > 0){

                    // Scrolls to the newest comment at the end of the list.
                    commentsListView.smoothScrollToPosition(commentsListView.getCount());
                }
            }
            else{
                ArrayList<Comment> records = new ArrayList<>();
                commentsAdapter = new com.soldaro.tutorialsbee.adapter.CommentAdapter(ViewPostActivity.this,
                        android.R.layout.simple_list_item_1, records);

                commentsListView.setAdapter(commentsAdapter);
            }

        }
    }

    private class PostCommentTask extends AsyncTask<String, String, String> {

        /**
         * The response body and the comment and post ids from the last call are kept for
         * onPostExecute to use.
         */
        String responseText = "";
        String commentText = "";
        String postIdText = "";

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {

            return postComment(params);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be closed by tapping outside it, which blocks double sends while
            // the request runs.
            progressDialog = new ProgressDialog(ViewPostActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while posting comment...");

            try {
                progressDialog.show();

            } catch (Exception ex) {
            }

        }

        /**
         * Expects URL, user id, post id, description and comment text. Sends the API key from
         * Globals with user_id, post_id and description as a form POST. Returns the body as text,
         * or "" on any exception.
         */
        protected String postComment(String... arg0) {
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                commentText = arg0[4];
                postIdText = arg0[2];

                HttpPost httpPost = new HttpPost(arg0[0]);

                List<NameValuePair> list = new ArrayList<>();
                Globals g = (Globals)getApplicationContext();
                String keyText = g.getApiKey();

                list.add(new BasicNameValuePair("key", keyText));
                list.add(new BasicNameValuePair("user_id", arg0[1]));
                list.add(new BasicNameValuePair("post_id", arg0[2]));
                list.add(new BasicNameValuePair("description", arg0[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(list));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));

                // Reads the body line by line and ends each line with the system line separator;
                // onPostExecute trims it away.
                StringBuffer strBuffer = new StringBuffer("");
                String line = "";
                String lineBreak = System.getProperty("line.separator");
                while ((line = bufReader.readLine()) != null) {
                    strBuffer.append(line + lineBreak);
                }
                bufReader.close();

                responseText = strBuffer.toString();

                return responseText;

            } catch (Exception e) {
            } finally {
                // Each call makes its own client, so its connections are shut down when the call
                // ends, whether it succeeded or failed.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            }catch(Exception eX){
            }

            try {
                // The reply is read as "number:number". Example: "5:120" plus a line break trims
                // to "5:120", and splitting gives 5 and 120. An empty or non-numeric reply throws
                // and leads to the failure toast.
                int id = Integer.valueOf(result.toString().trim().split(":" )[0]);

                // Only a leading number above zero counts as success; zero or less shows the
                // failure toast.
                if (id > 0) {
                    AppHelper.showToast(ViewPostActivity.this,"Comment posted successfully");
                    commentEditText.setText("");
                    // Builds the new comment locally from the reply and the session user, so it
                    // appears without reloading the list. The second number becomes its id.
                    Comment comment = new Comment();
                    comment.setId(Integer.valueOf(result.toString().trim().split(":" )[1]));
                    comment.setUserName(userInfo.getUserName());
                    comment.setUserId(Integer.valueOf(userInfo.getRegId().trim()));
                    comment.setDescription(commentText);
                    comment.setPostId(Integer.valueOf(postIdText.toString().trim()));
                    // A null or empty picture URL is stored as "".
                    if(userInfo.getPicUrl() != null) {
                        if (!userInfo.getPicUrl().equals("")) {
                            comment.setPicUrl(userInfo.getPicUrl());
                        } else {
                            comment.setPicUrl("");
                        }
                    }else{
                        comment.setPicUrl("");
                    }

                    commentsAdapter.addComment(comment);
                    commentsListView.smoothScrollToPosition(commentsAdapter.getCount());

                    // Passes the post id and the reply's leading number to postsAdapter, which
                    // changes the post's comment count in the list.
                    postsAdapter.updateCommentCount(Integer.valueOf(postIdText.toString().trim()),Integer.valueOf(result.toString().trim().split(":" )[0]));
                }

                else{
                    AppHelper.showToast(ViewPostActivity.this, "Unable to post comment, Please try again.");
                }
            } catch (Exception ex) {
                AppHelper.showToast(ViewPostActivity.this, "Unable to post comment, Please try again.");
            }
        }

    }


    /**
     * Sends a view record to the server in the background; nothing reads its result.
     */
    private class RecordViewTask extends AsyncTask<String, String, Boolean> {

        String responseText = "";

        @Override
        protected Boolean doInBackground(String... params) {
            return recordView(params);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Expects URL, user id, content id and remark, and posts them as a form with the API key.
         * Returns true once the body has been read, or false on any exception.
         */
        protected Boolean recordView(String... arg0) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {

                HttpPost httpPost = new HttpPost(arg0[0]);

                List<NameValuePair> list = new ArrayList<>();
                Globals g = (Globals)getApplicationContext();
                String keyText = g.getApiKey();

                list.add(new BasicNameValuePair("key", keyText));
                list.add(new BasicNameValuePair("user_id", arg0[1]));
                list.add(new BasicNameValuePair("content_id", arg0[2]));
                list.add(new BasicNameValuePair("remark", arg0[3]));

                httpPost.setEntity(new UrlEncodedFormEntity(list));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));

                StringBuffer strBuffer = new StringBuffer("");
                String line = "";
                String lineBreak = System.getProperty("line.separator");
                while ((line = bufReader.readLine()) != null) {
                    strBuffer.append(line + lineBreak);
                }
                bufReader.close();

                responseText = strBuffer.toString();

                return true;

            } catch (Exception e) {
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows a snackbar with no timeout and returns it, so the caller can dismiss it when its work
     * is done.
     */
    private Snackbar showLoadingSnackbar(View view, String message){
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        return snackbar;
    }

}
