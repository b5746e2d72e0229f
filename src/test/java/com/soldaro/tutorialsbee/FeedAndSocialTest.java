/*
 * Drives the feed, its cards and menus, channels, notifications, article, profile and browser
 * screens under Robolectric, against the backend that AppRun resets before each test. Tests assert
 * both what the screens show and the rows the backend holds afterwards. open() builds an activity
 * through setup and then settles the background tasks and the main looper, so the loaded content
 * is there when it is read. next() pops started activity intents one at a time from the
 * application's queue. card() and count() reach list rows by position and count backend rows whose
 * column matches a value.
 */
package com.soldaro.tutorialsbee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(AppTestRunner.class)
public class FeedAndSocialTest {
    Application app;

    @Before
    public void setUp() {
        // Order matters: install resets the backend before storeUser writes the local user
        // matching its seeded user 1, and both run before any test opens a screen.
        AppRun.install();
        AppRun.storeUser();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Tests only read tables through it; install has already started and reset the backend for
     * this test.
     */
    static backend.BackendStandIn backend() {
        return backend.BackendStandIn.start();
    }

    /**
     * Scans the whole table and compares as strings; value.equals never matches a row missing the
     * column. For example, count("likes", "post_id", "4") gives 0 once post 4's only like is
     * removed.
     */
    static int count(String table, String key, String value) {
        int n = 0;
        for (Map<String, String> row : backend().rows(table)) if (value.equals(row.get(key))) n++;
        return n;
    }

    /**
     * setup runs the activity through create, start and resume. settle then waits for the tasks
     * the screen started, so assertions see the loaded data rather than an empty list.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.settle();
        return activity;
    }

    /**
     * The noThought extra separates this from the plain launch in the thought-of-the-day test,
     * which expects a dialog over the screen.
     */
    MainActivity feed() {
        return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("noThought", 1));
    }

