/*
 * Shows a web page from the intent's "url" extra in a WebView, with a side panel of notes stored
 * in the local database for the content id from the "id" extra, plus options to share, copy, open
 * externally and bookmark the page. On creation it posts a view record to a remote API, which
 * answers with a view id kept in contentViewId. A one-second timer counts seconds on the UI thread
 * into secondsElapsed. When back is pressed with no web history left, both values are posted to an
 * update API. loadNotes rebuilds the notes list and re-reads the bookmark, which decides the
 * bookmark menu title.
 */
package com.soldaro.tutorialsbee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.Note;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.NoteAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BrowserActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    ListView notesList;
    EditText noteEditText;
    Button addButton;

    /**
     * Notes for the current content id, replaced on every loadNotes call; list positions index
     * into it.
     */
    ArrayList<Note> notes;
    NoteAdapter notesAdapter;
    TutorialsDbHelper noteDatabase;
    /**
     * Note built by the add button; its id is set to 0 before insertion.
     */
    Note currentNote;

    /**
     * Bookmark row for the current content id, or null; onCreateOptionsMenu titles the bookmark
     * item from it.
     */
    Bookmark bookmark;
    android.support.v7.app.ActionBar actionBar;
    LinearLayout dragLayout;
    /**
     * Position of the last long-pressed note, read by onContextItemSelected to pick the note to
     * delete.
     */
    Integer selectedPosition=0;

    /**
     * userId is 0 when no logged-in user id can be parsed; contentViewId holds the server's view
     * id, 0 until a numeric reply arrives; secondsElapsed counts timer ticks.
     */
    Integer userId, contentViewId=0, secondsElapsed = 0;

    RelativeLayout liveCourseLayout;
    Button viewButton;
    ImageView closeImage;
    Timer timer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webView = (WebView) findViewById(R.id.wb1);
        progressBar = (ProgressBar) findViewById(R.id.progress1);

        liveCourseLayout = (RelativeLayout) findViewById(R.id.rel_live_course);
        viewButton= (Button) findViewById(R.id.btn_view);
        closeImage= (ImageView) findViewById(R.id.img_close);
        noteDatabase= new TutorialsDbHelper(this);

        // Get Logged-in User ID
        try{
            // Any failure here, such as a missing user or a non-numeric id, lands in the catch and
            // leaves userId at 0.
            userId = Integer.valueOf(noteDatabase.getCurrentUser().getRegId().toString().trim());
        }catch (Exception ex){
            userId = 0;
        }
        // The live course banner stays only when the "course_id" extra is present and nonzero, the
        // global onlineCourseVisible flag equals "1", and a user is logged in; every other branch
        // hides it.
        if(getIntent().hasExtra("course_id")){
            if(getIntent().getIntExtra("course_id",0)!=0){
                // Check if Live batch is open
                if(((Globals) getApplicationContext()).onlineCourseVisible.equals("1") ){
                    if(userId!=0){
                        closeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideLiveCourseBanner();
                            }
                        });

                        // The whole banner and its view button both open
                        // ViewLiveClassBatchActivity with the same course id and name extras.
                        liveCourseLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent= new Intent(BrowserActivity.this, ViewLiveClassBatchActivity.class);
                                intent.putExtra("course_id", getIntent().getIntExtra("course_id",0));
                                intent.putExtra("course_name", getIntent().getStringExtra("course_name"));
                                startActivity(intent);
                            }
                        });

                        viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent= new Intent(BrowserActivity.this, ViewLiveClassBatchActivity.class);
                                intent.putExtra("course_id", getIntent().getIntExtra("course_id",0));
                                intent.putExtra("course_name", getIntent().getStringExtra("course_name"));
                                startActivity(intent);
                            }
                        });

                    }else{
                        hideLiveCourseBanner();
                    }
                }else {
                    hideLiveCourseBanner();
                }
            }else{
                hideLiveCourseBanner();
            }
        }else{
            hideLiveCourseBanner();
        }
        // Enabling Home Button
        actionBar= getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        noteEditText=(EditText)findViewById(R.id.et_note);
        addButton=(Button)findViewById(R.id.btn_add);
        dragLayout=(LinearLayout)findViewById(R.id.dragView);

        // An "noNotes" extra equal to 1 hides the notes panel; other values leave it shown.
        if(getIntent().hasExtra("noNotes")){
            if(getIntent().getIntExtra("noNotes",0)==1){
                dragLayout.setVisibility(View.GONE);
            }
        }
        // Loading Notes
        loadNotes();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 with the content id from the "id" extra and the page's current title as
                // heading; insertNote returning more than 0 counts as success, after which the
                // field is cleared and the list reloaded.
                currentNote = new Note();
                currentNote.setId(0);
                currentNote.setContentId(getIntent().getIntExtra("id", 0));
                currentNote.setHeading(webView.getTitle());
                currentNote.setContent(noteEditText.getText().toString());

                if (noteDatabase.insertNote(currentNote) > 0){
                    AppHelper.showToast(BrowserActivity.this,
                            "Note added successfully");
                    noteEditText.setText("");
                    loadNotes();
                }else {
                    AppHelper.showToast(BrowserActivity.this,
                            "Unable to add note, Please try again!");
                }
            }
        });

        webView.setWebChromeClient(new ProgressChromeClient());
        // Returning true after loading the URL ourselves keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        progressBar.setMax(100);


        String url=getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        progressBar.setProgress(0);
        // Comment content view
        new CreateContentTask().execute(new String[]{"https://www.learning-site.example/android/apis/createContentView2.php", userId.toString().trim(), "0", "article"+getIntent().getIntExtra("id",0)});


        registerForContextMenu(notesList);
        // Unlike "noNotes", the mere presence of "noControl" hides the panel, whatever its value.
        if(getIntent().hasExtra("noControl")){
            dragLayout.setVisibility(View.GONE);
        }

        // Task to count seconds
        try{
            // TimerTask runs on the timer's background thread, so the increment is posted to the
            // UI thread, where onBackPressed reads the counter.
            timer = new Timer();
            TimerTask hourlyTask = new TimerTask () {
                @Override
                public void run () {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            secondsElapsed++;
                        }
                    });
                }
            };
            // Runs every second, starting after one second
            timer.scheduleAtFixedRate (hourlyTask, 1000, 1000);
        }catch (Exception exception){}
    }

    /**
     * With the banner gone, the WebView is given full-parent layout placed directly below the
     * progress bar so it takes the freed space.
     */
    private void hideLiveCourseBanner(){
        liveCourseLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        webLayout.addRule(RelativeLayout.BELOW, progressBar.getId());
        webView.setLayoutParams(webLayout);
    }

    /**
     * Called from onCreate, onResume and after adding, deleting or unbookmarking, so the list and
     * bookmark state follow the database; any exception is swallowed and leaves the earlier list
     * in place.
     */
    private void loadNotes(){
        try {
            notesList=(ListView)findViewById(R.id.list1);
            notes = noteDatabase.getNotes(getIntent().getIntExtra("id", 0));

            notesAdapter = new NoteAdapter(this,
                    android.R.layout.simple_list_item_1,
                    notes);
            notesList.setAdapter(notesAdapter);
            notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(BrowserActivity.this, AddNoteActivity.class);
                    // Opens the note in AddNoteActivity; onResume reloads the list when the user
                    // returns, so edits appear.
                    intent.putExtra("id", notes.get(i).getId());
                    startActivity(intent);
                }
            });
            notesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedPosition=i;
                    // Returning false lets the long press go on to open the context menu
                    // registered on this list, after the position is recorded.
                    return false;
                }
            });
            // Check Bookmark

            bookmark = noteDatabase.getBookmark(getIntent().getIntExtra("id", 0));
            // Forces onCreateOptionsMenu to run again so the bookmark title matches the freshly
            // read bookmark.
            invalidateOptionsMenu();
        }catch (Exception exception){}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from posting to this activity once it is gone.
        timer.cancel();
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNotes();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only with none left is the view time posted and
        // the activity closed.
        if(webView.canGoBack())
            webView.goBack();
        else{
            // Update view
            new UpdateViewTask().execute(new String[]{"https://www.learning-site.example/android/apis/updateContentView2.php", contentViewId.toString().trim(), secondsElapsed.toString().trim()});
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The item's title "DELETE" is what onContextItemSelected matches on.
        menu.add(0, view.getId(), 0, "DELETE");
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // selectedPosition comes from the long-click listener; deleteNote returning more than 0 is
        // treated as removed, then the list reloads.
        if (menuItem.getTitle().equals("DELETE") && selectedPosition>-1){
            if(noteDatabase.deleteNote(notes.get(selectedPosition).getId())>0){
                AppHelper.showToast(BrowserActivity.this,
                        "Note Removed Successfully");
                loadNotes();
            } else{
                AppHelper.showToast(BrowserActivity.this,
                        "Unable to remove note");

            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.browser_menu, menu);
        // bookmark is set by loadNotes and by the bookmark action, each followed by
        // invalidateOptionsMenu so this runs again.
        if (bookmark == null) {
            menu.findItem(R.id.action_bookmark).setTitle("Bookmark");
        } else {
            menu.findItem(R.id.action_bookmark).setTitle("Remove Bookmark");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the action bar finishes directly, skipping the WebView history and the
            // view-time update done on back.
            finish();
        }else if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Shares the original "url" extra, not the page currently shown after any link
            // navigation.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("url"));
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (item.getItemId() == R.id.action_copy_link) {
            try{
                // Below Honeycomb only the older text ClipboardManager exists; newer versions
                // store a ClipData instead.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(getIntent().getStringExtra("url"));
                    AppHelper.showToast(BrowserActivity.this,
                            "Text copied to Clipboard");
                }else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", getIntent().getStringExtra("url"));
                    clipboard.setPrimaryClip(clip);
                    AppHelper.showToast(BrowserActivity.this,
                            "Text copied to Clipboard");
                }
            }catch(Exception ex){
                AppHelper.showToast(BrowserActivity.this,
                        "Unable to copy to clipboard");
                // Returning false on failure tells the framework the item was not handled.
                return  false;
            }
        } else if (item.getItemId() == R.id.action_open_in_chrome) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url")));
            startActivity(browserIntent);
        }else if(item.getItemId() == R.id.action_bookmark){
            // Bookmark
            if(bookmark==null){
                // The content id is set to the "id" extra and the title comes from the page
                // currently loaded; after a successful insert the menu is rebuilt so the item
                // reads "Remove Bookmark".
                bookmark=new Bookmark();
                bookmark.setContentId(0);
                bookmark.setContentId(getIntent().getIntExtra("id", 0));
                bookmark.setTitle(webView.getTitle());
                bookmark.setUrl(getIntent().getStringExtra("url"));
                if(noteDatabase.insertBookmark(bookmark)>0){
                    AppHelper.showToast(BrowserActivity.this,
                            "Bookmark saved");
                    invalidateOptionsMenu();
                }else{
                    AppHelper.showToast(BrowserActivity.this,
                            "Unable to save bookmark");
                }

            }else {
                // Removal is not checked; loadNotes then re-reads the bookmark and rebuilds the
                // menu, so the field and title follow what the database now holds.
                noteDatabase.deleteBookmark(bookmark.getContentId());
                AppHelper.showToast(BrowserActivity.this,
                        "Bookmark removed");
                loadNotes();
            }
        }
        return true;
    }

    /**
     * Drives the progress bar from page load progress and puts the page title in the action bar
     * once loading reaches 100.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress < 100)
                progressBar.setVisibility(View.VISIBLE);
            else {
                actionBar.setTitle(webView.getTitle());
                // INVISIBLE rather than GONE keeps the bar's space, so the WebView laid out below
                // it does not jump.
                progressBar.setVisibility(View.INVISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    // Task to Create Content Remark View
    private class CreateContentTask extends AsyncTask {
        /**
         * Raw server reply text, kept after the request finishes.
         */
        String response = "";

        @Override
        protected Object doInBackground(Object... params) {
            // Params are URL, user id, content id and remark, in that order, matching the form
            // fields built in postContentRemark.
            return postContentRemark((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Posts the API key from the application object with the three values as a URL-encoded
         * form, reads the whole reply line by line, and parses its trimmed text as contentViewId;
         * e.g. a reply of "57" followed by a newline yields 57. A non-numeric reply sets 0 but
         * still returns true; only exceptions from the request itself return false.
         */
        protected Boolean postContentRemark(String... params) {
            HttpClient httpClient= new DefaultHttpClient();
            try {
                HttpPost httpPost= new HttpPost(params[0]);
                List<NameValuePair> entity = new ArrayList<NameValuePair>();
                entity.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                entity.add(new BasicNameValuePair("user_id", params[1]));
                entity.add(new BasicNameValuePair("content_id", params[2]));
                entity.add(new BasicNameValuePair("remark", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(entity));

                HttpResponse httpResponse= httpClient.execute(httpPost);
                BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer stringBuffer= new StringBuffer("");

                String line= "";
                String newLine= System.getProperty("line.separator");
                while ((line=bufferedReader.readLine()) != null){
                    stringBuffer.append(line+newLine);
                }
                bufferedReader.close();

                response= stringBuffer.toString();
                try{
                    // Runs on the background thread, so contentViewId is written off the UI
                    // thread.
                    contentViewId= Integer.valueOf(response.toString().trim());
                }catch (Exception ex){
                    contentViewId=0;
                }
            } catch (Exception ex) {
                return false;
            } finally {
                // Shutting down the connection manager in finally releases the client on success
                // and failure alike.
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }

        /**
         * Only calls AsyncTask's own onPostExecute, so the boolean result causes no visible
         * action.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
    // Task to update Content Remark View
    private class UpdateViewTask extends AsyncTask {
        String postUpdateView = "";

        @Override
        protected Object doInBackground(Object... params) {
            // Params are URL, view id and seconds, matching the "id" and "secs" form fields.
            return postUpdateView((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Same request pattern as postContentRemark, sending the view id and seconds spent; the
         * trimmed reply is parsed into contentViewId, with a printed stack trace and 0 when it is
         * not numeric.
         */
        protected Boolean postUpdateView(String... params) {
            HttpClient httpClient= new DefaultHttpClient();
            try {
                HttpPost httpPost= new HttpPost(params[0]);
                List<NameValuePair> entity = new ArrayList<NameValuePair>();
                entity.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                entity.add(new BasicNameValuePair("id", params[1]));
                entity.add(new BasicNameValuePair("secs", params[2]));
                httpPost.setEntity(new UrlEncodedFormEntity(entity));

                HttpResponse httpResponse= httpClient.execute(httpPost);
                BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer stringBuffer= new StringBuffer("");

                String line= "";
                String newLine= System.getProperty("line.separator");
                while ((line=bufferedReader.readLine()) != null){
                    stringBuffer.append(line+newLine);
                }
                bufferedReader.close();

                postUpdateView= stringBuffer.toString();
                try{
                    contentViewId=Integer.valueOf(postUpdateView.toString().trim());
                }catch (Exception ex){
                    ex.printStackTrace();
                    contentViewId=0;
                }
            } catch (Exception ex) {
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // True means the request completed, whatever the reply contained; any exception during
            // the post returns false instead.
            return true;
        }

        /**
         * The boolean result is passed to AsyncTask's default onPostExecute, so nothing further
         * happens after the update.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
