package com.soldaro.tutorialsbee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the app's AsyncTasks one at a time on a background thread, as Android's AsyncTask.execute does, and waits until they and the main looper are done. */
public class AppRun {
    static final ExecutorService pool = Executors.newSingleThreadExecutor();
    static final AtomicInteger running = new AtomicInteger();

    /** Call before each run: Robolectric resets the executor after each test. */
    public static void install() {
        backend.BackendStandIn.start().reset();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Stores the user that registration leaves behind: the stand-in's seeded user 1. */
    public static GcmUser storeUser() {
        GcmUser user = new GcmUser();
        user.setUserName("River Stone");
        user.setEmail("river.stone@mail.example");
        user.setRegId("1");
        new TutorialsDbHelper(RuntimeEnvironment.getApplication()).replaceUser(user);
        return user;
    }

    /** Idles the main looper until no task runs and nothing is queued (at most 20 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** What a screen shows: its title and the texts of its visible views. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String describe(Intent intent) {
        return intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }
}
