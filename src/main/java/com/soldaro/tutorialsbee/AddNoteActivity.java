/*
 * Screen for writing a new note or editing an existing one, selected by an "id" extra on the
 * launching intent. In edit mode the note is loaded from the database and its heading and body
 * fill the two fields; otherwise an empty Note is created. On save, both fields are copied into
 * that Note, which is then inserted or updated. A positive result from the helper closes the
 * screen, and anything else shows a failure toast. The menu handling matches the other editing
 * screens: language hidden, mute label toggled, and navigation to contact, profile and search.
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

import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.Note;

public class AddNoteActivity extends AppCompatActivity {

    TutorialsDbHelper dbHelper;
    EditText headingInput,descriptionInput;
    Button saveButton;
    /**
     * Chosen in onCreate and never changed; the save listener branches on it each click.
     */
    Integer editMode=0;//0 = add ,1=edit
    com.soldaro.tutorialsbee.Data.Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_note);

        dbHelper=new TutorialsDbHelper(this);
        // get views
        headingInput = (EditText) findViewById(R.id.et_heading);
        descriptionInput = (EditText) findViewById(R.id.et_description);
        saveButton = (Button) findViewById(R.id.btn_add);

        android.support.v7.app.ActionBar aB=getSupportActionBar();
        aB.setHomeButtonEnabled(true);
        aB.setDisplayHomeAsUpEnabled(true);

        if(getIntent().hasExtra("id")){
            editMode=1;
            int id = getIntent().getIntExtra("id",0);
            // Both fields are filled from this note at once, so a note must exist for the id.
            note = dbHelper.getNote(id);
            headingInput.setText(note.getHeading());
            descriptionInput.setText(note.getContent());
            aB.setTitle("Modify Note");
        }else{
            note=new com.soldaro.tutorialsbee.Data.Note();
            headingInput.setText("");
            descriptionInput.setText("");
            aB.setTitle("Add Note");
        }

        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Heading and body are taken as typed at click time; empty strings are stored as
                // they are.
                note.setHeading(headingInput.getText().toString());
                note.setContent(descriptionInput.getText().toString());

                if(editMode==0){//add
                    // Content and lesson ids are reset to 0 only for new notes; an edited note
                    // keeps the ids it was loaded with.
                    note.setContentId(0);
                    note.setLessonId(0);

                    long id=dbHelper.insertNote(note);
                    // A non-positive id means the insert failed; the screen stays open with its
                    // text intact.
                    if(id>0){
                        AppHelper.showToast(AddNoteActivity.this,"Note saved successfully");
                        finish();
                    }else{
                        AppHelper.showToast(AddNoteActivity.this,"Unable to save Note");
                    }
                }else{//modify
                    long id=dbHelper.updateNote(note);
                    // Any positive value returned by updateNote is taken as success.
                    if(id>0){
                        AppHelper.showToast(AddNoteActivity.this,"Note modified successfully");
                        finish();
                    }else{
                        AppHelper.showToast(AddNoteActivity.this,"Unable to modify Note");
                    }

                }

            }
        });

        // The button label and color are set once here, after the mode is known, and do not change
        // later.
        if(editMode==0){
            saveButton.setText("ADD");
            saveButton.setBackgroundColor(Color.parseColor("#31B404"));
        }else{
            saveButton.setText("MODIFY");
            saveButton.setBackgroundColor(Color.parseColor("#FF8000"));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        menu.findItem(R.id.action_language).setVisible(false);

        // Rebuilt on each invalidateOptionsMenu call, so the label follows the current mute
        // setting.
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
        }else if (item.getItemId() == R.id.action_contact_us) {
            startActivity(new Intent(this, ContactUsActivity.class));
        }else if (item.getItemId() == R.id.action_mute) {
            // Toggles the mute setting, then forces the menu to refresh its label.
            AppHelper.setMuted(AddNoteActivity.this, !AppHelper.isMuted(this));

            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_profile) {
            startActivityForResult(new Intent(this, UserProfileActivity.class), 2);

        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }





        // Every selection is reported as handled, including ids not listed above.
        return true;
    }
}
