/*
 * Registers the device for cloud messaging and then routes the app to its first screen.
 * onHandleIntent fetches an instance token, createRemoteUser builds a GET request from the locally
 * stored user's name and email plus that token, and RegisterUserTask sends it and stores the
 * trimmed reply as the user's registration id. Whether or not that request worked,
 * RegisterUserTask then starts AppModeTask, which loads the app mode settings into the shared
 * lessons field and opens either MainActivity or LiveClassActivity as a fresh task. userStore is
 * set in createRemoteUser and read again after the first request, so that call must come first.
 */
package com.soldaro.tutorialsbee.GCM;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Setting;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Globals;
import com.soldaro.tutorialsbee.LiveClassActivity;
import com.soldaro.tutorialsbee.MainActivity;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.SettingParser;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Used as the worker thread name passed to IntentService.
     */
    final static private String tag = GcmIntentService.class.getSimpleName();
    /**
     * Created in createRemoteUser and reused by RegisterUserTask.onPostExecute, which reloads the
     * current user from it before saving the registration id.
     */
    TutorialsDbHelper userStore;
    /**
     * Filled by AppModeTask from the settings reply; as an instance field, a failed fetch returns
     * whatever an earlier run on this instance stored, or null if none did.
     */
    ArrayList<Setting> lessons;

    public GcmIntentService() {
        super(tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentIntent = intent;
        registerWithGcm();
    }

    private void registerWithGcm() {
        try {
            // Any exception while getting the token or while building and starting the request is
            // caught here and ends handling with no screen opened.
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            createRemoteUser(token);

        } catch (Exception e) {

        }
    }

    /**
     * Needs a current user in the local store with a name and email; both are URL-encoded, while
     * the token is appended as it is.
     */
    private void createRemoteUser(String token) {
        userStore = new TutorialsDbHelper(getApplicationContext());
        GcmUser u = userStore.getCurrentUser();
        String api1 = "https://lessons.example/android/gcm/apis/createUser4.php?" +
                "name=" + URLEncoder.encode(u.getUserName()) +
                "&email=" + URLEncoder.encode(u.getEmail()) +
                "&gcm_id=" + token;
        // The request runs on an AsyncTask whose callbacks chain the rest of the flow; handling of
        // the intent returns before it finishes.
        RegisterUserTask registerUserTask = new RegisterUserTask();
        registerUserTask.execute(api1);
    }

    Intent currentIntent;

    /**
     * Sends the registration request and reads the whole reply body into response; the Boolean
     * result only says whether the request and read finished without an exception, not what the
     * server answered.
     */
    private class RegisterUserTask extends
            AsyncTask<String, String, Boolean> {

        ProgressDialog dialog;
        /**
         * Starts empty and stays empty when the request fails, so only a successful call has text
         * to store.
         */
        String response = "";

        @Override
        protected Boolean doInBackground(String... uri) {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response2;
                // Any HTTP status is accepted; the body is read whatever the code is.
                response2 = httpclient.execute(new HttpGet(uri[0]));
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response2.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer("");
                String line = "";

                final String lineSeparator = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    // Each line gets the platform separator appended, including the last one.
                    stringBuffer.append(line + lineSeparator);
                }
                reader.close();
                response = stringBuffer.toString();

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the application context; show is wrapped so that an exception
            // while showing it does not stop the request.
            dialog = new ProgressDialog(getApplicationContext());
            dialog.setTitle("Loading");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while registering...");

            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Wrapped for the same reason as the show call.
                dialog.dismiss();
            } catch (Exception e) {
            }

            // the server response (the user's id) is stored as the registration id when the request succeeded
            if (result) {
                // Trimming drops the separator added while reading, so a reply read as 42 plus a
                // line break is stored as 42.
                String token = response.trim();
                GcmUser g = userStore.getCurrentUser();
                g.setRegId(token);
                userStore.updateUserProfile(g);
            }


            // Runs after both success and failure, so the app mode check and screen change happen
            // even when registration did not.
            String api2 = "https://lessons.example/android/apis/getAppModeSetting.php";
            AppModeTask u = new AppModeTask();
            u.execute(api2);
        }
    }


    /**
     * Loads the app mode settings and opens the first screen chosen by the first setting's text.
     */
    private class AppModeTask extends
            AsyncTask<String, String, ArrayList<Setting>> {
        ProgressDialog dialog;
        String errorMessage = "";

        @Override
        protected ArrayList<Setting> doInBackground(String... uri) {

            try {
                // fetchJson returns null instead of throwing, so a failed fetch skips parsing and
                // falls through to return lessons.
                JSONObject jsonObject1 = fetchJson(uri[0]);
                if (jsonObject1 != null) {
                    // The reply must carry a boolean status; when it is false, the data member is
                    // kept as the error text and lessons is left as it was.
                    if (jsonObject1.getBoolean("status")) {

                        // getJSONObject throws if data is missing or not an object; the catch
                        // below logs it and the method still returns lessons.
                        JSONObject jsonSettings = jsonObject1.getJSONObject("data");
                        if (jsonSettings != null) {
                            // The parsed list replaces the shared field, which is also this task's
                            // result.
                            lessons = SettingParser.parseSettings(jsonSettings);
                        } else {
                            errorMessage = jsonObject1.getString("data");
                        }

                    } else {
                        errorMessage = jsonObject1.getString("data");
                    }
                }
            } catch (Exception e) {


                e.printStackTrace();
            }
            return lessons;
        }


        /**
         * Wraps JsonFetcher with an empty parameter list and turns any exception into a null
         * return.
         */
        public JSONObject fetchJson(String url) {
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = JsonFetcher.fetchJson(url, new ArrayList<>());
            } catch (Exception e) {
            }
            return jsonObject1;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same wrapped dialog as in RegisterUserTask, except setCancelable(false) also stops
            // the back key from closing it.
            dialog = new ProgressDialog(getApplicationContext());

            dialog.setTitle("Loading");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while loading...");

            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Setting> result) {
            super.onPostExecute(result);
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            // A null result, from a failed fetch or a false status on a fresh instance, sends the
            // user to MainActivity through the else branch.
            if (result != null) {

                // The cast requires the application object to be a Globals, or it throws
                // ClassCastException.
                Globals g = ((Globals) getApplicationContext());

                // The list must hold at least one setting; exactly "0" opens MainActivity, and
                // anything else, such as "1", opens LiveClassActivity.
                String status = result.get(0).getText();
                g.onlineCourseVisible = status;
                if (status.equals("0")) {
                    Intent startNewActivityOpen = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK is needed to start an activity from a service context, and
                    // CLEAR_TASK with it makes the chosen screen the only one in its task.
                    startNewActivityOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startNewActivityOpen);
                } else {
                    Intent startNewActivityOpen = new Intent(getApplicationContext(), LiveClassActivity.class);
                    startNewActivityOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startNewActivityOpen);
                }
            } else {
                // no app mode setting: leave the wait screen for the main screen, as the splash screen does
                Intent startNewActivityOpen = new Intent(getApplicationContext(), MainActivity.class);
                startNewActivityOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startNewActivityOpen);
            }


        }
    }
}
