/*
 * Shows a lesson's server-supplied content items one step at a time as theory text, video,
 * multiple choice or fill-in-the-blank. LessonsLoadTask builds a row of step buttons with ids
 * "100" plus their index. Clicking one sets currentIndex and starts the theory, options or blank
 * task, whose post-execute fills the matching panel and rewires the continue button and zoom
 * controls. goToNext, onBackPressed and openContent move between steps only by clicking those
 * buttons. Notes and bookmarks for the current item live in the local database, while
 * ConvertContentTask and UpdateViewTask report to the server which item was opened and for how
 * many seconds.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.soldaro.tutorialsbee.Data.TheoryItem;
import com.soldaro.tutorialsbee.Data.LessonContent;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.Note;
import com.soldaro.tutorialsbee.Data.OptionContent;
import com.soldaro.tutorialsbee.Data.BlankContent;
import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.LessonContentParser;
import com.soldaro.tutorialsbee.api.BlankContentParser;
import com.soldaro.tutorialsbee.api.OptionParser;
import com.soldaro.tutorialsbee.api.TheoryItemParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity for one lesson, chosen by the "lesson_id" intent extra, which falls back to 0 when
 * absent. An optional "content_id" extra picks the step to open first. Its fields are shared by
 * the background tasks, the view listeners and the timer, and all of them are read or written on
 * the main thread except contentItems, the per-type item lists and contentViewId, which the tasks
 * assign inside doInBackground.
 */
public class ViewContent extends android.support.v7.app.AppCompatActivity {
    TextView headingText, descriptionText, hintText, optionQuestionText, blankHeadingText, blankQuestionText, resultText, noteText, bookmarkText, userNotesText;
    EditText answerInput;
    RadioButton option1, option2, option3, option4;
    Button continueButton;
    RelativeLayout noteLayout, bookmarkLayout, helpLayout, mainLayout, contentLayout, theoryLayout, hintLayout, videoLayout, optionsLayout, blankLayout, resultLayout;
    WebView webView;
    ImageView resultImage, closeImage;
    HorizontalScrollView stepsScroll;
    ProgressBar progressBar;
    ScrollView scrollView;

    TextView helpText;
    ImageView helpImage, noteImage, bookmarkImage, speakImage;

    ZoomControls zoomControls;
    ListView notesList;

    LinearLayout stepsLayout;
    /**
     * Assigned by LessonsLoadTask.fetchLessons. currentIndex indexes it, and the same index is
     * baked into each step button's id and tag. getId of an entry is the content id used for
     * notes, bookmarks, help and view tracking, while getPostId is what the per-type endpoints
     * receive.
     */
    ArrayList<LessonContent> contentItems;
    /**
     * Each of these three lists is set to null at the start of its own fetch, so a failed fetch
     * hands null to its show method instead of the previous item's data.
     */
    ArrayList<TheoryItem> theoryItems;
    ArrayList<OptionContent> optionItems;
    ArrayList<BlankContent> blankItems;
    /**
     * Notes for the current content item, reloaded by refreshNotes. A list position in notesList
     * is used directly as an index into this list by the click and delete handlers, so both must
     * come from the same refresh.
     */
    ArrayList<Note> notes;

    ArrayAdapter<Note> notesAdapter;

    /**
     * Endpoint addresses built from one base. The content-items endpoint receives a lesson_id form
     * field, and the theory, option and blank endpoints each receive a post_id taken from a step
     * button's tag.
     */
    String baseUrl = "https://www.lessons.example/android";
    String contentItemsUrl = baseUrl + "/apis/getAllContentItemsForLesson2.php";
    String theoryItemUrl = baseUrl + "/apis/getTheoryItemForContents3.php";
    String optionItemUrl = baseUrl + "/apis/getOptionItemForContents2.php";
    String blankItemUrl = baseUrl + "/apis/getBlankItemForContents2.php";

    /**
     * Index of the step on screen. The step button for index i has view id Integer.valueOf("100" +
     * i), so index 3 maps to id 1003 and index 12 to id 10012.
     */
    Integer currentIndex = 0;
    /**
     * helpHeading is passed to QuestionActivity and to the help snackbar. noteHeading pre-fills
     * the heading field of the note and bookmark dialogs. Theory items set both to the plain text
     * of the item heading, while video, option and blank items give fixed help text and an empty
     * note heading.
     */
    String helpHeading = "", noteHeading = "";
    /**
     * Text size in sp, shared by every zoom listener. It starts from the heading view's size and
     * moves in steps of 1, so a size reached on one step carries into the next zoom press on
     * another step.
     */
    Float textSize;
    /**
     * Numeric registration id of the current user, or 0 when it cannot be read or parsed. Sent as
     * user_id with every view-creation request.
     */
    Integer userId;
    TutorialsDbHelper dbHelper;
    AppHelper appHelper;
    /**
     * Text spoken when the speak icon is tapped. Each content task replaces it, and an empty value
     * after trimming hides the icon.
     */
    String speechText = "";
    /**
     * Server id of the current view record, parsed from the ConvertContentTask response. The value
     * 0 means there is none to update, so the next step click only reports time when this is
     * non-zero.
     */
    Integer contentViewId = 0;
    /**
     * Seconds since the current view record began, counted by the timer. Reset to 0 right after a
     * step click reports it, and it triggers the help snackbar when it reaches exactly 60.
     */
    Integer secondsOnContent = 0;

