/*
 * Robolectric tests that walk the learning screens: course to level to lesson navigation, the
 * lesson player's steps and quizzes, notes, bookmarks, questions, search, course languages, help
 * and the mute toggle. setUp prepares the app and a user through AppRun before every test. Screens
 * are built through open(), which fully sets up the activity and then settles. Launched screens
 * are read back one at a time with next() from the application's queue of started activities.
 * Server-side effects are checked through rows(), which reads rows by table name from
 * backend.BackendStandIn, while local notes and bookmarks are checked through the
 * TutorialsDbHelper held in db.
 */
package com.soldaro.tutorialsbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Courses, the lesson player, notes, bookmarks, questions, search, languages, help, mute. */
@RunWith(AppTestRunner.class)
public class LearningTest {
    /**
     * Opened anew in every setUp on the Robolectric application, so each test reads and writes the
     * local notes, bookmarks and user through a fresh helper; stored() also inserts fixtures
     * through it.
     */
    TutorialsDbHelper db;

    /**
     * AppRun.install runs before AppRun.storeUser, and db is only opened after both, on the same
     * application the activities use.
     */
    @Before
    public void setUp() {
        AppRun.install();
        AppRun.storeUser();
        db = new TutorialsDbHelper(RuntimeEnvironment.getApplication());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and AppRun.settle then runs
        // before returning so callers can assert on loaded content straight away.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.settle();
        return activity;
    }

    <T extends Activity> T open(Class<T> type) {
        // The intent carries no extras, so a screen opened this way gets the default for any id it
        // reads; for example, questionChecksAndContactUs expects content_id "0" from such an Ask
        // screen.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    Intent next() {
        // Each call removes and returns the oldest launch not yet read, or null when there is
        // none, so tests call it once per launch and in launch order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void clickItem(AbsListView list, int position) {
        // The row view comes fresh from the adapter rather than from the list's children, so a row
        // can be clicked before any layout pass. The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.settle();
    }

    void click(View view) {
        view.performClick();
        AppRun.settle();
    }

