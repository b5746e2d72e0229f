/*
 * Shows the welcome layout and, when the proceed button is tapped, starts RegisterActivity and
 * finishes itself.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * First screen for a new user: leads on to RegisterActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    Button proceedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        proceedButton = (Button) findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Finishing after the start removes this screen from the back stack, so Back from
                // registration does not come back to it.
                finish();
            }
        });
    }
}
