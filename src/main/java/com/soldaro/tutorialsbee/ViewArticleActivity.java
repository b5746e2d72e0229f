/*
 * Shows one article and reports the view to the server. When the intent carries a "heading" extra,
 * the title, picture, heading and HTML body come straight from extras. Otherwise FetchArticleTask
 * posts the "id" extra to the article endpoint and fills the same views from the first parsed
 * Article. Unless the heading extra is empty, RecordViewTask then posts the user id and an
 * "article<id>" remark. The options menu offers contact, a mute toggle, profile and search.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.Article;
import com.soldaro.tutorialsbee.api.ArticleParser;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ViewArticleActivity extends AppCompatActivity {
    TutorialsDbHelper settingsDb;
    /**
     * Registration id of the stored user as a number, or 0 when there is none; sent with the view
     * record.
     */
    Integer userId;
    private AdView adView;
    TextView headingView;
    TextView descriptionView;
    ImageView picView;
    /**
     * Written by FetchArticleTask on its background thread and returned from fetchArticles.
     */
    ArrayList<Article> articles;
    android.support.v7.app.ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article);
        // Up navigation is enabled here and handled as finish() in onOptionsItemSelected.
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        settingsDb = new TutorialsDbHelper(this);
        try {
            // Any failure, such as no stored user or a non-numeric id, falls back to 0. An id of "
            // 42 " is trimmed and parsed to 42.
            userId = Integer.valueOf(settingsDb.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e) {
            userId = 0;
        }

        picView = (ImageView) findViewById(R.id.img_pic);
        headingView = (TextView) findViewById(R.id.tv_heading);
        descriptionView = (TextView) findViewById(R.id.tv_long_description);


        if (getIntent().hasExtra("heading")) {
            try {
                // An empty heading counts as no content: a toast, finish, and an early return that
                // also skips the view record.
                if (getIntent().getStringExtra("heading").equals("")) {
                    AppHelper.showToast(this, "Unable to load content");
                    finish();
                    return;
                }
                actionBar.setTitle(getIntent().getStringExtra("heading"));
                // pic_url is a path appended to the fixed site prefix; Picasso loads it into
                // picView without blocking this thread.
                Picasso.with(ViewArticleActivity.this).load("http://www.learnsite.example/android/" + getIntent().getStringExtra("pic_url")).into(picView);
                // The heading is flattened from HTML to plain text, while the body below keeps its
                // formatting spans.
                headingView.setText(Html.fromHtml(getIntent().getStringExtra("heading")).toString());
                descriptionView.setText(Html.fromHtml(getIntent().getStringExtra("long_description")));


            } catch (Exception e) {
                AppHelper.showToast(this, "Unable to load content");
                finish();
            }
        } else {
            // The id extra defaults to 0 when absent and is sent as a string, so 17 becomes "17".
            new FetchArticleTask().execute(new String[]{"https://learnsite.example/android/apis/getArticle2.php", "" + getIntent().getIntExtra("id", 0)});

        }

        // post article open
        new RecordViewTask().execute(new String[]{"https://www.learnsite.example/android/apis/createContentView2.php",
                userId.toString().trim(), "0", "article" + getIntent().getIntExtra("id", 0)});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The language item is hidden on this screen.
        menu.findItem(R.id.action_language).setVisible(false);
        // The mute item's title names the action a tap performs next. invalidateOptionsMenu after
        // a toggle rebuilds the menu so the title follows.
        if (AppHelper.isMuted(this)) {
            menu.findItem(R.id.action_mute).setTitle("UnMute");
        } else {
            menu.findItem(R.id.action_mute).setTitle("Mute");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home, the up arrow enabled in onCreate, closes the article.
        if (item.getItemId() == android.R.id.home)
            finish();
        else if (item.getItemId() == R.id.action_contact_us) {
            Intent intent = new Intent(ViewArticleActivity.this, ContactUsActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.action_mute) {
            AppHelper.setMuted(this, !AppHelper.isMuted(this));
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_profile) {
            Intent it = new Intent(this, UserProfileActivity.class);
            startActivityForResult(it, 2);
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }


        // Returns true for every item, including ones not matched above.
        return true;
    }

    private class FetchArticleTask extends AsyncTask {
        /**
         * Only outside touches are blocked; Dialog's default cancelability is left, so Back can
         * dismiss it while loading.
         */
        ProgressDialog progressDialog;
        String errorMessage = "";
        String articleId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewArticleActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait while loading content...");
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected ArrayList<Article> fetchArticles(String... params) {
            try {
                // articleId must be set before requestJson, which reads it to build the "id" POST
                // field.
                articleId = params[1];
                JSONObject json = requestJson(params[0]);
                if (json != null) {
                    if (json.getBoolean("status") == true) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {

                            // Stored on the activity field. On an exception the method returns
                            // whatever that field held, which is null before any successful fetch.
                            articles = ArticleParser.parseArticles(data);
                        } else {
                            errorMessage = json.getString("data");
                        }
                    } else {
                        errorMessage = json.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return articles;
        }

        /**
         * Posts a single "id" field taken from articleId; any failure returns null.
         */
        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("id", articleId.toString().trim()));
                json = JsonFetcher.fetchJson(url, postParams);
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because execute receives a String[], which is passed as the varargs
            // array itself.
            return fetchArticles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showArticles((ArrayList<Article>) result);
        }

        /**
         * A null or empty result keeps the activity open with a toast; only the first article is
         * shown.
         */
        protected void showArticles(ArrayList<Article> result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (result != null) {
                if (result.size() > 0) {
                    actionBar.setTitle(result.get(0).getName());
                    Picasso.with(ViewArticleActivity.this).load("http://www.learnsite.example/android/" + result.get(0).getPicUrl()).into(picView);
                    headingView.setText(Html.fromHtml(result.get(0).getName()));
                    descriptionView.setText(Html.fromHtml(result.get(0).getLongDescription()));
                } else {
                    AppHelper.showToast(ViewArticleActivity.this, "Unable to load content, Please try again.");
                }
            } else {
                AppHelper.showToast(ViewArticleActivity.this, "Unable to load content, Please try again.");
            }

        }
    }

    private class RecordViewTask extends AsyncTask {
        /**
         * Filled with the full response body on success.
         */
        String responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns true once the whole response has been read, false on any exception.
         */
        protected Boolean postView(String... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost postReq = new HttpPost(params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The API key comes from the Globals application object; the other three fields
                // are the positional params.
                nameValuePairs.add(new BasicNameValuePair("key",
                        ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1])); // user id
                nameValuePairs.add(new BasicNameValuePair("content_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", params[3])); // remark
                postReq.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(postReq);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                // Reads the body line by line, appending the platform line separator after each
                // line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();
                responseBody = sb.toString();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                // Runs on success and failure, after the return value is decided, and releases the
                // client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postView((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPostResult((Boolean) result);
        }

        /**
         * The outcome is not acted on, so the view record does not affect the screen.
         */
        protected void showPostResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
