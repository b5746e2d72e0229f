package com.soldaro.tutorialsbee;

import android.os.Bundle;

/**
 * Shows the page in the "url" extra under the title in the "name" extra, without notes.
 */
public class WebActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("noControl", 1);
        super.onCreate(savedInstanceState);
        actionBar.setTitle(getIntent().getStringExtra("name"));
    }
}
