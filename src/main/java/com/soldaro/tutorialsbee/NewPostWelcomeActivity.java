/*
 * Shows an introduction screen with a proceed button; tapping it records that the introduction was
 * seen, opens NewPostActivity and closes this screen so Back does not return to it.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Shown the first time the user posts: an introduction to posting that goes on to NewPostActivity.
 */
public class NewPostWelcomeActivity extends AppCompatActivity {

    Button proceedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post_welcome);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("New Post");
        // Shows the Up arrow, whose android.R.id.home click onOptionsItemSelected handles by
        // finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        proceedButton = (Button) findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // seen once: the feed's button goes straight to NewPostActivity from now on
                AppHelper.incrementNewPostCount(NewPostWelcomeActivity.this);
                startActivity(new Intent(NewPostWelcomeActivity.this, NewPostActivity.class));
                // Finishing removes this screen from the back stack, so Back from NewPostActivity
                // goes to whatever screen started this one.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through Up does not call incrementNewPostCount, so this path does not count
            // as having seen the introduction.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