    /**
     * Only "heading" picks the heading field; any other string fills the description field. The
     * latest dialog must be a support AlertDialog for the positive-button cast to work.
     */
    Dialog positive(String field, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field.equals("heading") ? R.id.et_heading : R.id.et_description)).setText(text);
        click(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    /**
     * Also reads Buttons, since Button extends TextView; bookmark tests read the continue button's
     * label this way.
     */
    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    List<Map<String, String>> rows(String table) {
        return backend.BackendStandIn.start().rows(table);
    }

    /**
     * Each list click must launch the next screen with the id of the row picked. Course row 1
     * leads to level id 2, level row 0 to lesson list id 3, and lesson cell 0 to lesson_id 4. A
     * second lesson list opened with id 1 gives lesson_id 2 for its cell 1.
     */
    @Test
    public void courseLevelLessonOpenEachOther() {
        ChooseLanguage courses = open(ChooseLanguage.class);
        assertTrue(AppRun.screen(courses).contains("Programming Basics"));
        clickItem((AbsListView) courses.findViewById(R.id.list1), 1);
        Intent intent = next();
        assertEquals(2, intent.getIntExtra("id", 0));

        ChooseLevel levels = open(ChooseLevel.class, intent);
        assertTrue(AppRun.screen(levels).contains("Tags and text"));
        clickItem((AbsListView) levels.findViewById(R.id.list1), 0);
        intent = next();
        assertEquals(3, intent.getIntExtra("id", 0));

        ChooseLesson lessons = open(ChooseLesson.class, intent);
        assertTrue(AppRun.screen(lessons).contains("First page"));
        clickItem((AbsListView) lessons.findViewById(R.id.gridView1), 0);
        intent = next();
        assertEquals(4, intent.getIntExtra("lesson_id", 0));
        ChooseLesson second = open(ChooseLesson.class, new Intent().putExtra("id", 1));
        clickItem((AbsListView) second.findViewById(R.id.gridView1), 1);
        assertEquals(2, next().getIntExtra("lesson_id", 0));

        ViewContent player = open(ViewContent.class, intent);
        assertTrue(AppRun.screen(player).contains("Your first page"));
    }

    ViewContent lesson(int lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContent.class);
        intent.putExtra("lesson_id", lessonId);
        return open(ViewContent.class, intent);
    }

    @Test
    public void lessonPlayerStepsQuizzesProgressAndTime() {
        ViewContent player = lesson(1);
        Button next = (Button) player.findViewById(R.id.btn_continue);
        android.widget.ProgressBar progress = (android.widget.ProgressBar) player.findViewById(R.id.pb1);
        assertEquals("What is a value?", text(player, R.id.tv_heading));
        assertEquals("CONTINUE", next.getText().toString());
        assertEquals(1, progress.getProgress());
        assertEquals(4, progress.getMax());
        // the step's seconds tick on a Timer thread: wait for the first tick, however slow the machine
        for (int i = 0; i < 200 && player.secondsOnContent < 1; i++) AppRun.settle();

        click(next);
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_video).getVisibility());
        assertEquals(2, progress.getProgress());
        // Back on the video step returns to the theory step instead of closing the player.
        player.onBackPressed();
        AppRun.settle();
        assertEquals("What is a value?", text(player, R.id.tv_heading));
        click(next);
        click(next);
        assertEquals("Which of these is a number value?", text(player, R.id.tv_ques));
        assertEquals("CHECK", next.getText().toString());
        // Checked before any option is chosen here, so the answer counts as wrong.
        click(next);
        assertEquals("Wrong Answer", text(player, R.id.tv_res));
        assertEquals("CHECK AGAIN", next.getText().toString());
        click(player.findViewById(R.id.rb_opt2));
        click(next);
        assertEquals("Correct", text(player, R.id.tv_res));
        assertEquals("CONTINUE", next.getText().toString());

        click(next);
        assertEquals("The number 7 is a ____.", text(player, R.id.tv_question));
        ((EditText) player.findViewById(R.id.et_answer)).setText("Value");
        // The typed answer is compared case-sensitively: "Value" fails where "value" passes.
        click(next);
        assertEquals("Wrong Answer", text(player, R.id.tv_res));
        ((EditText) player.findViewById(R.id.et_answer)).setText("value");
        click(next);
        assertEquals("Correct", text(player, R.id.tv_res));
        assertEquals("FINISH", next.getText().toString());
        click(next);
        assertTrue(player.isFinishing());

        // each step opened is recorded; the lesson open itself too; the first step's seconds reach its row
        int theorySecs = 0, lessonOpens = 0, steps = 0;
        // Walking the steps above gives the six step views: theory, video, back to theory, video,
        // quiz, fill-in. The wrong and correct checks open no new step.
        for (Map<String, String> row : rows("content_views")) {
            if (row.get("path").equals("getAllContentConvert2") && row.get("content_id").equals("1")) lessonOpens++;
            if (row.get("path").equals("createContentView2") && row.get("user_id").equals("1")) steps++;
            if (row.get("path").equals("createContentView2") && row.get("content_id").equals("1"))
                theorySecs += Integer.parseInt(row.get("secs"));
        }
        assertEquals(1, lessonOpens);
        assertEquals(6, steps);
        // At least one second is expected because the wait loop before the first click let the
        // timer tick at least once.
        assertTrue(theorySecs >= 1);
    }

    @Test
    public void lessonTimerStopsWhenClosed() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContent.class).putExtra("lesson_id", 1);
        ActivityController<ViewContent> controller = Robolectric.buildActivity(ViewContent.class, intent).setup();
        AppRun.settle();
        controller.destroy();
        AppRun.settle();
        int seconds = controller.get().secondsOnContent;
        Thread.sleep(2500);
        AppRun.settle();
        assertEquals(seconds, (int) controller.get().secondsOnContent);
    }

    @Test
    public void failedStepShowsRetryThatReloadsTheStepsOnce() {
        ViewContent player = lesson(1);
        // The step view is found by its numeric id, and its tag is rewritten so the click asks for
        // an item the server reports as missing.
        View video = player.findViewById(1001);
        video.setTag("99:1"); // the second step's item is gone from the server: post 99 answers status false
        click(video);
        assertEquals("Unable to load lessons", text(player, android.support.design.R.id.snackbar_text));
        assertEquals(View.GONE, player.findViewById(R.id.rl_video).getVisibility());
        // After the retry, ll_main holds four children again, the same as lesson 1's step count.
        // This shows the steps were replaced rather than appended, and that the player is back on
        // the first step.
        click(player.findViewById(android.support.design.R.id.snackbar_action));
        assertEquals(4, ((android.view.ViewGroup) player.findViewById(R.id.ll_main)).getChildCount());
        assertEquals("What is a value?", text(player, R.id.tv_heading));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lessonSpeaksFontSizeAndHelp() {
        ViewContent player = lesson(1);
        // This speech engine is captured before any Ask screen exists, so it belongs to the player
        // throughout the test.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        shadowOf(player).clickMenuItem(R.id.action_change_font);
        android.widget.ZoomControls zoom = (android.widget.ZoomControls) player.findViewById(R.id.zc_1);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        float before = ((TextView) player.findViewById(R.id.tv_description)).getTextSize();
        float heading = ((TextView) player.findViewById(R.id.tv_heading)).getTextSize();
        zoom.getChildAt(1).performClick();
        assertTrue(((TextView) player.findViewById(R.id.tv_description)).getTextSize() > before);
        assertEquals(heading + 2, ((TextView) player.findViewById(R.id.tv_heading)).getTextSize(), 0.01); // 1sp on xhdpi

        // The help button opens the Ask screen for the current step: content_id 1, with the step's
        // heading already filled in.
        click(player.findViewById(R.id.rl_help));
        Intent ask = next();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("content_id", 0));
        QuestionActivity question = open(QuestionActivity.class, ask);
        assertEquals("What is a value?", text(question, R.id.et_heading));
        // Submitting with an empty description only shows a toast; the row is checked after the
        // second submit.
        click(question.findViewById(R.id.btn_submit));
        assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());
        ((EditText) question.findViewById(R.id.et_description)).setText("Is 7.5 a value too?");
        click(question.findViewById(R.id.btn_submit));
        // The newest row is the last one in the questions table.
        Map<String, String> sent = rows("questions").get(rows("questions").size() - 1);
        assertEquals("1", sent.get("content_id"));
        assertEquals("1", sent.get("user_id"));
        assertEquals("Is 7.5 a value too?", sent.get("ques"));
        assertTrue(question.isFinishing());

        // the player still speaks once an Ask screen is gone
        Robolectric.buildActivity(QuestionActivity.class, ask).setup().destroy();
        click(player.findViewById(R.id.img_speak));
        assertFalse(speech.getSpokenTextList().isEmpty());
    }

    @Test
    public void lessonNotesAddListEditDelete() {
        // The note is saved against the open step. The list item shows that step's heading, not
        // the note text, and no notes are found under 2.
        ViewContent player = lesson(1);
        click(player.findViewById(R.id.rl_note));
        positive("description", "Values are data.");
        assertEquals("Note saved successfully", ShadowToast.getTextOfLatestToast());
        AbsListView list = (AbsListView) player.findViewById(R.id.lv_notes);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("What is a value?", list.getAdapter().getItem(0).toString());
        assertEquals(0, db.getNotes(2).size());

        clickItem(list, 0);
        Intent edit = next();
        AddNoteActivity editor = open(AddNoteActivity.class, edit);
        assertEquals("Values are data.", text(editor, R.id.et_description));
        ((EditText) editor.findViewById(R.id.et_description)).setText("Values are pieces of data.");
        click(editor.findViewById(R.id.btn_add));
        assertEquals("Values are pieces of data.", db.getNote(edit.getIntExtra("id", 0)).getContent());

        // The long click on row 0 comes first, so the context item titled DELETE that follows acts
        // on that note; afterwards lesson 1 has no notes left.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        player.onContextItemSelected(new RoboMenuItem(R.id.lv_notes).setTitle("DELETE"));
        assertEquals("Note Removed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getNotes(1).size());
    }

    @Test
    public void allNotesAddsListsAndOpensForEdit() {
        AllNotesActivity all = open(AllNotesActivity.class);
        click(all.findViewById(R.id.btn_add));
        AddNoteActivity adder = open(AddNoteActivity.class, next());
        ((EditText) adder.findViewById(R.id.et_heading)).setText("Shopping");
        ((EditText) adder.findViewById(R.id.et_description)).setText("Notebook");
        click(adder.findViewById(R.id.btn_add));
        assertTrue(adder.isFinishing());
        all = open(AllNotesActivity.class);
        AbsListView list = (AbsListView) all.findViewById(R.id.list1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppRun.screen(all).contains("Notebook"));
        clickItem(list, 0);
        Intent edit = next();
        assertEquals(AddNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Shopping", db.getNote(edit.getIntExtra("id", 0)).getHeading());
    }

    @Test
    public void lessonBookmarkOnAndOffThenListedReopenedAndRelabelled() {
        ViewContent player = lesson(4);
        click(player.findViewById(R.id.btn_continue));
        assertEquals("FINISH", text(player, R.id.btn_continue));
        click(player.findViewById(R.id.rl_bookmark));
        positive("heading", "Values start");
        assertEquals("Bookmarked", text(player, R.id.tv_bookmark));
        click(player.findViewById(R.id.rl_bookmark));
        assertEquals("Bookmark", text(player, R.id.tv_bookmark));
        assertEquals(0, db.getAllBookmarks().size());
        click(player.findViewById(R.id.rl_bookmark));
        positive("heading", "Values start");

        AllBookmarksActivity all = open(AllBookmarksActivity.class);
        AbsListView list = (AbsListView) all.findViewById(R.id.list1);
        assertTrue(AppRun.screen(all).contains("Values start"));
        clickItem(list, 0);
        Intent open = next();
        player = open(ViewContent.class, open);
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_video).getVisibility());
        assertEquals("Bookmarked", text(player, R.id.tv_bookmark));
        assertEquals("FINISH", text(player, R.id.btn_continue));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AddBookmarkActivity editor = open(AddBookmarkActivity.class, next());
        assertEquals("Values start", text(editor, R.id.et_heading));
        ((EditText) editor.findViewById(R.id.et_heading)).setText("What a value is");
        click(editor.findViewById(R.id.btn_add));
        assertEquals("What a value is", db.getBookmark(10).getTitle());
        assertEquals(4, db.getBookmark(10).getLessonId());
    }

    /**
     * Fixture bookmark titled after its type, with contentId set to 100 plus itemId. For example,
     * stored(-3, 10, null) has contentId 110, so tests can tell which of the two ids a launch
     * carries.
     */
    Bookmark stored(int type, int itemId, String url) {
        Bookmark c = new Bookmark();
        c.setTitle("kind " + type);
        c.setType(type);
        c.setItemId(itemId);
        c.setUrl(url);
        c.setContentId(100 + itemId);
        db.insertBookmark(c);
        return c;
    }

    @Test
    public void allBookmarksOpenEachKind() {
        stored(-1, 0, null);
        stored(-2, 1, null);
        stored(-3, 10, null);
        stored(0, 3, "http://www.learnhub.example/pages/url-parts.html");
        AllBookmarksActivity all = open(AllBookmarksActivity.class);
        AbsListView list = (AbsListView) all.findViewById(R.id.list1);
        String[] screens = {"QuestionActivity", "ChooseLevel", "ViewArticleActivity", "BrowserActivity"};
        int[] ids = {0, 1, 10, 3};
        for (int i = 0; i < screens.length; i++) {
            clickItem(list, i);
            Intent intent = next();
            // getShortClassName gives ".QuestionActivity" for classes inside the app's package, so
            // dropping the dot leaves the bare class name.
            assertEquals(screens[i], intent.getComponent().getShortClassName().replace(".", ""));
            assertEquals(ids[i], intent.getIntExtra("id", 0));
        }
    }

    @Test
    public void questionChecksAndContactUs() {
        GcmUser user = AppRun.storeUser();
        user.setEmail("noemail@learning-app.example");
        db.replaceUser(user);
        QuestionActivity ask = open(QuestionActivity.class);
        assertEquals("Ask Us", ask.getSupportActionBar().getTitle().toString());
        ((EditText) ask.findViewById(R.id.et_heading)).setText("Loops");
        ((EditText) ask.findViewById(R.id.et_description)).setText("When does a loop stop?");
        click(ask.findViewById(R.id.btn_submit));
        assertEquals("Please enter your email ID", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_email)).setText("river at mail");
        click(ask.findViewById(R.id.btn_submit));
        assertEquals("Please enter a valid email ID", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_heading)).setText(" ");
        ((EditText) ask.findViewById(R.id.et_email)).setText("river@mail.example");
        click(ask.findViewById(R.id.btn_submit));
        assertEquals("Please enter the heading of your question", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("questions").size());
        ((EditText) ask.findViewById(R.id.et_heading)).setText("Loops");
        click(ask.findViewById(R.id.btn_submit));
        Map<String, String> sent = rows("questions").get(0);
        assertEquals("river@mail.example", sent.get("email"));
        assertEquals("0", sent.get("content_id"));

        shadowOf(ask).clickMenuItem(R.id.action_contact_us);
        // open returns the requested ContactUsActivity, and it is held as a QuestionActivity, so
        // it is a subclass that reuses the Ask screen.
        QuestionActivity contact = open(ContactUsActivity.class, next());
        assertEquals("Contact Us", contact.getSupportActionBar().getTitle().toString());
    }

    /**
     * Typing into the search box starts the search, and settling before returning lets the results
     * reach the list.
     */
    SearchActivity search(String words) {
        SearchActivity search = open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(words);
        AppRun.settle();
        return search;
    }

    /**
     * Only the first result is tapped, and the intent it launches is returned.
     */
    Intent openFirst(String words) {
        SearchActivity search = search(words);
        clickItem((AbsListView) search.findViewById(R.id.list1), 0);
        return next();
    }

    @Test
    public void searchResultsOpenTheirScreens() {
        Intent intent = openFirst("basics course");
        assertEquals(ChooseLevel.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
        intent = openFirst("web address");
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.learnhub.example/pages/url-parts.html", intent.getStringExtra("url"));
        intent = openFirst("notebook");
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("noNotes", 0));
        intent = openFirst("five minutes");
        assertEquals("http://www.learnhub.example/videos/loops.mp4", intent.getStringExtra("url"));
        assertTrue(AppRun.screen(search("notebook")).contains("Shop"));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        search("zebra");
        assertEquals("No match found.", ShadowToast.getTextOfLatestToast());
        SearchActivity search = search("booklet"); // a failed search after a match says so, not the old results
        AppRun.offline("getSearch", () -> ((EditText) search.findViewById(R.id.et_search)).setText("loops"));
        assertEquals(View.GONE, search.findViewById(R.id.list1).getVisibility());
        assertEquals("No match found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledBookDownloadReleasesTheWakeLock() {
        AbsListView results = (AbsListView) search("booklet").findViewById(R.id.list1);
        AppRun.cancelDownload(() -> results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void courseLanguagesTickedToggledSavedAndReturned() {
        LanguageActivity languages = open(LanguageActivity.class);
        AbsListView list = (AbsListView) languages.findViewById(R.id.list1);
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check1)).isChecked());
        assertFalse(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.check1)).isChecked());
        clickItem(list, 2);
        assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.check1)).isChecked());
        assertEquals("1,3", rows("user_languages").get(0).get("language_ids"));
        shadowOf(languages).clickMenuItem(R.id.action_done);
        assertEquals(1, shadowOf(languages).getResultIntent().getIntExtra("changed", 0));
    }

    @Test
    public void helpOpensWebsiteContactAndAbout() {
        HelpActivity help = open(HelpActivity.class);
        AbsListView list = (AbsListView) help.findViewById(R.id.list1);
        clickItem(list, 0);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("LessonsApp.example", open(WebActivity.class, web).getSupportActionBar().getTitle().toString());
        clickItem(list, 1);
        QuestionActivity contact = open(QuestionActivity.class, next());
        assertEquals("Contact Us", contact.getSupportActionBar().getTitle().toString());
        clickItem(list, 2);
        assertTrue(AppRun.screen(open(AboutActivity.class, next())).contains("Tutorials Bee\n  Version 1.0"));
    }

    String muteTitle(Activity activity) {
        // A fresh menu is built on every call, so the title reflects the mute state at that
        // moment, not a menu built earlier.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_mute).getTitle().toString();
    }

    @Test
    public void muteFlipsTitleAndSilencesSpeech() {
        ChooseLanguage courses = open(ChooseLanguage.class);
        assertEquals("Mute", muteTitle(courses));
        shadowOf(courses).clickMenuItem(R.id.action_mute);
        assertTrue(AppHelper.isMuted(courses));
        assertEquals("UnMute", muteTitle(courses));

        ViewContent player = lesson(1);
        assertEquals("UnMute", muteTitle(player));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Opened only to create a newer speech engine, which promptSpoken reads.
        open(ChooseLevel.class);
        assertEquals(null, promptSpoken());
        click(player.findViewById(R.id.btn_continue));
        click(player.findViewById(R.id.btn_continue));
        click(player.findViewById(R.id.btn_continue));
        assertEquals("Wrong Answer", text(player, R.id.tv_res));
        assertEquals(null, speech.getLastSpokenText());

        shadowOf(player).clickMenuItem(R.id.action_mute);
        assertEquals("Mute", muteTitle(player));
        open(ChooseLevel.class);
        assertEquals("Choose level", promptSpoken());
    }

    /** What the newest screen's speech engine says once it is ready. */
    String promptSpoken() {
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The screen's init listener is called by hand with SUCCESS, so whatever the screen speaks
        // on init becomes the last spoken text; null means nothing was said.
        speech.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        return speech.getLastSpokenText();
    }
}
