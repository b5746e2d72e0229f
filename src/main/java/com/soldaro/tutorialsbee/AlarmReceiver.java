/*
 * On each broadcast it fetches a random thought from a web endpoint on a background thread and
 * posts it as a notification. onReceive keeps the Context and a PendingResult in fields. The
 * AsyncTask fetches and parses the thought list in doInBackground, then builds the notification on
 * the main thread in onPostExecute. Finishing the PendingResult there ends the broadcast. Network
 * and parsing errors are swallowed at each step, so a failed fetch simply posts nothing.
 */
package com.soldaro.tutorialsbee;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.soldaro.tutorialsbee.Data.Thought;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.ThoughtParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Written by the task's background fetch and read back as its result; if a fetch fails it
     * keeps its previous value, which is null before any success.
     */
    ArrayList<Thought> items;
    String message = "";
    Context context;
    PendingResult pendingResult;

    @Override
    public void onReceive(Context context,Intent arg1) {
        this.context=context;
        // The fetch ends after onReceive returns: goAsync keeps the broadcast, and so the process, alive until then.
        pendingResult = goAsync();
        // The first string is the endpoint and the second becomes the "type" form value sent with
        // the request.
        new FetchThoughtTask().execute(new String[]{"https://www.lessons.example/android/apis/getRandomThoughtItem2.php", "notify"});

    }

    private class FetchThoughtTask extends AsyncTask<String, Void, Object> {

        String message = "", type = "";


        @Override
        protected Object doInBackground(String... params) {
            return fetchItems(params);
        }


        @Override
        protected void onPostExecute(Object result) {
            showNotification((ArrayList<Thought>) result);
            // Runs whether or not a notification was posted, because showNotification returns
            // normally when there is nothing to show.
            pendingResult.finish();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected ArrayList<Thought> fetchItems(String... params) {
            try {

                // type has to be set before requestJson, which reads it when building the request
                // parameters.
                type = params[1];
                JSONObject jObj = requestJson(params[0]);

                if (jObj != null) {
                    // A true "status" leads to parsing the "data" object into thoughts; false
                    // reads "data" as a plain message string.
                    boolean error = jObj.getBoolean("status");
                    if (error) {

                        JSONObject jData = jObj.getJSONObject("data");

                        if (jData != null) {

                            items = ThoughtParser.parseThoughts(jData);
                        } else {
                            message = jObj.getString("data");
                        }
                    } else {
                        message = jObj.getString("data");
                    }
                }


            } catch (Exception ex) {
            }
            // Any exception from the network or JSON steps is dropped here, and the method returns
            // whatever items holds.
            return items;
        }


        public JSONObject requestJson(String strUrl) {
            JSONObject jObj = null;
            try {
                List<NameValuePair> pValues = new ArrayList<NameValuePair>();
                // The only request parameter is the type taken from the task's second argument.
                pValues.add(new BasicNameValuePair("type", type));
                jObj = JsonFetcher.fetchJson(strUrl, pValues);
            } catch (Exception ex) {
            }
            // Null whenever the fetch throws, which the caller treats as "no data".
            return jObj;


        }


        protected void showNotification(ArrayList<Thought> results) {
            super.onPostExecute(results);


            try {

                // If results is null or empty, there is no thought to show and no notification is
                // posted.
                message = results.get(0).getValue().toString();

            } catch (Exception ex) {
                return;
            }

            // Used as the notification's displayed timestamp.
            long when = System.currentTimeMillis();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            Intent i = new Intent(context, SplashActivity.class);
            // CLEAR_TOP removes activities above an existing SplashActivity instead of stacking a
            // new copy on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, each alarm reuses one PendingIntent and
            // replaces its extras; FLAG_IMMUTABLE stops the notification system from changing it.
            PendingIntent intent =
                    PendingIntent.getActivity(context, 0,
                            i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.tick)
                            .setContentTitle((CharSequence) "TutorialsBee")
                            .setContentText(message)
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setContentIntent(intent)
                            .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});

            // Because the id is always 1, each new thought replaces the previous notification
            // instead of adding another.
            mNotificationManager.notify(1, mBuilder.build());
        }

    }
}
