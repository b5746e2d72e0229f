/*
 * Robolectric tests for the live-class home screen, the course batch screen and the billing
 * enquiry screen. Every screen is opened through open(), which points the given intent at the
 * requested activity, so a bare Intent or one captured from an earlier launch can be replayed.
 * Each launch is checked with next(expected), which asserts the target class and hands back the
 * intent for its extras. Purchases and content views are read back from backend.BackendStandIn,
 * and the user's verified flag and e-mail are changed through TutorialsDbHelper before billing
 * screens open.
 */
package com.soldaro.tutorialsbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class LiveClassTest {
    /**
     * The Robolectric application, used to build intents, read launches, look up view ids by name
     * and reach system services.
     */
    Application app;

    @Before
    public void setUp() {
        AppRun.install();
        AppRun.storeUser();
        app = RuntimeEnvironment.getApplication();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place, which is why tests reusing one enquiry
        // intent pass a copy.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        AppRun.settle();
        return activity;
    }

    LiveClassActivity home() {
        // noThought set to 1 opens the home screen without the thought-of-the-day dialog that
        // thoughtOfTheDayThenRatingPrompt gets when it leaves the extra out.
        return open(LiveClassActivity.class, new Intent().putExtra("noThought", 1));
    }

    Intent next(Class<?> expected) {
        // When nothing was launched this is null, and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    View row(ListView list, int position) {
        // Each call builds a new row view from the adapter, independent of what the list has laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    ViewLiveClassBatchActivity course(int id, String name) {
        return open(ViewLiveClassBatchActivity.class, new Intent().putExtra("course_id", id).putExtra("course_name", name));
    }

    ListView batchList(Activity course) {
        return course.findViewById(R.id.list1);
    }

    @Test
    public void homeShowsCoursesByCategoryAndOpensOne() {
        LiveClassActivity home = home();
        ListView list = home.findViewById(R.id.list1);
        View programming = row(list, 0);
        assertEquals("Programming", ((TextView) programming.findViewById(R.id.tv_heading)).getText().toString());
        assertEquals("Programming Basics Live", ((TextView) programming.findViewById(3000)).getText().toString());
        assertEquals("INR 4,000", ((TextView) programming.findViewById(6000)).getText().toString());
        assertEquals("INR 3,500", ((TextView) programming.findViewById(7000)).getText().toString());
        assertEquals("Page Design Live", ((TextView) row(list, 1).findViewById(3000)).getText().toString());

        programming.findViewById(2000).performClick();
        Intent card = next(ViewLiveClassBatchActivity.class);
        assertEquals(1, card.getIntExtra("course_id", 0));
        assertEquals("Programming Basics Live", card.getStringExtra("course_name"));
        row(list, 1).findViewById(8000).performClick();
        assertEquals(3, next(ViewLiveClassBatchActivity.class).getIntExtra("course_id", 0));
    }

    @Test
    public void failedLoadOffersRetryAndRefreshReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveClassActivity home = home();
        ListView list = home.findViewById(R.id.list1);
        assertEquals(null, list.getAdapter());
        TextView message = home.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Unable to load content", message.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppRun.settle();
        assertNotNull(list.getAdapter());

        Object before = list.getAdapter();
        home.onRefresh();
        AppRun.settle();
        assertTrue(list.getAdapter() != before);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void bannerSearchAndHelpOpenTheirScreensAndCloseHidesBanner() {
        LiveClassActivity home = home();
        home.findViewById(R.id.rel_news_feed).performClick();
        assertEquals(1, next(MainActivity.class).getIntExtra("noThought", 0));
        home.findViewById(R.id.btn_view).performClick();
        next(MainActivity.class);
        home.findViewById(R.id.et_search).performClick();
        next(SearchActivity.class);
        home.findViewById(R.id.fab).performClick();
        next(HelpActivity.class);

        // Closing the banner hides it and re-anchors the course list directly below the search
        // bar.
        home.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rel_news_feed).getVisibility());
        android.widget.RelativeLayout.LayoutParams under = (android.widget.RelativeLayout.LayoutParams) home.findViewById(R.id.list1).getLayoutParams();
        assertEquals(R.id.rel_search, under.getRules()[android.widget.RelativeLayout.BELOW]);
    }

    @Test
    public void thoughtOfTheDayThenRatingPrompt() {
        // The app's counter is raised ten times before the home screen opens without noThought.
        // The drawer then starts open, a thought is shown, and accepting it leads to the rating
        // dialog.
        for (int i = 0; i < 10; i++) AppHelper.incrementCounter(app);
        LiveClassActivity home = open(LiveClassActivity.class, new Intent());
        assertTrue(((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START));
        android.support.v7.app.AlertDialog thought = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thought of the Day", title(thought));
        String text = ((TextView) thought.findViewById(R.id.tv_heading)).getText().toString();
        assertTrue(text, text.startsWith("Every expert") || text.startsWith("Small steps"));

        thought.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        android.support.v7.app.AlertDialog rating = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Love'd Us", title(rating));
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rated flag is only checked after the main looper runs its pending tasks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppHelper.isRated(home));
    }

    /**
     * Reads the title from the appcompat alert layout's title view, which both support dialogs in
     * this file use.
     */
    static String title(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() {
        LiveClassActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_online_course).isVisible());
        // Drawer items are fired through the menu directly; Channels must launch with first set to
        // 0.
        nav.getMenu().performIdentifierAction(R.id.nav_channels, 0);
        assertEquals(0, next(ChannelActivity.class).getIntExtra("first", 1));
        nav.getMenu().performIdentifierAction(R.id.nav_blog, 0);
        next(MainActivity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_notes, 0);
        next(AllNotesActivity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        next(AllBookmarksActivity.class);

        shadowOf(home).clickMenuItem(R.id.action_contact_us);
        next(ContactUsActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_language);
        next(LanguageActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        next(UserProfileActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_search);
        next(SearchActivity.class);
        // After muting, the toolbar's mute item reads UnMute.
        shadowOf(home).clickMenuItem(R.id.action_mute);
        AppRun.settle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("UnMute", toolbar.getMenu().findItem(R.id.action_mute).getTitle().toString());
    }

    @Test
    public void userDataFillsDonutAndNotificationBadge() {
        org.robolectric.android.controller.ActivityController<LiveClassActivity> screen =
                Robolectric.buildActivity(LiveClassActivity.class, new Intent(app, LiveClassActivity.class).putExtra("noThought", 1)).setup();
        LiveClassActivity home = screen.get();
        AppRun.settle();
        // Loading the home screen stores the server's verified flag for the current user.
        assertEquals("1", new TutorialsDbHelper(app).getCurrentUser().getVerified());
        // the donut's fill animation runs over the first second; the server's answer shows on the next resume
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Pausing and resuming lets the screen redraw the donut and badge from the server's
        // answer.
        screen.pause().resume();
        AppRun.settle();
        // e-mail 10 + verified by the server 10
        assertEquals(20, ((DonutProgress) home.findViewById(R.id.donut_progress)).getProgress());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        View badge = toolbar.getMenu().findItem(R.id.badge).getActionView();
        TextView count = badge.findViewById(R.id.notif_count);
        // The badge shows three notifications, and tapping the count opens the notifications
        // screen.
        assertEquals("3", count.getText().toString());
        count.performClick();
        next(NotificationsActivity.class);
    }

    @Test
    public void courseShowsOnlyTheTabsItHasAndTabsFollowSwipes() {
        ViewLiveClassBatchActivity course = course(2, "Data Handling Live");
        ActionBar bar = course.getActionBar();
        assertEquals("Data Handling Live", bar.getTitle().toString());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getTabCount(); i++) tabs.append(bar.getTabAt(i).getText()).append("|");
        assertEquals("Upcoming Batches|About The Course|Curriculum|Course Features|", tabs.toString());

        ViewPager pager = course.findViewById(R.id.pager);
        bar.selectTab(bar.getTabAt(3));
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        // the course's opening is recorded over https through DefaultHttpClient
        Map<String, String> view = backend.BackendStandIn.start().rows("content_views").get(0);
        assertEquals("2", view.get("content_id"));
        assertEquals("LiveBatchloaded", view.get("remark"));
        // a course the server does not know (status false) still opens with its batches tab
        assertEquals(1, course(99, "Gone Live").getActionBar().getTabCount());
    }

    @Test
    public void courseWithoutANameTakesItFromItsBatches() {
        assertEquals("Page Design Live", course(3, "").getActionBar().getTitle().toString());
        // no batches to take a name from: the title stays blank
        assertEquals("", course(99, "").getActionBar().getTitle().toString());
    }

    @Test
    public void searchOpensALiveCourse() {
        Activity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("design live");
        AppRun.settle();
        ListView results = search.findViewById(R.id.list1);
        results.performItemClick(row(results, 0), 0, 0);
        Intent intent = next(ViewLiveClassBatchActivity.class);
        assertEquals(3, intent.getIntExtra("course_id", 0));
        assertEquals("Page Design Live", intent.getStringExtra("course_name"));
    }

    @Test
    public void batchRowShowsItsDetailsAndEnrollOpensBilling() {
        ListView list = batchList(course(1, "Programming Basics Live"));
        View first = row(list, 0);
        String[][] shown = {{"tv_batch_start", "01-July"}, {"tv_time", "06:00 PM to 07:30 PM IST"},
                {"tv_days", "Tue, Thu"}, {"tv_duration", "8 weeks"}, {"tv_method", "Online"}, {"tv_language", "English"},
                {"tv_price", "4,000"}, {"tv_final_price", "3,500 Only"}, {"tv_offer_text", "Early joiners save 500"}};
        for (String[] s : shown) {
            int id = app.getResources().getIdentifier(s[0], "id", app.getPackageName());
            assertEquals(s[0], s[1], ((TextView) first.findViewById(id)).getText().toString());
        }
        row(list, 1).findViewById(R.id.btn_enroll).performClick();
        Intent enroll = next(BillingActivity.class);
        assertEquals(2, enroll.getIntExtra("batch_id", 0));
        assertEquals(4000, enroll.getIntExtra("course_final_price", 0));
        assertEquals("2025-09-02", enroll.getStringExtra("course_batch_start"));
    }

    @Test
    public void enquiryFromABatchRowIsKeptWithThatBatchAndPrice() {
        verified("1");
        ListView list = batchList(course(1, "Programming Basics Live"));
        list.performItemClick(row(list, 0), 0, 0);
        BillingActivity billing = open(BillingActivity.class, next(BillingActivity.class));
        assertEquals("4000", ((TextView) billing.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("3500 Only", ((TextView) billing.findViewById(R.id.tv_final_price)).getText().toString());
        assertEquals("Tue, Thu", ((TextView) billing.findViewById(R.id.tv_days)).getText().toString());

        billing.findViewById(R.id.btn_proceed).performClick();
        AppRun.settle();
        List<Map<String, String>> kept = backend.BackendStandIn.start().rows("purchases");
        assertEquals(1, kept.size());
        assertEquals("1", kept.get(0).get("batch_id"));
        assertEquals("3500", kept.get(0).get("amount"));
        assertEquals("river.stone@mail.example", kept.get(0).get("email"));
        assertEquals("Success", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    void verified(String flag) {
        // The current user is read, changed and written back through two separate helper
        // instances.
        com.soldaro.tutorialsbee.Data.GcmUser user = new TutorialsDbHelper(app).getCurrentUser();
        user.setVerified(flag);
        new TutorialsDbHelper(app).updateUserProfile(user);
    }

    @Test
    public void emailIsShownWhenVerifiedAndCheckedWhenTyped() {
        Intent enquiry = new Intent().putExtra("batch_id", 3).putExtra("course_final_price", 4500);
        verified("1");
        BillingActivity verified = open(BillingActivity.class, new Intent(enquiry));
        assertEquals(View.VISIBLE, verified.findViewById(R.id.tv_email).getVisibility());
        assertEquals(View.INVISIBLE, verified.findViewById(R.id.et_email).getVisibility());

        verified("0");
        BillingActivity billing = open(BillingActivity.class, new Intent(enquiry));
        EditText email = billing.findViewById(R.id.et_email);
        assertEquals("river.stone@mail.example", email.getText().toString());
        email.setText("");
        billing.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
        email.setText("not-an-address");
        billing.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.BackendStandIn.start().rows("purchases").size());

        email.setText("river@school.example");
        billing.findViewById(R.id.btn_proceed).performClick();
        AppRun.settle();
        Map<String, String> kept = backend.BackendStandIn.start().rows("purchases").get(0);
        assertEquals("river@school.example", kept.get("email"));
        assertEquals("3", kept.get("batch_id"));

        // a user without an e-mail account is asked for one
        com.soldaro.tutorialsbee.Data.GcmUser user = new TutorialsDbHelper(app).getCurrentUser();
        user.setEmail("noemail@learning-app.example");
        new TutorialsDbHelper(app).updateUserProfile(user);
        assertEquals("", ((EditText) open(BillingActivity.class, new Intent(enquiry)).findViewById(R.id.et_email)).getText().toString());
    }
}
