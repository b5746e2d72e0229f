/*
 * Runs the live-courses home screen. onCreate wires the toolbar, drawer, search field, news banner
 * and profile-completion donut, then starts a chain of loads: CategoriesTask fills the shared
 * categories list and, when it is non-empty, starts LiveItemsTask, which stores its items in
 * Globals.recentItems and binds the categories to the list through HomeCategoryAdapter.
 * UserDataTask syncs the stored user's verified flag and notification badge; onResume starts it
 * along with a one-second timer that repeats it every 15 ticks, and onPause and onStop cancel that
 * timer. The tasks write shared activity fields on background threads and read them back in
 * onPostExecute.
 */
package com.soldaro.tutorialsbee;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.LiveHomeCategory;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Thought;
import com.soldaro.tutorialsbee.Data.LiveHomeItem;
import com.soldaro.tutorialsbee.Data.User;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.HomeCategoryAdapter;
import com.soldaro.tutorialsbee.animation.DonutAnimator;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.LiveHomeCategoryParser;
import com.soldaro.tutorialsbee.api.LiveHomeItemParser;
import com.soldaro.tutorialsbee.api.ThoughtParser;
import com.soldaro.tutorialsbee.api.UserParser;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LiveClassActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener{
    NavigationView navigationView;
    /**
     * Both are static, so the count outlives menu rebuilds and activity instances.
     * onCreateOptionsMenu reads notifCount each time it inflates the badge.
     */
    static Button notifBadgeButton;
    static int notifCount = 0;
    TutorialsDbHelper userStore;
    GcmUser currentUser;
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    DonutProgress profileProgress;
    TextView profileText;
    View profileDivider;
    EditText searchField;
    ImageView profileImage;
    RelativeLayout searchLayout,profileLayout,newsFeedLayout;
    Button viewButton;
    ImageView closeImage;
    ArrayList<LiveHomeCategory> categories;
    ArrayList<User> userItems;
    HomeCategoryAdapter categoryAdapter;
    View refreshContainer;
    ArrayList<LiveHomeItem> liveItems;
    /**
     * The same endpoint is used by the first load, by pull-to-refresh, by reloads after child
     * screens return, and by the snackbar Retry action.
     */
    String categoriesUrl="https://studynest.example/android/apis/getLiveHomeScreenCats.php";
    String liveItemsUrl="https://studynest.example/android/apis/getLiveHomeScreenItems.php";
    ArrayList<Thought> thoughts;
    /**
     * userId becomes 0 when the stored registration id cannot be parsed. loadFailed is set by the
     * category and item tasks. tickCount counts one-second timer ticks and is reset each time it
     * reaches 15.
     */
    Integer userId; Boolean loadFailed = false;Integer reloadCount = 0;Timer refreshTimer;Integer tickCount=0;
    DrawerLayout drawerLayout;
    AppHelper welcomeNotifier;
    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that is the only place the
     * badge text and visibility are redrawn from notifCount.
     */
    private void setNotifCount(int count){
        notifCount = count;
        LiveClassActivity.this.invalidateOptionsMenu();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_action_liveclass_icon1);
        actionBar.setTitle("Live Courses");
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(LiveClassActivity.this,HelpActivity.class);
                startActivity(intent);
            }
        });
        searchField = (EditText) findViewById(R.id.et_search);
        // Removing the key listener stops typing in the field, so a tap only opens SearchActivity
        // and never the keyboard.
        searchField.setKeyListener(null);
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(LiveClassActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        newsFeedLayout = (RelativeLayout) findViewById(R.id.rel_news_feed);
        searchLayout = (RelativeLayout) findViewById(R.id.rel_search);
        viewButton = (Button) findViewById(R.id.btn_view);
        closeImage = (ImageView) findViewById(R.id.img_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewsFeed();
            }
        });

        // The banner and the View button do the same thing: each opens MainActivity with the same
        // noThought extra that this activity checks before showing its own welcome.
        newsFeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, MainActivity.class);
                intent.putExtra("noThought",1);
                startActivity(intent);
            }
        });


        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, MainActivity.class);
                intent.putExtra("noThought",1);
                startActivity(intent);
            }
        });

        // Any failure while parsing the registration id falls back to 0, for example a missing
        // user or a non-numeric id; " 42 " parses to 42 after trim. A value of 0 hides the channel
        // and online-course drawer items below.
        userStore= new TutorialsDbHelper(this);
        try {
            userId = Integer.valueOf(userStore.getCurrentUser().getRegId().toString().trim());
        }catch (Exception e){userId = 0;}
        currentUser = userStore.getCurrentUser();
        welcomeNotifier = new AppHelper(this,"Welcome to StudyNest");
        categories = new ArrayList<LiveHomeCategory>();
        refreshContainer = findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.list1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The progress offset API is only called on KitKat and newer, so older devices keep the
        // default spinner position.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) swipeRefresh.setProgressViewOffset(false,50,250);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        //open the drawer unless the caller asked to skip the welcome
        if(!getIntent().hasExtra("noThought")) drawerLayout.openDrawer(Gravity.START);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Guests (userId 0) get both member-only items hidden; registered users get them shown
        // before the global flag check below.
        if(userId==0) {
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_online_course).setVisible(false);
        }else{
            navigationView.getMenu().findItem(R.id.nav_channels).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_online_course).setVisible(true);
        }
        // This runs after the userId branch, so a global "0" hides online courses even for a
        // registered user.
        if(((Globals) getApplicationContext()).onlineCourseVisible.equals("0")){
            navigationView.getMenu().findItem(R.id.nav_online_course).setVisible(false);
        }
        profileLayout=(RelativeLayout)navigationView.getHeaderView(0).findViewById(R.id.rel_profile);
        profileProgress = (DonutProgress)navigationView.getHeaderView(0).findViewById(R.id.donut_progress);
        profileText = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tv_profile);
        profileDivider = (View)navigationView.getHeaderView(0).findViewById(R.id.vw_div);
        profileImage=(ImageView)navigationView.getHeaderView(0).findViewById(R.id.img_logo);
        // The header image, the header layout and the donut all start UserProfileActivity with
        // request code 2. onActivityResult handles that code by re-reading the profile and
        // redrawing the header.
        profileImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, UserProfileActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        // A null or empty picture name falls back to the bundled logo. Otherwise the stored file
        // name is appended to the users' image path and Picasso loads it.
        if(currentUser.getPicUrl()!=null) {
            if (!currentUser.getPicUrl().equals("")) {
                Picasso.with(this)
                        .load("http://www.studynest.example/android/imgs/users/" +currentUser.getPicUrl())
                        .into(profileImage);
            }else profileImage.setImageResource(R.drawable.logo);
        }else profileImage.setImageResource(R.drawable.logo);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, UserProfileActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        profileProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, UserProfileActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        // A score of exactly 100 hides the donut, its label and the divider. Any lower score shows
        // them and replays the donut animation.
        profileProgress.setMax(100);
        profileProgress.setProgress(computeProfileCompletion(currentUser));
        if(profileProgress.getProgress()==100){
            profileProgress.setVisibility(View.GONE);
            profileText.setVisibility(View.GONE);
            profileDivider.setVisibility(View.GONE);
        }else{
            profileProgress.setVisibility(View.VISIBLE);
            profileText.setVisibility(View.VISIBLE);
            profileDivider.setVisibility(View.VISIBLE);
            DonutAnimator.prepare(profileProgress);
            DonutAnimator.animate(profileProgress);
        }
        // The first load is posted to the refresh layout's message queue, so it starts after the
        // view is attached and the task's onPreExecute can show the spinner. Without a network
        // connection only the Retry snackbar appears.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if(AppHelper.isNetworkAvailable(LiveClassActivity.this)){
                    new CategoriesTask().execute(new String[]{categoriesUrl, userId.toString().trim()});
                }else showSnackbar(refreshContainer,"Unable to load content");
            }
        });


            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                String version = String.valueOf(info.versionCode);
            }catch (Exception e){}
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when row 0 is the first visible row and its top
                // edge is not scrolled above the list. A swipe down in mid-list therefore scrolls
                // instead of reloading. With no child views the refresh stays disabled.
                boolean enable = false;
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() >= 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
        // The welcome thought dialog is skipped when the launching intent carries noThought, the
        // same condition that keeps the drawer closed.
        if(!getIntent().hasExtra("noThought")) {
            new ThoughtTask().execute(new String[]{"https://www.studynest.example/android/apis/getRandomThoughtItem2.php", "welcome"});
        }
        // Records a visit event with content id "0" and remark "LiveMainloaded". onDestroy sends
        // the matching "exit" event.
        new ContentViewTask().execute(new String[]{"https://www.studynest.example/android/apis/createContentView2.php", userId.toString(), "0","LiveMainloaded"});

    }

    /**
     * Hides the banner and gives the list new match-parent params anchored below the search bar.
     * This replaces the list's previous layout params completely, so the list fills the freed
     * space.
     */
    private void hideNewsFeed(){
        newsFeedLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
        params.addRule(RelativeLayout.BELOW, searchLayout.getId());
        listView.setLayoutParams(params);
    }
    /**
     * A new Timer is created on each call. Its task runs on a background timer thread and hops to
     * the UI thread, because AsyncTask.execute and the view fields must be used there. With a 1000
     * ms delay and period, tick 15 arrives about 15 seconds after the start and triggers a user
     * refresh. tickCount is not reset here, so a partly counted period carries over a pause.
     */
    private void startRefreshTimer() {
        try {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tickCount++;
                            if(tickCount>=15){
                                //it means 15 seconds has been completed
                                tickCount = 0;
                                //refresh user data
                                new UserDataTask().execute(new String[]{"https://studynest.example/android/apis/getFullUserItem2.php", currentUser.getRegId().toString(), currentUser.getEmail().toString()});
                            }
                        }
                    });
                }
            },1000,1000);
        }catch(Exception e){
        }
    }
    /**
     * Both onPause and onStop cancel the timer. Cancelling an already cancelled Timer is allowed,
     * and onResume always creates a fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        refreshTimer.cancel();
    }
    @Override
    protected void onPause() {
        super.onPause();
        refreshTimer.cancel();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if(data.getIntExtra("changed",1)==1) reloadCategories();
            }
        }else if(requestCode==2){
            if (resultCode == RESULT_OK) {
                // Re-reads the user from the local store, since the profile screen may have saved
                // changes, then repeats the donut and picture logic from onCreate.
                currentUser = userStore.getCurrentUser();
                profileProgress.setMax(100);
                profileProgress.setProgress(computeProfileCompletion(currentUser));
                if(profileProgress.getProgress()==100){
                    profileProgress.setVisibility(View.GONE);
                    profileText.setVisibility(View.GONE);
                    profileDivider.setVisibility(View.GONE);
                }else{
                    profileProgress.setVisibility(View.VISIBLE);
                    profileText.setVisibility(View.VISIBLE);
                    profileDivider.setVisibility(View.VISIBLE);
                    DonutAnimator.prepare(profileProgress);
                    DonutAnimator.animate(profileProgress);
                }
                if(currentUser.getPicUrl()!=null) {
                    if (!currentUser.getPicUrl().equals("")) {
                        Picasso.with(this)
                                .load("http://www.studynest.example/android/imgs/users/" + currentUser.getPicUrl())
                                .into(profileImage);
                    }else profileImage.setImageResource(R.drawable.logo);
                }else profileImage.setImageResource(R.drawable.logo);
            }
        }else if(requestCode==3){
            if(resultCode==RESULT_OK){
                if(data.getIntExtra("changed",1)==1) reloadCategories();
            }
        }
    }
    /**
     * Called by the swipe gesture; it goes through reloadCategories, so the network check applies.
     */
    @Override
    public void onRefresh(){
        reloadCategories();
    }
    /**
     * Resets reloadCount and starts a fresh category load, which then chains to the live items.
     * When offline it shows the Retry snackbar instead.
     */
    private void reloadCategories(){
        reloadCount = 0;
        if(AppHelper.isNetworkAvailable(this)){
            new CategoriesTask().execute(new String[]{categoriesUrl, userId.toString().trim()});
        }else showSnackbar(refreshContainer,"Unable to load content");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem notificationToggle = menu.findItem(R.id.badge);
        android.support.v4.view.MenuItemCompat.setActionView(notificationToggle, R.layout.feed_update_count);
        RelativeLayout badgeLayout = (RelativeLayout) android.support.v4.view.MenuItemCompat.getActionView(notificationToggle);
        ImageView menuImage = (ImageView) badgeLayout.findViewById(R.id.img_logo);
        notifBadgeButton = (Button) badgeLayout.findViewById(R.id.notif_count);
        if(notifCount<=10) notifBadgeButton.setText(String.valueOf(notifCount));
        else notifBadgeButton.setText("10+");
        if(notifCount==0) notifBadgeButton.setVisibility(View.GONE);
        else notifBadgeButton.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, NotificationsActivity.class);
                startActivity(intent);
            }
        });
        notificationToggle.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(LiveClassActivity.this, NotificationsActivity.class);
                startActivity(intent);
                return true;
            }
        });
        notifBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, NotificationsActivity.class);
                startActivity(intent);
            }
        });
        // The mute title shows the action a tap would take. onOptionsItemSelected flips the stored
        // flag and invalidates the menu so this title is recomputed.
        if(AppHelper.isMuted(this)) menu.findItem(R.id.action_mute).setTitle("UnMute");
        else menu.findItem(R.id.action_mute).setTitle("Mute");
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_contact_us){
            Intent intent = new Intent(LiveClassActivity.this,ContactUsActivity.class);
            startActivity(intent);
        }else if(item.getItemId()==R.id.action_language){
            Intent intent = new Intent(LiveClassActivity.this,LanguageActivity.class);
            startActivityForResult(intent, 3);
        }else if(item.getItemId()==R.id.action_mute){
            AppHelper.setMuted(this,!AppHelper.isMuted(this));
            LiveClassActivity.this.invalidateOptionsMenu();
        }else if(item.getItemId()==R.id.action_profile){
            Intent intent = new Intent(LiveClassActivity.this,UserProfileActivity.class);
            startActivityForResult(intent, 2);
        }else if(item.getItemId()==R.id.action_search){
            Intent intent= new Intent(LiveClassActivity.this,SearchActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_channels) {
            Intent intent = new Intent(this,ChannelActivity.class);
            intent.putExtra("first",0);
            startActivityForResult(intent, 1);
        } else if (id == R.id.nav_online_course) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_blog) {
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("noThought",1);
            startActivity(intent);
        } else if (id == R.id.nav_notes) {
            Intent intent= new Intent(LiveClassActivity.this,AllNotesActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_bookmarks) {
            Intent intent= new Intent(LiveClassActivity.this,AllBookmarksActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
            sendIntent.putExtra(Intent.EXTRA_TEXT,"Download StudyNest App, It's really awesome. https://play.google.com/store/apps/details?id=com.example.studynest");
            startActivity(Intent.createChooser(sendIntent,"Share via"));
        } else if (id == R.id.nav_like) {
            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/studynest"));
            startActivity(intent);
        }

        // Every branch ends here, so the drawer closes after any selection, including ids not
        // matched above.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    @Override
    protected void onDestroy() {
        try {
            welcomeNotifier.shutdownTts();
        }catch (Exception ignored){}
        new ContentViewTask().execute(new String[]{"https://www.studynest.example/android/apis/createContentView2.php", userId.toString(), "0", "exit"});
        super.onDestroy();
    }

    /**
     * Weights: email 10, verified 10 (not "0" or empty), contact 10, picture 10, gender 20,
     * birthdate 20 (not the "select date" placeholder) and country 20 (not "select country"), for
     * a total of 100. For example, email, gender and country give 50. Email is read without a null
     * test, so getEmail must not return null here.
     */
    private Integer computeProfileCompletion(GcmUser currentUser){
        Integer sum=0;
        if(!currentUser.getEmail().equals("")) sum+=10;
        if(currentUser.getVerified()!=null) if(!currentUser.getVerified().equals("0")&&!currentUser.getVerified().equals("")) sum+=10;
        if(currentUser.getContact()!=null) if(!currentUser.getContact().equals("")) sum+=10;
        if(currentUser.getPicUrl()!=null) if(!currentUser.getPicUrl().equals("")) sum+=10;
        if(currentUser.getGender()!=null) if(!currentUser.getGender().equals("")) sum+=20;
        if(currentUser.getBirthdate()!=null) if(!currentUser.getBirthdate().equals(""))if(!currentUser.getBirthdate().toLowerCase().equals("select date")) sum+=20;
        if(currentUser.getCountry()!=null) if(!currentUser.getCountry().equals(""))if(!currentUser.getCountry().toLowerCase().equals("select country")) sum+=20;
        // Also updates the header label. If profileText is unavailable, the exception is swallowed
        // and the score is still returned.
        try {
            if (sum == 100) profileText.setText("Profile Completed");
            else profileText.setText("Profile Completion");
        }catch(Exception e){return sum;}
        return sum;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRefreshTimer();
        setNotifCount(((Globals) getApplicationContext()).notificationCount.intValue());
        new UserDataTask().execute(new String[]{"https://studynest.example/android/apis/getFullUserItem2.php", currentUser.getRegId().toString(), currentUser.getEmail().toString()});
    }
    /**
     * Parameters are the URL and a type string that is posted as "type". The result is the shared
     * thoughts field, which keeps its earlier value, initially null, when a request fails.
     */
    private class ThoughtTask extends AsyncTask {

        String message = "";
        String type="";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchThought((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showThought((ArrayList<Thought>)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * A false status, a missing data object or any exception leaves thoughts unchanged and
         * only records a message.
         */
        protected ArrayList<Thought> fetchThought(String... params){
            try{
                type = params[1];
                JSONObject json = requestThoughtJson(params[0]);
                if(json!=null){
                    if(json.getBoolean("status")){
                        JSONObject jObject = json.getJSONObject("data");
                        if(jObject!=null) thoughts = ThoughtParser.parseThoughts(jObject);
                        else{message = json.getString("data");}
                    }else{
                        message = json.getString("data");
                    }
                }
            }catch(Exception e){}
            return thoughts;
        }
        public JSONObject requestThoughtJson(String url){
            JSONObject json=null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                json = JsonFetcher.fetchJson(url, nameValuePairs);
            }catch(Exception e){}
            return json;
        }
        /**
         * A null or empty result makes get(0) throw. The catch then skips the dialog, but the user
         * refresh below still runs. The dialog cannot be dismissed without OK.
         */
        protected void showThought(ArrayList<Thought> result) {
            super.onPostExecute(result);
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LiveClassActivity.this);
                View customView = View.inflate(LiveClassActivity.this, R.layout.dialog_thought, null);
                TextView infoContent = (TextView) customView.findViewById(R.id.tv_heading);
                infoContent.setText(result.get(0).getValue().toString());
                // set dialog message
                builder.setView(customView).setCancelable(false).setTitle("Thought of the Day").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ask for a rating every fifth use once past the fifth, until rated
                        if (AppHelper.getUsageCount(LiveClassActivity.this) > 5 && AppHelper.getUsageCount(LiveClassActivity.this) % 5 == 0 && !AppHelper.isRated(LiveClassActivity.this))
                            showRatingDialog();
                    }
                }).show();
            }catch (Exception e){}
            // This user refresh runs whether or not the dialog was shown.
            new UserDataTask().execute(new String[]{"https://studynest.example/android/apis/getFullUserItem2.php", currentUser.getRegId().toString(), currentUser.getEmail().toString()});
        }

    }

    /**
     * Parameters are the URL, the registration id and the email, posted as "id" and "email".
     * Results go into the shared userItems field.
     */
    private class UserDataTask extends AsyncTask {

        String message = "";
        String userId="",email="";
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUser((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleUserResult((ArrayList<User>)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * On failure the method returns whatever userItems held before, so an earlier successful
         * result can be processed again.
         */
        protected ArrayList<User> fetchUser(String... params){
            try{
                userId = params[1];
                email= params[2];
                JSONObject json = requestUserJson(params[0]);
                if(json!=null){
                    if(json.getBoolean("status")){
                        JSONObject jObject = json.getJSONObject("data");
                        if(jObject!=null) userItems = UserParser.parseUsers(jObject);
                        else{message = json.getString("data");}
                    }else{
                        message = json.getString("data");
                    }
                }
            }catch(Exception e){}
            return userItems;
        }
        public JSONObject requestUserJson(String url){
            JSONObject json=null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("id", userId));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                json = JsonFetcher.fetchJson(url, nameValuePairs);
            }catch(Exception e){}
            return json;
        }
        /**
         * The placeholder email is blanked only in the returned copy. The verified flag is the
         * value written back to the store: "1" stays "1", and anything else becomes "0". Any
         * exception, such as an empty list or a null verified value, skips the rest silently.
         */
        protected void handleUserResult(ArrayList<User> result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    if (result.get(0).getEmail().equals(RegisterActivity.NO_EMAIL))
                        result.get(0).setEmail("");
                    if (result.get(0).getVerified().equals("1")) {
                        currentUser = userStore.getCurrentUser();
                        currentUser.setVerified("1");
                        userStore.updateUserProfile(currentUser);
                    } else {
                        currentUser = userStore.getCurrentUser();
                        currentUser.setVerified("0");
                        userStore.updateUserProfile(currentUser);
                    }
                    // The user is re-read after the update so the donut score reflects the stored
                    // flag. The server's notification count updates both the badge and the global
                    // cache that onResume reads.
                    currentUser = userStore.getCurrentUser();
                    profileProgress.setMax(100);
                    profileProgress.setProgress(computeProfileCompletion(currentUser));
                    setNotifCount(result.get(0).getNotifications());
                    ((Globals) getApplicationContext()).notificationCount = result.get(0).getNotifications();
                    LiveClassActivity.this.invalidateOptionsMenu();
                }
            }catch (Exception ignored){}
        }

    }
    /**
     * The Yeeha button marks the app rated before checking whether any app can open the store
     * link; with no handler nothing opens, but the prompt still stops. Later does nothing, so the
     * prompt returns at the next qualifying usage count.
     */
    private void showRatingDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LiveClassActivity.this);
        View customView = View.inflate(LiveClassActivity.this, R.layout.dialog_thought, null);
        TextView infoContent = (TextView) customView.findViewById(R.id.tv_heading);
        infoContent.setText("We know we are awesome! Please rate us :)");
        // set dialog message
        builder.setView(customView).setCancelable(false).setTitle("Love'd Us").setPositiveButton("Yeeha!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppHelper.markRated(LiveClassActivity.this);
                final String appPackageName = getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // open the store only if some app can handle the link
                List<ResolveInfo> resultList = getPackageManager().queryIntentActivities(goToMarket, 0);
                if (resultList.size() > 0) {
                    startActivity(goToMarket);
                }
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }
    /**
     * The snackbar stays until dismissed. Retry starts CategoriesTask directly, without the
     * network check or the reloadCount reset that reloadCategories applies.
     */
    private Snackbar showSnackbar(View view,String errorMessage){
        Snackbar snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CategoriesTask().execute(new String[]{categoriesUrl, userId.toString().trim()});
                    }
                });

        snackbar.show();
        return snackbar;
    }
    /**
     * Parameters are the URL and the user id, posted as "user_id". It runs only after
     * CategoriesTask has produced a non-empty list.
     */
    private class LiveItemsTask extends AsyncTask {
        String message = "";
        String userId="";
        Snackbar snackbar;
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLiveItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLiveItems((ArrayList<LiveHomeItem>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefresh.setRefreshing(true);
        }

        /**
         * liveItems is cleared first, so any failure returns null rather than an earlier list.
         */
        protected ArrayList<LiveHomeItem> fetchLiveItems(String... params) {
            liveItems = null;
            try {
                userId = params[1];
                JSONObject json = requestLiveJson(params[0]);
                if (json != null) {
                    if (json.getBoolean("status")) {
                        JSONObject jObject = json.getJSONObject("data");
                        if (jObject != null) {
                            liveItems = LiveHomeItemParser.parseLiveHomeItems(jObject);
                            loadFailed = false;
                        } else {
                            loadFailed =true;
                            message = json.getString("data");
                        }
                    } else {
                        loadFailed = true;
                        message = json.getString("data");
                    }
                }
            } catch (Exception e) {
                loadFailed=true;
            }
            return liveItems;
        }

        public JSONObject requestLiveJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("user_id", userId.toString().trim()));
                json = JsonFetcher.fetchJson(url, nameValuePairs);

            } catch (Exception e) {
            }
            return json;
        }

        /**
         * A null result shows "Unable to load content", and an empty list shows the maintenance
         * message. Otherwise the items go to Globals.recentItems and the list gets an adapter over
         * the categories loaded by the previous task.
         */
        protected void showLiveItems(ArrayList<LiveHomeItem> result) {
            super.onPostExecute(result);
            try {
                swipeRefresh.setRefreshing(false);
                snackbar.dismiss();
            }catch  (Exception e){}
            if(result==null){
                refreshContainer = findViewById(
                        R.id.swipe_refresh_layout);
                showSnackbar(refreshContainer,"Unable to load content");
            }else{
                if(result.size()==0){
                    refreshContainer = findViewById(
                            R.id.swipe_refresh_layout);
                    showSnackbar(refreshContainer,"Server is under maintenance");
                }else {
                    final Globals globals = (Globals) getApplicationContext();
                    globals.recentItems = result;
                    categoryAdapter = new HomeCategoryAdapter(LiveClassActivity.this, android.R.layout.simple_list_item_1, categories);
                    listView.setAdapter(categoryAdapter);

                }
            }
        }
    }
    private class CategoriesTask extends AsyncTask {
        String message = "";
        String userId="";
        Snackbar snackbar;
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCategories((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showCategories((ArrayList<LiveHomeCategory>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefresh.setRefreshing(true);
        }
        /**
         * categories is cleared before the request, so a failed load returns null and triggers the
         * error snackbar rather than showing stale data.
         */
        protected ArrayList<LiveHomeCategory> fetchCategories(String... params){
            categories = null;
            try{
                userId = params[1];
                JSONObject json = requestCategoriesJson(params[0]);
                if(json!=null){
                    if(json.getBoolean("status")){
                        JSONObject jObject = json.getJSONObject("data");
                        if(jObject!=null) {
                            categories = LiveHomeCategoryParser.parseLiveHomeCategories(jObject);
                            loadFailed = false;
                        }
                        else{
                            loadFailed = true;
                            message = json.getString("data");
                        }
                    }else{
                        loadFailed = true;
                        message = json.getString("data");
                    }
                }
            }catch(Exception e){
                loadFailed = true;
            }
            return categories;
        }
        public JSONObject requestCategoriesJson(String url){
            JSONObject json=null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("user_id",userId.toString().trim()));
                json = JsonFetcher.fetchJson(url, nameValuePairs);

            }catch(Exception e){
            }
            return json;
        }
        /**
         * Stops the spinner, then branches three ways: null shows a load error, an empty list
         * shows maintenance, and anything else chains to LiveItemsTask with the same user id.
         */
        protected void showCategories(ArrayList<LiveHomeCategory> result) {
            super.onPostExecute(result);
            try {
                swipeRefresh.setRefreshing(false);
                snackbar.dismiss();
            }catch  (Exception e){}
            if(result==null){
                refreshContainer = findViewById(
                        R.id.swipe_refresh_layout);
                showSnackbar(refreshContainer,"Unable to load content");
            }else{
                if(result.size()==0){
                    refreshContainer = findViewById(
                            R.id.swipe_refresh_layout);
                    showSnackbar(refreshContainer,"Server is under maintenance");
                }else {
                    //categories loaded, now fetch the live items
                    new LiveItemsTask().execute(new String[]{liveItemsUrl,userId.toString().trim()});

                }
            }
        }
    }
    /**
     * Posts the API key from Globals with user_id, content_id and remark as a form. It returns
     * true unless any step throws.
     */
    private class ContentViewTask extends AsyncTask {
        String message = "";
        @Override
        protected Object doInBackground(Object[] params) {
            return sendContentView((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSendResult((Boolean)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * The client's connection manager is shut down in finally, so the connection is released
         * on both success and failure.
         */
        protected Boolean sendContentView(String... params){
            boolean result=true;
            String strResult="";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                final Globals globals = (Globals) getApplicationContext();
                nameValuePairs.add(new BasicNameValuePair("key", globals.getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", params[3]));
                //this is how we are setting arguments
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                //Perform request
                HttpResponse response = httpClient.execute(httpPost);
                //read the response body into a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer("");
                String line = "";
                String LineSeparator = System.getProperty("line.separator");
                // Each line read from the response body is appended with the platform line
                // separator, so the message ends with one separator per line.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line + LineSeparator);
                }
                reader.close();
                strResult = stringBuffer.toString();
                this.message = strResult;
            }catch(Exception e){
                result = false;
            }finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }
        protected void handleSendResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
