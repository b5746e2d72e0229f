/*
 * Checks that replaceUser makes the most recently stored user the current one, and that fields set
 * through updateUserProfile survive a read through a new helper on the same application context.
 */
package com.soldaro.tutorialsbee.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
        // Relies on the database starting with no user for this test; a leftover user would fail
        // here before any replace.
        assertNull(db.getCurrentUser());
        db.replaceUser(user("River Stone", "river@mail.example"));
        db.replaceUser(user("Ada Lovelace", "ada@mail.example"));
        GcmUser stored = db.getCurrentUser();
        assertEquals("Ada Lovelace", stored.getUserName());

        stored.setRegId("12");
        stored.setVerified("1");
        db.updateUserProfile(stored);
        // Reading through a new helper, not through stored, shows the fields were written to
        // storage. The e-mail was never changed, so its check confirms the update kept the fields
        // it was not meant to touch.
        GcmUser updated = new TutorialsDbHelper(app).getCurrentUser();
        assertEquals("ada@mail.example", updated.getEmail());
        assertEquals("12", updated.getRegId());
        assertEquals("1", updated.getVerified());
    }
}
