/*
 * Screen for adding a bookmark or renaming one, chosen by whether the launching intent carries an
 * "id" extra. onCreate settles the mode, loads or creates the Bookmark, and sets the title bar and
 * button style to match. The save listener copies the heading into that Bookmark, then inserts it
 * or updates it through the database helper. A positive result closes the screen; any other result
 * leaves it open with an error toast. The options menu shares the mute, contact, profile and
 * search actions with the rest of the app.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

public class AddBookmarkActivity extends AppCompatActivity {

    Button saveButton;
    EditText headingInput;
    com.soldaro.tutorialsbee.Data.TutorialsDbHelper dbHelper;
    com.soldaro.tutorialsbee.Data.Bookmark bookmark;
    /**
     * Set once in onCreate before the click listener can run; the listener reads it on each click.
     */
    Integer editMode = 0;//0 = add ,1=edit

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bookmark);

        dbHelper = new TutorialsDbHelper(this);

        android.support.v7.app.ActionBar aB = getSupportActionBar();
        aB.setHomeButtonEnabled(true);
        aB.setDisplayHomeAsUpEnabled(true);

        // get views
        headingInput = (EditText) findViewById(R.id.et_heading);
        saveButton = (Button) findViewById(R.id.btn_add);

        if(getIntent().hasExtra("id")){
            editMode = 1;
            // The 0 default is used only if the extra is present but not an int.
            int id = getIntent().getIntExtra("id",0);
            // The next line reads the title straight away, so a bookmark is expected to exist for
            // this id.
            bookmark = dbHelper.getBookmark(id);
            headingInput.setText(bookmark.getTitle());
            aB.setTitle("Modify Bookmark");
        }else{
            // A blank Bookmark is the container for a new bookmark. Its id is the content id it
            // marks, 0 here.
            bookmark = new com.soldaro.tutorialsbee.Data.Bookmark();
            headingInput.setText("");
            aB.setTitle("Add Bookmark");
        }

        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The text is read at click time, so an empty field saves an empty title rather
                // than being rejected.
                bookmark.setTitle(headingInput.getText().toString());

                if (editMode == 0) {//add
                    long id = dbHelper.insertBookmark(bookmark);
                    // Zero or negative counts as failure; the activity stays open so the user can
                    // press save again.
                    if (id > 0) {
                        AppHelper.showToast(AddBookmarkActivity.this, "Bookmark saved successfully");
                        finish();
                    } else {
                        AppHelper.showToast(AddBookmarkActivity.this, "Unable to save Bookmark");
                    }
                } else {//modify
                    long id = dbHelper.updateBookmark(bookmark);

                    // For an update, any positive value returned by the helper counts as success.
                    if (id > 0) {
                        AppHelper.showToast(AddBookmarkActivity.this, "Bookmark modified successfully");
                        finish();
                    } else {
                        AppHelper.showToast(AddBookmarkActivity.this, "Unable to modify Bookmark");
                    }

                }

            }
        });

        if (editMode == 0) {
            saveButton.setText("ADD");
            saveButton.setBackgroundColor(Color.parseColor("#31B404"));
        } else {
            saveButton.setText("MODIFY");
            saveButton.setBackgroundColor(Color.parseColor("#FF8000"));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The language action is hidden on this screen, but it stays in the inflated menu.
        menu.findItem(R.id.action_language).setVisible(false);

        // Runs again after invalidateOptionsMenu, so the label always shows the opposite of the
        // stored mute state.
        if (AppHelper.isMuted(this)) {
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        } else {
            menu.findItem(R.id.action_mute).setTitle("Mute");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_contact_us) {
            startActivity(new Intent(this, ContactUsActivity.class));
        } else if (item.getItemId() == R.id.action_mute) {
            // Flips the stored flag, then rebuilds the menu so the Mute/UnMute label follows it.
            AppHelper.setMuted(AddBookmarkActivity.this, !AppHelper.isMuted(this));

            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_profile) {
            // Request code 2 tags this launch in any result callback.
            startActivityForResult(new Intent(this, UserProfileActivity.class), 2);

        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }

        // Returns true for every item, matched or not, so the superclass never handles a menu
        // selection.
        return true;
    }
}
