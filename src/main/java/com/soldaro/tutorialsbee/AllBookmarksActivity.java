/*
 * Keeps two lists that must stay in step: bookmarks holds the records read from TutorialsDbHelper,
 * and labels holds their titles for a plain ArrayAdapter, so row position i indexes both. onCreate
 * only wires the listeners. onResume fills both lists and the adapter, and runs again after every
 * return to this screen. A tap routes the bookmark to a screen chosen from its fields, and a long
 * press hands its content id to AddBookmarkActivity.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import java.util.ArrayList;

/**
 * Lists every stored bookmark. A tap opens what it points at, a long press edits its label.
 */
public class AllBookmarksActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Replaced on every resume. Both listeners read it by row position, so it must be built in the
     * same order as labels.
     */
    ArrayList<Bookmark> bookmarks;
    /**
     * Titles only, in the same order as bookmarks, because ArrayAdapter shows each string's text.
     */
    ArrayList<String> labels;
    ArrayAdapter<String> adapter;
    TutorialsDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bookmarks);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Bookmarks");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        dbHelper = new TutorialsDbHelper(this);

        listView = (ListView) findViewById(R.id.list1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is valid here because labels was built from this list index by
                // index.
                Bookmark bookmark = bookmarks.get(i);
                Intent intent;

                // types as FeedAdapter stores them: -1 ask, -2 tutorial, -3 simple, 0 video/webpage;
                // a lesson bookmark from ViewContent carries its lesson id
                if (bookmark.getLessonId() != 0) {
                    // The lesson id is tested before the type, so a bookmark with a nonzero lesson
                    // id opens ViewContent whatever its type is.
                    intent = new Intent(AllBookmarksActivity.this, ViewContent.class);
                    intent.putExtra("lesson_id", bookmark.getLessonId());
                    intent.putExtra("content_id", bookmark.getContentId());
                } else if (bookmark.getType() == -1) {
                    intent = new Intent(AllBookmarksActivity.this, QuestionActivity.class);
                } else if (bookmark.getType() == -2) {
                    intent = new Intent(AllBookmarksActivity.this, ChooseLevel.class);
                    intent.putExtra("id", bookmark.getItemId());
                } else if (bookmark.getType() == -3) {
                    intent = new Intent(AllBookmarksActivity.this, ViewArticleActivity.class);
                    intent.putExtra("id", bookmark.getItemId());
                } else {
                    // Type 0 and any value not matched above land here. The browser gets the item
                    // id, or the content id when the item id is 0; for example, itemId 0 with
                    // contentId 42 sends id 42.
                    intent = new Intent(AllBookmarksActivity.this, BrowserActivity.class);
                    intent.putExtra("id", bookmark.getItemId() != 0 ? bookmark.getItemId() : bookmark.getContentId());
                    intent.putExtra("url", bookmark.getUrl());
                }
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllBookmarksActivity.this, AddBookmarkActivity.class);
                // The edit screen is keyed by content id, which Bookmark marks as the store's key,
                // not by item id.
                intent.putExtra("id", bookmarks.get(i).getContentId());
                startActivity(intent);
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reload, so a label changed in AddBookmarkActivity shows
        bookmarks = dbHelper.getAllBookmarks();
        labels = new ArrayList<String>();
        for (int i = 0; i < bookmarks.size(); i++) {
            labels.add(bookmarks.get(i).getTitle());
        }
        // A new adapter is built over the new labels list, because the old adapter still points at
        // the previous list.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
