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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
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

    /**
     * Runs a step, and the tasks it starts, with each request whose path contains api failing to connect, as with a
     * lost connection ("" for every request). Only the requests made through URL connections fail.
     */
    public static void offline(final String api, Runnable step) {
        final ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return uri.getPath().contains(api) ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", 1))) : online.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
            settle();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    /** Holds the app's background tasks until the returned latch is counted down: the reply is not back yet. */
    public static CountDownLatch hold() {
        CountDownLatch reply = new CountDownLatch(1);
        pool.execute(() -> {
            try {
                reply.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        return reply;
    }

    /** Starts a download with the step and cancels its dialog, as the user does, before the download runs. */
    public static void cancelDownload(Runnable start) {
        CountDownLatch download = hold();
        start.run();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        download.countDown();
        settle();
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
