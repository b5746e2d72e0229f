/*
 * Walks the app's first start, sign-up, later starts and notifications through Robolectric, one
 * user-visible step at a time. Each screen is built from the intent that the screen before it
 * started, so a test follows the same path the app takes. Before each test, setUp calls
 * AppRun.install and adds one Google account. Expected values are mostly read back from
 * backend.BackendStandIn rows ("settings", "users", "thoughts", "questions") and from
 * TutorialsDbHelper, so the tests follow the data the backend holds.
 */
package com.soldaro.tutorialsbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.GCM.GcmIntentService;
import com.soldaro.tutorialsbee.GCM.MyGcmPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class StartAndRegistrationTest {
    /**
     * The application of the current test, set afresh in setUp; every helper reads started
     * activities, services, alarms and notifications from its shadow.
     */
    Application app;

    @Before
    public void setUp() {
        AppRun.install();
        app = RuntimeEnvironment.getApplication();
        // This account name is what the registration test expects in the new user's "email"
        // column, so the two must stay equal.
        shadowOf(AccountManager.get(app)).addAccount(new Account("river.stone@mail.example", "com.google"));
    }

    private Intent next() {
        // Takes the oldest started activity intent off the shadow's queue, or null once none is
        // left; tests rely on that null to show no further screen was opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scans every "settings" row and keeps the value of the last one whose name matches, so a
     * duplicate name resolves to the later row; it gives null when no row matches.
     */
    private String setting(String name) {
        String value = null;
        for (Map<String, String> row : backend.BackendStandIn.start().rows("settings")) {
            if (row.get("name").equals(name)) value = row.get("value");
        }
        return value;
    }

    /** From the launcher through Welcome to a built RegisterActivity. */
    private RegisterActivity openRegister() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Settling before reading the queue lets the splash screen's work finish and start its
        // next screen; with no user stored, that screen must be Welcome.
        AppRun.settle();
        Intent welcome = next();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get().findViewById(R.id.btn_proceed).performClick();
        Intent register = next();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
    }

    /** Registers "Ada Lovelace" as a user would and runs the registration service; returns the RegisterWaitActivity intent. */
    private Intent register() {
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.et_name)).setText("Ada Lovelace");
        register.findViewById(R.id.btn_proceed).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Intent wait = next();
        assertEquals(RegisterWaitActivity.class.getName(), wait.getComponent().getClassName());
        // The started GcmIntentService is only queued, not run, so it is built here with the
        // captured intent and handleIntent runs its work on this thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        AppRun.settle();
        // The wait screen's intent is returned unbuilt, so a caller can build it after checking
        // what registration started.
        return wait;
    }

    @Test
    public void firstStartSeedsSettingsAndLeadsToRegister() {
        // Reaching the register screen is enough for the first start to seed the settings.
        openRegister();
        TutorialsDbHelper db = new TutorialsDbHelper(app);
        assertEquals("OFF", db.getSetting("MUTE").getDetail());
        assertEquals("2", db.getSetting("COUNTER").getDetail());
        assertEquals("0", db.getSetting("RATEDONE").getDetail());
        assertEquals("0", db.getSetting("NEWPOST").getDetail());
        assertNull(db.getCurrentUser());
    }

    @Test
    public void registrationStoresUserRegistersAndOpensTheModesScreen() {
        Intent wait = register();

        List<Map<String, String>> users = backend.BackendStandIn.start().rows("users");
        // The last row is taken as the one just created, which assumes rows come back in insertion
        // order.
        Map<String, String> created = users.get(users.size() - 1);
        assertEquals("Ada Lovelace", created.get("name"));
        assertEquals("river.stone@mail.example", created.get("email"));
        assertTrue(created.get("gcm_regid").length() > 0);
        GcmUser user = new TutorialsDbHelper(app).getCurrentUser();
        assertEquals("Ada Lovelace", user.getUserName());
        // The local user's reg id holds the backend row's id, not the gcm_regid token.
        assertEquals(created.get("id"), user.getRegId());

        String mode = setting("app_mode");
        // An app_mode of "0" must open MainActivity, and any other value LiveClassActivity;
        // Globals.onlineCourseVisible must hold the same string.
        Class<?> opened = mode.equals("0") ? MainActivity.class : LiveClassActivity.class;
        assertEquals(opened.getName(), next().getComponent().getClassName());
        assertEquals(mode, ((Globals) app).onlineCourseVisible);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Registration must leave an alarm whose PendingIntent targets AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        RegisterWaitActivity waiting = Robolectric.buildActivity(RegisterWaitActivity.class, wait).setup().get();
        // The wait screen is built only now, and the main looper is advanced six seconds so its
        // delayed posts run before the screen text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppRun.settle();
        String shown = AppRun.screen(waiting);
        boolean thought = false;
        for (Map<String, String> row : backend.BackendStandIn.start().rows("thoughts")) {
            // The |= lets any one "welcome" thought whose text appears on screen pass; the screen
            // text is the failure message.
            thought |= row.get("type").equals("welcome") && shown.contains(row.get("value"));
        }
        assertTrue(shown, thought);
    }

    @Test
    public void registrationWhoseModeRequestFailsOpensTheMainScreen() {
        // Registration runs under AppRun.offline for "getAppModeSetting"; after that, the screen
        // opened must be MainActivity, the same as mode "0".
        AppRun.offline("getAppModeSetting", () -> register());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The device owner's profile: one e-mail and a name, as the contacts provider gives them. */
    public static class ProfileProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Gives the same two rows for any uri, selection or order, with the kind in the first
         * column asked for and the value in the second; MatrixCursor.addRow throws unless exactly
         * two columns were requested.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ada@mail.example"});
            cursor.addRow(new Object[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Ada Lovelace"});
            return cursor;
        }
        /**
         * Writes and type lookups are not supported: they give null or 0.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void registrationChecksTheNameAndSpeaksUnlessMuted() {
        // Registering under ContactsContract.AUTHORITY lets RegisterActivity's contact queries
        // reach ProfileProvider, which is why the name field starts filled.
        Robolectric.setupContentProvider(ProfileProvider.class, ContactsContract.AUTHORITY);
        RegisterActivity register = openRegister();
        TextInputLayout nameLayout = register.findViewById(R.id.input_layout_name);
        EditText name = register.findViewById(R.id.et_name);
        assertEquals("Ada Lovelace", name.getText().toString());
        // The last TextToSpeech instance is the one RegisterActivity created during setup.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        name.setText("");
        register.findViewById(R.id.btn_proceed).performClick();
        assertEquals("You forgot to mention your name.", String.valueOf(nameLayout.getError()));
        // For an empty name, the spoken text lacks the error's final period; for an invalid name,
        // both texts carry it.
        assertEquals("You forgot to mention your name", speech.getLastSpokenText());

        name.setText("R2D2");
        register.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please enter a valid name.", String.valueOf(nameLayout.getError()));
        assertEquals("Please enter a valid name.", speech.getLastSpokenText());

        shadowOf(register).clickMenuItem(R.id.action_mute);
        // Clearing is needed so the null check below sees only what is spoken after muting.
        speech.clearLastSpokenText();
        name.setText("");
        register.findViewById(R.id.btn_proceed).performClick();
        assertEquals("You forgot to mention your name.", String.valueOf(nameLayout.getError()));
        assertNull(speech.getLastSpokenText());

        // None of the rejected attempts stored a user or started the registration service.
        assertNull(new TutorialsDbHelper(app).getCurrentUser());
        assertNull(shadowOf(app).getNextStartedService());

        // "Contact us" before any user is stored: the e-mail is typed in
        shadowOf(register).clickMenuItem(R.id.action_contact_us);
        // ContactUsActivity is held as a QuestionActivity, so it must stay assignable to that
        // type.
        QuestionActivity contact = Robolectric.buildActivity(ContactUsActivity.class, next()).setup().get();
        ((EditText) contact.findViewById(R.id.et_email)).setText("ada@mail.example");
        ((EditText) contact.findViewById(R.id.et_heading)).setText("Sign-up");
        ((EditText) contact.findViewById(R.id.et_description)).setText("Can I register later?");
        contact.findViewById(R.id.btn_submit).performClick();
        AppRun.settle();
        // Reads the first "questions" row, so the table must be empty before this test.
        assertEquals("ada@mail.example", backend.BackendStandIn.start().rows("questions").get(0).get("email"));
    }

    @Test
    public void laterStartOpensTheScreenOfTheAppStartSetting() {
        register();
        // Drops the screen that registration opened, so the next assertion sees only the second
        // start's screen.
        next();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.settle();
        String start = setting("app_start");
        // "main" maps to MainActivity and "live" to LiveClassActivity; any other value gives null,
        // and the test fails.
        Class<?> opened = start.equals("main") ? MainActivity.class : start.equals("live") ? LiveClassActivity.class : null;
        assertEquals(opened.getName(), next().getComponent().getClassName());
        // COUNTER is "2" after the first start and "3" after this second one.
        assertEquals("3", new TutorialsDbHelper(app).getSetting("COUNTER").getDetail());
    }

    @Test
    public void startWithAFailedSettingsRequestOpensOneScreen() {
        AppRun.storeUser();
        AppRun.offline("getAppStartSetting", () -> Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Each failing request must still open exactly one screen; a null here shows no second
        // screen followed.
        assertNull(next());
        AppRun.offline("getAppModeSetting", () -> Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
    }

    @Test
    public void offlineStartOffersRetry() {
        assertEquals(WelcomeActivity.class.getName(), offlineStartThenRetry().getComponent().getClassName());
        AppRun.storeUser();
        // Retrying with no user stored leads to Welcome; with a stored user, it leads to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), offlineStartThenRetry().getComponent().getClassName());
    }

    private Intent offlineStartThenRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.settle();
        assertTrue(AppRun.screen(splash).contains("Network Not Available"));
        // With no network, the splash screen shows a snackbar and starts nothing.
        assertNull(next());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The snackbar's action button, found by the design library's id, is the retry.
        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppRun.settle();
        return next();
    }

    private Notification push(String type, String version, String arg1, String arg2) {
        Bundle data = new Bundle();
        data.putString("heading", "Heading " + type);
        data.putString("description", "Description " + type);
        data.putString("type", type);
        data.putString("imageurl", "");
        data.putString("version", version);
        data.putString("arg1", arg1);
        data.putString("arg2", arg2);
        // onMessageReceived is called directly, since the service is not fed by any push channel
        // here.
        Robolectric.buildService(MyGcmPushReceiver.class).create().get().onMessageReceived("sender", data);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(100);
        // Cancelling clears notification 100, so the next call cannot return a leftover; a push
        // that posts nothing then gives null.
        notifications.cancelAll();
        return notification;
    }

    private Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesPostNotificationsThatOpenTheirScreens() {
        Notification main = push("main2", "1", "", "");
        assertEquals("Heading main2", shadowOf(main).getContentTitle().toString());
        assertEquals("Description main2", shadowOf(main).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), opened(main).getComponent().getClassName());
        // The notification's time must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - main.when) < 60000);

        Intent browser = opened(push("browser", "1", "7", "http://www.learning-site.example/article/7"));
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // arg1 "7" arrives as the int extra "id", and arg2 as the "url" extra.
        assertEquals(7, browser.getIntExtra("id", 0));
        assertEquals("http://www.learning-site.example/article/7", browser.getStringExtra("url"));

        assertEquals(ChooseLanguage.class.getName(), opened(push("choose_language", "1", "", "")).getComponent().getClassName());

        Intent level = opened(push("choose_level", "1", "2", ""));
        assertEquals(ChooseLevel.class.getName(), level.getComponent().getClassName());
        assertEquals(2, level.getIntExtra("id", 0));

        // The same type with version "2" posts no notification.
        assertNull(push("main2", "2", "", ""));
    }

    @Test
    public void dailyAlarmPostsAThoughtThatOpensTheApp() {
        // Reaching the register screen schedules the daily alarm that is read below.
        openRegister();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        AppRun.offline("getRandomThoughtItem2", () -> app.sendBroadcast(alarm));
        // While the "getRandomThoughtItem2" request fails, the broadcast posts no notification 1.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        app.sendBroadcast(alarm);
        AppRun.settle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String text = shadowOf(notification).getContentText().toString();
        boolean thought = false;
        for (Map<String, String> row : backend.BackendStandIn.start().rows("thoughts")) {
            // Unlike the welcome check, the notification text must equal a "notify" thought
            // exactly, not merely contain it.
            thought |= row.get("type").equals("notify") && text.equals(row.get("value"));
        }
        assertTrue(text, thought);
        assertEquals(SplashActivity.class.getName(), opened(notification).getComponent().getClassName());
    }
}
