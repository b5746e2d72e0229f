/*
 * Shows a summary of one course batch taken from the launching intent's extras, reformatting the
 * batch start date and class times for display. Whether the stored email is shown as fixed text or
 * as an editable field depends on the current user from TutorialsDbHelper. On proceed, the click
 * handler checks the email and starts EnquiryTask, which posts the enquiry on a background thread
 * and shows a success or error dialog depending on the server's reply. At startup ContentViewTask
 * separately posts a "Billingloaded" view record for the batch, and its outcome does not change
 * the screen.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.GcmUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BillingActivity extends AppCompatActivity {
    TextView emailView, courseView, batchStartView, durationView, daysView, timeView, priceView, finalPriceView,methodView,languageView;
    EditText emailEdit; Button proceedButton;
    TextView emailLabel;
    TextInputLayout emailInputLayout;
    /**
     * Replaced by the "course" extra in onCreate when the intent carries one; otherwise it keeps
     * this default.
     */
    String courseType = "gas";
    int requestCode = 10001;
    GcmUser userData; TutorialsDbHelper userStore;
    /**
     * Address sent with the enquiry. onCreate fills it from the stored user, and the proceed
     * handler sets it again just before posting.
     */
    String email = "";
    Integer priceValue = 0;

    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Send Enquiry");

        // The current user is loaded once here. Both the proceed handler and the startup
        // ContentViewTask call read its registration id through userData.
        this.userStore = new TutorialsDbHelper(this);
        this.userData = userStore.getCurrentUser();

        emailLabel = (TextView) findViewById(R.id.tv_email_label);
        emailView = (TextView) findViewById(R.id.tv_email);
        emailInputLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailEdit = (EditText) findViewById(R.id.et_email);
        courseView = (TextView) findViewById(R.id.tv_course);
        batchStartView = (TextView) findViewById(R.id.tv_batch_start) ;
        durationView = (TextView) findViewById(R.id.tv_duration) ;
        daysView = (TextView) findViewById(R.id.tv_days) ;
        timeView = (TextView) findViewById(R.id.tv_time) ;
        priceView = (TextView) findViewById(R.id.tv_price) ;
        finalPriceView = (TextView) findViewById(R.id.tv_final_price) ;
        methodView = (TextView) findViewById(R.id.tv_method) ;
        languageView = (TextView) findViewById(R.id.tv_language) ;
        proceedButton = (Button) findViewById(R.id.btn_proceed) ;
        // Batch start arrives as year-month-day text and is shown as a two-digit day plus the full
        // month name. If parsing throws, bs keeps the raw extra unchanged.
        String bs = getIntent().getStringExtra("course_batch_start");
        try {
            SimpleDateFormat spf2 = new SimpleDateFormat("y-M-d");
            java.util.Date date2 = spf2.parse(bs);
            SimpleDateFormat spf3 = new SimpleDateFormat("dd-MMMM");
            bs = spf3.format(date2);
            System.out.println(bs);
        } catch (Exception e) {

        }

        // Both times are parsed before either is reassigned. So either both become 12-hour text
        // with an AM/PM marker, e.g. "09:15:00" to "09:15 AM", or both stay as received.
        String tf = getIntent().getStringExtra("course_time_from");
        String tt = getIntent().getStringExtra("course_time_to");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            java.util.Date dtf = sdf.parse(tf);
            java.util.Date dtt = sdf.parse(tt);
            SimpleDateFormat spf = new SimpleDateFormat("hh:mm a");
            tf = spf.format(dtf);
            tt = spf.format(dtt);
        }
        catch (Exception e){

        }
        languageView.setText(getIntent().getStringExtra("course_language"));
        methodView.setText(getIntent().getStringExtra("course_method"));
        courseView.setText(getIntent().getStringExtra("course_name"));
        batchStartView.setText(bs);
        durationView.setText(getIntent().getStringExtra("course_duration"));
        daysView.setText(getIntent().getStringExtra("course_days"));
        // Shown as a range such as "09:15 AM to 11:15 AM IST". Both ends default to nothing
        // special if the extras were left unparsed.
        timeView.setText(tf + " to " + tt + " IST");
        // The list price is drawn struck through so the final price beside it reads as the price
        // actually charged. Both extras default to 0 when absent.
        priceView.setText(getIntent().getIntExtra("course_price", 0) + "");
        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        finalPriceView.setText(getIntent().getIntExtra("course_final_price",0) + " Only");
        //EMAIL DATA
        try {
            // Three cases follow: a verified stored email becomes fixed text, an unverified one
            // pre-fills the editable field, and no email leaves the field empty.
            if (userData.getEmail() != null && !userData.getEmail().equals("")){
                    // Hiding emailEdit here matters later. The proceed handler treats an invisible
                    // field as meaning the stored address should be used.
                    if (userData.getVerified().equals("1")){
                        emailInputLayout.setVisibility(View.INVISIBLE); emailEdit.setVisibility(View.INVISIBLE);
                        emailInputLayout.setEnabled(false); emailEdit.setEnabled(false);
                        emailLabel.setVisibility(View.VISIBLE); emailView.setVisibility(View.VISIBLE);
                        emailView.setText(userData.getEmail().toString().trim());
                        email = userData.getEmail().toString().trim();
                    }
                    else {
                        // An unverified address stays editable, so the user can correct it before
                        // sending the enquiry.
                        emailInputLayout.setVisibility(View.VISIBLE); emailEdit.setVisibility(View.VISIBLE);
                        emailLabel.setVisibility(View.INVISIBLE); emailView.setVisibility(View.INVISIBLE);
                        emailLabel.setEnabled(false); emailView.setEnabled(false);
                        emailEdit.setText(userData.getEmail().toString().trim());
                        email = userData.getEmail().toString().trim();
                    }
            }
             else{
                    emailInputLayout.setVisibility(View.VISIBLE); emailEdit.setVisibility(View.VISIBLE);
                    emailLabel.setVisibility(View.INVISIBLE); emailView.setVisibility(View.INVISIBLE);
                    emailLabel.setEnabled(false); emailView.setEnabled(false);
                }
                // RegisterActivity.NO_EMAIL marks a user without an address. The comparison is
                // lowercased, and on a match the field is cleared so the user types a real one
                // instead.
                if (emailEdit.getText().toString().toLowerCase().equals(RegisterActivity.NO_EMAIL)){
                    emailEdit.setText("");
                }
            }
            catch (Exception e) {
                // Any exception while reading the stored user, for example a missing verified
                // flag, falls back to the editable field layout.
                emailInputLayout.setVisibility(View.VISIBLE); emailEdit.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.INVISIBLE); emailView.setVisibility(View.INVISIBLE);
                emailLabel.setEnabled(false); emailView.setEnabled(false);
            }
        if (getIntent().hasExtra("course")){
            this.courseType = getIntent().getStringExtra("course");
        }
        //PAYMENT DATA

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible field must be non-empty and pass AppHelper.isValidEmail before
                // anything is sent. If either check fails, a toast is shown and the handler
                // returns without starting a task.
                if (emailEdit.getVisibility() != View.INVISIBLE){
                    if (emailEdit.getText().toString().trim().equals("")){
                        AppHelper.showToast(BillingActivity.this, "Please enter your email address.");
                        return;
                    }
                    else{
                        if (!AppHelper.isValidEmail(emailEdit.getText().toString().trim())){
                            AppHelper.showToast(BillingActivity.this, "Please enter a valid email address.");
                            return;
                        }
                        else
                            email = emailEdit.getText().toString().trim();

                    }
                }
                else{
                    email = userData.getEmail().toString().trim();
                }
                EnquiryTask enquiryTask = new EnquiryTask();
                // The array order must match the indexes read in postEnquiry: URL, user id, email,
                // batch id, amount, remark. A missing batch_id or final price is sent as "0".
                enquiryTask.execute(new String[]{"https://learning.example/android/apis/createCoursePurchaseItem.php", userData.getRegId().toString().trim(),  email, String.valueOf(getIntent().getIntExtra("batch_id",0)), String.valueOf(getIntent().getIntExtra("course_final_price",0)), "Enquiry"});
            }
        });

        ContentViewTask contentViewTask = new ContentViewTask();
        // The order matches postContentView's indexes: URL, user id, content id, remark. Here the
        // batch id is sent as the content id.
        contentViewTask.execute(new String[]{"https://www.learning.example/android/apis/createContentView2.php", userData.getRegId().toString(), getIntent().getIntExtra("batch_id", 0) + "", "Billingloaded"});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow closes this screen. The item is still passed on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A raw AsyncTask, so the String[] given to execute arrives as Object[] and is cast back
     * before use.
     */
    private class EnquiryTask extends AsyncTask{

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return postEnquiry((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the request starts. Showing it is
            // wrapped in try so a failure to display does not stop the post.
            progressDialog = new ProgressDialog(BillingActivity.this);
            progressDialog.setTitle("Loading"); progressDialog.setCanceledOnTouchOutside(false); progressDialog.setMessage("Please wait...");
            try {
                progressDialog.show();
            }
            catch (Exception e){

            }
        }

        String responseText = "";
        /**
         * Returns the response body with every line followed by the platform line separator. It
         * returns "" if any step throws, which showResult then reports as an error.
         */
        protected String postEnquiry(String...params) {
            String result = "";
            try{
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(params[0]);
                List nameValuePairs = new ArrayList();

                // Every request carries the API key held by the Globals application object
                // alongside the enquiry fields.
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals)getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("email", params[2]));
                nameValuePairs.add(new BasicNameValuePair("batch_id", params[3]));
                nameValuePairs.add(new BasicNameValuePair("amount", params[4]));
                nameValuePairs.add(new BasicNameValuePair("remark", params[5]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();

                responseText = sb.toString();
                result = responseText;
            }
            catch(Exception e){

            }

            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute. The trim strips the trailing separator, so
         * a body of "1" plus a newline still counts as success, and any other text, including "",
         * takes the error branch.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            try{
                progressDialog.dismiss();
            }
            catch (Exception e){

            }
            if (result.toString().trim().equals("1")) {
                // The final argument differs between the two outcomes, 1 here and 0 below.
                // AppHelper.showFinishDialog uses it for its own handling.
                AppHelper.showFinishDialog(BillingActivity.this, "Success", "Thank you for enquiring, \nOur representative will contact you soon.", android.R.drawable.ic_dialog_info, 1);
            }
            else{
                AppHelper.showFinishDialog(BillingActivity.this, "Error", "An error occurred while processing, \nPlease retry.", android.R.drawable.ic_dialog_alert, 0);
            }
        }

    }


    /**
     * Posts a view record without any progress dialog, so the user is never blocked while it runs.
     */
    private class ContentViewTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return postContentView((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        String responseText = "";
        /**
         * Yields true once the whole response has been read, whatever its content, and false if
         * any step throws. The body itself is only kept in responseText.
         */
        protected Boolean postContentView(String...params) {
            Boolean result;
            try{
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(params[0]);
                List nameValuePairs = new ArrayList();

                nameValuePairs.add(new BasicNameValuePair("key", ((Globals)getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", params[3]));

                // Sending the content view data
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();

                responseText = sb.toString();
                result = true;
            }
            catch(Exception e){
                result = false;
            }

            return result;
        }

        /**
         * Only forwards to the base onPostExecute, so neither result changes what the screen
         * shows.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }
    }

}
