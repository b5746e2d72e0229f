package com.soldaro.tutorialsbee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric, as Android would,
 * against the backend stand-in, follows the activities and services it starts, and prints each screen.
 * Not a test (surefire's default patterns leave it out): run it with -Dtest=AppStart.
 */
@RunWith(AppTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; i < 8 && intent != null; i++) {
            Class<?> target = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
            AppRun.settle();
            System.out.println(AppRun.screen(activity));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("  started service " + AppRun.describe(service));
                Class<?> serviceClass = Class.forName(service.getComponent().getClassName());
                Robolectric.buildIntentService(serviceClass.asSubclass(IntentService.class), service).create().handleIntent();
                AppRun.settle();
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) System.out.println("  -> " + AppRun.describe(intent));
        }
    }
}
