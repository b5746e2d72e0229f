/*
 * Turns an incoming push message into a notification that opens one of four screens.
 * onMessageReceived reads the payload and shows nothing unless the installed version code is at
 * least the payload's version. It then picks the target activity from type, adds any extras taken
 * from arg1 and arg2, and hands the intent to NotificationHelper as a text or picture notification
 * depending on whether imageurl is empty. The timestamp passed along is the current time,
 * formatted as text for the helper to parse back.
 */
package com.soldaro.tutorialsbee.GCM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldaro.tutorialsbee.BrowserActivity;
import com.soldaro.tutorialsbee.ChooseLanguage;
import com.soldaro.tutorialsbee.ChooseLevel;
import com.soldaro.tutorialsbee.SplashActivity;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyGcmPushReceiver extends GcmListenerService {

    /**
     * Replaced with a new helper on every notification; nothing is kept between messages.
     */
    private NotificationHelper notifier;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The payload must carry version, type and imageurl, since each is used below without a
        // null check.
        String title = data.getString("heading");
        String message = data.getString("description");
        String type = data.getString("type");
        String imageUrl = data.getString("imageurl");
        String minimumVersion = data.getString("version");
        String arg1 = data.getString("arg1");
        String arg2 = data.getString("arg2");
        data.getString("arg3");
        data.getString("arg4");
        data.getString("arg5");
        // Holds the version code as text and stays "0" if the package lookup fails, which skips
        // the whole message.
        String versionName = "0";
        try {
            versionName = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {

        }

        // A version code of 0 is treated the same as a failed lookup.
        if (versionName.equals("0") == false) {
            int myVersion = Integer.valueOf(versionName.toString());
            int minimumVersionVar = Integer.valueOf(minimumVersion.toString());

            // Example: installed code 12 shows messages whose version is 10 or 12 and drops one
            // asking for 15.
            if (myVersion >= minimumVersionVar) {

                // Types other than the four below produce no notification.
                if (type.equals("main2")) {
                    Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    // An empty imageurl gives a text-only notification; any other value is passed
                    // on as a picture URL.
                    if (imageUrl.equals("")) {
                        showNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent);
                    } else {
                        showImageNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent, imageUrl);
                    }
                } else if (type.equals("browser")) {
                    Intent resultIntent = new Intent(getApplicationContext(), BrowserActivity.class);
                    // arg1 must parse as an int for this type and for choose_level, or
                    // Integer.parseInt throws; arg2 goes in as the url extra.
                    resultIntent.putExtra("id", Integer.parseInt(arg1));
                    resultIntent.putExtra("url", arg2);
                    if (imageUrl.equals("")) {
                        showNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent);
                    } else {
                        showImageNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent, imageUrl);
                    }
                } else if (type.equals("choose_language")) {
                    Intent resultIntent = new Intent(getApplicationContext(), ChooseLanguage.class);
                    if (imageUrl.equals("")) {
                        showNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent);
                    } else {
                        showImageNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent, imageUrl);
                    }
                } else if (type.equals("choose_level")) {
                    Intent resultIntent = new Intent(getApplicationContext(), ChooseLevel.class);
                    resultIntent.putExtra("id", Integer.parseInt(arg1));
                    if (imageUrl.equals("")) {
                        showNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent);
                    } else {
                        showImageNotification(getApplicationContext(), title, message, System.currentTimeMillis()+"", resultIntent, imageUrl);
                    }
                }

            }
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notifier = new NotificationHelper(context);
        // NotificationHelper calls setFlags again before building the pending intent, which
        // replaces these flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The millisecond time is formatted to whole seconds in the default time zone;
        // parseDateTime reads the same pattern back, so a time ending in 789 ms comes back 789 ms
        // earlier.
        notifier.showNotification(title, message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timeStamp))), intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showImageNotification(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Same as showNotification, but the image URL is passed on and downloaded by the helper on
        // the calling thread.
        notifier = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.showNotificationWithImage(title, message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timeStamp))), intent, imageUrl);
    }
}
