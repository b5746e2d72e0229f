/*
 * Lists notes through NoteAdapter. The list is reread from TutorialsDbHelper on each resume, so
 * notes changed elsewhere show on return. Row position i is the index into notes. A tap passes
 * that note's id to AddNoteActivity, and the add button opens the same screen with no id.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.Note;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.NoteAdapter;

import java.util.ArrayList;

/**
 * Lists every stored note; a note opens in AddNoteActivity to edit, the button adds a new one.
 */
public class AllNotesActivity extends AppCompatActivity {

    /**
     * Filled with notes from the store once onResume has run.
     */
    ListView listView;
    Button addButton;
    /**
     * Replaced on each resume. The tap listener reads it by row position, so it has to match what
     * the adapter was given.
     */
    ArrayList<Note> notes;
    NoteAdapter adapter;
    TutorialsDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notes);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Notes");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        dbHelper = new TutorialsDbHelper(this);

        listView = (ListView) findViewById(R.id.list1);
        addButton = (Button) findViewById(R.id.btn_add);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllNotesActivity.this, AddNoteActivity.class);
                // The note's id, not its list position, is what identifies it to the edit screen.
                intent.putExtra("id", notes.get(i).getId());
                startActivity(intent);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without an id extra, the only difference from a row tap.
                startActivity(new Intent(AllNotesActivity.this, AddNoteActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reload, so notes added or modified in AddNoteActivity show
        notes = dbHelper.getAllNotes();
        // A fresh adapter is created for the freshly read list rather than updating the old
        // adapter's data.
        adapter = new NoteAdapter(this, android.R.layout.simple_list_item_1, notes);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
