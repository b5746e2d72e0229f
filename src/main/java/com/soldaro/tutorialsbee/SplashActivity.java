/*
 * Prepares the local settings table, then decides which screen follows the splash. onCreate adds
 * any missing default rows (COUNTER, RATEDONE, NEWPOST, and MUTE on an empty table), calls the hit
 * counter, and starts the label fade and the logo bob. It then calls openStartScreen only when a
 * network is available, otherwise it shows a Retry snackbar. With no stored user the welcome
 * screen opens. Otherwise two FetchSettingsTask instances run, tagged "1" and "2": "1" stores the
 * online-course flag in Globals, and "2" picks MainActivity or LiveClassActivity, falling back to
 * MainActivity when its fetch fails.
 */
package com.soldaro.tutorialsbee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Setting;
import com.soldaro.tutorialsbee.Data.TopicItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.SettingParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Holds the list parsed by the latest fetchSettings call; both task instances write this same
     * field.
     */
    ArrayList<Setting> startSettings;
    RelativeLayout mainLayout;
    TutorialsDbHelper settingsDb;
    /**
     * Snapshot of the settings table read once in onCreate; rows inserted later in onCreate are
     * not added to it.
     */
    ArrayList<TopicItem> settings;
    /**
     * Endpoint for request type "1", whose first setting becomes Globals.onlineCourseVisible.
     */
    String appModeUrl = "https://learnsite.example/android/apis/getAppModeSetting.php";
    /**
     * Endpoint for request type "2", whose first setting chooses the next activity.
     */
    String appStartUrl = "https://learnsite.example/android/apis/getAppStartSetting.php";
    AppHelper appUtils;
    TextView loadingText, nameText;
    ImageView logoImage;
    Animation logoAnimation;

    @Override
    protected void onDestroy() {
        // Any exception from the shutdown call is swallowed so super.onDestroy always runs.
        try {
            appUtils.shutdownTts();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mainLayout = (RelativeLayout) findViewById(R.id.rel_main);

        settingsDb = new TutorialsDbHelper(this);
        settings = settingsDb.getAllSettings();
        // A non-empty table means an earlier launch, so only missing keys are added and existing
        // values are kept. MUTE is not added here, only in the first-load branch.
        if (settings.size() != 0) {
            // load old settings
            boolean entryFound = false;
            // Linear scan by topic, repeated below for each key; equals() needs every stored topic
            // to be non-null.
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i).getTopic().equals("COUNTER")) {
                    entryFound = true;
                    break;
                }
            }
            if (!entryFound) {
                // add app hit counter
                TopicItem item = new TopicItem();
                item.setTopic("COUNTER");
                item.setDetail("1");
                settingsDb.insertSetting(item);
            }

            entryFound = false;
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i).getTopic().equals("RATEDONE")) {
                    entryFound = true;
                    break;
                }
            }
            if (!entryFound) {
                // add app rate display status
                TopicItem item = new TopicItem();
                item.setTopic("RATEDONE");
                item.setDetail("0");
                settingsDb.insertSetting(item);
            }

            entryFound = false;
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i).getTopic().equals("NEWPOST")) {
                    entryFound = true;
                    break;
                }
            }
            if (!entryFound) {
                // add new post reminder setting
                TopicItem item = new TopicItem();
                item.setTopic("NEWPOST");
                item.setDetail("0");
                settingsDb.insertSetting(item);
            }
        } else { // first load of app

            // add mute settings
            TopicItem item = new TopicItem();
            item.setTopic("MUTE");
            item.setDetail("OFF");
            settingsDb.insertSetting(item);

            // add app hit counter
            item = new TopicItem();
            item.setTopic("COUNTER");
            item.setDetail("1");
            settingsDb.insertSetting(item);

            // add app rate hidden
            item = new TopicItem();
            item.setTopic("RATEDONE");
            item.setDetail("0");
            settingsDb.insertSetting(item);

            // add new post reminder setting
            item = new TopicItem();
            item.setTopic("NEWPOST");
            item.setDetail("0");
            settingsDb.insertSetting(item);
        }

        // Runs after both branches above, so a COUNTER row exists by this point.
        appUtils.incrementCounter(this);

        loadingText = (TextView) findViewById(R.id.tv_loading);
        nameText = (TextView) findViewById(R.id.tv_name);
        logoImage = (ImageView) findViewById(R.id.imgLogo);

        // The loading label starts fully transparent and fades to opaque over 2000 ms.
        loadingText.setAlpha(0);
        nameText.setText(Html.fromHtml("<font color='#2E2E2E'>Tutorials</font><font color='#0B0B61'>Bee</font>"));
        loadingText.animate().alpha(1).setDuration(2000);

        // Moves the logo only vertically, from 0 to 2% of the parent's height. With a parent 1000
        // px tall that is 20 px down and back, because REVERSE mode with an infinite count plays
        // each 1000 ms pass in alternate directions.
        logoAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, +0.02f);
        logoAnimation.setDuration(1000);
        logoAnimation.setRepeatCount(Animation.INFINITE);
        logoAnimation.setRepeatMode(Animation.REVERSE);
        logoAnimation.setInterpolator(new LinearInterpolator());
        logoImage.setAnimation(logoAnimation);

        // check internet connection
        if (AppHelper.isNetworkAvailable(this)) {
            openStartScreen();
        } else {
            showSnackbar(mainLayout, "Network Not Available");
        }
    }

    private void openStartScreen() {
        // not logged in
        if (new TutorialsDbHelper(this).getCurrentUser() == null) {
            Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Both requests start together, and each shows its own dialog. Only the type "2"
            // response changes screens, so the splash stays until it arrives.
            new SplashActivity.FetchSettingsTask().execute(new String[]{appModeUrl, "1"});
            new SplashActivity.FetchSettingsTask().execute(new String[]{appStartUrl, "2"});
        }
    }

    private void showSnackbar(View view, String message) {
        // LENGTH_INDEFINITE keeps the message up until it is dismissed or Retry is tapped; Retry
        // calls openStartScreen directly.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStartScreen();
                    }
                });

        snackbar.show(); // Do not forget to show!
    }

    private class FetchSettingsTask extends AsyncTask {
        /**
         * Made non-cancelable in onPreExecute, so the user cannot dismiss it; the two tasks each
         * show one.
         */
        ProgressDialog progressDialog;
        String errorMessage = "";
        /**
         * Set from params[1] at the start of fetchSettings; showResult uses it to route the
         * result.
         */
        String requestType = "0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while loading...");
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected ArrayList<Setting> fetchSettings(String... params) {
            // The type is recorded before the network call so showResult can still route a failed
            // request.
            requestType = params[1];
            // Reset so that a failed or rejected request returns null rather than a list left by
            // the other task.
            startSettings = null;
            try {
                JSONObject json = requestJson(params[0]);
                if (json != null) {
                    // A response is a success only when "status" is true; otherwise "data" is read
                    // into errorMessage. Network or parse errors land in the empty catch and leave
                    // the result null.
                    if (json.getBoolean("status") == true) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            startSettings = SettingParser.parseSettings(data);
                        } else {
                            errorMessage = json.getString("data");
                        }
                    } else {
                        errorMessage = json.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return startSettings;
        }

        /**
         * Posts an empty parameter list to the given URL. The parameter name notwithstanding, it
         * serves both endpoints, and any exception yields null.
         */
        public JSONObject requestJson(String appModeUrl) {
            JSONObject json = null;
            try {
                List<NameValuePair> postParams = new ArrayList<>();
                json = JsonFetcher.fetchJson(appModeUrl, postParams);
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute receives the String[] built in openStartScreen, which
            // Java passes as the varargs array itself.
            return fetchSettings((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ArrayList<Setting>) result);
        }

        protected void showResult(ArrayList<Setting> result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            Intent intent;
            // Only the first entry is read, so a non-empty list is assumed.
            if (result != null) {

                if (requestType.equals("1")) {
                    // Requires the app's Application class to be Globals.
                    final Globals g = ((Globals) getApplicationContext());
                    g.onlineCourseVisible = result.get(0).getText();
                } else if (requestType.equals("2")) {
                    // A value other than "main" or "live" opens nothing and leaves the splash on
                    // screen.
                    if (result.get(0).getText().equals("main")) {
                        // load main activity
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result.get(0).getText().equals("live")) {
                        // load live class
                        intent = new Intent(SplashActivity.this, LiveClassActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            } else if (requestType.equals("2")) {
                // load main activity
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