    /** The card at a list position, scrolled into view (the app finds its views by id). */
    static View card(ListView list, int position) {
        // ListView has children only for visible rows, so the row must be scrolled into view and
        // laid out before it can be fetched.
        list.setSelection(position);
        AppRun.settle();
        // The child index is relative to the first visible row. For example, position 9 with
        // position 4 first visible is child 5.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns null once the queue is empty. Some tests call it once just to drop an intent they do
     * not check.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- news feed ----
    @Test
    public void feedButtonIntroducesPostingOnceThenSendsAPost() {
        MainActivity main = feed();
        // The first tap leads to the posting introduction, whose proceed button then opens the
        // post form.
        main.findViewById(R.id.fab).performClick();
        Intent intent = next();
        assertEquals(NewPostWelcomeActivity.class.getName(), intent.getComponent().getClassName());
        open(NewPostWelcomeActivity.class, intent).findViewById(R.id.btn_proceed).performClick();
        NewPostActivity post = open(NewPostActivity.class, next());
        ((EditText) post.findViewById(R.id.et_heading)).setText("My first loop");
        ((EditText) post.findViewById(R.id.et_description)).setText("It printed ten lines.");
        post.findViewById(R.id.btn_submit).performClick();
        AppRun.settle();
        // The new post arrives as the first row of the backend's questions table, with the
        // description in its ques column.
        assertEquals("It printed ten lines.", backend().rows("questions").get(0).get("ques"));
        // After one post has been sent, the same button skips the introduction and opens the form
        // directly.
        main.findViewById(R.id.fab).performClick();
        assertEquals(NewPostActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void videoScreenPlaysTheUrlItIsGiven() {
        String url = "http://www.learnhub.example/videos/loops.mp4";
        VideoActivity video = open(VideoActivity.class, new Intent().putExtra("url", url));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.vdo_1));
        // The shadow records the URI handed to the view. START shows that playback was begun, not
        // merely prepared.
        assertEquals(url, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void feedLoadsFirstPageNextPageOnScrollAndRefreshes() {
        MainActivity main = feed();
        ListView list = main.findViewById(R.id.list1);
        // The first page holds 10 posts. Scrolling the last of them (position 9) into view loads
        // the next page, which adds 2 for 12.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Colours on the web", text(card(list, 0), R.id.tv_heading));
        card(list, 9);
        assertEquals(12, list.getAdapter().getCount());
        card(list, 0);
        // An empty path fragment fails every request, so the refresh must keep the 12 cards
        // already shown and display the error text.
        AppRun.offline("", main::onRefresh); // a failed refresh keeps the feed and says so
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(AppRun.screen(main).contains("Unable to load content"));
        main.onRefresh();
        AppRun.settle();
        // A refresh that succeeds replaces the list with the first page alone, back to 10 cards.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void thoughtOfTheDayThenRatingPromptOnEveryFifthLaunch() {
        // A user with no regId is stored over the one from setUp, for the state where registration
        // has not answered yet.
        GcmUser waiting = new GcmUser(); // registration's answer is not back yet
        waiting.setUserName("Ada Lovelace");
        waiting.setEmail("ada@mail.example");
        new TutorialsDbHelper(app).replaceUser(waiting);
        // Ten launches are counted before the screen opens, putting the counter where the rating
        // prompt is expected after the thought.
        for (int i = 0; i < 10; i++) AppHelper.incrementCounter(app);
        open(MainActivity.class, new Intent(app, MainActivity.class));
        android.support.v7.app.AlertDialog thought = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) thought.findViewById(R.id.tv_heading)).getText().toString().startsWith("Every expert"));
        thought.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog rating = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the thought dialog must bring up a second, different dialog; that
        // dialog's positive button marks the app as rated.
        assertNotSame(thought, rating);
        rating.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHelper.isRated(app));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = feed();
        // Drops the intent left from opening the feed, so each next() below reads only what a
        // drawer item started.
        next();
        // Each pair is a drawer item id and the activity it must start.
        Object[][] items = {{R.id.nav_channels, ChannelActivity.class}, {R.id.nav_online_course, LiveClassActivity.class},
                {R.id.nav_notes, AllNotesActivity.class}, {R.id.nav_bookmarks, AllBookmarksActivity.class}};
        for (Object[] item : items) {
            main.onNavigationItemSelected(new RoboMenuItem((Integer) item[0]));
            Intent started = next();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_share));
        // Share goes through a chooser, while the like item opens a VIEW intent.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_like));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void menuBadgeShowsUnseenCountAndItemsOpenTheirScreens() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        next();
        View badge = main.findViewById(R.id.notif_count);
        // The badge shows 3, the seeded notifications the user has not seen.
        assertEquals("3", ((TextView) badge).getText().toString());
        badge.performClick();
        assertEquals(NotificationsActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_mute);
        assertTrue(AppHelper.isMuted(app));
        // The two arrays are parallel: clicking ids[i] must start screens[i].
        int[] ids = {R.id.action_contact_us, R.id.action_profile, R.id.action_search};
        Class<?>[] screens = {ContactUsActivity.class, UserProfileActivity.class, SearchActivity.class};
        for (int i = 0; i < ids.length; i++) {
            shadowOf(main).clickMenuItem(ids[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    // ---- feed cards ----

    @Test
    public void cardLikeAndUnlikeKeepTheUsersLike() {
        ListView list = feed().findViewById(R.id.list1);
        // Position 8 is post 4, which the seeded user already likes, so the tap below is an
        // unlike.
        View loops = card(list, 8); // post 4, liked by the user
        assertEquals("Loops in five minutes", text(loops, R.id.tv_heading));
        // The like control's id is 1000 plus the list position: 1008 here, and 1000 for the card
        // at position 0 below.
        View like = loops.findViewById(8 + 1000);
        // Holding the executor keeps the unlike request from running until the row has been
        // scrolled off. The test then checks that the reply still leaves this like view enabled.
        CountDownLatch reply = AppRun.hold();
        like.performClick();
        list.setSelection(0); // the row scrolls away before the reply
        shadowOf(Looper.getMainLooper()).idle();
        reply.countDown();
        AppRun.settle();
        assertTrue(like.isEnabled());
        assertEquals(0, count("likes", "post_id", "4"));
        View colours = card(list, 0);
        // Liking post 12 at position 0 adds one like row, and the redrawn card reads "1 like".
        colours.findViewById(1000).performClick();
        AppRun.settle();
        assertEquals(1, count("likes", "post_id", "12"));
        assertEquals("1 like", text(card(list, 0), R.id.tv_likes));
    }

    @Test
    public void cardCommentsPopupListsAndPostsAComment() {
        MainActivity main = feed();
        ListView list = main.findViewById(R.id.list1);
        // Loading the second page first makes position 11 exist.
        card(list, 9);
        View welcome = card(list, 11); // post 1: 2 comments, 1 like
        welcome.findViewById(R.id.rel_comment).performClick();
        AppRun.settle();
        assertEquals(2, main.commentsListView.getAdapter().getCount());
        main.commentInput.setText("Nice post");
        View send = main.commentsPopup.getContentView().findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        AppRun.settle();
        // The backend now has a third comment on post 1. The popup list and the card's comment
        // counter both reach 3, while the like count stays at 1.
        assertEquals(3, count("comments", "post_id", "1"));
        assertEquals(3, main.commentsListView.getAdapter().getCount());
        welcome = card(list, 11);
        assertEquals("3 Comments", text(welcome, R.id.tv_comments));
        assertEquals("1 like", text(welcome, R.id.tv_likes));
        View colours = card(list, 0); // post 12: no comments
        // With every request failing, opening post 12's comments must leave the popup empty rather
        // than show post 1's comments from before.
        AppRun.offline("", () -> colours.findViewById(R.id.rel_comment).performClick());
        assertEquals(0, main.commentsListView.getAdapter().getCount());
    }

    @Test
    public void cardOptionsBookmarkCopyReportShare() {
        MainActivity main = feed();
        ListView list = main.findViewById(R.id.list1);
        ListView options = main.findViewById(R.id.list2);
        card(list, 1).findViewById(R.id.img_options).performClick(); // post 11
        // There are four options. Option 0 toggles a local bookmark, option 1 copies the heading,
        // and options 2 and 3 share.
        assertEquals(4, options.getAdapter().getCount());
        options.performItemClick(null, 0, 0);
        // The bookmark is stored in the local database under the post id, 11.
        assertNotNull(new TutorialsDbHelper(app).getBookmark(11));
        ListView bookmarks = open(AllBookmarksActivity.class, new Intent(app, AllBookmarksActivity.class)).findViewById(R.id.list1);
        assertEquals(1, bookmarks.getAdapter().getCount());
        card(list, 1).findViewById(R.id.img_options).performClick();
        options.performItemClick(null, 0, 0);
        // The same option on a bookmarked post removes the bookmark.
        assertNull(new TutorialsDbHelper(app).getBookmark(11));
        card(list, 1).findViewById(R.id.img_options).performClick();
        options.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Averages and medians", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Drops a pending started intent so the loop below reads only the share choosers.
        next();
        for (int position = 2; position <= 3; position++) {
            card(list, 1).findViewById(R.id.img_options).performClick();
            options.performItemClick(null, position, position);
            // Each share option starts a chooser whose EXTRA_INTENT carries the SEND action.
            Intent inner = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, inner.getAction());
        }
    }

    @Test
    public void cardOpensByItsType() {
        ListView list = feed().findViewById(R.id.list1);
        next();
        // Loads the second page so that position 10 can be reached.
        card(list, 9);
        // position -> expected screen (null: nothing opens)
        Object[][] cases = {{0, BrowserActivity.class}, {1, ViewArticleActivity.class}, {3, null},
                {5, Intent.ACTION_VIEW}, {6, QuestionActivity.class}, {7, BrowserActivity.class},
                {8, BrowserActivity.class}, {10, ChooseLevel.class}};
        // A Class case expects that component, a String case expects that action, and null expects
        // nothing started. Positions 7 and 0 also check extras: the notes flag and the page URL.
        for (Object[] c : cases) {
            card(list, (Integer) c[0]).findViewById(R.id.tv_heading).performClick();
            Intent started = next();
            if (c[1] == null) assertNull(started);
            else if (c[1] instanceof String) assertEquals(c[1], started.getAction());
            else assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            if ((Integer) c[0] == 7) assertEquals(1, started.getIntExtra("noNotes", 0));
            if ((Integer) c[0] == 0) assertEquals("http://www.learnhub.example/pages/colours.html", started.getStringExtra("url"));
        }
        card(list, 4).findViewById(R.id.tv_heading).performClick(); // book
        AppRun.settle();
        // The book card at position 4 downloads a file and ends with a toast.
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
        View book = card(list, 4);
        // The second download's dialog is cancelled before its task runs; afterwards the latest
        // wake lock must not be held.
        AppRun.cancelDownload(() -> book.findViewById(R.id.tv_heading).performClick());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    // ---- channels ----

    @Test
    public void channelsFollowUnfollowAndReturnChanged() {
        MainActivity main = feed();
        next();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_channels));
        Intent intent = next();
        // The controller is kept so that the result intent set on Up can be read.
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        AppRun.settle();
        ChannelActivity channels = controller.get();
        ListView list = channels.findViewById(R.id.list1);
        assertEquals(3, list.getAdapter().getCount());
        // Follow buttons use id 1000 plus the position, and position p is channel p + 1. "-
        // FOLLOW" marks a followed channel: clicking it for channel 1 removes the follow row,
        // while clicking 1001 adds one for channel 2.
        assertEquals("- FOLLOW", text(card(list, 0), 1000));
        card(list, 1).findViewById(1001).performClick();
        AppRun.settle();
        assertEquals(1, count("follows", "channel_id", "2"));
        card(list, 0).findViewById(1000).performClick();
        AppRun.settle();
        assertEquals(0, count("follows", "channel_id", "1"));
        channels.onRefresh(); // the changes still count after a refresh
        AppRun.settle();
        shadowOf(channels).clickMenuItem(android.R.id.home);
        assertTrue(channels.isFinishing());
        // Up after any change finishes with changed = 1, even though a refresh came in between.
        assertEquals(1, shadowOf(channels).getResultIntent().getIntExtra("changed", 0));
        list = open(ChannelActivity.class, intent).findViewById(R.id.list1);
        // Reopening shows the labels swapped from the backend's state: channel 1 unfollowed,
        // channel 2 followed.
        assertEquals("+ FOLLOW", text(card(list, 0), 1000));
        assertEquals("- FOLLOW", text(card(list, 1), 1001));
    }

    @Test
    public void channelsThatFailToLoadSaySo() {
        // Only requests whose path contains getAllChannels2 fail, so the load error shows as a
        // toast.
        AppRun.offline("getAllChannels2", () -> open(ChannelActivity.class, new Intent(app, ChannelActivity.class)));
        assertEquals("Unable to load content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelsUpBeforeTheListLoadsReturnsUnchanged() {
        // Replacing the executor with one that drops every task means the channel list never
        // loads.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the loading tasks have not finished
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(app, ChannelActivity.class).putExtra("first", 0)).setup().get();
        shadowOf(channels).clickMenuItem(android.R.id.home);
        assertTrue(channels.isFinishing());
        // The default of 1 makes a missing extra fail, so this checks for an explicit 0.
        assertEquals(0, shadowOf(channels).getResultIntent().getIntExtra("changed", 1));
    }

    @Test
    public void channelFeedOpensFromACardAndItsCardsWork() {
        ListView list = feed().findViewById(R.id.list1);
        next();
        // The channel name on post 12's card opens channel 2.
        card(list, 0).findViewById(R.id.tv_channel_name).performClick(); // Web Basics
        Intent intent = next();
        assertEquals(2, intent.getIntExtra("channel_id", 0));
        ChannelViewActivity channel = open(ChannelViewActivity.class, intent);
        assertEquals("Web Basics", channel.getSupportActionBar().getTitle());
        ListView posts = channel.findViewById(R.id.list1);
        assertEquals(4, posts.getAdapter().getCount());
        card(posts, 0).findViewById(R.id.rel_comment).performClick();
        AppRun.settle();
        EditText input = channel.commentInput;
        input.setText("Useful");
        channel.popupWindow.getContentView().findViewById(R.id.btn_send).performClick();
        AppRun.settle();
        // The comment lands on post 12, the first card in this channel.
        assertEquals(1, count("comments", "post_id", "12"));
        assertEquals("1 Comment", text(card(posts, 0), R.id.tv_comments));
        card(posts, 0).findViewById(R.id.rel_comment).performClick();
        AppRun.settle();
        assertEquals(1, channel.commentsListView.getAdapter().getCount());
        // Failing only the comments request for the second card must leave the popup empty rather
        // than keep post 12's one comment.
        AppRun.offline("getAllComments2", () -> card(posts, 1).findViewById(R.id.rel_comment).performClick());
        assertEquals(0, channel.commentsListView.getAdapter().getCount()); // not post 12's comment
    }

    @Test
    public void donutShowsProfileCompletion() {
        com.soldaro.tutorialsbee.Data.GcmUser user = AppRun.storeUser();
        user.setGender("female");
        user.setCountry("Norway");
        new TutorialsDbHelper(app).updateUserProfile(user);
        MainActivity main = feed();
        // Advancing the looper two seconds lets any progress animation end before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, main.profileProgress.getProgress());
        assertEquals(View.VISIBLE, main.profileProgress.getVisibility());
    }

    // ---- notifications ----

    @Test
    public void notificationsListMarkViewedClearBadgeAndOpenThePost() {
        ((Globals) app).notificationCount = 3;
        // Opening the list records a view for each of the 3 notifications for user 1 and resets
        // the shared count to 0.
        NotificationsActivity notifications = open(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        ListView list = notifications.findViewById(R.id.list1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, count("notification_views", "user_id", "1"));
        assertEquals(0, (int) ((Globals) app).notificationCount);
        ((Globals) app).notificationCount = 3;
        // A refresh with every request failing must leave the count of 3 untouched.
        AppRun.offline("", notifications::onRefresh); // a failed refresh marks nothing seen
        assertEquals(3, (int) ((Globals) app).notificationCount);
        // Position 2 is a plain notice, so tapping it starts nothing.
        list.performItemClick(null, 2, 2); // "notify"
        assertNull(next());
        list.performItemClick(null, 0, 0);
        Intent intent = next();
        // Position 0 opens post 1 by its id.
        assertEquals(1, intent.getIntExtra("post_id", 0));
        ViewPostActivity post = open(ViewPostActivity.class, intent);
        ListView posts = post.findViewById(R.id.list1);
        assertEquals(1, posts.getAdapter().getCount());
        assertEquals("Welcome to the learning feed", text(card(posts, 0), R.id.tv_heading));
        card(posts, 0).findViewById(R.id.rel_comment).performClick();
        AppRun.settle();
        assertEquals(2, post.commentsListView.getAdapter().getCount());
        AppRun.offline("getAllComments2", () -> card(posts, 0).findViewById(R.id.rel_comment).performClick());
        // A failed load must clear the popup rather than keep the 2 comments shown before.
        assertEquals(0, post.commentsListView.getAdapter().getCount()); // a failed load shows no earlier comments
    }

    // ---- article ----

    @Test
    public void articleFromExtrasOrLoadedById() {
        ViewArticleActivity shown = open(ViewArticleActivity.class, new Intent(app, ViewArticleActivity.class)
                .putExtra("id", 11).putExtra("pic_url", "x.png").putExtra("heading", "Averages").putExtra("long_description", "<p>Median</p>"));
        // trim removes the line breaks that rendering a paragraph adds around its text.
        assertEquals("Median", text(shown.getWindow().getDecorView(), R.id.tv_long_description).trim());
        // With only the id given, the screen loads post 11 and shows its heading.
        ViewArticleActivity loaded = open(ViewArticleActivity.class, new Intent(app, ViewArticleActivity.class).putExtra("id", 11));
        assertEquals("Averages and medians", text(loaded.getWindow().getDecorView(), R.id.tv_heading));
    }

    // ---- profile ----

    @Test
    public void profileLoadsChecksAndSaves() {
        UserProfileActivity profile = open(UserProfileActivity.class, new Intent(app, UserProfileActivity.class));
        View next = profile.findViewById(R.id.btn_next);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText email = profile.findViewById(R.id.et_email);
        // The e-mail page is filled from the stored local user.
        assertEquals("river.stone@mail.example", email.getText().toString());
        email.setText("not-an-email");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An invalid e-mail keeps the pager on page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) profile.findViewById(R.id.view_pager)).getCurrentItem());
        email.setText("river@mail.example");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText contact = profile.findViewById(R.id.et_contact);
        // A dash in the contact field is rejected at once with a toast.
        contact.append("-");
        assertEquals("Invalid Characters", ShadowToast.getTextOfLatestToast());
        contact.setText("5550199");
        for (int i = 0; i < 3; i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        profile.findViewById(R.id.btn_birthday).performClick(); // stored 1995-04-12
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.dp_1)).updateDate(2001, 5, 15);
        // DatePicker months count from 0, so month 5 is June and the row stores 2001-06-15.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back one page and forward again must keep the date just picked rather than restore
        // the stored one.
        profile.onBackPressed(); // back to the country page and forward again: the chosen date stays
        for (int i = 0; i < 2; i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        // Request code 1, with a bitmap in the data extra, is delivered as the photo result.
        profile.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        next.performClick();
        AppRun.settle();
        assertEquals("Profile Updated Successfully.", ShadowToast.getTextOfLatestToast());
        Map<String, String> row = backend().rows("users").get(0);
        assertEquals("river@mail.example", row.get("email"));
        assertEquals("5550199", row.get("contact"));
        assertEquals("2001-06-15", row.get("birthdate"));
        com.soldaro.tutorialsbee.Data.GcmUser local = new TutorialsDbHelper(app).getCurrentUser();
        assertEquals("river@mail.example", local.getEmail());
        assertEquals(row.get("pic_url"), local.getPicUrl());
        // The saved picture URL must match the user row, the local user and the uploaded file's
        // name.
        assertEquals(local.getPicUrl(), backend().rows("uploads").get(0).get("name"));
    }

    // ---- browser ----

    @Test
    public void browserNotesBookmarkMenuAndLiveBanner() throws InterruptedException {
        ListView list = feed().findViewById(R.id.list1);
        next();
        // Post 4 is a video post linked to live course 1.
        card(list, 8).findViewById(R.id.tv_heading).performClick(); // video post 4, live course 1
        Intent intent = next();
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        AppRun.settle();
        BrowserActivity browser = controller.get();
        ((EditText) browser.findViewById(R.id.et_note)).setText("Try the loop exercise");
        browser.findViewById(R.id.btn_add).performClick();
        ListView notes = browser.findViewById(R.id.list1);
        assertEquals(1, notes.getAdapter().getCount());
        notes.performItemClick(null, 0, 0);
        assertEquals(AddNoteActivity.class.getName(), next().getComponent().getClassName());
        // The DELETE context item removes the note, leaving none stored for post 4.
        browser.onContextItemSelected(new RoboMenuItem(R.id.list1).setTitle("DELETE"));
        assertEquals(0, new TutorialsDbHelper(app).getNotes(4).size());
        // The bookmark item toggles: the first click stores post 4, the second removes it.
        shadowOf(browser).clickMenuItem(R.id.action_bookmark);
        assertNotNull(new TutorialsDbHelper(app).getBookmark(4));
        shadowOf(browser).clickMenuItem(R.id.action_bookmark);
        assertNull(new TutorialsDbHelper(app).getBookmark(4));
        shadowOf(browser).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        shadowOf(browser).clickMenuItem(R.id.action_open_in_chrome);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        shadowOf(browser).clickMenuItem(R.id.action_copy_link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(intent.getStringExtra("url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        browser.findViewById(R.id.btn_view).performClick();
        Intent live = next();
        assertEquals(ViewLiveClassBatchActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("course_id", 0));
        assertEquals("Programming Basics Live", live.getStringExtra("course_name"));
        // Destroying the screen must stop its seconds counter; 1.5 s of real time plus an idle
        // later, the value must not have moved.
        controller.pause().stop().destroy(); // the seconds counter stops with the screen
        shadowOf(Looper.getMainLooper()).idle();
        int seconds = browser.secondsElapsed;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seconds, (int) browser.secondsElapsed);
    }
}
