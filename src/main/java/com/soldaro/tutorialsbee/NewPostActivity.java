package com.soldaro.tutorialsbee;

import android.os.Bundle;

/**
 * Writes a post (heading and text) and sends it the way QuestionActivity sends user text.
 */
public class NewPostActivity extends QuestionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("New Post");
    }
}
