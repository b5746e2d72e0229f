/*
 * Shows the lessons of one level in a grid and opens ViewContent with a "lesson_id" extra when a
 * cell is tapped. The level id comes from the launching intent's "id" extra, which ChooseLevel
 * fills with the tapped level's id. onCreate builds the request URL and starts two independent
 * background tasks. LessonLoadTask fetches and parses the lesson JSON and fills the grid, while
 * ContentViewTask posts a view record to the server. The lessons field is shared: the load task
 * writes it and the click handler indexes into it, so grid positions line up with the adapter. A
 * failed or empty load shows a Retry snackbar, and the options menu toggles a stored mute flag and
 * opens the contact, profile and search screens.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.soldaro.tutorialsbee.Data.LessonItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.LessonAdapter;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.LessonParser;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChooseLesson extends AppCompatActivity {

    GridView lessonGrid;
    /**
     * Set by LessonLoadTask.loadLessons on a successful parse and read by the grid click handler;
     * it stays null until a load succeeds.
     */
    ArrayList<LessonItem> lessons;
    LessonAdapter adapter;
    TutorialsDbHelper userPrefs;
    /**
     * Numeric registration id of the current user, or 0 when it cannot be read; ContentViewTask
     * sends it as user_id.
     */
    Integer userId;
    /**
     * Built in onCreate with the screen's prompt text and released in onDestroy through
     * shutdownTts.
     */
    AppHelper soundManager;

    String baseUrl = "https://www.lessons-app.example/android";
    /**
     * onCreate appends the level query once, using the intent's "id" extra with a default of 0;
     * for example, id 7 ends the URL with "?level_id=7". The Retry action reuses that completed
     * value.
     */
    String lessonsUrl = baseUrl + "/apis/getAllLessonItemsForLevel.php";
    private AdView adView;


    @Override
    protected void onDestroy() {
        // Any exception from the shutdown is swallowed, so super.onDestroy still runs.
        try{
            soundManager.shutdownTts();
        } catch (Exception e){}

        super.onDestroy();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lesson);

        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        userPrefs = new TutorialsDbHelper(this);

        try{
            // Trims and parses the stored registration id, so " 42 " becomes 42. A missing user or
            // a non-numeric id throws, and the catch sets 0.
            userId = Integer.valueOf( userPrefs.getCurrentUser().getRegId().toString().trim());

        } catch (Exception e){
            userId = 0;
        }

        soundManager = new AppHelper(this, "Click on lesson to start");

        //Set Theme
        RelativeLayout relMain = (RelativeLayout) findViewById(R.id.rel_main);

        relMain.setBackgroundColor(0xFFFFFFFF);

        //Load data
        lessonsUrl = lessonsUrl + "?level_id=" + getIntent().getIntExtra("id", 0);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Choose lesson");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        lessonGrid = (GridView) findViewById(R.id.gridView1);

        lessonGrid.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ChooseLesson.this, ViewContent.class);
                // The position indexes the same list the adapter was built from, because
                // showLessons receives exactly what loadLessons stored in this field.
                intent.putExtra("lesson_id", lessons.get(position).getId());
                startActivity(intent);

            }

        });

        // Loads the lessons off the UI thread, and the grid stays empty until onPostExecute sets
        // the adapter. ContentViewTask then gets the endpoint, the user id, the level id as
        // content_id and the remark "level", in that order.
        new LessonLoadTask().execute(new String[]{lessonsUrl});

        //Send content view to server
        new ContentViewTask().execute(new String[]{
                "https://www.lessons-app.example/android/apis/createContentView2.php",
                userId.toString().trim(), "" + getIntent().getIntExtra("id", 0) , "level"}) ;

    }


    /**
     * The Retry action starts a new LessonLoadTask because an AsyncTask instance can run only
     * once. lessonsUrl already carries the level query.
     */
    private void showRetrySnackbar(View view, String message) {

        Snackbar
                .make(view, message, Snackbar.LENGTH_LONG)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new LessonLoadTask().execute(new String[]{lessonsUrl});

                    }
                })
                .show();



    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        //Hide language menu item
        menu.findItem(R.id.action_language).setVisible(false);

        //Check mute
        if (AppHelper.isMuted(this)){
            // The title follows the stored mute state and is recomputed each time
            // invalidateOptionsMenu rebuilds the menu after a toggle.
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        } else {
            menu.findItem(R.id.action_mute).setTitle("Mute");
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        if (item.getItemId() == android.R.id.home){
            finish();
        } else if (item.getItemId() == R.id.action_contact_us){
            Intent intent = new Intent(ChooseLesson.this, ContactUsActivity.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.action_mute){

            // Flips the stored flag, then invalidates the menu so onCreateOptionsMenu relabels the
            // item to match.
            Boolean targetToggleVale = !AppHelper.isMuted(this);
            AppHelper.setMuted(this, targetToggleVale);
            this.invalidateOptionsMenu();
        }
        else if (item.getItemId() == R.id.action_profile){
            Intent intent = new Intent(ChooseLesson.this, UserProfileActivity.class);
            startActivityForResult(intent,2);
        } else if (item.getItemId() == R.id.action_search){

            Intent intent = new Intent(ChooseLesson.this, SearchActivity.class);
            startActivity(intent);
        }

        // Returns true for every item, including ones matched by no branch, so no item reaches the
        // superclass handler.
        return true;
    }

    /**
     * doInBackground loads on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread, showing and then dismissing a progress dialog around the load.
     */
    private class LessonLoadTask extends AsyncTask
    {

        String errorMessage = "";
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<LessonItem> result = loadLessons((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            showLessons((ArrayList<LessonItem>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChooseLesson.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while loading lessons...");
            // A failure to show the dialog is swallowed, so the load still proceeds.
            try{
                progressDialog.show();
            } catch (Exception e){

            }
        }


        /**
         * Parses the data object only when status is true, and any exception, including a missing
         * or non-boolean status, is swallowed. It returns the lessons field, so a failed first
         * load yields null and a failed retry yields whatever the field held before.
         */
        protected ArrayList<LessonItem> loadLessons(String... urls) {
            try {
                JSONObject jsonResult = fetchJson(urls[0]);
                if (jsonResult != null){
                    String status = jsonResult.getBoolean("status") ? "1" : "0";
                    if (status.equals("1")){
                        JSONObject data = jsonResult.getJSONObject("data");
                        if (data != null){
                            // Writes the activity field rather than a local, so the click handler
                            // reads the same list the grid shows.
                            lessons = LessonParser.parseLessons(data);
                        } else {
                            errorMessage = jsonResult.getString("data");
                        }

                    } else {
                        errorMessage = jsonResult.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return lessons;

        }

        /**
         * Calls JsonFetcher with an empty parameter list and turns any exception into null, which
         * loadLessons treats as a failed load.
         */
        public JSONObject fetchJson(String url) {
            JSONObject jsonResult = null;
            try {
                jsonResult = JsonFetcher.fetchJson(url, new ArrayList<>());
            } catch (Exception e) {
            }
            return jsonResult;

        }

        /**
         * Dismisses the dialog, then takes one of three paths. Null means the load failed, an
         * empty list gets a maintenance message, and anything else fills the grid; both error
         * paths offer Retry.
         */
        protected void showLessons(ArrayList<LessonItem> lessons) {
            super.onPostExecute(lessons);

            try{
                progressDialog.dismiss();
            }catch (Exception e){

            }
            if (lessons == null) {
                View parentLayout = findViewById( R.id.rel_main );
                showRetrySnackbar(parentLayout, "Unable to load lessons");

            } else  if (lessons.size() == 0){
                View parentLayout = findViewById( R.id.rel_main );
                showRetrySnackbar(parentLayout, "Server is under maintenance");
            }
            else {
                int layoutToUse = android.R.layout.simple_list_item_1;
                adapter = new LessonAdapter(ChooseLesson.this, layoutToUse, lessons);
                lessonGrid.setAdapter(adapter);
            }
        }
    }



    /**
     * Logs a content view by posting a form to the endpoint given as the first argument. It
     * reports only whether the exchange finished without throwing.
     */
    private class ContentViewTask extends AsyncTask {
        String response = "";
        @Override
        protected Object doInBackground(Object[] objects) {
            Boolean result = sendContentView((String[]) objects);
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((Boolean) object);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects four strings in order: endpoint, user_id, content_id and remark. The API key
         * comes from the Globals application object.
         */
        protected Boolean sendContentView(String... urls) {
            boolean result = true;


            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {

                HttpPost httpPost = new HttpPost(urls[0]);

                List nameValuePairs = new ArrayList();
                // The cast works only when Globals is the app's Application class; otherwise the
                // exception makes the result false.
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", urls[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", urls[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", urls[3]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                // Reads the whole body line by line into response, but the returned flag does not
                // depend on its content or on the status code.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();
                response = sb.toString();

            } catch (Exception e) {
                // Any failure, such as a network error or an argument array shorter than four,
                // makes the result false.
                result = false;
            } finally {
                // Runs on both the success and failure paths to release the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
            return result;


        }

        /**
         * The flag is not acted on here; only the base AsyncTask hook is called.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);


        }
    }


}
