/*
 * Builds and posts one grouped notification that opens a given activity when tapped.
 * showNotification and showNotificationWithImage share one path. An empty message posts nothing, a
 * downloadable image URL gives a big-picture notification under id 101, and otherwise a text
 * notification goes out under id 100, so a newer one of each kind replaces the older. The text
 * timestamp is parsed back to milliseconds for the shown time, and the context must come from the
 * one-argument constructor before any of these calls.
 */
package com.soldaro.tutorialsbee.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.soldaro.tutorialsbee.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {

    private static String tag = NotificationHelper.class.getSimpleName();

    /**
     * Used for the pending intent, resources, package name and notification service; the
     * no-argument constructor leaves it null.
     */
    private Context context;

    public NotificationHelper() {

    }

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String message, String timeStamp,
                                 Intent intent) {
        // A null image URL takes the text branch below.
        showNotificationWithImage(title, message, timeStamp, intent, null);
    }

    public void showNotificationWithImage(String title, String message,
                                          String timeStamp, Intent intent, String imageUrl) {
        // An empty or null message posts nothing, whatever the other arguments hold.
        if (TextUtils.isEmpty(message))
            return;
        // setFlags replaces all flags the caller put on the intent, so the activity opens with
        // just CLEAR_TOP and SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching pending intent and
        // makes a new one carrying this intent's extras; FLAG_IMMUTABLE stops the receiver from
        // altering it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Every notification is marked as the summary of group "1"; the builders below set this
        // again.
        mBuilder.setGroup("1").setGroupSummary(true);
        // Builds a URI to the raw resource named notification in this app's package, used as the
        // alert sound.
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        if (TextUtils.isEmpty(imageUrl)) {

            buildNotification(mBuilder, R.drawable.logo, title, message,timeStamp, resultPendingIntent, alarmSound);
        } else {


            // A non-empty URL of four characters or fewer, or one failing the web URL pattern,
            // matches neither branch, so nothing is posted.
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                Bitmap bitmap;
                // The download happens on the calling thread before anything is posted.
                bitmap = downloadBitmap(imageUrl);

                if (bitmap != null) {
                    buildImageNotification(bitmap, mBuilder, R.drawable.logo,
                    title, message, timeStamp, resultPendingIntent,
                            alarmSound);
                } else {
                    // A failed or undecodable download falls back to the text notification.
                    buildNotification(mBuilder, R.drawable.logo, title, message,timeStamp, resultPendingIntent, alarmSound);
                }
            }
        }
    }

    /**
     * Showing Small Notification
     */
    private void buildNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message,
                                            String timeStamp, PendingIntent resultPendingIntent,
                                            Uri alarmSound) {

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        Notification notification;
        // Later builder calls win: setWhen(0L) is replaced by the parsed time and the small icon
        // ends up as tick, while icon is used only for the large icon.
        notification = mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle((CharSequence) title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(style)
                .setWhen(parseDateTime(timeStamp))
                .setSmallIcon(R.drawable.tick)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .setGroup("1").setGroupSummary(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 100 means each text notification replaces the previous one still showing.
        notificationManager.notify(100, notification);
    }

    /**
     * Showing notification with a big picture
     */
    private void buildImageNotification(Bitmap largeIcon, NotificationCompat.Builder mBuilder, int icon, String title, String message,
                                            String timeStamp, PendingIntent resultPendingIntent,
                                            Uri alarmSound) {

            // The summary line is the message with HTML markup removed; the downloaded bitmap is
            // the big picture while the large icon stays the icon resource.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(Html.fromHtml(message).toString());
            style.bigPicture(largeIcon);
        Notification notification;
        notification = mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle((CharSequence) title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(style)
                .setWhen(parseDateTime(timeStamp))
                .setSmallIcon(R.drawable.tick)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .setGroup("1").setGroupSummary(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 keeps picture notifications apart from text ones, but each picture replaces the
        // previous picture.
        notificationManager.notify(101, notification);
    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    public Bitmap downloadBitmap(String urlStr) {
        // Returns null if connecting or reading throws an IOException, or if the stream does not
        // decode as an image.
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Parsing the date to long format
     */
    public static long parseDateTime(String inputDateTime) {
        // Uses the same pattern and default time zone that MyGcmPushReceiver formats with, so the
        // round trip keeps the time to the second.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returned as 0 when the text does not match the pattern.
        long timestamp = 0;
        try {
            Date datetime = inputFormat.parse(inputDateTime);
            timestamp = datetime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
