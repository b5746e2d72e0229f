/*
 * Shows the signed-in user's course languages as a checkable list and saves each change to a
 * server. onCreate reads the user's registration id and starts LoadLanguagesTask, which fetches
 * and parses JSON in the background. Back on the UI thread it binds an adapter and pre-checks the
 * rows whose ids appear in the first item's comma-separated id string. Each tap toggles a row,
 * posts the adapter's current selection through SetLanguageTask and updates changedFlag, which
 * goes back to the caller in the result Intent when the user leaves by home or done. A save that
 * fails toggles the row back.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.Language;
import com.soldaro.tutorialsbee.adapter.PostLanguageAdapter;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.LanguageParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity {
    String url = "https://learning.example/android/apis/getAllLanguageItems3.php";
    /**
     * Filled by LoadLanguagesTask on its background thread and read later on the UI thread; on the
     * first load it stays null if fetching or parsing fails.
     */
    ArrayList<Language> languages;
    ListView listView;
    PostLanguageAdapter adapter;
    /**
     * Set to 1 when the selection differs from the first item's id string and to 0 when it
     * matches; returned as the "changed" extra.
     */
    Integer changedFlag = 0;
    Integer userId;
    TutorialsDbHelper userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Course Language");

        userSession = new TutorialsDbHelper(this);

        try{
            // Any exception while reading or parsing the id leaves userId at 0, so the load still
            // runs and sends user_id "0".
            userId = Integer.valueOf(userSession.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e){
            userId = 0;
        }

        listView = (ListView) findViewById(R.id.list1);

        LoadLanguagesTask loadTask = new LoadLanguagesTask();
        // The argument order matters: loadLanguages reads the URL from index 0 and the user id
        // from index 1.
        loadTask.execute(url, userId.toString().trim());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_channel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and done set the same result, so the caller gets changedFlag either way; the method
        // returns true for every item, including ones not handled here.
        if (item.getItemId() == android.R.id.home) {
            Intent result = new Intent();
            result.putExtra("changed", changedFlag);
            setResult(RESULT_OK, result);
            LanguageActivity.this.finish();
        } else if (item.getItemId() == R.id.action_done) {
            Intent result = new Intent();
            result.putExtra("changed", changedFlag);
            setResult(RESULT_OK, result);
            LanguageActivity.this.finish();
        }

        return true;
    }

    private class LoadLanguagesTask extends AsyncTask<String,Void,ArrayList<Language>> {

        String error = "";
        ProgressDialog dialog;
        /**
         * This String shadows the activity's Integer userId inside the task, including in the
         * click listener below; it is set from params[1] before requestJson sends it.
         */
        String userId = "";

        @Override
        protected ArrayList<Language> doInBackground(String... params) {
            return loadLanguages(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Language> languages) {
            showLanguages(languages);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(LanguageActivity.this);
            dialog.setTitle("Loading");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while loading...");

            // Showing is wrapped so that a failure to display the dialog does not stop the load.
            try {
                dialog.show();
            } catch (Exception ex) {

            }
        }

        /**
         * Each failure path leaves a message in error for showLanguages to toast. The method
         * returns the activity's languages field rather than a local list.
         */
        protected ArrayList<Language> loadLanguages(String...params) {
            try {
                userId = params[1];
                String url = params[0];

                JSONObject json = requestJson(url);
                if (json != null) {

                    // When status is false, data is read as a plain message string and shown to
                    // the user.
                    if (json.getBoolean("status") == true) {
                        JSONObject contentObject = json.getJSONObject("data");

                        if (contentObject != null) {
                            languages = LanguageParser.parseLanguages(contentObject);
                        } else {
                            error = json.getString("data");
                        }
                    } else {
                        error = json.getString("data");
                    }
                } else {
                    error = "Unable to load content";
                }

            } catch (Exception e) {
                error = "Unable to load content";
            }

            return languages;
        }

        /**
         * Any exception yields null, which loadLanguages turns into the generic "Unable to load
         * content" message.
         */
        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(new BasicNameValuePair("user_id", userId.toString().trim()));

                json =JsonFetcher.fetchJson(url, data);

            }catch (Exception e) {

            }
            return json;
        }

        /**
         * Runs from onPostExecute on the UI thread; the error toast is shown even when a list was
         * also parsed.
         */
        protected void showLanguages(final ArrayList<Language> languages) {
            super.onPostExecute(languages);

            try {
                dialog.dismiss();
            } catch (Exception ex) {

            }
            if (!error.equals(""))
                AppHelper.showToast(LanguageActivity.this, error);

            if (languages != null) {
                adapter = new PostLanguageAdapter(LanguageActivity.this, android.R.layout.simple_list_item_1, languages);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The row is toggled before getSelectedIds is read, so the posted
                        // selection already includes this tap.
                        adapter.toggleChecked(position);

                        String url = "https://learning.example/android/apis/createLanguageIds2.php";

                        SetLanguageTask setTask = new SetLanguageTask();
                        // Passes the URL, user id, selected ids and the tapped position as
                        // strings; SetLanguageTask keeps the position so it can undo the toggle if
                        // the save fails.
                        setTask.execute(url, userId.toString().trim(), adapter.getSelectedIds(), position+"");

                        // Compares the live selection with the first item's id string. For
                        // example, if getSelectedIds returns exactly the stored string again after
                        // a row is toggled on and off, the flag goes back to 0.
                        if ( !languages.get(0).getLanguageIds().trim().toString().equals(adapter.getSelectedIds().trim().toString()) ){
                            changedFlag = 1;

                        } else {
                            changedFlag = 0;
                        }
                    }
                });


                // Check the languages listed in the first item's comma-separated ids

                String defaultIds = languages.get(0).getLanguageIds();
                // Ids are trimmed before comparing, so "2, 5" splits into "2" and " 5", and " 5"
                // still matches an item whose id is "5".
                String[] ids = defaultIds.split(",");

                // Checks every stored id against every item; each match toggles that item's row.
                for (int x = 0; x < ids.length; x++) {

                    for (int i = 0; i < languages.size(); i++) {

                        String availableId = languages.get(i).getId().toString().trim();

                        if (ids[x].trim().equals(availableId)) {
                            adapter.toggleChecked(i);
                        }
                    }

                }

            }
        }

    }

    private class SetLanguageTask extends AsyncTask<String,Void,Boolean> {

        String result = "";
        ProgressDialog dialog;
        /**
         * Tapped row index taken from params[3]; onLanguageSet toggles this row back when the
         * server does not confirm the save.
         */
        Integer position = 0;

        @Override
        protected Boolean doInBackground(String... params) {
            return setLanguage(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onLanguageSet(success);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(LanguageActivity.this);
            dialog.setTitle("Loading");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while setting language...");

            try {
                dialog.show();
            } catch (Exception ex) {

            }
        }

        protected Boolean setLanguage(String...params) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                position = Integer.valueOf(params[3]);

                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The request carries the API key from the application object, cast to Globals,
                // together with the user id and the comma-joined language ids.
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));

                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("language_ids", params[2]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // execute HTTP post request and get the response
                HttpResponse response = httpClient.execute(httpPost);

                // read the response
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                // Lines are joined with the platform separator and the whole body is trimmed, so a
                // one-line reply of "1" ends up exactly "1" for the check in onLanguageSet.
                String NL = System.getProperty("line.separator");
                while ((line = rd.readLine()) != null) {
                    sb.append(line + NL);
                }

                rd.close();

                result = sb.toString().trim();

            } catch (Exception e) {
                // Returning false leaves result empty. The finally block still shuts down the
                // client's connection manager on this path.
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return true;

        }

        /**
         * Whether the save worked is decided from result, not from success: any reply other than
         * "1", including the empty result after an exception, shows the toast and unchecks the row
         * again.
         */
        protected void onLanguageSet(Boolean success) {
            super.onPostExecute(success);

            try {
                dialog.dismiss();
            } catch (Exception ex) {}

            if (!result.equals("1")) {
                AppHelper.showToast(LanguageActivity.this, "Unable to set language, Please try again.");
                adapter.toggleChecked(position);
            }

        }

    }
}
