/*
 * Lists the available courses so the user can pick a language to learn. Tapping a row opens
 * ChooseLevel with that course's id. Two independent background tasks start on create. CoursesTask
 * fetches the course list behind a progress dialog, then either binds a LanguageAdapter or shows a
 * Retry snackbar. ContentViewTask posts a "loaded" view record for the current user. The options
 * menu toggles the mute setting through AppHelper and opens other screens, and onDestroy calls
 * shutdownTts on the AppHelper created in onCreate.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soldaro.tutorialsbee.Data.Course;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.LanguageAdapter;
import com.soldaro.tutorialsbee.api.CourseParser;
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

public class ChooseLanguage extends AppCompatActivity {

    LanguageAdapter adapter;
    /**
     * Set by CoursesTask and read by the row click handler. The adapter is built from the same
     * list the task returned, so row positions index into it.
     */
    ArrayList<Course> courses;
    String baseUrl = "https://www.learning.example/android";
    String coursesUrl = baseUrl + "/apis/getAllCourseItems.php";
    ListView listView;
    RelativeLayout helpView;
    Integer userId;
    TutorialsDbHelper session;
    AppHelper messageHelper;
    private AdView adView;

    protected void onDestroy() {
        try {
            // Wrapped so that a failing shutdown cannot stop super.onDestroy from running.
            messageHelper.shutdownTts();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_language);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        session = new TutorialsDbHelper(this);
        try {
            // Unlike the channel screen, a missing id does not close this screen. 0 is used and is
            // still sent as user_id in the view record.
            userId = Integer.valueOf(session.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e) {
            userId = 0;
        }

        // Kept in a field so onDestroy can call shutdownTts on this same instance.
        messageHelper = new AppHelper(this, "Choose a language to learn");
        helpView = (RelativeLayout) findViewById(R.id.rel_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseLanguage.this, QuestionActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        rel_main.setBackgroundColor(Color.WHITE);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("I want to learn...");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view, int selcetedItem, long itemId) {
                Intent intent = new Intent(ChooseLanguage.this, ChooseLevel.class);
                // Rows exist only after showCourses has bound an adapter built from the same list,
                // so selcetedItem is a valid index into courses.
                intent.putExtra("id", courses.get(selcetedItem).getId());
                startActivity(intent);
            }
        });
        // The two tasks run independently. The view record is posted even if the course load
        // fails, with user id 0 when no id was found.
        new CoursesTask().execute(new String[]{coursesUrl});
        new ContentViewTask().execute(new String[]{"https://www.learning.example/android/apis/createContentView2.php",
                userId.toString().trim(), "0", "loaded"});
    }

    /**
     * LENGTH_INDEFINITE keeps the message on screen until it is acted on. Retry starts a fresh
     * CoursesTask, which shows its own dialog.
     */
    private void showSnackbar(View view, String messsage) {
        Snackbar snackbar = Snackbar
                .make(view, messsage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new CoursesTask().execute(new String[]{coursesUrl});
                    }
                });
        snackbar.show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.action_language).setVisible(false);
        // The title names what a tap will do: UnMute while muted, Mute otherwise. After toggling,
        // invalidateOptionsMenu rebuilds the menu so the title follows the new state.
        if (AppHelper.isMuted(this)) {
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        } else {
            menu.findItem(R.id.action_mute).setTitle("Mute");
        }
        return super.onCreateOptionsMenu(menu);

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.action_contact_us) {
            startActivity(new Intent(this, ContactUsActivity.class));
        } else if (menuItem.getItemId() == R.id.action_mute) {
            AppHelper.setMuted(this, Boolean.valueOf(!AppHelper.isMuted(this)));
            invalidateOptionsMenu();
        } else if (menuItem.getItemId() == R.id.action_profile) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            startActivityForResult(intent, 2);
        } else if (menuItem.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }
        return true;
    }

    private class CoursesTask extends AsyncTask {

        ProgressDialog loadingDialog;
        String errorMessage = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run, so every Retry shows its own. show() is wrapped
            // because it throws if the activity's window is already gone.
            loadingDialog = new ProgressDialog(ChooseLanguage.this);
            loadingDialog.setTitle("Loading");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait while loading courses...");
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }

        protected Object doInBackground(Object[] params) {
            return fetchCourses((String[]) params);
        }

        protected void onPostExecute(Object result) {
            showCourses((ArrayList) result);
        }

        protected ArrayList<Course> fetchCourses(String... params) {

            try {
                // A null response, a false status or any exception leaves courses as it was, so
                // the return value is null unless an earlier load succeeded.
                JSONObject obj = requestJson(params[0]);
                if (obj != null) {
                    if (obj.getBoolean("status")) {
                        JSONObject jObj = obj.getJSONObject("data");
                        if (jObj != null) {
                            courses = CourseParser.parseCourses(jObj);
                        } else {
                            errorMessage = obj.getString("data");
                        }
                    } else {
                        errorMessage = obj.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return courses;
        }

        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
                json = JsonFetcher.fetchJson(url, nameValuePairArrayList);
            } catch (Exception e) {
            }
            return json;
        }

        protected void showCourses(ArrayList<Course> result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            // Null means no data could be loaded, and an empty list means the server answered with
            // no courses. Both cases offer Retry; otherwise the list is bound.
            if (result == null) {
                View view = findViewById(R.id.rel_main);
                showSnackbar(view, "Unable to load courses");
            } else if (result.size() == 0) {
                View view = findViewById(R.id.rel_main);
                showSnackbar(view, "Server is under maintenance");
            } else {
                adapter = new LanguageAdapter(ChooseLanguage.this,
                        android.R.layout.simple_list_item_1, result);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Posts one form-encoded view record. params hold the URL, user id, content id and remark, and
     * the API key comes from the Globals application object.
     */
    private class ContentViewTask extends AsyncTask {

        String responseBody = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(Object[] params) {
            return postContentView((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        protected Boolean postContentView(String... params) {

            // A client is created for each call. Its connection manager is shut down in finally,
            // whether the post succeeds or throws.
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
                    // Each line is re-terminated with the platform separator, so the stored body
                    // keeps its line structure, e.g. "a\nb\n" for two lines.
                    stringBuffer.append(line + separator);
                }
                bufferedReader.close();
                responseBody = stringBuffer.toString();

            } catch (Exception e) {
                // Any exception, from the network or the stream, is turned into false instead of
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
