/*
 * Combines a per-instance TextToSpeech engine with static helpers. Settings are TopicItem rows
 * read and written through a new TutorialsDbHelper on each call. Counters are stored as decimal
 * strings, and anything unreadable reads back as 0. The speech methods use the context given to
 * the constructor, which speakIfNotMuted needs to read the MUTE setting. After shutdownTts frees
 * the engine, speak does nothing. The daily alarm is scheduled and cancelled through
 * PendingIntents built the same way, so a cancel matches the earlier schedule.
 */
package com.soldaro.tutorialsbee;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.soldaro.tutorialsbee.Data.TopicItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * App-wide helpers: speech, the settings kept in the local store (MUTE, COUNTER, RATEDONE, NEWPOST),
 * the daily alarm, messages and input checks.
 */
public class AppHelper {

    /**
     * Null until a context constructor creates it and again after shutdownTts. speak checks for
     * null before using it.
     */
    private TextToSpeech tts;
    private Context context;

    public AppHelper() {
    }

    public AppHelper(Context context) {
        this(context, null);
    }

    // Starts speech, and says the prompt once it is ready unless muted.
    public AppHelper(Context context, final String prompt) {
        this.context = context;
        // The engine is bound to the application context. onInit is called back later, and the
        // prompt is spoken only if initialisation reports SUCCESS and a prompt was given.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && prompt != null) {
                    speakIfNotMuted(prompt);
                }
            }
        });
    }

    public void speak(String text) {
        if (tts != null) {
            // QUEUE_FLUSH drops anything still queued or speaking, so each call cuts off the
            // previous one.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void speakIfNotMuted(String text) {
        if (!isMuted(context)) {
            speak(text);
        }
    }

    public void shutdownTts() {
        if (tts != null) {
            // Stops speech, releases the engine and clears the field. After that, speak does
            // nothing, and a second shutdownTts call does nothing either.
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    // daily thought notification

    public void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one day from now, then repeats about daily. Inexact repeating lets
        // the system shift the exact time, and RTC_WAKEUP wakes the device when it fires.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void cancelDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel matches because alarmIntent builds an equal PendingIntent: request code 0 and
        // an Intent for the same AlarmReceiver.
        alarmManager.cancel(alarmIntent(context));
    }

    private PendingIntent alarmIntent(Context context) {
        // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and updates its extras.
        // FLAG_IMMUTABLE stops the receiving side from changing the intent.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, and that is reported as
        // unavailable.
        return info != null && info.isConnected();
    }

    // settings

    private static String getSetting(Context context, String topic) {
        // A missing setting row reads as an empty string. The equals checks below then fail, and
        // getCount falls back to 0.
        TopicItem item = new TutorialsDbHelper(context).getSetting(topic);
        return item == null ? "" : item.getDetail();
    }

    private static void setSetting(Context context, String topic, String detail) {
        TopicItem item = new TopicItem();
        item.setTopic(topic);
        item.setDetail(detail);
        new TutorialsDbHelper(context).updateSetting(item);
    }

    private static int getCount(Context context, String topic) {
        try {
            // Any text that is not a whole number gives 0. For example, a stored "7" gives 7, and
            // an empty or missing value gives 0.
            return Integer.valueOf(getSetting(context, topic));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMuted(Context context) {
        // Only the exact text "ON" means muted. "OFF", a missing row or any other text means not
        // muted.
        return getSetting(context, "MUTE").equals("ON");
    }

    public static void setMuted(Context context, boolean muted) {
        setSetting(context, "MUTE", muted ? "ON" : "OFF");
    }

    public static int getUsageCount(Context context) {
        return getCount(context, "COUNTER");
    }

    public static void incrementCounter(Context context) {
        // Reads the count and writes back one more as text. For example, a stored "4" becomes "5",
        // and a missing value becomes "1".
        setSetting(context, "COUNTER", String.valueOf(getUsageCount(context) + 1));
    }

    public static boolean isRated(Context context) {
        // Only the exact text "1" counts as rated.
        return getSetting(context, "RATEDONE").equals("1");
    }

    public static void markRated(Context context) {
        setSetting(context, "RATEDONE", "1");
    }

    public static int getNewPostCount(Context context) {
        return getCount(context, "NEWPOST");
    }

    public static void incrementNewPostCount(Context context) {
        setSetting(context, "NEWPOST", String.valueOf(getNewPostCount(context) + 1));
    }

    // messages

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The dialog cannot be cancelled by the user, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    // A tap on the snackbar opens QuestionActivity to ask about the content.
    public static Snackbar showAskSnackbar(final Activity activity, View view, String message, final Integer contentId,
                                           final String heading) {
        // LENGTH_INDEFINITE keeps the snackbar up until the action is tapped or the caller
        // dismisses the returned snackbar.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Ask", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("heading", heading);
                activity.startActivity(intent);
            }
        });
        snackbar.show();
        return snackbar;
    }

    // finishFlag 1 closes the activity when the dialog is dismissed with OK.
    public static void showFinishDialog(final Activity activity, String title, String message, int iconRes,
                                        final int finishFlag) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(iconRes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any flag other than 1 only closes the dialog and leaves the activity
                        // open.
                        if (finishFlag == 1) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    // input checks

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isLettersOnly(String text) {
        // Needs at least one character. Only ASCII letters and spaces pass, so digits or accented
        // letters fail.
        return text.matches("[a-zA-Z ]+");
    }

    public static boolean isPhoneNumber(String text) {
        // The star means the empty string passes, and a plus may appear anywhere among the digits.
        return text.matches("[0-9+]*");
    }

    public static String getMonthAbbreviation(int month) {
        // month is zero-based: 0 gives "Jan" and 11 gives "Dec", always as English abbreviations
        // whatever the device locale.
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }

    public static Display getScreenSize(Activity activity) {
        // Returns the Display itself; callers must ask it for the dimensions they need.
        return activity.getWindowManager().getDefaultDisplay();
    }

    public static class ListViewHelper {
        // Sizes a list inside a scrolling layout to show all its rows.
        public static void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                return;
            }
            // Rows are measured with no limit on width or height, so each row reports its natural
            // height.
            int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is inflated fresh with no recycled view, so the cost grows with the
                // number of rows.
                View item = adapter.getView(i, null, listView);
                item.measure(width, View.MeasureSpec.UNSPECIFIED);
                height += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one. For example, three rows of 40
            // with a divider of 2 give 120 + 4 = 124.
            params.height = height + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }
}
