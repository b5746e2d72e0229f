/*
 * Shows a fixed three-row help menu whose rows open a website view, a contact form or the about
 * screen. On creation it posts a view record through ContentViewTask. The up button finishes the
 * activity.
 */
package com.soldaro.tutorialsbee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

public class HelpActivity extends AppCompatActivity
{

    ListView listView;
    ArrayList<String> items;
    ArrayAdapter<String> adapter;
    TutorialsDbHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Help");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        userPrefs = new TutorialsDbHelper(this);

        listView = (ListView) findViewById(R.id.list1);

        // Order matters: the click handler matches rows by position, so Website must be 0, Contact
        // Us 1 and About 2.
        items = new ArrayList<String>();
        items.add("Website");
        items.add("Contact Us");
        items.add("About");

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // arg2 is the tapped position; for example, tapping Contact Us (position 1) opens
                // QuestionActivity with type "contact us".
                if (arg2 == 0){
                    Intent intent = new Intent(HelpActivity.this, WebActivity.class);
                    // WebActivity gets a display name and a URL through these two extras.
                    intent.putExtra("name", "LessonsApp.example");
                    intent.putExtra("url", "http://www.lessons-app.example");
                    startActivity(intent);
                } else if (arg2 == 1){
                    Intent intent = new Intent(HelpActivity.this, QuestionActivity.class);
                    intent.putExtra("type", "contact us");
                    startActivity(intent);
                } else if (arg2 == 2){

                    Intent intent = new Intent(HelpActivity.this, AboutActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Sends the registration id as its string form rather than as a parsed integer, with
        // content_id "0" and the remark "Helploaded". Reading the current user here runs outside
        // any try block.
        new ContentViewTask().execute(new String[]{
                "https://www.lessons-app.example/android/apis/createContentView2.php",
                userPrefs.getCurrentUser().getRegId().toString(), "0" , "Helploaded"}) ;


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        if (item.getItemId() == android.R.id.home){
            finish();
        }

        // After handling home, the item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background POST that records the help-screen view; its boolean result is not used beyond the
     * base hook.
     */
    private class ContentViewTask extends AsyncTask {
        String response = "";
        @Override
        protected Object doInBackground(Object[] objects) {
            Boolean result = sendContentView((String[]) objects);
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((Boolean) object);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Takes four positional strings: endpoint, user_id, content_id and remark. The key comes
         * from Globals.
         */
        protected Boolean sendContentView(String... urls) {
            boolean result = true;


            try {

                // The client is built inside the try, so a failure to build it also yields false.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urls[0]);

                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", urls[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", urls[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", urls[3]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                // Reads the full response into response; the returned flag does not depend on it.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();
                response = sb.toString();

            } catch (Exception e) {
                // Any exception along the way, from the cast to the network call, makes the result
                // false.
                result = false;
            }
            return result;


        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);


        }
    }

}
