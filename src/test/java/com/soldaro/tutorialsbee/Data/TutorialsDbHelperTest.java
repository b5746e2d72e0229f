package com.soldaro.tutorialsbee.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldaro.tutorialsbee.AppHelper;
import com.soldaro.tutorialsbee.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TutorialsDbHelperTest {
    Context app = RuntimeEnvironment.getApplication();
    TutorialsDbHelper db = new TutorialsDbHelper(app);

    private GcmUser user(String name, String email) {
        GcmUser user = new GcmUser();
        user.setUserName(name);
        user.setEmail(email);
        return user;
    }

    @Test
    public void theOneUserIsReplacedAndUpdated() {
        assertNull(db.getCurrentUser());
        db.replaceUser(user("River Stone", "river@mail.example"));
        db.replaceUser(user("Ada Lovelace", "ada@mail.example"));
        GcmUser stored = db.getCurrentUser();
        assertEquals("Ada Lovelace", stored.getUserName());

        stored.setRegId("12");
        stored.setVerified("1");
        db.updateUserProfile(stored);
        GcmUser updated = new TutorialsDbHelper(app).getCurrentUser();
        assertEquals("ada@mail.example", updated.getEmail());
        assertEquals("12", updated.getRegId());
        assertEquals("1", updated.getVerified());
    }

    @Test
    public void notesAreAddedFoundUpdatedAndDeleted() {
        Note note = new Note();
        note.setHeading("Loops");
        note.setContent("for and while");
        note.setContentId(5);
        note.setLessonId(2);
        int id = (int) db.insertNote(note);
        assertTrue(id > 0);
        assertEquals(1, db.getNotes(5).size());
        assertEquals(0, db.getNotes(6).size());

        Note found = db.getNote(id);
        assertEquals("for and while", found.getContent());
        found.setContent("do while too");
        assertEquals(1, db.updateNote(found));
        assertEquals("do while too", db.getAllNotes().get(0).getContent());

        assertEquals(1, db.deleteNote(id));
        assertNull(db.getNote(id));
    }

    @Test
    public void bookmarksAreKeyedByTheirContent() {
        Category bookmark = new Category();
        bookmark.setContentId(9);
        bookmark.setTitle("Arrays");
        bookmark.setType(1);
        bookmark.setLessonId(3);
        assertTrue(db.insertBookmark(bookmark) > 0);
        assertEquals(1, db.getBookmarksByLessonId(3).size());

        Category found = db.getBookmark(9);
        assertEquals("Arrays", found.getLabel());
        found.setCategoryName("Arrays and lists");
        assertEquals(1, db.updateBookmark(found));
        assertEquals("Arrays and lists", db.getAllBookmarks().get(0).getLabel());

        assertEquals(1, db.deleteBookmark(found.getId()));
        assertNull(db.getBookmark(9));
    }

    @Test
    public void settingsCountersAndFlags() {
        assertEquals(0, AppHelper.getUsageCount(app));
        AppHelper.incrementCounter(app);
        AppHelper.incrementCounter(app);
        assertEquals(2, AppHelper.getUsageCount(app));

        AppHelper.incrementNewPostCount(app);
        assertEquals(1, AppHelper.getNewPostCount(app));

        assertFalse(AppHelper.isRated(app));
        AppHelper.markRated(app);
        assertTrue(AppHelper.isRated(app));

        AppHelper.setMuted(app, true);
        assertTrue(AppHelper.isMuted(app));
        AppHelper.setMuted(app, false);
        assertFalse(AppHelper.isMuted(app));
        assertEquals(4, db.getAllSettings().size());
    }
}
