package com.soldaro.tutorialsbee;

import android.os.Bundle;

/**
 * The "Contact us" menu item: QuestionActivity in its "contact us" mode.
 */
public class ContactUsActivity extends QuestionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "contact us";
        super.onCreate(savedInstanceState);
    }
}