    private AdView adView;
    Bookmark bookmark;
    Snackbar helpSnackbar;
    /**
     * Position of the note last long-pressed in notesList. The initial value -1 means none, and
     * the context-menu delete acts only when it is above -1.
     */
    Integer selectedNoteIndex = -1;
    public ArrayList<Object> objects;
    /**
     * One-second ticker created in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    /**
     * Inflates the layout, loads the banner ad, resolves the user and starts the lesson-level view
     * request. It then binds all views and listeners, hides every content panel, starts
     * LessonsLoadTask and begins the per-second timer. The task's post-execute runs on the main
     * thread after onCreate returns, so every view it touches is bound by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_content);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        dbHelper = new TutorialsDbHelper(this);
        // Any failure while reading the current user or parsing its registration id as an Integer,
        // such as a missing user or a non-numeric id, leaves userId at 0 instead of stopping the
        // activity.
        try {
            userId = Integer.valueOf(dbHelper.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e) {
            userId = 0;
        }
        appHelper = new AppHelper(this);
        objects = new ArrayList<Object>();

        // Opens a lesson-level view record: posts the user id, the lesson id and the remark
        // "lesson". The id that comes back is stored in contentViewId, so the first step click
        // reports seconds against this lesson record before opening a record for the step.
        new ConvertContentTask().execute(new String[]{"https://lessons.example/android/apis/getAllContentConvert2.php", userId.toString().trim(), "" + getIntent().getIntExtra("lesson_id", 0), "lesson"});

        stepsLayout = (LinearLayout) findViewById(R.id.ll_main);
        userNotesText = (TextView) findViewById(R.id.tv_user_notes);

        headingText = (TextView) findViewById(R.id.tv_heading);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        hintText = (TextView) findViewById(R.id.tv_hint);

        optionQuestionText = (TextView) findViewById(R.id.tv_ques);
        blankHeadingText = (TextView) findViewById(R.id.tv_heading1);
        blankQuestionText = (TextView) findViewById(R.id.tv_question);
        resultText = (TextView) findViewById(R.id.tv_res);

        answerInput = (EditText) findViewById(R.id.et_answer);
        option1 = (RadioButton) findViewById(R.id.rb_opt1);
        option2 = (RadioButton) findViewById(R.id.rb_opt2);
        option3 = (RadioButton) findViewById(R.id.rb_opt3);
        option4 = (RadioButton) findViewById(R.id.rb_opt4);
        continueButton = (Button) findViewById(R.id.btn_continue);

        resultImage = (ImageView) findViewById(R.id.img_res);
        webView = (WebView) findViewById(R.id.web_view);

        helpText = (TextView) findViewById(R.id.tv_help);
        noteText = (TextView) findViewById(R.id.tv_note);
        bookmarkText = (TextView) findViewById(R.id.tv_bookmark);

        helpImage = (ImageView) findViewById(R.id.img_help);
        speakImage = (ImageView) findViewById(R.id.img_speak);
        noteImage = (ImageView) findViewById(R.id.img_note);
        bookmarkImage = (ImageView) findViewById(R.id.img_bookmark);
        notesList = (ListView) findViewById(R.id.lv_notes);

        // Tapping a note opens AddNoteActivity with that note's database id. On return, onResume
        // reloads the list so edits show.
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent edit = new Intent(ViewContent.this, AddNoteActivity.class);
                edit.putExtra("id", notes.get(position).getId());
                startActivity(edit);
            }
        });

        // The speak icon stays hidden until a loaded item has non-empty speech text, and it is
        // tinted dark grey.
        speakImage.setVisibility(View.GONE);
        int colorInt = Color.parseColor("#222222");
        speakImage.setColorFilter(colorInt);
        speakImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.speak(speechText);
            }
        });

        // Starting behaviour of the continue button. Step clicks, goToNext and the option and
        // blank check handlers each replace this listener, so its meaning depends on the state of
        // the current step.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });

        mainLayout = (RelativeLayout) findViewById(R.id.rel_main);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        theoryLayout = (RelativeLayout) findViewById(R.id.rl_theory_content);
        hintLayout = (RelativeLayout) findViewById(R.id.rl_hint);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        optionsLayout = (RelativeLayout) findViewById(R.id.rl_options_content);
        blankLayout = (RelativeLayout) findViewById(R.id.rl_blank_content);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_res);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        noteLayout = (RelativeLayout) findViewById(R.id.rl_note);
        bookmarkLayout = (RelativeLayout) findViewById(R.id.rl_bookmark);

        stepsScroll = (HorizontalScrollView) findViewById(R.id.hsv1);
        progressBar = (ProgressBar) findViewById(R.id.pb1);
        scrollView = (ScrollView) findViewById(R.id.sv1);
        closeImage = (ImageView) findViewById(R.id.img_close);
        zoomControls = (ZoomControls) findViewById(R.id.zc_1);
        zoomControls.setVisibility(View.GONE);
        // Touching any content panel hides the zoom controls opened from the menu. Each of these
        // listeners returns false so the touch is not consumed and the panel's children still
        // receive it.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        theoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        hintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        optionsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        blankLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });
        resultLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                zoomControls.setVisibility(View.GONE);
                return false;
            }
        });

        // The help panel, its icon and its text all open QuestionActivity with the current item's
        // content id and the current helpHeading.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewContent.this, QuestionActivity.class);
                intent.putExtra("content_id", contentItems.get(currentIndex).getId());
                intent.putExtra("heading", helpHeading);
                startActivity(intent);
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewContent.this, QuestionActivity.class);
                intent.putExtra("content_id", contentItems.get(currentIndex).getId());
                intent.putExtra("heading", helpHeading);
                startActivity(intent);
            }
        });
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewContent.this, QuestionActivity.class);
                intent.putExtra("content_id", contentItems.get(currentIndex).getId());
                intent.putExtra("heading", helpHeading);
                startActivity(intent);
            }
        });

        // The note panel, its text and its icon all open the add-note dialog for the current item.
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNoteDialog();
            }
        });
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNoteDialog();
            }
        });
        noteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNoteDialog();
            }
        });

        // Bookmark toggle, also bound to the bookmark text and icon. updateBookmarkState queries
        // the database, redraws the label and icon, and reports whether a bookmark exists for the
        // current content id. When none exists the add dialog is shown, otherwise the existing
        // bookmark is deleted.
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!updateBookmarkState()) {
                    showBookmarkDialog();
                } else {
                    removeBookmark(contentItems.get(currentIndex).getId());
                }
            }
        });
        bookmarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!updateBookmarkState()) {
                    showBookmarkDialog();
                } else {
                    removeBookmark(contentItems.get(currentIndex).getId());
                }
            }
        });
        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!updateBookmarkState()) {
                    showBookmarkDialog();
                } else {
                    removeBookmark(contentItems.get(currentIndex).getId());
                }
            }
        });

        // Close icon, tinted blue, ends the activity whatever step is showing.
        int colorInt1 = Color.parseColor("#01A9DB");
        closeImage.setColorFilter(colorInt1);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every content panel and the step strip start hidden. A content task later makes one
        // panel visible after its data arrives.
        theoryLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        blankLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        stepsScroll.setVisibility(View.GONE);
        // Fetches the lesson's content list. Building the step buttons and opening the first or
        // requested step happen in showLessons.
        new ViewContent.LessonsLoadTask().execute(new String[]{contentItemsUrl, "" + getIntent().getIntExtra("lesson_id", 0)});
        // Default answer state: the first option selected and the blank answer empty.
        // OptionsLoadTask repeats the option reset for each new question.
        option1.setChecked(true);
        option2.setChecked(false);
        option3.setChecked(false);
        option4.setChecked(false);
        answerInput.setText("");


        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // getTextSize returns pixels, and dividing by scaledDensity converts that to sp, the unit
        // setTextSize(float) uses in the zoom handlers. For example, 48 px at a scaledDensity of
        // 3.0 gives 16.0.
        textSize = Float.parseFloat(headingText.getTextSize() / getResources().getDisplayMetrics().scaledDensity + "");

        // Ticks once a second after a one-second delay. Each tick is posted to the UI thread, so
        // secondsOnContent and the snackbar are touched only on the main thread. The equality test
        // makes the help snackbar appear once per view, at the sixtieth second. Any failure, such
        // as contentItems not yet loaded, is ignored.
        try {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondsOnContent = secondsOnContent + 1;
                            if (secondsOnContent == 60) {
                                try {
                                    helpSnackbar = AppHelper.showAskSnackbar(ViewContent.this, mainLayout, "Need Help? Tap here to ask", contentItems.get(currentIndex).getId(), helpHeading);
                                } catch (Exception e1) {
                                }
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
        }

        // Records which note was long-pressed, then returns false so the long press goes on to
        // open the context menu registered below.
        notesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                selectedNoteIndex = pos;
                return false;
            }
        });
        registerForContextMenu(notesList);
    }

    /**
     * Adds a single "DELETE" entry whose item id is the id of the list view. onContextItemSelected
     * matches the entry by its title, not by that id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, v.getId(), 0, "DELETE");
    }

    /**
     * Deletes the note at selectedNoteIndex from the database. A positive row count shows a toast
     * and reloads the list, and any other count shows a failure toast. Returns true for every
     * item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getTitle().equals("DELETE")) {
            if (selectedNoteIndex.intValue() > -1) {
                long r = dbHelper.deleteNote(notes.get(selectedNoteIndex).getId());
                if (r > 0) {
                    AppHelper.showToast(this, "Note Removed Successfully");
                    refreshNotes();
                } else {
                    AppHelper.showToast(this, "Unable to remove note");
                }
            }

        }

        return true;
    }

    /**
     * Builds the add-note dialog with the heading pre-filled from noteHeading. Confirming saves a
     * Note bound to the current content id and the lesson id. A success toast appears only when
     * the insert returns a positive row id, but the list is refreshed in either case. The negative
     * button only closes the dialog.
     */
    private void showAddNoteDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_new_note, null);
        final EditText headingField = (EditText) dialogView.findViewById(R.id.et_heading);
        final EditText descriptionField = (EditText) dialogView.findViewById(R.id.et_description);
        headingField.setText(noteHeading);
        dialogBuilder.setView(dialogView).setTitle("Add Note").setIcon(getResources().getDrawable(R.drawable.ic_action_editor_border_color)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Note note = new Note();
                note.setHeading(headingField.getText().toString());
                note.setContent(descriptionField.getText().toString());
                note.setContentId(contentItems.get(currentIndex).getId());
                note.setLessonId(getIntent().getIntExtra("lesson_id", 0));
                long row = dbHelper.insertNote(note);
                if (row > 0) {
                    AppHelper.showToast(ViewContent.this, "Note saved successfully");
                }
                refreshNotes();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Same pattern as the note dialog but with a single heading field, also pre-filled from
     * noteHeading. Confirming passes the text, the current content id and the lesson id to
     * saveBookmark.
     */
    private void showBookmarkDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_new_bookmark, null);
        final EditText headingField = (EditText) dialogView.findViewById(R.id.et_heading);
        headingField.setText(noteHeading);

        dialogBuilder.setView(dialogView).setTitle("Add Bookmark").setIcon(getResources().getDrawable(R.drawable.ic_action_action_bookmark)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveBookmark(headingField.getText().toString(), contentItems.get(currentIndex).getId(), getIntent().getIntExtra("lesson_id", 0));
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Moves forward by clicking the next step button, which starts that step's load task. The
     * second check is separate, not an else, so landing on the last index switches the button to
     * FINISH. With 5 items at index 3, the index becomes 4, id 1004 is clicked, and then 4 equals
     * 5 - 1, so FINISH is set. For option and blank steps, the task's post-execute runs later and
     * replaces this text with CHECK.
     */
    private void goToNext() {
        if (currentIndex < contentItems.size() - 1) {
            currentIndex++;
            openContent("100" + currentIndex.toString());
            continueButton.setText("CONTINUE");
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNext();
                }
            });
        }
        if (currentIndex == contentItems.size() - 1) {
            continueButton.setText("FINISH");
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Hides the tick or cross left over from the previous answer.
        resultLayout.setVisibility(View.GONE);
    }


    /**
     * Titles the mute item from the stored mute flag. The mute handler calls
     * invalidateOptionsMenu, which runs this again so the title follows the new state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_content_menu, menu);
        if (AppHelper.isMuted(this)) {
            MenuItem registerItem = menu.findItem(R.id.action_mute);
            registerItem.setTitle("UnMute");
        } else {
            MenuItem unregisterItem = menu.findItem(R.id.action_mute);
            unregisterItem.setTitle("Mute");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and close both finish the activity. The font item only reveals the zoom controls, and
     * the zoom listeners set by the current content task do the resizing. Mute flips the stored
     * flag. The profile screen is started with request code 2. Every item, handled or not, returns
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_change_font) {
            zoomControls.setVisibility(View.VISIBLE);

        } else if (item.getItemId() == R.id.action_contact_us) {
            Intent cau = new Intent(ViewContent.this, ContactUsActivity.class);
            startActivity(cau);
        } else if (item.getItemId() == R.id.action_mute) {
            AppHelper.setMuted(ViewContent.this, !AppHelper.isMuted(ViewContent.this));
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.action_profile) {
            Intent up = new Intent(ViewContent.this, UserProfileActivity.class);
            startActivityForResult(up, 2);
        } else if (item.getItemId() == R.id.action_search) {
            Intent search = new Intent(ViewContent.this, SearchActivity.class);
            startActivity(search);
        }

        return true;
    }

    /**
     * Opens a step by id string, for example "1004". Click sounds are turned off around the
     * synthetic click and then restored. If no view has that id, or the string is not numeric, the
     * resulting exception is caught and a toast is shown instead.
     */
    private void openContent(String id) {
        try {
            findViewById(Integer.valueOf(id)).setSoundEffectsEnabled(false);
            findViewById(Integer.valueOf(id)).performClick();
            findViewById(Integer.valueOf(id)).setSoundEffectsEnabled(true);
            zoomControls.setVisibility(View.GONE);
            scrollView.setScrollY(0);
        } catch (Exception e) {
            AppHelper.showToast(this, "Unable to load content, Please try again.");
        }
    }

    /**
     * Enables JavaScript and plugins so the embedded player at the URL can run. A plain
     * WebChromeClient is attached for the page's browser-side callbacks.
     */
    private void loadVideo(String url) {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Reloads the current item's notes from the database into a fresh adapter. The list height is
     * then set from its children. The list and its label are hidden when there are no notes.
     * Failures are swallowed, so a call made before contentItems is loaded, as from the first
     * onResume, leaves the notes area unchanged.
     */
    private void refreshNotes() {
        try {
            notes = dbHelper.getNotes(contentItems.get(currentIndex).getId());
            ArrayAdapter<Note> adapter = new ArrayAdapter<Note>(ViewContent.this, android.R.layout.simple_list_item_1, notes);
            notesAdapter = adapter;
            notesList.setAdapter(adapter);
            AppHelper.ListViewHelper.setListViewHeightBasedOnChildren(notesList);
            if (notes.size() == 0) {
                notesList.setVisibility(View.GONE);
                userNotesText.setVisibility(View.GONE);
            } else {
                notesList.setVisibility(View.VISIBLE);
                userNotesText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Runs on first show and whenever another screen such as AddNoteActivity returns, so note
     * edits made there appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshNotes();
    }

    /**
     * Looks up a bookmark by the current content id, stores it in the bookmark field and matches
     * the label and icon to the result. It returns true when a bookmark exists, which lets the
     * toggle listeners choose between adding and removing.
     */
    private Boolean updateBookmarkState() {
        bookmark = dbHelper.getBookmark(contentItems.get(currentIndex).getId());
        if (bookmark == null) {
            bookmarkText.setText("Bookmark");
            bookmarkImage.setImageResource(R.drawable.ic_action_action_bookmark_outline);
            return false;
        } else {
            bookmarkText.setText("Bookmarked");
            bookmarkImage.setImageResource(R.drawable.ic_action_action_bookmark);
            return true;
        }

    }

    /**
     * Inserts a bookmark for the given content and lesson. A positive row id switches the label
     * and icon to the bookmarked state, and otherwise only a failure toast appears, leaving the
     * icon as it was.
     */
    private void saveBookmark(String heading, Integer contentId, Integer lessonId) {
        Bookmark c = new Bookmark();
        c.setTitle(heading);
        c.setContentId(contentId);
        c.setLessonId(lessonId);
        long r = dbHelper.insertBookmark(c);
        if (r > 0) {
            AppHelper.showToast(this, "Bookmark saved successfully");
            bookmarkText.setText("Bookmarked");
            bookmarkImage.setImageResource(R.drawable.ic_action_action_bookmark);
        } else {
            AppHelper.showToast(this, "Unable to Bookmark");
        }
    }

    /**
     * Deletes bookmarks by content id. A positive count restores the outline icon and the
     * "Bookmark" label.
     */
    private void removeBookmark(Integer contentId) {
        int r = dbHelper.deleteBookmark(contentId);
        if (r > 0) {
            bookmarkText.setText("Bookmark");
            bookmarkImage.setImageResource(R.drawable.ic_action_action_bookmark_outline);
            AppHelper.showToast(this, "Bookmark removed successfully");
        } else {
            AppHelper.showToast(this, "Unable to remove Bookmark");
        }
    }


    /**
     * Steps back by clicking the previous step button, mirroring openContent without its catch.
     * From index 2 the index becomes 1 and id 1001 is clicked. At index 0 the default back
     * behaviour closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentIndex > 0) {
            currentIndex--;
            findViewById(Integer.valueOf("100" + currentIndex)).setSoundEffectsEnabled(false);
            findViewById(Integer.valueOf("100" + currentIndex)).performClick();
            findViewById(Integer.valueOf("100" + currentIndex)).setSoundEffectsEnabled(true);
            zoomControls.setVisibility(View.GONE);
            scrollView.setScrollY(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Long snackbar whose Retry action reloads the whole lesson list. Failures of the theory,
     * option and blank tasks also end here, so a retry rebuilds the steps and opens the first or
     * requested step again.
     */
    private void showRetrySnackbar(View main, String message) {
        Snackbar.make(main, message, Snackbar.LENGTH_LONG)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ViewContent.LessonsLoadTask().execute(new String[]{contentItemsUrl, "" + getIntent().getIntExtra("lesson_id", 0)});
                    }
                })
                .show();
    }

    /**
     * Any error while shutting down speech is ignored so the timer is still cancelled. After the
     * cancel, its task stops posting UI updates to the finished activity.
     */
    @Override
    protected void onDestroy() {
        // Don't forget to shutdown tts!
        try {
            appHelper.shutdownTts();
        } catch (Exception e) {

        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Raw AsyncTask taking {url, lesson id} as a String[]. It returns the parsed content list,
     * which showLessons turns into step buttons.
     */
    private class LessonsLoadTask extends AsyncTask {
        ProgressDialog loadingDialog;
        String errorMessage = "", contentId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLessons((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLessons((ArrayList<LessonContent>) result);
        }

        /**
         * Shows a modal loading dialog that a touch outside cannot dismiss. A failure to show it
         * is ignored, and the dismiss in showLessons is guarded the same way.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ViewContent.this);
            loadingDialog.setTitle("Loading");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait while loading lesson contents...");
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Keeps the lesson id for requestJson, then expects a JSON object with a boolean "status"
         * and a "data" object. On success it assigns the parsed list to contentItems. On any
         * failure it returns contentItems unchanged, which is null before the first success or the
         * earlier list on a retry.
         */
        protected ArrayList<LessonContent> fetchLessons(String... params) {
            try {
                contentId = params[1];
                JSONObject result = requestJson(params[0]);
                if (result != null) {
                    if (result.getBoolean("status")) {
                        JSONObject jsonData = result.getJSONObject("data");
                        if (jsonData != null) {
                            contentItems = LessonContentParser.parseLessonContents(jsonData);
                        } else {
                            errorMessage = result.getString("data");
                        }
                    } else {
                        errorMessage = result.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return contentItems;
        }

        /**
         * Posts lesson_id as a form field through JsonFetcher. Any exception yields null, which
         * fetchLessons treats as no response.
         */
        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("lesson_id", contentId.toString().trim()));
                json = JsonFetcher.fetchJson(url, params);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * Null shows "Unable to load lessons" and an empty list shows a maintenance message, both
         * with Retry and the content hidden. Otherwise it builds one 60-pixel step button per
         * item, then opens either the first step or the one matching the "content_id" extra.
         */
        protected void showLessons(final ArrayList<LessonContent> result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            if (result == null) {
                contentLayout.setVisibility(View.GONE);
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Unable to load lessons");
            } else if (result.size() == 0) {
                contentLayout.setVisibility(View.GONE);
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Server is under maintenance");
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // Clears earlier buttons so a retry does not leave duplicate step buttons carrying
                // the same ids.
                stepsLayout.removeAllViews();
                for (int i = 0; i < result.size(); i++) {
                    progressBar.setMax(result.size());

                    // The button actually used is the one inflated from the buttonstyle layout,
                    // which replaces the constructed one.
                    Button newBtn = new Button(ViewContent.this);
                    newBtn = (Button) getLayoutInflater().inflate(R.layout.buttonstyle, null);

                    // Picks the arrow background by lower-cased type. Options and blank share one
                    // drawable, and any other type keeps the inflated button's own background.
                    if (result.get(i).getType().toLowerCase().equals("theory")) {
                        newBtn.setBackgroundResource(R.drawable.arrow);
                    } else if (result.get(i).getType().toLowerCase().equals("video")) {
                        newBtn.setBackgroundResource(R.drawable.arrow_video);
                    } else if (result.get(i).getType().toLowerCase().equals("options")) {
                        newBtn.setBackgroundResource(R.drawable.arrow_options);
                    } else if (result.get(i).getType().toLowerCase().equals("blank")) {
                        newBtn.setBackgroundResource(R.drawable.arrow_options);
                    }


                    // step buttons get the id "100" + index so they can be clicked by position
                    newBtn.setId(Integer.valueOf("100" + i));
                    // LinearLayout.LayoutParams takes pixels, so each step is 60 by 60 pixels with
                    // 5-pixel margins whatever the screen density.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 60);

                    layoutParams.setMargins(5, 5, 5, 5);
                    newBtn.setLayoutParams(layoutParams);

                    stepsLayout.addView(newBtn);
                    // The tag packs "postId:index". split(":")[0] becomes the post_id sent to the
                    // item endpoints, and [1] is the position. For example, "57:2" loads post 57
                    // and sets currentIndex to 2.
                    newBtn.setTag(result.get(i).getPostId() + ":" + i);
                    // Step click: dismisses any help snackbar, sets currentIndex from the tag and
                    // sets the continue button. It then starts the load task for the item's type,
                    // moves the progress bar and resets the result panel, answer and scroll.
                    // Finally it closes the previous view record and opens a new one.
                    newBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (helpSnackbar != null) {
                                helpSnackbar.dismiss();
                            }
                            currentIndex = Integer.valueOf(view.getTag().toString().split(":")[1]);
                            // CONTINUE for all but the last step and FINISH for the last. For
                            // option and blank items this is temporary, because their post-execute
                            // sets CHECK.
                            if (currentIndex < result.size() - 1) {
                                continueButton.setText("CONTINUE");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToNext();
                                    }
                                });
                            }
                            if (currentIndex == result.size() - 1) {
                                continueButton.setText("FINISH");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                            currentIndex = Integer.valueOf(view.getTag().toString().split(":")[1]);
                            // Theory and video both go through TheoryLoadTask, and showTheoryItems
                            // branches on the type of contentItems at currentIndex to decide which
                            // panel to fill.
                            if (result.get(currentIndex).getType().toLowerCase().equals("theory")) {
                                new ViewContent.TheoryLoadTask().execute(new String[]{theoryItemUrl, view.getTag().toString().split(":")[0].toString().trim()});
                            } else if (result.get(currentIndex).getType().toLowerCase().equals("video")) {
                                new ViewContent.TheoryLoadTask().execute(new String[]{theoryItemUrl, view.getTag().toString().split(":")[0].toString().trim()});
                            } else if (result.get(currentIndex).getType().toLowerCase().equals("options")) {
                                new ViewContent.OptionsLoadTask().execute(new String[]{optionItemUrl, view.getTag().toString().split(":")[0].toString().trim()});
                            } else if (result.get(currentIndex).getType().toLowerCase().equals("blank")) {
                                new ViewContent.BlankLoadTask().execute(new String[]{blankItemUrl, view.getTag().toString().split(":")[0].toString().trim()});
                            }
                            try {
                                // Progress is one-based, so clicking index 0 of 5 shows 1 of 5 and
                                // index 4 shows 5 of 5.
                                progressBar.setProgress(Integer.valueOf(view.getTag().toString().split(":")[1]) + 1);
                            } catch (Exception e) {

                            }

                            resultLayout.setVisibility(View.GONE);
                            answerInput.setText("");
                            scrollView.setScrollY(0);
                            // Reports time on the previous view before starting a new one. The
                            // seconds string is built when execute is called, before the reset, so
                            // a view with id 12 left after 45 seconds posts id 12 with secs 45 and
                            // the counter then restarts at 0.
                            if (contentViewId != 0) {
                                new UpdateViewTask().execute(new String[]{"https://www.lessons.example/android/apis/updateContentView2.php", contentViewId.toString().trim(), secondsOnContent.toString().trim()});
                                secondsOnContent = 0;
                            }
                            // Opens a view record for the newly selected item with an empty
                            // remark. The id it returns overwrites contentViewId from the
                            // background thread, and the next step click reports against it.
                            new ViewContent.ConvertContentTask().execute(new String[]{"https://www.lessons.example/android/apis/createContentView2.php", userId.toString().toString(), result.get(currentIndex).getId().toString().trim(), ""});
                        }
                    });

                }
                // Starts the bar at 1 before opening a step. The step click then sets the bar to
                // its own position.
                progressBar.setProgress(1);
                // Without a "content_id" extra the first step (id 1000) opens. Otherwise every
                // step whose content id equals the extra is clicked, because the loop does not
                // stop at the first match, and the last matching step stays on screen.
                if (!getIntent().hasExtra("content_id")) {
                    openContent("1000");
                } else {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getId() == getIntent().getIntExtra("content_id", 0)) {
                            if (!(findViewById(Integer.valueOf("100" + i)) == null)) {
                                openContent(Integer.valueOf("100" + i).toString());
                            }
                        }
                    }
                }
                scrollView.setScrollY(0);

            }
        }
    }

    /**
     * Same fetch pattern as LessonsLoadTask, but it posts post_id and returns theory items that
     * also carry video data for video steps.
     */
    private class TheoryLoadTask extends AsyncTask {
        ProgressDialog loadingDialog;
        String errorMessage = "", contentId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTheoryItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTheoryItems((ArrayList<TheoryItem>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ViewContent.this);
            loadingDialog.setTitle("Loading");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait while loading lesson contents...");
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Clears theoryItems first so any failure returns null, which showTheoryItems reports with
         * a retry snackbar.
         */
        protected ArrayList<TheoryItem> fetchTheoryItems(String... params) {
            theoryItems = null;
            try {
                contentId = params[1];
                JSONObject result = requestJson(params[0]);
                if (result != null) {
                    if (result.getBoolean("status")) {
                        JSONObject jsonData = result.getJSONObject("data");
                        if (jsonData != null) {
                            theoryItems = TheoryItemParser.parseTheoryItems(jsonData);
                        } else {
                            errorMessage = result.getString("data");
                        }
                    } else {
                        errorMessage = result.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return theoryItems;
        }

        /**
         * Posts the post id taken from the clicked step's tag as post_id.
         */
        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("post_id", contentId.toString().trim()));
                json = JsonFetcher.fetchJson(url, params);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * Only the first returned item is shown. For theory it fills the heading, description and
         * optional hint from HTML, anchors the button and result panel under the theory panel, and
         * binds zoom to the three text views. For video it loads the video URL instead. Both
         * branches then reload the speech, notes and bookmark state.
         */
        protected void showTheoryItems(final ArrayList<TheoryItem> result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            if (result == null) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Unable to load lessons");
            } else if (result.size() == 0) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Server is under maintenance");
            } else {
                if (contentItems.get(currentIndex).getType().toLowerCase().equals("theory")) {
                    // Html.fromHtml(...).toString() strips the markup, so the help request and the
                    // note dialog receive plain text, while the views keep the styled version.
                    helpHeading = Html.fromHtml(result.get(0).getHeading()).toString();
                    noteHeading = Html.fromHtml(result.get(0).getHeading()).toString();
                    headingText.setText(Html.fromHtml(result.get(0).getHeading()));
                    descriptionText.setText(Html.fromHtml((result.get(0).getLongDescription()).toString()));

                    // A null or blank hint hides the hint panel, so a hint from an earlier step
                    // does not linger.
                    if (result.get(0).getHint() == null || result.get(0).getHint().toString().trim().equals("")) {
                        hintLayout.setVisibility(View.GONE);
                    } else {
                        hintLayout.setVisibility(View.VISIBLE);
                        hintText.setText(Html.fromHtml(result.get(0).getHint()));
                    }
                    optionsLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    blankLayout.setVisibility(View.GONE);
                    theoryLayout.setVisibility(View.VISIBLE);

                    // Re-anchors the continue button to the right and the result panel to the
                    // left, both below the theory panel. Each content type repeats this with its
                    // own panel so they follow whichever panel is visible.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    p.addRule(RelativeLayout.BELOW, R.id.rl_theory_content);
                    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    continueButton.setLayoutParams(p);

                    RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    p1.addRule(RelativeLayout.BELOW, R.id.rl_theory_content);
                    p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    resultLayout.setLayoutParams(p1);

                    // Zoom listeners are replaced per content type so only the views on screen
                    // resize. Because textSize is shared, 16 becomes 17 on the next zoom-in here
                    // even if the last change happened on another step.
                    zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                textSize = textSize + 1;
                                headingText.setTextSize(Float.parseFloat(textSize + ""));
                                descriptionText.setTextSize(Float.parseFloat(textSize + ""));
                                hintText.setTextSize(Float.parseFloat(textSize + ""));
                            } catch (Exception e) {
                            }
                        }
                    });

                    zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Zoom-out stops once textSize is no longer above 1. Starting from
                                // 16.0, the smallest size reached is 1.0.
                                if (textSize > 1) {
                                    textSize = textSize - 1;
                                    headingText.setTextSize(Float.parseFloat(textSize + ""));
                                    descriptionText.setTextSize(Float.parseFloat(textSize + ""));
                                    hintText.setTextSize(Float.parseFloat(textSize + ""));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    headingText.requestFocus();

                    // An empty speech string after trimming hides the speak icon, so its tap never
                    // speaks an empty string.
                    speechText = result.get(0).getSpeechText();
                    if (speechText.toString().trim().equals("")) {
                        speakImage.setVisibility(View.GONE);
                    } else {
                        speakImage.setVisibility(View.VISIBLE);
                    }
                    refreshNotes();
                    updateBookmarkState();
                } else if (contentItems.get(currentIndex).getType().toLowerCase().equals("video")) {
                    // Video items get fixed help text and no note heading. Their controls are
                    // anchored below the video panel before the video URL loads.
                    helpHeading = "Need help in video";
                    noteHeading = "";
                    optionsLayout.setVisibility(View.GONE);
                    theoryLayout.setVisibility(View.GONE);
                    blankLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    p.addRule(RelativeLayout.BELOW, R.id.rl_video);
                    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    continueButton.setLayoutParams(p);

                    RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    p1.addRule(RelativeLayout.BELOW, R.id.rl_video);
                    p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    resultLayout.setLayoutParams(p1);

                    loadVideo(result.get(0).getVideoUrl());
                    speechText = result.get(0).getSpeechText();
                    if (speechText.toString().trim().equals("")) {
                        speakImage.setVisibility(View.GONE);
                    } else {
                        speakImage.setVisibility(View.VISIBLE);
                    }
                    refreshNotes();
                    updateBookmarkState();
                }

            }
        }
    }

    /**
     * Same fetch pattern for multiple-choice items, posting post_id.
     */
    private class OptionsLoadTask extends AsyncTask {
        ProgressDialog loadingDialog;
        String errorMessage = "", contentId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOptionItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showOptionItems((ArrayList<OptionContent>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ViewContent.this);
            loadingDialog.setTitle("Loading");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait while loading lesson contents...");
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
            // Selects the first option again before each question loads, so a choice from the
            // previous question is not carried over.
            option1.setChecked(true);
            option2.setChecked(false);
            option3.setChecked(false);
            option4.setChecked(false);
        }

        /**
         * Clears optionItems first so any failure returns null and leads to the retry snackbar.
         */
        protected ArrayList<OptionContent> fetchOptionItems(String... params) {
            optionItems = null;
            try {
                contentId = params[1];
                JSONObject result = requestJson(params[0]);
                if (result != null) {
                    if (result.getBoolean("status")) {
                        JSONObject jsonData = result.getJSONObject("data");
                        if (jsonData != null) {
                            optionItems = OptionParser.parseOptions(jsonData);
                        } else {
                            errorMessage = result.getString("data");
                        }
                    } else {
                        errorMessage = result.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return optionItems;
        }

        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("post_id", contentId.toString().trim()));
                json = JsonFetcher.fetchJson(url, params);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * Shows the first item's question and four HTML options, anchors the controls below the
         * options panel and binds zoom to the question and options. It then turns the continue
         * button into an answer check.
         */
        protected void showOptionItems(final ArrayList<OptionContent> result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            if (result == null) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Unable to load lessons");
            } else if (result.size() == 0) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Server is under maintenance");
            } else {
                optionsLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                theoryLayout.setVisibility(View.GONE);
                blankLayout.setVisibility(View.GONE);
                helpHeading = "Need help in question";
                noteHeading = "";
                optionQuestionText.setText(Html.fromHtml(result.get(0).getQuestion()));
                option1.setText(Html.fromHtml(result.get(0).getOption1()));
                option2.setText(Html.fromHtml(result.get(0).getOption2()));
                option3.setText(Html.fromHtml(result.get(0).getOption3()));
                option4.setText(Html.fromHtml(result.get(0).getOption4()));

                speechText = result.get(0).getSpeechText();
                if (speechText.toString().trim().equals("")) {
                    speakImage.setVisibility(View.GONE);
                } else {
                    speakImage.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                p.addRule(RelativeLayout.BELOW, R.id.rl_options_content);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                continueButton.setLayoutParams(p);

                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                p1.addRule(RelativeLayout.BELOW, R.id.rl_options_content);
                p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                resultLayout.setLayoutParams(p1);

                zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            textSize = textSize + 1;
                            optionQuestionText.setTextSize(Float.parseFloat(textSize + ""));
                            option1.setTextSize(Float.parseFloat(textSize + ""));
                            option2.setTextSize(Float.parseFloat(textSize + ""));
                            option3.setTextSize(Float.parseFloat(textSize + ""));
                            option4.setTextSize(Float.parseFloat(textSize + ""));
                        } catch (Exception e) {
                        }
                    }
                });

                zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (textSize > 1) {
                                textSize = textSize - 1;
                                optionQuestionText.setTextSize(Float.parseFloat(textSize + ""));
                                option1.setTextSize(Float.parseFloat(textSize + ""));
                                option2.setTextSize(Float.parseFloat(textSize + ""));
                                option3.setTextSize(Float.parseFloat(textSize + ""));
                                option4.setTextSize(Float.parseFloat(textSize + ""));
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                optionQuestionText.requestFocus();

                // The check compares the stored answer string with the checked button. && binds
                // tighter than ||, so each line is one complete answer-and-selection pair. With
                // answer "3" and option 3 checked the result is Correct. With any other selection,
                // or an answer outside "1" to "4", the result is Wrong Answer.
                continueButton.setText("CHECK");
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (result.get(0).getAnswer().equals("1") && option1.isChecked() ||
                                result.get(0).getAnswer().equals("2") && option2.isChecked() ||
                                result.get(0).getAnswer().equals("3") && option3.isChecked() ||
                                result.get(0).getAnswer().equals("4") && option4.isChecked()) {
                            resultText.setText("Correct");
                            appHelper.speakIfNotMuted("Great! you can continue to next lesson");
                            // After a correct answer the button leads to FINISH on the last step
                            // and to goToNext elsewhere.
                            if (currentIndex == contentItems.size() - 1) {
                                continueButton.setText("FINISH");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            } else {
                                continueButton.setText("CONTINUE");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToNext();
                                    }
                                });
                            }
                            resultImage.setBackgroundResource(R.drawable.tick);
                            resultLayout.setVisibility(View.VISIBLE);
                        } else {
                            resultImage.setBackgroundResource(R.drawable.wrong);
                            resultText.setText("Wrong Answer");
                            appHelper.speakIfNotMuted("Let's give an another try");
                            // A wrong answer keeps the same check listener under the label CHECK
                            // AGAIN, so the user can change the choice and check again. It also
                            // offers the help snackbar for this item.
                            continueButton.setText("CHECK AGAIN");
                            helpSnackbar = AppHelper.showAskSnackbar(ViewContent.this, mainLayout, "Need Help? Tap here to ask", contentItems.get(currentIndex).getId(), helpHeading);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                refreshNotes();
                updateBookmarkState();
            }
        }
    }

    /**
     * Same fetch pattern for fill-in-the-blank items, posting post_id.
     */
    private class BlankLoadTask extends AsyncTask {
        ProgressDialog loadingDialog;
        String errorMessage = "", contentId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchBlankItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBlankItems((ArrayList<BlankContent>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ViewContent.this);
            loadingDialog.setTitle("Loading");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait while loading lesson contents...");
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Clears blankItems first so any failure returns null and leads to the retry snackbar.
         */
        protected ArrayList<BlankContent> fetchBlankItems(String... params) {
            blankItems = null;
            try {
                contentId = params[1];
                JSONObject result = requestJson(params[0]);
                if (result != null) {
                    if (result.getBoolean("status")) {
                        JSONObject jsonData = result.getJSONObject("data");
                        if (jsonData != null) {
                            blankItems = BlankContentParser.parseBlankContents(jsonData);
                        } else {
                            errorMessage = result.getString("data");
                        }
                    } else {
                        errorMessage = result.getString("data");
                    }
                }
            } catch (Exception e) {
            }
            return blankItems;
        }

        public JSONObject requestJson(String url) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("post_id", contentId.toString().trim()));
                json = JsonFetcher.fetchJson(url, params);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * Shows the first item's heading and question, anchors the controls below the blank panel,
         * asks for the soft keyboard on the answer field and binds zoom to the two text views. It
         * then turns the continue button into an answer check.
         */
        protected void showBlankItems(final ArrayList<BlankContent> result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            if (result == null) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Unable to load lessons");
            } else if (result.size() == 0) {
                View main = findViewById(R.id.rel_main);
                showRetrySnackbar(main, "Server is under maintenance");
            } else {
                optionsLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                theoryLayout.setVisibility(View.GONE);
                blankLayout.setVisibility(View.VISIBLE);
                helpHeading = "Need help in question";
                noteHeading = "";
                blankHeadingText.setText(Html.fromHtml(result.get(0).getHeading()));
                blankQuestionText.setText(Html.fromHtml(result.get(0).getQuestion()));

                speechText = result.get(0).getSpeechText();
                if (speechText.toString().trim().equals("")) {
                    speakImage.setVisibility(View.GONE);
                } else {
                    speakImage.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                p.addRule(RelativeLayout.BELOW, R.id.rl_blank_content);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                continueButton.setLayoutParams(p);

                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                p1.addRule(RelativeLayout.BELOW, R.id.rl_blank_content);
                p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                resultLayout.setLayoutParams(p1);
                answerInput.requestFocus();
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);

                zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            textSize = textSize + 1;
                            blankHeadingText.setTextSize(Float.parseFloat(textSize + ""));
                            blankQuestionText.setTextSize(Float.parseFloat(textSize + ""));
                        } catch (Exception e) {
                        }
                    }
                });

                zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (textSize > 1) {
                                textSize = textSize - 1;
                                blankHeadingText.setTextSize(Float.parseFloat(textSize + ""));
                                blankQuestionText.setTextSize(Float.parseFloat(textSize + ""));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                blankHeadingText.requestFocus();

                continueButton.setText("CHECK");
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.equals on the raw input, with no trimming or case folding. If the
                        // answer is "cat", then "Cat" or "cat " counts as wrong.
                        if (result.get(0).getAnswer().equals(answerInput.getText().toString())) {
                            resultText.setText("Correct");
                            appHelper.speakIfNotMuted("Great! you can continue to next lesson");
                            // A correct answer leads to FINISH on the last step and to goToNext
                            // elsewhere. A wrong one keeps this listener and offers the help
                            // snackbar.
                            if (currentIndex == contentItems.size() - 1) {
                                continueButton.setText("FINISH");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            } else {
                                continueButton.setText("CONTINUE");
                                continueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToNext();
                                    }
                                });
                            }
                            resultImage.setBackgroundResource(R.drawable.tick);
                            resultLayout.setVisibility(View.VISIBLE);
                        } else {
                            resultImage.setBackgroundResource(R.drawable.wrong);
                            resultText.setText("Wrong Answer");
                            continueButton.setText("CHECK AGAIN");
                            appHelper.speakIfNotMuted("Let's give an another try");
                            helpSnackbar = AppHelper.showAskSnackbar(ViewContent.this, mainLayout, "Need Help? Tap here to ask", contentItems.get(currentIndex).getId(), helpHeading);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                refreshNotes();
                updateBookmarkState();
            }
        }
    }

    /**
     * Posts {url, view id, seconds} to close a view record. Its Boolean result is passed to
     * handleViewUpdateResult, which only forwards it to the base class.
     */
    private class UpdateViewTask extends AsyncTask {
        String responseText = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return postViewUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleViewUpdateResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the application API key, the view id and the seconds as form fields. The result
         * stays true only when the trimmed response body parses as an Integer. A network failure
         * or a non-numeric body gives false.
         */
        protected Boolean postViewUpdate(String... params) {
            Boolean result = true;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("secs", params[2]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                // Reads the whole body line by line, adding the platform line separator after each
                // line. The trim before parsing removes the final separator.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null)
                    sb.append(line + NL);
                in.close();
                responseText = sb.toString();
                try {
                    Integer.valueOf(responseText.toString().trim());
                } catch (Exception e) {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            } finally {
                // Shuts down the client's connection manager on success or failure, since each
                // call creates its own DefaultHttpClient.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        protected void handleViewUpdateResult(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts {url, user id, content id, remark} to open a view record. The new record's id is kept
     * for the next UpdateViewTask.
     */
    private class ConvertContentTask extends AsyncTask {
        String responseText = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return postConvertRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleConvertResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the API key, user_id, content_id and remark as form fields. The result is false
         * only when the request or read throws. A response that does not parse as a number still
         * returns true but sets contentViewId to 0.
         */
        protected Boolean postConvertRequest(String... params) {
            Boolean result = true;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("content_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("remark", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null)
                    sb.append(line + NL);
                in.close();
                responseText = sb.toString();
                try {
                    // Written on the background thread and read by the next step click on the main
                    // thread. A non-numeric reply gives 0, so that click skips the time update.
                    contentViewId = Integer.valueOf(responseText.toString().trim());
                } catch (Exception e) {
                    contentViewId = 0;
                }
            } catch (Exception e) {
                result = false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        /**
         * Forwards the result to the base class only.
         */
        protected void handleConvertResult(Boolean result) {
            super.onPostExecute(result);
        }
    }

}
