/*
 * Form screen for sending a question, or a contact-us message, to the server. onCreate picks the
 * title and prompts from the launching intent. It loads the stored user's id, name and e-mail, and
 * shows an e-mail field only when no real address is stored. The submit button validates the
 * fields in order, speaking and toasting the first problem it finds. If every check passes, it
 * starts SubmitQuestionTask, which posts the form under a progress dialog and closes the screen on
 * success.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class QuestionActivity extends AppCompatActivity {

    EditText emailInput, headingInput, descriptionInput;
    TextView emailLabel;
    Button submitButton;
    AppHelper messenger;
    String email;
    String heading;
    String question;
    /**
     * Defaults to "Ask". It becomes "contact us" only when the intent's "type" extra equals that
     * text, and this value picks the action bar title.
     */
    String title = "Ask";
    Integer userId;
    String userName;
    /**
     * Id of the content the question is about, or 0 when the screen was opened without a
     * "content_id" extra.
     */
    Integer contentId;
    TutorialsDbHelper dataHelper;

    @Override
    protected void onDestroy() {
        try {
            // Shutdown failures are ignored so that super.onDestroy always runs.
            messenger.shutdownTts();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("contact us"))
            title = "contact us";

        dataHelper = new TutorialsDbHelper(this);

        emailLabel = (TextView) findViewById(R.id.tv_email);
        headingInput = (EditText) findViewById(R.id.et_heading);
        descriptionInput = (EditText) findViewById(R.id.et_description);
        emailInput = (EditText) findViewById(R.id.et_email);
        submitButton = (Button) findViewById(R.id.btn_submit);

        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();

        if (title.equals("contact us"))
            actionBar.setTitle("Contact Us");
        else if (title.equals("Ask"))
            actionBar.setTitle("Ask Us");

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // With a content id, the heading is prefilled from the intent. Without one, the user is
        // told to name the language in the heading.
        if (getIntent().hasExtra("content_id")) {
            contentId = getIntent().getIntExtra("content_id", 0);
            headingInput.setText(getIntent().getStringExtra("heading"));
            messenger = new AppHelper(this, "Type your question");
        } else {
            contentId = 0;
            headingInput.setHint("language, topic, etc");
            messenger = new AppHelper(this, "Type your question with language name");
        }

        try {
            userId = Integer.valueOf(dataHelper.getCurrentUser().getRegId().toString().trim());
        } catch (Exception ex) {
            userId = 0;
        }

        try {
            userName = dataHelper.getCurrentUser().getUserName().toString().trim();
        } catch (Exception ex) {
            userName = "";
        }

        try {
            email = dataHelper.getCurrentUser().getEmail();
        } catch (Exception ex) {
            // Any failure reading the stored user is treated as having no e-mail. That value then
            // selects the manual e-mail input below.
            email = RegisterActivity.NO_EMAIL;
        }
        emailLabel.setText(email);

        // Only one of the label and the input is visible. The submit handler uses the input's
        // visibility to decide whether to read and validate a typed address.
        if (email.equals(RegisterActivity.NO_EMAIL)) {
            emailLabel.setVisibility(View.INVISIBLE);
            emailInput.setVisibility(View.VISIBLE);
        } else {
            emailLabel.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.INVISIBLE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                heading = headingInput.getText().toString();
                question = descriptionInput.getText().toString();

                // Typed e-mail is checked first for emptiness, then for format, and only then
                // replaces the stored email.
                if (emailInput.getVisibility() == View.VISIBLE) {
                    if (emailInput.getText().toString().equals("")) {
                        messenger.speakIfNotMuted("Please enter your email ID");
                        AppHelper.showToast(QuestionActivity.this, "Please enter your email ID");
                        return;
                    }

                    if (!AppHelper.isValidEmail(emailInput.getText().toString())) {
                        messenger.speakIfNotMuted("Please enter a valid email ID");
                        AppHelper.showToast(QuestionActivity.this, "Please enter a valid email ID");
                        return;
                    }

                    email = emailInput.getText().toString();
                }

                // Checks run in the order e-mail, heading, question, and each failure stops at its
                // own message. The heading and question must be non-blank after trimming, but they
                // are sent untrimmed.
                if (heading.toString().trim().equals("")) {
                    messenger.speakIfNotMuted("Please enter the heading of your question");
                    AppHelper.showToast(QuestionActivity.this, "Please enter the heading of your question");
                    return;
                }

                if (question.toString().trim().equals("")) {
                    messenger.speakIfNotMuted("Please enter your question");
                    AppHelper.showToast(QuestionActivity.this, "Please enter your question");
                    return;
                }

                // The argument order must match the indexes read in submitQuestion: url,
                // content_id, user_id, email, heading, ques.
                new SubmitQuestionTask().execute("https://www.learning-app.example/android/apis/createQuestion2.php", contentId.toString(), userId.toString(), email.toString(), heading.toString(), question.toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The shared main menu is reused, but its language item is hidden here.
        menu.findItem(R.id.action_language).setVisible(false);

        // The mute item's title shows the action it will perform, the opposite of the current
        // state.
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
            // Rebuilds the menu so that onCreateOptionsMenu updates the mute title.
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_profile) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            // Opens the profile screen with request code 2.
            startActivityForResult(intent, 2);
        } else if (item.getItemId() == R.id.action_search) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            startActivity(searchIntent);
        }

        return true;
    }

    private class SubmitQuestionTask extends AsyncTask<String, Void, Boolean> {

        String response = "";
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... strings) {
            return submitQuestion(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleSubmitResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(QuestionActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while submitting...");
            // show is wrapped in a try, so an error while showing the dialog is ignored and
            // submission continues.
            try {
                progressDialog.show();
            } catch (Exception e) {

            }
        }

        protected Boolean submitQuestion(String... urls) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urls[0]);
                List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("content_id", urls[1]));
                nameValuePairs.add(new BasicNameValuePair("user_id", urls[2]));
                nameValuePairs.add(new BasicNameValuePair("email", urls[3]));
                nameValuePairs.add(new BasicNameValuePair("heading", urls[4]));
                nameValuePairs.add(new BasicNameValuePair("ques", urls[5]));
                // The name comes from the activity field read in onCreate, not from the task
                // arguments. It is an empty string when no user is stored.
                nameValuePairs.add(new BasicNameValuePair("name", userName));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    result.append(line + NL);
                }

                reader.close();

                response = result.toString();

            } catch (Exception ex) {
                return false;
            }
            // Success only means the POST and read finished without an exception. The stored
            // response body is not examined.
            return true;
        }

        protected void handleSubmitResult(Boolean result) {
            super.onPostExecute(result);

            try {
                // Dismiss errors are ignored so the result message is still given.
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            if (result) {
                messenger.speakIfNotMuted("Your question has been submitted, we will reply you through email.");
                AppHelper.showToast(QuestionActivity.this, "Your question has been submitted, we will reply you through email.");
                // The screen closes only after a successful submit. On failure it stays open so
                // the user can try again with the same input.
                finish();
            } else {
                messenger.speakIfNotMuted("Unable to submit, Please try again.");
                AppHelper.showToast(QuestionActivity.this, "Unable to submit, Please try again.");
            }
        }
    }
}
