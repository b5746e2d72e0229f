/*
 * Registration screen that collects a name and an e-mail address, stores them as the current user
 * and starts GCM registration. Before building the form, onCreate re-arms the daily alarm. When
 * the device profile supplies no e-mails, it gathers them from Google accounts, then from all
 * accounts without duplicates. If none are found it falls back to NO_EMAIL and hides the selector.
 * The proceed button runs validateInput, saves the user, starts GcmIntentService and opens the
 * wait screen.
 */
package com.soldaro.tutorialsbee;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.GCM.GcmIntentService;
import com.soldaro.tutorialsbee.profile.DeviceProfile;

public class RegisterActivity extends AppCompatActivity {

    // stored as the e-mail of a user without an e-mail account
    public static final String NO_EMAIL = "noemail@learning-app.example";

    EditText nameInput;
    Spinner emailSpinner;
    Button proceedButton;
    TutorialsDbHelper dataHelper;
    /**
     * Source of the candidate e-mails and names. Its emails list also backs the spinner, so
     * spinner positions index straight into it.
     */
    DeviceProfile accounts;
    TextInputLayout nameLayout;
    TextInputLayout emailLayout;
    AppHelper messenger;
    /**
     * Spoken when the screen opens. It is changed to ask only for a name when no e-mail account is
     * found.
     */
    String emailPrompt = "Please enter your name and email";
    String namePrompt = "Please enter your name";

    @Override
    protected void onDestroy() {
        try {
            messenger.shutdownTts();
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        try {
            // Any existing daily alarm is cancelled before a new one is scheduled. Failures in
            // either call are ignored so registration can still proceed.
            new AppHelper().cancelDailyAlarm(this);
            new AppHelper().scheduleDailyAlarm(this);
        } catch (Exception ex) {

        }

        dataHelper = new TutorialsDbHelper(this);
        emailSpinner = (Spinner) findViewById(R.id.sp_email);
        proceedButton = (Button) findViewById(R.id.btn_proceed);
        nameInput = (EditText) findViewById(R.id.et_name);
        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_name1);

        accounts = new DeviceProfile(this);

        // Account lookups run only when the device profile gave no e-mails. Only account names
        // that pass the e-mail check are kept.
        if (accounts.emails.size() == 0) {
            try {
                Account[] accountslist = AccountManager.get(this).getAccountsByType("com.google");
                for (Account account : accountslist) {
                    if (AppHelper.isValidEmail(account.name)) {
                        accounts.emails.add(account.name);
                    }
                }
            } catch (Exception ex) {

            }

            try {
                Account[] accountslist = AccountManager.get(this).getAccounts();
                for (Account account : accountslist) {
                    // The second pass over all accounts skips names already added from Google
                    // accounts, so no address appears twice in the spinner.
                    if (AppHelper.isValidEmail(account.name) && !accounts.emails.contains(account.name)) {
                        accounts.emails.add(account.name);
                    }
                }
            } catch (Exception ex) {

            }

            if (accounts.emails.size() == 0) {
                // The placeholder is added so the list is never empty and the spinner always has a
                // selection to read. The spinner itself is hidden.
                accounts.emails.add(NO_EMAIL);
                emailPrompt = "Please enter your name";
                emailSpinner.setVisibility(View.GONE);
                messenger = new AppHelper(this, namePrompt);
            } else {
                messenger = new AppHelper(this, emailPrompt);
            }
        }

        ArrayAdapter<String> array_spinner = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accounts.emails);
        emailSpinner.setAdapter(array_spinner);

        // Adds an empty name if the list is empty, so get(0) below cannot fail. An empty or
        // non-letters name is not prefilled.
        if (accounts.names.size() == 0)
            accounts.names.add("");

        if (accounts.emails.size() != 0 && !accounts.names.get(0).equals("") && AppHelper.isLettersOnly(accounts.names.get(0))) {
            nameInput.setText(accounts.names.get(0));
        }

        // messenger is created only inside the no-profile-e-mail branch above, so this covers the
        // case where the profile already had e-mails.
        if (messenger == null)
            messenger = new AppHelper(this);
        messenger.speak(emailPrompt);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateInput()) {

                    GcmUser user = new GcmUser();
                    user.setUserName(nameInput.getText().toString());
                    // The stored e-mail is the list entry at the spinner's selected position,
                    // which can be NO_EMAIL.
                    user.setEmail(accounts.emails.get(emailSpinner.getSelectedItemPosition()));

                    TutorialsDbHelper db = new TutorialsDbHelper(RegisterActivity.this);
                    // The user must be saved before GcmIntentService starts, then the wait screen
                    // is opened.
                    db.replaceUser(user);

                    Intent intent = new Intent(RegisterActivity.this, GcmIntentService.class);
                    startService(intent);

                    Intent regIntent = new Intent(getApplicationContext(), RegisterWaitActivity.class);
                    startActivity(regIntent);
                }
            }
        });
    }

    /**
     * Checks run in the order name not blank, letters-only name, e-mail list not empty, valid
     * selected e-mail. The first failure sets an error on its field, speaks a message, and returns
     * false.
     */
    private boolean validateInput() {
        if (nameInput.getText().toString().trim().equals("")) {
            nameLayout.setError("You forgot to mention your name.");
            try {
                messenger.speakIfNotMuted("You forgot to mention your name");
            } catch (Exception e) {

            }
            return false;
        } else if (!AppHelper.isLettersOnly(nameInput.getText().toString().trim())) {
            nameLayout.setError("Please enter a valid name.");
            try {
                messenger.speakIfNotMuted("Please enter a valid name.");
            } catch (Exception e) {

            }
            return false;
        } else if (accounts.emails.size() == 0) {
            emailLayout.setError("No email defined in the device, Please add a gmail account.");
            return false;
        } else if (!AppHelper.isValidEmail(accounts.emails.get(emailSpinner.getSelectedItemPosition()))) {
            emailLayout.setError("Please select a valid GMail id.");
            try {
                messenger.speakIfNotMuted("Please select a valid id.");
            } catch (Exception e) {

            }

            return false;
        } else
            return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.register_menu, menu);

        // Same mute title toggle as the other screens, using the register menu.
        if (AppHelper.isMuted(this))
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        else
            menu.findItem(R.id.action_mute).setTitle("Mute");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_contact_us) {
            Intent contactUsIntent = new Intent(this, ContactUsActivity.class);
            startActivity(contactUsIntent);
        } else if (item.getItemId() == R.id.action_mute) {
            AppHelper.setMuted(this, !AppHelper.isMuted(this));
            invalidateOptionsMenu();
        }

        return true;
    }
}
