/*
 * Runs the main news feed screen. It loads articles page by page from a JSON endpoint into a list,
 * with pull-to-refresh and load-more on scroll, and it manages a navigation drawer, an options
 * menu with a notification badge, a comments popup per post and a profile-completion ring in the
 * drawer header. Private AsyncTask subclasses fetch and parse data in the background, then write
 * results into shared activity fields such as the adapters, offset, endReached and user. Usage
 * records go to a content-view endpoint on start, on each page load and on destroy. A one-second
 * timer, started in onResume and cancelled in onPause and onStop, refreshes the user record on
 * every fifteenth tick.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Thought;
import com.soldaro.tutorialsbee.Data.User;
import com.soldaro.tutorialsbee.Data.Comment;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.FeedItem;
import com.soldaro.tutorialsbee.adapter.CommentAdapter;
import com.soldaro.tutorialsbee.adapter.FeedAdapter;
import com.soldaro.tutorialsbee.animation.DonutAnimator;
import com.soldaro.tutorialsbee.api.CommentParser;
import com.soldaro.tutorialsbee.api.FeedItemParser;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.ThoughtParser;
import com.soldaro.tutorialsbee.api.UserParser;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer item selection and for swipe-to-refresh, so the
 * NavigationView calls onNavigationItemSelected and the SwipeRefreshLayout calls onRefresh.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    //Pull Refresh
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Feed endpoint. Each request posts offset and user_id as form fields and expects a JSON
     * object with a boolean status and a data object.
     */
    String articlesUrl = "https://learnpad.example/android/apis/getAllHomePageArticles4.php";
    FeedAdapter articleAdapter;
    CommentAdapter commentAdapter;
    ListView articlesListView,commentsListView;
    /**
     * Start index of the page to request. It is reset to 0 on refresh and raised by 10 for each
     * load-more, so pages start at 0, 10, 20 and so on. ArticlesTask reads it in its pre and post
     * steps to tell a fresh load (0) from an appended page.
     */
    Integer offset = 0;
    /**
     * Integer form of the current user's registration id, or 0 when it can't be parsed. It is sent
     * as user_id with feed, comment and content-view requests.
     */
    Integer userId;
    ArrayList<FeedItem> articles;
    /**
     * Holds the same FeedItem objects as the last parsed page; later pages append this list to the
     * adapter. It is set to an empty list when a fetch fails or reports status false.
     */
    ArrayList<FeedItem> articlesCopy;
    /**
     * Becomes true when a feed fetch throws or reports status false. onScroll then requests no
     * more pages until a later successful fetch sets it back to false.
     */
    Boolean endReached = false;
    /**
     * List size at which the last load-more fired. onScroll compares against it so repeated scroll
     * callbacks at the same size start only one request.
     */
    Integer lastCount = 0;
    private SlidingUpPanelLayout slidingPanel;
    private AdView adView;
    DrawerLayout drawer;
    Timer timer;
    //Badge Notification
    static int notifCount =0;
    static Button notifBadge;
    /**
     * Local database helper. The current user is read from it at startup, after the profile screen
     * returns and after each server user refresh.
     */
    TutorialsDbHelper userRepository;
    DonutProgress profileProgress;
    TextView profileStatus;
    View profileDivider;
    ArrayList<Thought> thoughts;
    AppHelper session;
    RelativeLayout profileLayout;
    GcmUser user;
    ArrayList<User> users;
    PopupWindow commentsPopup;
    EditText commentInput;
    /**
     * True while the comments popup is open; onBackPressed checks it to dismiss the popup before
     * leaving the activity.
     */
    Boolean popupShowing = false;
    ArrayList<Comment> comments;
    /**
     * Counts one-second timer ticks. At 15 it resets to 0 and a FullUserTask is started. The count
     * is kept across pause and resume, so the first refresh after a resume can come sooner than 15
     * seconds.
     */
    Integer tickCount = 0;
    ImageView profileImage;

    /**
     * Stores the count in the static field and invalidates the options menu, so
     * onCreateOptionsMenu runs again and redraws the badge with the new number.
     */
    private void setNotificationCount(int notifCount){
        this.notifCount = notifCount;
        invalidateOptionsMenu();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Ads
        adView = (AdView) this.findViewById(R.id.adView);
        // A default ad request is built and loaded into the banner view from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_action_action_dashboard1);
        actionBar.setTitle("News Feed");
        userRepository = new TutorialsDbHelper(this);
        try{
            // Reads the registration id as text, trims it and parses it as an integer. Any
            // failure, such as a non-numeric id or no current user, falls back to 0, so userId
            // always has a value for the toString calls that build requests.
            userId = Integer.valueOf(userRepository.getCurrentUser().getRegId().toString().trim());
        }
        catch (Exception ex){
            userId = 0;
        }
        user = userRepository.getCurrentUser();
        articles = new ArrayList<FeedItem>();
        // The swipe layout is the anchor view for the retry snackbars; showArticles looks it up
        // again before showing one.
        rootView = this.findViewById(R.id.swipe_refresh_layout);

        articlesListView = (ListView) findViewById(R.id.list1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The sliding panel starts hidden. onBackPressed hides it again whenever it is expanded,
        // anchored or collapsed.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        swipeRefresh.setOnRefreshListener(this);
        // Only on KitKat and later, the refresh spinner's start and end positions are set to 50
        // and 250 pixels from the top.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            swipeRefresh.setProgressViewOffset(false,50,250);
        }
        final FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the session's new-post count is 0 the button opens the welcome screen; any
                // other count opens the post editor directly.
                if(session.getNewPostCount(MainActivity.this)==0){
                    final Intent intent = new Intent(MainActivity.this, NewPostWelcomeActivity.class);
                    startActivity(intent);
                }
                else{
                    final Intent intent = new Intent(MainActivity.this, NewPostActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Single-entry color list that supplies the #0099cc tint for the button background; a
        // plain blue background color is also set right after it.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{0}},
                new int[]{Color.parseColor("#0099cc")}
        );
        myFab.setBackgroundTintList(colorStateList);
        myFab.setBackgroundColor(Color.BLUE);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button. syncState matches its
        // icon to the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colors instead of one shared tint.
        navigationView.setItemIconTintList(null);
        // The online-course entry is shown only when the application-wide flag is the string "1";
        // any other value hides it.
        if(((Globals)(getApplicationContext())).onlineCourseVisible.equals("1")) {
            navigationView.getMenu().findItem(R.id.nav_online_course).setVisible(true);
        }
        else {
            navigationView.getMenu().findItem(R.id.nav_online_course).setVisible(false);
        }
        // Every header view comes from the navigation view's first header. Tapping the layout, the
        // ring or the picture opens the profile screen with request code 2, so onActivityResult
        // can rebuild the header on return.
        profileLayout = (RelativeLayout)navigationView.getHeaderView(0).findViewById(R.id.rel_profile);
        profileProgress = (DonutProgress)navigationView.getHeaderView(0).findViewById(R.id.donut_progress);
        profileStatus = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tv_profile);
        profileDivider = (View)navigationView.getHeaderView(0).findViewById(R.id.vw_div);
        profileImage = (ImageView)navigationView.getHeaderView(0).findViewById(R.id.img_logo);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                startActivityForResult(intent,2);
            }
        });
        // A null or empty picture name shows the bundled logo. Otherwise Picasso loads the file
        // name appended to the users image folder on the server.
        if(user.getPicUrl() != null) {
            if (!user.getPicUrl().equals("")) {
                Picasso.with(this).load("http://www.learnpad.example/android/imgs/users/" + user.getPicUrl()).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.logo);
            }
        }
        else{
            profileImage.setImageResource(R.drawable.logo);
        }
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                startActivityForResult(intent,2);
            }
        });
        profileProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                startActivityForResult(intent,2);
            }
        });
        // The ring runs from 0 to 100 and shows the completion score. At exactly 100 the ring, the
        // label and the divider are hidden; at any lower score they are shown and the ring is
        // animated.
        profileProgress.setMax(100);
        profileProgress.setProgress(computeProfileCompletion (user));
        if(profileProgress.getProgress() == 100){
            profileProgress.setVisibility(View.GONE);
            profileStatus.setVisibility(View.GONE);
            profileDivider.setVisibility(View.GONE);
        }
        else {
            profileProgress.setVisibility(View.VISIBLE);
            profileStatus.setVisibility(View.VISIBLE);
            profileDivider.setVisibility(View.VISIBLE);
            DonutAnimator.prepare(profileProgress);
            DonutAnimator.animate(profileProgress);
        }
        // The first load is posted to the swipe layout's queue instead of running inline, so
        // ArticlesTask starts its spinner from a later UI-thread turn. Without a network, a retry
        // snackbar is shown instead.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if(session.isNetworkAvailable(MainActivity.this)) {
                    new ArticlesTask().execute(new String[]{articlesUrl, offset.toString().trim(), userId.toString().trim()});
                    // The content-view record uses content id "0" and a remark such as "offset0"
                    // that names the page offset requested.
                    new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView2.php", userId.toString(),"0","offset" + offset.toString().trim()});
                }
                else{
                    showRetrySnackbar(rootView, "Unable to load content");
                }
            }
        });
        try {
            String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception ex) {
        }
        articlesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Load-more fires when the first visible row is within three rows of the end. For
                // example, with 10 rows loaded it fires once firstVisibleItem reaches 7. An empty
                // list (total 0) never fires.
                if (firstVisibleItem >= totalItemCount-3 && totalItemCount != 0 ) {
                    if(!endReached) {
                        // When lastCount equals the total, a request for this list size was
                        // already sent, so no second one starts. Trace: at 10 rows, offset becomes
                        // 10 and lastCount becomes 10; once the list grows to 20, the next trigger
                        // raises offset to 20. The offset is raised even when the network check
                        // fails.
                        if(lastCount != totalItemCount) {
                            offset = offset + 10;
                            if(session.isNetworkAvailable(MainActivity.this)) {
                                new ArticlesTask().execute(new String[]{articlesUrl, offset.toString().trim(), userId.toString().trim()});
                                new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView2.php", userId.toString(), "0", "offset" + offset.toString().trim()});
                            }
                            else{
                                showRetrySnackbar(rootView, "Unable to load content");
                            }
                            lastCount = totalItemCount;
                        }
                    }
                }
                // Refresh stays disabled whenever the list has no child views, for example before
                // the first page arrives.
                boolean enable = false;
                if(articlesListView != null && articlesListView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = articlesListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = articlesListView.getChildAt(0).getTop() >= 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
        // Screens that start this activity with a noThought extra skip the thought dialog.
        // Otherwise a "welcome" thought is fetched, and its dialog step starts the first user
        // refresh.
        if(!getIntent().hasExtra("noThought")) {
            new ThoughtTask().execute(new String[]{"https://www.learnpad.example/android/apis/getRandomThoughtItem2.php", "welcome"});
        }
        // The server time is parsed into Globals.lastSyncDate. The next line's "Mainloaded" remark
        // records that this screen opened.
        new ServerDateTask().execute(new String[]{"https://www.learnpad.example/android/apis/getCurrentDateTime.php"});
        new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView2.php",userId.toString(),"0","Mainloaded"});
    }

    /**
     * Each call makes a new Timer that ticks every 1000 ms after a first delay of 1000 ms. Each
     * tick hops to the UI thread, so tickCount and the FullUserTask launch always run there. One
     * refresh happens every 15 ticks, about every 15 seconds while the activity is resumed.
     */
    private void startRefreshTimer(){
        try{
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tickCount ++;
                            if(tickCount >= 15) {
                                tickCount = 0;
                                new FullUserTask().execute(new String[]{"https://learnpad.example/android/apis/getFullUserItem.php", user.getRegId().toString(), user.getEmail().toString()});
                            }
                        }
                    });
                }
            }, 1000, 1000); // 1000 = 1 second.
        }
        catch (Exception ex){
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer can't be scheduled again, which is why startRefreshTimer builds a new
        // one on every resume.
        timer.cancel();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the user refreshes while the screen is not in front.
        timer.cancel();
    }
    /**
     * Back closes one layer at a time: an open drawer first, then a visible sliding panel, then
     * the comments popup. Only when none of these is open does the default handler finish the
     * activity.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else {
            if(slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                    slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)){
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
            else if(popupShowing){
                try{
                    commentsPopup.dismiss();
                    popupShowing = false;
                }
                catch (Exception ex){
                }
            }
            else{
                super.onBackPressed();
            }
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the channels screen. An OK result reloads the feed unless it
        // carries changed set to something other than 1; a missing extra counts as 1.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                int changed = data.getIntExtra("changed",1);
                if(changed == 1){
                    reloadArticles();
                }
            }
        }
        else if(requestCode == 2){
            // Request 2 comes from the profile screen. On OK the user is read again from the local
            // database, and the ring, label, divider and picture are rebuilt exactly as in
            // onCreate.
            if(resultCode == RESULT_OK){
                //re init view;
                user = userRepository.getCurrentUser();
                profileProgress.setMax(100);
                profileProgress.setProgress(computeProfileCompletion(user));
                if(profileProgress.getProgress() == 100){
                    profileProgress.setVisibility(View.GONE);
                    profileStatus.setVisibility(View.GONE);
                    profileDivider.setVisibility(View.GONE);
                }
                else {
                    profileProgress.setVisibility(View.VISIBLE);
                    profileStatus.setVisibility(View.VISIBLE);
                    profileDivider.setVisibility(View.VISIBLE);
                    DonutAnimator.prepare(profileProgress);
                    DonutAnimator.animate(profileProgress);
                }
                if(user.getPicUrl() != null) {
                    if (!user.getPicUrl().equals("")) {
                        Picasso.with(this).load("http://www.learnpad.example/android/imgs/users/" + user.getPicUrl()).into(profileImage);
                    } else {
                        profileImage.setImageResource(R.drawable.logo);
                    }
                }
                else{
                    profileImage.setImageResource(R.drawable.logo);
                }
            }
        }
    }
    @Override
    public void onRefresh() {
        // The swipe gesture always reloads from the first page.
        reloadArticles();
    }
    /**
     * Resetting offset and lastCount to 0 makes ArticlesTask replace the adapter instead of
     * appending, and the next load-more starts again at offset 10.
     */
    private void reloadArticles(){
        offset = 0;
        lastCount = 0;
        if (session.isNetworkAvailable(MainActivity.this)) {
            new ArticlesTask().execute(new String[]{articlesUrl, offset.toString().trim(), userId.toString().trim()});
            new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView2.php", userId.toString(), "0", "offset" + offset.toString().trim()});
        }
        else{
            showRetrySnackbar(rootView, "Unable to load content");
        }
    }
    /**
     * Shown from the thought dialog's OK button. The positive button records the rating in the
     * session before opening the store listing for this package name; Later only closes the
     * dialog.
     */
    private void showRatingDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_thought, null);
        TextView tvHeading = (TextView)view.findViewById(R.id.tv_heading);
        tvHeading.setText("We know we are awesome! Please rate us :)");
        builder.setView(view)
                .setCancelable(false)
                .setTitle("Love'd Us")
                .setPositiveButton("Yeeha!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        session.markRated(MainActivity.this);
                        final String appPackageName = getApplicationContext().getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // Only open the store if some app can handle the market link
                        if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                            startActivity(goToMarket);
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    /**
     * Indefinite snackbar whose Retry action reissues the feed request at the current offset, plus
     * a content-view record. It does not check the network first.
     */
    private Snackbar showRetrySnackbar(View view, String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ArticlesTask().execute(new String[]{articlesUrl, offset.toString().trim(), userId.toString().trim()});
                        new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView.php",userId.toString(),"0","offset" + offset.toString().trim()});
                    }
                });
        snackbar.show();
        return snackbar;
    }
    /**
     * Indefinite snackbar without an action. Callers keep the returned instance so they can
     * dismiss it when their load finishes.
     */
    private Snackbar showSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        return snackbar;
    }
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The language item from the shared menu resource is always hidden on this screen.
        menu.findItem(R.id.action_language).setVisible(false);
        //Badge Notification
        MenuItem item = menu.findItem(R.id.badge);

        //Action Provider For Menu Item
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        //Get Views
        RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
        ImageView notifLogo =(ImageView)badgeLayout.findViewById(R.id.img_logo);
        notifBadge = (Button) badgeLayout.findViewById(R.id.notif_count);
        // Counts up to 10 are shown as they are; any larger count shows "10+", so 12 appears as
        // "10+". A count of 0 hides the badge entirely.
        if(notifCount <= 10){
            notifBadge.setText(String.valueOf(notifCount));
        }
        else{
            notifBadge.setText("10+");
        }

        if(this.notifCount ==0){
            notifBadge.setVisibility(View.GONE);
        }
        else{
            notifBadge.setVisibility(View.VISIBLE);
        }

        //Handle Actions
        notifLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(intent);
            }
        });
        // The logo, the menu item itself and the badge each open the notifications screen, so a
        // tap anywhere on the action view works.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(intent);
                return true;
            }
        });
        notifBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(intent);
            }
        });
        // The title follows the current mute state, so after the toggle in onOptionsItemSelected
        // the rebuilt menu offers the opposite action.
        if(session.isMuted(this)){
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        }
        else{
            menu.findItem(R.id.action_mute).setTitle("Mute");
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Every item returns true, including items not handled in any branch.
        if (item.getItemId() == R.id.action_contact_us) {
            final Intent intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.action_mute) {
            // Flips the stored mute flag and invalidates the menu, so the title switches between
            // Mute and UnMute.
            session.setMuted(this,(!session.isMuted(this)));
            invalidateOptionsMenu();
        }
        else if (item.getItemId() == R.id.action_profile) {
            Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
            startActivityForResult(intent,2);
        }
        else if (item.getItemId() == R.id.action_search) {
            final Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
        return true;
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item){

        int id = item.getItemId();
        // Channels opens with a first extra of 0 and request code 1, so coming back with changes
        // reloads the feed through onActivityResult.
        if (id == R.id.nav_channels) {
            Intent intent = new Intent(this, ChannelActivity.class);
            intent.putExtra("first",0);
            startActivityForResult(intent,1);
        } else if (id == R.id.nav_online_course) {
            Intent intent = new Intent(this, LiveClassActivity.class);
            // The live-class intent carries the same noThought extra that this activity checks in
            // onCreate.
            intent.putExtra("noThought",1);
            startActivity(intent);
        } else if (id == R.id.nav_blog){
            // Blog starts no activity; it only closes the drawer.
            this.drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_notes) {
            final Intent intent = new Intent(this, AllNotesActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_bookmarks) {
            final Intent intent = new Intent(this, AllBookmarksActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download LearnPad App, It's really awesome. https://play.google.com/store/apps/details?id=com.example.learnpad");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == R.id.nav_like) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/learnpad"));
            startActivity(intent);
        }
        // Every branch, handled or not, ends by closing the drawer here, including the blog branch
        // that already closed it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    @Override
    protected void onDestroy() {
        try {
            // Text-to-speech shutdown errors are ignored. An "exit" usage record is then started
            // on a background task whose result is not observed.
            session.shutdownTts();
        } catch (Exception ex) {
        }
        new ContentViewTask().execute(new String[]{"https://www.learnpad.example/android/apis/createContentView.php",userId.toString(),"0","exit"});
        super.onDestroy();
    }
    /**
     * GETs plain text from the date endpoint and, on the UI thread, parses it into
     * Globals.lastSyncDate. It uses raw AsyncTask types, so parameters arrive as Object[] and are
     * cast to String[].
     */
    private class ServerDateTask extends AsyncTask {
        String response = "";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchServerDate((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleDate((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Reads the whole body line by line and adds the system line separator after each line.
         * Any exception returns the empty string, which handleDate skips. The connection manager
         * is shut down on every path.
         */
        protected String fetchServerDate(String... params) {
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = null;
                StringBuffer sb = new StringBuffer("");
                String l = System.getProperty("line.separator");
                while((line = reader.readLine()) != null){
                    sb.append(line + l);
                }
                reader.close();
                response = sb.toString();
                return response;
            }
            catch (Exception ex){
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }
        protected void handleDate(String str) {
            super.onPostExecute(str);
            if(!str.equals("")) {
                try {
                    // The pattern uses a 12-hour hour field with an AM/PM marker. parse(String)
                    // only needs a match at the start, so the line separator added while reading
                    // does not stop it. A parse failure leaves lastSyncDate unchanged.
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ssaa");
                    Date date = new Date();
                    try {
                        date = format1.parse(str.toString());
                        ((Globals)(getApplicationContext())).lastSyncDate = date;
                    }
                    catch(ParseException ex){
                    }
                }
                catch (Exception ex) {
                }
            }
        }
    }
    /**
     * Posts one usage record with four form fields: the API key, user id, content id and remark.
     * It returns true when the request and the reading of the reply complete, and false on any
     * exception. The reply text is kept in response but never examined.
     */
    private  class ContentViewTask extends AsyncTask {
        String response = "";
        @Override
        protected Object doInBackground(Object[] params) {
            return sendContentView((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onSendResult((Boolean) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Boolean sendContentView(String... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try{
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                pairs.add(new BasicNameValuePair("user_id", params[1]));
                pairs.add(new BasicNameValuePair("content_id", params[2]));
                pairs.add(new BasicNameValuePair("remark", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                StringBuffer sb = new StringBuffer("");
                String l = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sb.append(line + l);
                }
                reader.close();
                this.response = sb.toString();
            }
            catch (Exception ex){
                return false;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }
        protected void onSendResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Adds fixed weights: 10 each for email, verification, contact and picture, and 20 each for
     * gender, birthdate and country, up to 100. Verification counts unless it is "0" or empty.
     * Birthdate and country also don't count when they hold their placeholder text in any letter
     * case. Example: only email, gender and country set gives 10+20+20 = 50. As a side effect it
     * sets the header label to "Profile Completed" at 100 and "Profile Completion" otherwise.
     */
    private Integer computeProfileCompletion(GcmUser user){
        Integer percent = 0;
        if(!user.getEmail().equals("")){
            percent = percent + 10;
        }
        if(user.getVerified() != null) {
            if (!(user.getVerified().equals("0") || user.getVerified().equals(""))) {
                percent = percent + 10;
            }
        }
        if(user.getContact() != null) {
            if (!user.getContact().equals("")) {
                percent = percent + 10;
            }
        }
        if(user.getPicUrl() != null) {
            if (!user.getPicUrl().equals("")) {
                percent = percent + 10;
            }
        }
        if(user.getGender() != null) {
            if (!user.getGender().equals("")) {
                percent = percent + 20;
            }
        }
        if(user.getBirthdate() != null) {
            if (!(user.getBirthdate().equals("")||user.getBirthdate().toLowerCase().equals("select date"))) {
                percent = percent + 20;
            }
        }
        if(user.getCountry() != null) {
            if (!(user.getCountry().equals("")||user.getCountry().toLowerCase().equals("select country"))) {
                percent = percent + 20;
            }
        }
        try{
            if(percent == 100){
                profileStatus.setText("Profile Completed");
            }
            else {
                profileStatus.setText("Profile Completion");
            }
        }
        catch (Exception ex){
        }
        return percent;
    }
    /**
     * Each resume starts a fresh timer and restores the badge from the count that FullUserTask
     * stored in Globals.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startRefreshTimer();
        this.setNotificationCount(((Globals) getApplicationContext()).notificationCount);
    }
    /**
     * Builds the comments popup for one post: the like count in the header, a comment box whose
     * send button appears only for non-blank text, and a list filled by LoadCommentsTask. Tapping
     * the header closes the popup and clears popupShowing.
     */
    public void showCommentsPopup(final View view,final Integer postId, String likeCount)
    {
        popupShowing = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_layout, null, false);
        commentsListView = (ListView) popupView.findViewById(R.id.commentsListView);
        RelativeLayout headerLayout = (RelativeLayout) popupView.findViewById(R.id.headerLayout);
        TextView tvLikes = (TextView) popupView.findViewById(R.id.tvLikes);
        commentInput = (EditText) popupView.findViewById(R.id.writeComment);
        final ImageView btn_send = (ImageView) popupView.findViewById(R.id.btn_send);
        btn_send.setVisibility(View.GONE);
        commentInput.setText("");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed twice. Index 3 is sent as the description, and index 4 is
                // kept by the task to build the local copy of the comment after a successful post.
                new PostCommentTask().execute(new String[]{"https://www.learnpad.example/android/apis/createCommentItem.php",
                        userId.toString().trim(),
                        postId.toString().trim(),
                        commentInput.getText().toString(), //Message
                        commentInput.getText().toString()});
            }
        });
        tvLikes.setText(likeCount);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps the send button hidden for text that is only whitespace.
                if(!s.toString().trim().equals("")){
                    btn_send.setVisibility(View.VISIBLE);
                }
                else{
                    btn_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    commentsPopup.dismiss();
                    popupShowing = false;
                }
                catch (Exception ex){
                }
            }
        });
        final Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // The popup is created at screen width and at screen height minus 50 pixels, then its
        // height is switched to wrap its content. Focusable is true so the text box can take
        // input. It is shown against the bottom of the window, 100 pixels up.
        commentsPopup = new PopupWindow(popupView, screenWidth, screenHeight - 50, true);
        commentsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo));
        // INPUT_METHOD_NEEDED lets the soft keyboard appear for the comment field while the popup
        // is shown.
        commentsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentsPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        commentsPopup.setAnimationStyle(R.style.PopupAnimation);
        commentsPopup.showAtLocation(view, Gravity.BOTTOM, 0, 100);
        new LoadCommentsTask().execute(new String[]{"https://learnpad.example/android/apis/getAllComments2.php", postId.toString().trim()});
    }
    /**
     * Posts a comment behind a progress dialog. The reply is read as "n:id": "3:42" means success
     * with n = 3 and new comment id 42, and n is also passed to updateCommentCount for the post. A
     * non-positive n shows a failure toast.
     */
    private class PostCommentTask extends AsyncTask {
        ProgressDialog progressDialog;
        String response = "",comment ="",postId = "";
        @Override
        protected Object doInBackground(Object[] params) {
            return postComment((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handlePostResult((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while posting comment...");
            try {
                progressDialog.show();
            }
            catch (Exception ex){
            }
        }
        /**
         * Any exception returns "". handlePostResult can't parse that as an integer, so the case
         * ends in its catch, which only prints the stack trace.
         */
        protected String postComment(String... params) {
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try{
                comment = params[4];
                postId = params[2];
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                pairs.add(new BasicNameValuePair("user_id", params[1]));
                pairs.add(new BasicNameValuePair("post_id", params[2]));
                pairs.add(new BasicNameValuePair("description", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                StringBuffer sb = new StringBuffer("");
                String l = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sb.append(line + l);
                }
                reader.close();
                this.response = sb.toString();
                return this.response;
            }
            catch (Exception ex){
                return result;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        protected void handlePostResult(String result) {
            super.onPostExecute(result);
            try{
                progressDialog.dismiss();
            }
            catch (Exception ex){
            }
            try {
                // The part before the first colon decides the outcome, e.g. "3:42" gives 3 > 0; a
                // reply without a number before the colon ends in the catch.
                int response = Integer.valueOf(result.toString().trim().split(":")[0]);
                if (response > 0) {
                    session.showToast(MainActivity.this, "Comment posted successfully");
                    commentInput.setText("");
                    Comment item = new Comment();
                    // The local copy takes its id from the part after the colon and its name, id
                    // and picture from the current user; a missing picture is stored as an empty
                    // string.
                    item.setId(Integer.valueOf(result.toString().trim().split(":")[1]));
                    item.setUserName(user.getUserName());
                    item.setUserId(Integer.valueOf(user.getRegId().trim()));
                    item.setDescription(comment);
                    item.setPostId(Integer.valueOf(postId.toString().trim()));
                    if(user.getPicUrl() != null) {
                        if (!user.getPicUrl().equals("")) {
                            item.setPicUrl(user.getPicUrl());
                        }
                        else{
                            item.setPicUrl("");
                        }
                    }
                    else{
                        item.setPicUrl("");
                    }
                    // The comment is appended to the adapter built by the latest LoadCommentsTask,
                    // and the list scrolls to its end.
                    commentAdapter.addComment(item);
                    commentsListView.smoothScrollToPosition(commentAdapter.getCount());
                    articleAdapter.updateCommentCount(Integer.valueOf(postId.toString().trim()),Integer.valueOf(result.toString().trim().split(":")[0]));
                }
                else {
                    session.showToast(MainActivity.this, "Unable to post comment, Please try again.");
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Loads one post's comments and shows a loading snackbar over the sliding panel while it runs.
     * A null result, from a failure or a status of false, shows an empty list instead of an error.
     */
    private class LoadCommentsTask extends AsyncTask {
        String errorMessage = "";
        Snackbar loadingBar;
        String postId = "";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchComments((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            showComments((ArrayList<Comment>) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar = showSnackbar(slidingPanel, "Loading...");
        }
        /**
         * The shared comments field is cleared first, so any failure returns null. On status false
         * the data text goes into errorMessage, which nothing displays.
         */
        protected ArrayList<Comment> fetchComments(String... params) {
            comments = null;
            try{
                postId = params[1];
                JSONObject object = requestJson(params[0]);
                if (object != null) {
                    if (object.getBoolean("status")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if(dataObject != null) {
                            comments = CommentParser.parseComments(dataObject);
                        }
                        else{
                            errorMessage = object.getString("data");
                        }
                    }
                    else{
                        errorMessage = object.getString("data");
                    }
                }
            }
            catch (Exception ex){
               ex.printStackTrace();
            }
            return comments;
        }
        /**
         * Sends post_id as the only form field, using the postId that fetchComments stored before
         * calling this.
         */
        public JSONObject requestJson(String url){
            JSONObject result = null;
            try {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("post_id", postId.toString().trim()));
                result = JsonFetcher.fetchJson(url, data);
            } catch (Exception ex){
            }
            return result;
        }
        protected void showComments(ArrayList<Comment> data) {
            super.onPostExecute(data);
            try{
                loadingBar.dismiss();
            }
            catch (Exception ex){
            }
            if(data != null) {
                // Each load replaces the comment adapter, so comments of a previously opened post
                // are dropped. A non-empty list scrolls to its last row.
                commentAdapter = new CommentAdapter(MainActivity.this, android.R.layout.simple_list_item_1, data);
                commentsListView.setAdapter(commentAdapter);
                if(data.size()>0){
                    commentsListView.smoothScrollToPosition(commentsListView.getCount());
                }
            }
            else{
                ArrayList<Comment> emptycomments = new ArrayList<Comment>();
                commentAdapter = new CommentAdapter(MainActivity.this, android.R.layout.simple_list_item_1,emptycomments);
                commentsListView.setAdapter(commentAdapter);
            }
        }
    }
    /**
     * Loads one feed page. The pre step shows the pull spinner for offset 0 and a loading snackbar
     * for later pages. The task keeps its own string copies of offset and userId for the request,
     * while the pre and post steps read the activity's current offset.
     */
    private class ArticlesTask extends AsyncTask {
        String errorMessage = "";
        Snackbar loadingBar;
        String userId ="",offset="";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchArticles((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            showArticles((ArrayList<FeedItem>) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(MainActivity.this.offset ==0){
                swipeRefresh.setRefreshing(true);
            }
            else {
                loadingBar = showSnackbar(slidingPanel, "Loading...");
            }
        }
        /**
         * The shared articles field is set to null first, so any failure returns null. On success
         * articlesCopy gets the same items and endReached becomes false; on status false or an
         * exception, articlesCopy is emptied and endReached becomes true. When no JSON comes back
         * at all, endReached keeps its old value.
         */
        protected ArrayList<FeedItem> fetchArticles(String... params) {
            articles = null;
            try{
                offset = params[1];
                userId = params[2];
                JSONObject object = requestJson(params[0]);
                if (object != null) {
                    if (object.getBoolean("status")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if(dataObject != null) {
                            articles = FeedItemParser.parseFeedItems(dataObject);
                            articlesCopy = new ArrayList<FeedItem>();
                            for(int index=0;index<articles.size(); index +=1){
                                articlesCopy.add(articles.get(index));
                            }
                            endReached = false;
                        }
                        else{
                            articlesCopy = new ArrayList<FeedItem>();
                            endReached = true;
                            errorMessage = object.getString("data");
                        }
                    }
                    else{
                        articlesCopy = new ArrayList<FeedItem>();
                        endReached = true;
                        errorMessage = object.getString("data");
                    }
                }
            }
            catch (Exception ex){
                articlesCopy = new ArrayList<FeedItem>();
                endReached = true;
            }
            return articles;
        }
        /**
         * Sends offset and user_id as form fields, taken from the strings fetchArticles stored
         * from the task parameters.
         */
        public JSONObject requestJson(String url){
            JSONObject result = null;
            try {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("offset", offset.toString().trim()));
                data.add(new BasicNameValuePair("user_id", userId.toString().trim()));
                result = JsonFetcher.fetchJson(url, data);
            } catch (Exception ex){
            }
            return result;
        }
        protected void showArticles(ArrayList<FeedItem> data) {
            super.onPostExecute(data);
            // Both stop calls share one try. On a first page loadingBar was never set, so dismiss
            // throws and is ignored after the spinner has already stopped.
            try {
                swipeRefresh.setRefreshing(false);
                loadingBar.dismiss();
            } catch (Exception ex) {
            }
            // A null page shows "Unable to load content" and an empty page shows a maintenance
            // message; both snackbars offer Retry.
            if (data == null) {
                rootView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(rootView, "Unable to load content");
            }
            else if (data.size() == 0){
                rootView = findViewById(R.id.swipe_refresh_layout);
                showRetrySnackbar(rootView, "Server is under maintenance");
            }
            else {
                // A first page replaces the adapter, and later pages append articlesCopy. Because
                // articlesCopy holds the same objects as data, the source tag set on data is also
                // on the appended items.
                if (MainActivity.this.offset == 0) {
                    for(int k=0;k<data.size();k++){
                        data.get(k).setSourceActivity("mainactivity");
                    }
                    articleAdapter = new FeedAdapter(MainActivity.this, android.R.layout.simple_list_item_1, data);
                    articlesListView.setAdapter(articleAdapter);
                }
                else {
                    for(int k=0;k<data.size();k++){
                        data.get(k).setSourceActivity("mainactivity");
                    }
                    articleAdapter.addItems(articlesCopy);
                }
            }
        }
    }
    /**
     * Fetches thoughts of the given type and shows the first one's text in a dialog that can't be
     * cancelled.
     */
    private class ThoughtTask extends AsyncTask {
        String errorMessage = "";
        String type ="";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchThoughts((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            showThoughtDialog((ArrayList<Thought>) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Unlike fetchArticles, this does not clear the thoughts field first, so a failed fetch
         * returns whatever was stored before, which is null on the first run.
         */
        protected ArrayList<Thought> fetchThoughts(String... params) {
            try{
                type = params[1];
                JSONObject object = requestJson(params[0]);
                if (object != null) {
                    if (object.getBoolean("status")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if(dataObject != null) {
                            thoughts = ThoughtParser.parseThoughts(dataObject);
                        }
                        else{
                            errorMessage = object.getString("data");
                        }
                    }
                    else{
                        errorMessage = object.getString("data");
                    }
                }
            }
            catch (Exception ex){
            }
            return thoughts;
        }
        public JSONObject requestJson(String url){
            JSONObject result = null;
            try {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("type", type.toString().trim()));
                result = JsonFetcher.fetchJson(url, data);
            } catch (Exception ex){
            }
            return result;
        }
        /**
         * When data is null or empty, taking the first element throws and the dialog is skipped.
         * The user refresh at the end runs in either case.
         */
        protected void showThoughtDialog(ArrayList<Thought> data) {
            super.onPostExecute(data);
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                View view = View.inflate(MainActivity.this, R.layout.dialog_thought, null);
                TextView tvHeading = (TextView) view.findViewById(R.id.tv_heading);
                tvHeading.setText(data.get(0).getValue().toString());
                builder.setView(view)
                        .setCancelable(false)
                        .setTitle("Thought of the Day")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The rating dialog is offered only when usage count is above 5,
                                // is a multiple of 5, and the app is not yet rated. So 10, 15 and
                                // 20 qualify, while 5 and 12 don't.
                                if(session.getUsageCount(MainActivity.this)>5) {
                                    if (session.getUsageCount(MainActivity.this) % 5 == 0) {
                                        if (session.isRated(MainActivity.this) == false) {
                                            showRatingDialog();
                                        }
                                    }
                                }
                            }
                        })
                        .show();
            }
            catch (Exception ex){
            }
            // Ends every thought task with a user refresh; after this one, the timer starts the
            // later refreshes.
            new FullUserTask().execute(new String[]{"https://learnpad.example/android/apis/getFullUserItem.php", user.getRegId().toString(), user.getEmail().toString()});
        }
    }
    /**
     * Fetches the full server user record by id and email, then syncs the verified flag and the
     * notification count.
     */
    private class FullUserTask extends AsyncTask {
        String errorMessage = "";
        String userId = "",email="";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUser((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            applyUser((ArrayList<User>) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * The users field is not cleared first, so a failed fetch returns the list from an earlier
         * run, or null if none succeeded.
         */
        protected ArrayList<User> fetchUser(String... params) {
            try{
                userId = params[1];
                email = params[2];
                JSONObject object = requestJson(params[0]);
                if (object != null) {
                    if (object.getBoolean("status")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if(dataObject != null) {
                            users = UserParser.parseUsers(dataObject);
                        }
                        else{
                            errorMessage = object.getString("data");
                        }
                    }
                    else{
                        errorMessage = object.getString("data");
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            return users;
        }
        public JSONObject requestJson(String url){
            JSONObject result = null;
            try {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("id", userId.toString().trim()));
                data.add(new BasicNameValuePair("email", email.toString().trim()));
                result = JsonFetcher.fetchJson(url, data);
            } catch (Exception ex){
            }
            return result;
        }
        /**
         * Only the first user is read. The NO_EMAIL check clears the email on the fetched record
         * only. Locally, just the verified flag is written: "1" when the server says "1", and "0"
         * for any other value. The user is then reread and the ring value recomputed without
         * changing its visibility.
         */
        protected void applyUser(ArrayList<User> data) {
            super.onPostExecute(data);
            try {
                if (data != null) {
                    if(data.get(0).getEmail().equals(RegisterActivity.NO_EMAIL)){
                        data.get(0).setEmail("");
                    }
                    if(data.get(0).getVerified().equals("1")){
                        user = userRepository.getCurrentUser();
                        user.setVerified("1");
                        userRepository.updateUserProfile(user);
                    }
                    else{
                        user = userRepository.getCurrentUser();
                        user.setVerified("0");
                        userRepository.updateUserProfile(user);
                    }
                    user = userRepository.getCurrentUser();
                    profileProgress.setMax(100);
                    profileProgress.setProgress(computeProfileCompletion(user));
                    // The count goes both to the badge field and to Globals, so onResume can
                    // restore the badge after the activity comes back.
                    setNotificationCount(data.get(0).getNotifications());
                    ((Globals)(getApplicationContext())).notificationCount = data.get(0).getNotifications();
                }
            } catch (Exception ex) {

            }
        }
    }
}
