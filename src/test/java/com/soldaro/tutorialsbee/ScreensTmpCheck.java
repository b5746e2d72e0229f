package com.soldaro.tutorialsbee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.Category;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Note;
import com.soldaro.tutorialsbee.Data.TopicItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTmpCheck {

    void user() {
        TutorialsDbHelper db = new TutorialsDbHelper(RuntimeEnvironment.getApplication());
        GcmUser u = new GcmUser();
        u.setUserName("Ann");
        u.setEmail("ann@example.org");
        db.replaceUser(u);
        u.setRegId("1");
        db.updateUserProfile(u);
    }

    @Test
    public void welcome() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println(AppRun.screen(a));
        a.findViewById(R.id.btn_proceed).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactAndNewPost() {
        AppRun.install();
        user();
        ContactUsActivity c = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        System.out.println(AppRun.screen(c));
        assertEquals("Contact Us", c.getSupportActionBar().getTitle());
        ((EditText) c.findViewById(R.id.et_heading)).setText("Hello");
        ((EditText) c.findViewById(R.id.et_description)).setText("A message");
        c.findViewById(R.id.btn_submit).performClick();
        AppRun.settle();
        System.out.println("contact finishing=" + c.isFinishing());

        NewPostActivity p = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        System.out.println(AppRun.screen(p));
        assertEquals("New Post", p.getSupportActionBar().getTitle());
        ((EditText) p.findViewById(R.id.et_heading)).setText("My post");
        ((EditText) p.findViewById(R.id.et_description)).setText("Post text");
        p.findViewById(R.id.btn_submit).performClick();
        AppRun.settle();
        System.out.println("post finishing=" + p.isFinishing());
        assertTrue(p.isFinishing());
    }

    @Test
    public void newPostWelcome() {
        TutorialsDbHelper db = new TutorialsDbHelper(RuntimeEnvironment.getApplication());
        TopicItem t = new TopicItem();
        t.setTopic("NEWPOST");
        t.setDetail("0");
        db.insertSetting(t);
        NewPostWelcomeActivity a = Robolectric.buildActivity(NewPostWelcomeActivity.class).setup().get();
        System.out.println(AppRun.screen(a));
        a.findViewById(R.id.btn_proceed).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, AppHelper.getNewPostCount(a));
    }

    @Test
    public void notes() {
        TutorialsDbHelper db = new TutorialsDbHelper(RuntimeEnvironment.getApplication());
        Note n = new Note();
        n.setHeading("H1");
        n.setContent("C1");
        db.insertNote(n);
        AllNotesActivity a = Robolectric.buildActivity(AllNotesActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.list1);
        shadowOf(lv).populateItems();
        System.out.println(AppRun.screen(a));
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("id"));
        a.findViewById(R.id.btn_add).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("id"));
        AddNoteActivity e = Robolectric.buildActivity(AddNoteActivity.class, new Intent(a, AddNoteActivity.class).putExtra("id", 1)).setup().get();
        System.out.println(AppRun.screen(e));
    }

    @Test
    public void bookmarks() {
        TutorialsDbHelper db = new TutorialsDbHelper(RuntimeEnvironment.getApplication());
        Category c;
        c = new Category(); c.setTitle("lesson"); c.setContentId(5); c.setLessonId(3); db.insertBookmark(c);
        c = new Category(); c.setTitle("ask"); c.setType(-1); c.setItemId(0); db.insertBookmark(c);
        c = new Category(); c.setTitle("tut"); c.setType(-2); c.setItemId(7); db.insertBookmark(c);
        c = new Category(); c.setTitle("simple"); c.setType(-3); c.setItemId(8); db.insertBookmark(c);
        c = new Category(); c.setTitle("web"); c.setType(0); c.setItemId(9); c.setUrl("http://x.example/"); db.insertBookmark(c);
        c = new Category(); c.setTitle("browser"); c.setContentId(11); c.setUrl("http://y.example/"); db.insertBookmark(c);
        AllBookmarksActivity a = Robolectric.buildActivity(AllBookmarksActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.list1);
        shadowOf(lv).populateItems();
        System.out.println(AppRun.screen(a));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            shadowOf(lv).performItemClick(i);
            System.out.println(i + " -> " + AppRun.describe(shadowOf(a).getNextStartedActivity()));
        }
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("long -> " + AppRun.describe(next));
        AddBookmarkActivity e = Robolectric.buildActivity(AddBookmarkActivity.class, next).setup().get();
        System.out.println(AppRun.screen(e));
        ((EditText) e.findViewById(R.id.et_heading)).setText("lesson renamed");
        e.findViewById(R.id.btn_add).performClick();
        a.onResume();
        shadowOf(lv).populateItems();
        System.out.println(AppRun.screen(a));
    }

    @Test
    public void webAboutSignUpVideo() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        i.putExtra("name", "Site");
        i.putExtra("url", "http://www.lessons-app.example");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        System.out.println(AppRun.screen(w));
        AboutActivity ab = Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.out.println(AppRun.screen(ab));
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        System.out.println(AppRun.screen(s));
        Intent v = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        v.putExtra("url", "http://x.example/v.mp4");
        VideoActivity va = Robolectric.buildActivity(VideoActivity.class, v).setup().get();
        System.out.println(AppRun.screen(va));
    }
}
