/*
 * Walks a signed-in user through a paged profile form covering email, contact, gender, country,
 * birthday and picture, prefilled from the server, and posts the result back. On start,
 * CountriesTask fetches the country list and wraps it with a "Select Country" entry (id 0) and an
 * "Others" entry (id -1), then starts LoadProfileTask, which fills userList and copies the
 * verified flag into the local store. Each time a page is selected, showPage finds that page's
 * views, fades them in and seeds them from the activity's draft fields, or from userList.get(0)
 * when the draft is empty. It also attaches listeners that write edits back to those drafts.
 * Pressing SAVE on the last page runs saveProfile, which validates the drafts, stores them locally
 * and has SaveProfileTask post them; a newly chosen picture is uploaded only after the server
 * reports success.
 */
package com.soldaro.tutorialsbee;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.User;
import com.soldaro.tutorialsbee.Data.Option;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.WelcomePrefs;
import com.soldaro.tutorialsbee.api.CountryParser;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.UserParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Draft values live in the plain fields below, not in the views, because the pager re-inflates
 * page views when it recreates them; showPage restores views from these fields on every visit.
 */
public class UserProfileActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ProfilePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] slideLayouts;

    private Button skipButton;
    private Button nextButton;
    private WelcomePrefs welcomePrefs;

    android.support.v7.app.ActionBar actionBar;
    ImageButton picButton;

    /**
     * Draft profile values. An empty string means the page has not been filled yet, which makes
     * showPage fall back to the loaded server record.
     */
    String email = "";
    String contact = "";
    String gender = "";
    /**
     * Spinner position of the chosen country. Position 0 is the "Select Country" placeholder, and
     * a value of 0 also means no choice has been made yet, so showPage then matches the server's
     * country by name.
     */
    Integer countryIndex = 0;
    String country = "";
    String birthdate = "";
    String pincode = "";

    /**
     * Filled first by the background fetch, then replaced on the UI thread by
     * countriesWithDefaults, so spinner positions index this list with the placeholder at 0 and
     * "Others" last.
     */
    ArrayList<Option> countries;
    ArrayList<Option> countriesWithDefaults;


    TextView emailView; EditText emailEdit; TextView emailDesc; ImageView verifiedImage;
    TextView contactView; EditText contactEdit; TextView contactDesc;
    TextView genderView; ImageView maleImage; ImageView femaleImage;
    TextView countryView; EditText countryEdit; TextView countryDesc; Spinner countrySpinner; ArrayAdapter<Option> countryAdapter;
    TextView birthdayView; Button birthdayButton; TextView birthdayDesc;

    /**
     * Fade-in length, in milliseconds, for every page's views.
     */
    Integer animDuration = 1000;
    /**
     * Mirrors the pager's selected page; onBackPressed steps it back by one.
     */
    Integer currentPage = 0;
    /**
     * Local file path of a picture picked in this session; empty when none was picked or it was
     * removed.
     */
    String picPath = "";
    /**
     * Set by the context menu so that saveProfile sends an empty picture name instead of the
     * server's existing one.
     */
    Boolean picRemoved = false;
    /**
     * Only a true value makes SaveProfileTask upload picPath after a successful save.
     */
    Boolean picChanged = false;

    /**
     * Set by LoadProfileTask in the background and null until that load ends. Pages read element 0
     * as the server's copy of the profile.
     */
    ArrayList<User> userList;

    TutorialsDbHelper userStore;
    /**
     * Local record whose reg id, user name and email identify the user in both the load request
     * and the save request.
     */
    GcmUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        welcomePrefs = new WelcomePrefs(this);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
        }

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity without
        // saving.
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_profile);

        userStore = new TutorialsDbHelper(this);
        // Read before any request is made, since the load chain started at the end of onCreate
        // needs the reg id and email.
        currentUser = userStore.getCurrentUser();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        skipButton.setVisibility(View.VISIBLE);

        // Page order fixes the indices used throughout: 0 welcome, 1 email, 2 contact, 3 gender, 4
        // country, 5 birthday, 6 picture. showPage, onPageSelected and the next button compare
        // against these numbers, so reordering this array means changing them too.
        slideLayouts = new int[] {
                R.layout.profile_welcome,
                R.layout.profile_slide1,
                R.layout.profile_slide2,
                R.layout.profile_slide3,
                R.layout.profile_slide4,
                R.layout.profile_slide5,
                R.layout.profile_slide7,
        };

        // Draws the indicator for page 0 before the adapter exists; later calls come from
        // onPageSelected.
        updateDots(0);
        checkBuildVersion();

        pagerAdapter = new ProfilePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setEnabled(false);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page forward without the email check that the next button applies.
                int next = nextPage(1);
                if(next < slideLayouts.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    saveProfile();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // next is the page after the one showing. A value equal to slideLayouts.length
                // means SAVE was pressed on the last page.
                int next = nextPage(1);
                if(next < slideLayouts.length) {
                    viewPager.setCurrentItem(next);
                    // Stay on the email page until a valid email is entered
                    if( ((next-1) == 1) && (emailEdit.getText().toString().trim().equals("") || !AppHelper.isValidEmail(emailEdit.getText().toString()))) {
                        // The pager has already moved, so this moves it back. For example, on page
                        // 1 with an empty field, next is 2, the pager goes to 2 and returns to 1,
                        // and onPageSelected runs for both moves, re-seeding the email page.
                        viewPager.setCurrentItem((next-1));
                    }
                } else {
                    saveProfile();
                }
            }
        });

        // Starts the load chain: countries first, then the user's profile from onCountriesLoaded.
        // The country and other pages need both results before they can fill in.
        new CountriesTask().execute("https://learnsite.example/android/apis/getAllCountryItems2.php");
    }

    /**
     * Rebuilds the indicator from scratch on each call, one bullet per page. Every bullet takes
     * the inactive color at the current index, then the current bullet takes the active color at
     * that index, so both color arrays need at least slideLayouts.length entries.
     */
    private void updateDots(int index)
    {
        dots = new TextView[slideLayouts.length];

        int[] activeColors = getResources().getIntArray(R.array.array_dot_active2);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive2);

        dotsLayout.removeAllViews();

        for(int i = 0; i < dots.length; i++)
        {
            dots[i] = new TextView(this);
            // HTML entity for a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[index]);
            dotsLayout.addView(dots[i]);
        }

        if(dots.length > 0)
            dots[index].setTextColor(activeColors[index]);
    }

    /**
     * Drives the page-specific buttons and loads each page's content. It runs for button moves,
     * back presses and the email-check bounce alike.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            updateDots(position);
            // The last page turns next into SAVE; the welcome page and the last page hide skip.
            if(position == slideLayouts.length - 1)
            {
                nextButton.setText("SAVE");
                skipButton.setVisibility(View.GONE);
            } else if(position == 0) {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
            // Page 3 is the gender page; its next-button text is tinted blue, and all other pages
            // use white.
            if(position == 3) {
                nextButton.setTextColor(Color.parseColor("#58ACFA"));
            } else {
                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // currentPage is set here on every selection, which also settles the decrement that
            // onBackPressed makes before calling setCurrentItem.
            showPage(position);
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow leaves the form without saving.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the pager's current item plus direction. Callers pass 1 and compare the result with
     * slideLayouts.length to choose between moving and saving.
     */
    private int nextPage(int direction)
    {
        return (viewPager.getCurrentItem() + direction);
    }

    /**
     * Builds the picture name, writes the drafts into currentUser and the local store, then posts
     * them. When validateProfile fails, it shows its own toast and nothing else happens here.
     */
    private void saveProfile()
    {
        // Runs before validation, so pressing SAVE clears the first-launch flag even when the
        // profile is rejected.
        welcomePrefs.setFirstTimeLaunch(false);
        if(validateProfile()) {
            String picName = "";
            // A newly picked picture is named from the reg id and the file's last path segment,
            // built the same way as the filename uploadPicture sends. For example, reg id 42 and
            // /storage/pics/a.jpg give 42_a.jpg.
            if(!picPath.trim().equals("")) {
                String[] picPathFields = picPath.split(File.separator);
                try {
                    picName = currentUser.getRegId().trim()+"_"+picPathFields[(picPathFields.length-1)];
                } catch(Exception e) {
                    picName = "";
                }
            } else {
                // Otherwise the server's current picture is kept unless the user removed it. If
                // userList is still null, the catch leaves the name empty.
                try {
                    if(picRemoved) {
                        picName = "";
                    } else {
                        picName = userList.get(0).getPicUrl();
                    }
                } catch(Exception e) { }
                // The server record's picture name can be null, and the form value must be a
                // string.
                if(picName == null) { picName = ""; }
            }

            currentUser.setEmail(email.toString());
            currentUser.setContact(contact.toString());
            currentUser.setGender(gender.toString());
            currentUser.setCountry(country.toString());
            currentUser.setBirthdate(birthdate.toString());
            currentUser.setPin(pincode.toString());
            currentUser.setPicUrl(picName.toString());
            // The local store is updated before the network call, so it holds the edits even when
            // the post fails.
            userStore.updateUserProfile(currentUser);

            // Argument order is fixed, because saveProfileRequest reads the values by index 0 to
            // 9.
            new SaveProfileTask().execute(
                "https://learnsite.example/android/apis/updateFullUser2.php",
                email.toString(),
                currentUser.getUserName().toString().trim(),
                contact.toString(),
                gender.toString(),
                country.toString(),
                birthdate.toString(),
                pincode.toString(),
                picName.toString(),
                currentUser.getRegId().toString().trim()
            );
        }
    }

    /**
     * Returns false and shows one toast for the first check that fails, in order: zero reg id,
     * empty user name, the no-email placeholder, empty email, then invalid format. The reg id must
     * be integer text, because Integer.valueOf throws otherwise.
     */
    private Boolean validateProfile()
    {
        Boolean flag = true;
        if(
                (Integer.valueOf(currentUser.getRegId().trim()) == 0) ||
                (currentUser.getUserName().trim().equals("")) ||
                (email.equals(RegisterActivity.NO_EMAIL)) ||
                (email.trim().equals("")) ||
                !AppHelper.isValidEmail(email)
        ) {
            flag = false;
            if(Integer.valueOf(currentUser.getRegId().trim()) == 0) {
                AppHelper.showToast(this, "User Profile cannot be created now!");
            } else if(currentUser.getUserName().trim().equals("")) {
                AppHelper.showToast(this, "User Profile cannot be created now!");
            } else if(email.trim().equals(RegisterActivity.NO_EMAIL)) {
                AppHelper.showToast(this, "Invalid Email ID.");
            } else if(email.trim().equals("")) {
                AppHelper.showToast(this, "Please enter your Email ID.");
            } else {
                AppHelper.showToast(this, "Invalid Email ID.");
            }
        }
        return flag;
    }

    /**
     * Sets up one page each time it is selected. It fades the page's views in from alpha 0 over
     * animDuration, seeds them from the draft field or, when that is empty, from the server
     * record, and attaches listeners that copy edits back to the draft. Any exception, such as
     * userList still being null, silently ends the setup for that page.
     */
    private void showPage(int position)
    {
        try {
            if(position == 1) {
                emailView = (TextView) findViewById(R.id.tv_email);
                emailEdit = (EditText) findViewById(R.id.et_email);
                emailDesc = (TextView) findViewById(R.id.tv_email_desc);
                verifiedImage = (ImageView) findViewById(R.id.img_verified);

                emailView.setAlpha(0);
                emailView.setVisibility(View.VISIBLE);
                emailView.animate().alpha(1).setDuration(animDuration);
                emailEdit.setAlpha(0);
                emailEdit.setVisibility(View.VISIBLE);
                emailEdit.animate().alpha(1).setDuration(animDuration);
                emailDesc.setAlpha(0);
                emailDesc.setVisibility(View.VISIBLE);
                emailDesc.animate().alpha(1).setDuration(animDuration);

                // An empty draft means a first visit, so the server email is shown and adopted
                // unless it is blank too.
                if (email.equals("")) {
                    emailEdit.setText(""+userList.get(0).getEmail().toString());
                    if(!userList.get(0).getEmail().toString().equals("")) {
                        email = userList.get(0).getEmail().toString();
                    }
                } else {
                    emailEdit.setText(email);
                }

                // A verified email is locked and taken from the server, overriding any draft edit.
                if(userList.get(0).getVerified().equals("1")) {
                    verifiedImage.setAlpha(0);
                    verifiedImage.setVisibility(View.VISIBLE);
                    verifiedImage.animate().alpha(1).setDuration(animDuration);
                    emailEdit.setEnabled(false);
                    email = userList.get(0).getEmail().toString();
                } else {
                    verifiedImage.setVisibility(View.GONE);
                    emailEdit.setEnabled(true);
                }

                // Keeps the draft in step on every keystroke; this draft is what saveProfile
                // sends.
                emailEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        email = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else if (position == 2) {
                contactView = (TextView) findViewById(R.id.tv_contact);
                contactEdit = (EditText) findViewById(R.id.et_contact);
                contactDesc = (TextView) findViewById(R.id.tv_contact_desc);

                contactView.setAlpha(0);
                contactView.setVisibility(View.VISIBLE);
                contactView.animate().alpha(1).setDuration(animDuration);
                contactEdit.setAlpha(0);
                contactEdit.setVisibility(View.VISIBLE);
                contactEdit.animate().alpha(1).setDuration(animDuration);
                contactDesc.setAlpha(0);
                contactDesc.setVisibility(View.VISIBLE);
                contactDesc.animate().alpha(1).setDuration(animDuration);

                // Same first-visit rule as the email page: the server contact is used while the
                // draft is empty.
                if (contact.equals("")) {
                    contactEdit.setText(""+userList.get(0).getContact().toString());
                    if(!userList.get(0).getContact().toString().equals("")) {
                        contact = userList.get(0).getContact().toString();
                    }
                } else {
                    contactEdit.setText(contact);
                }

                // Rejects any edit that AppHelper.isPhoneNumber refuses by restoring the last
                // accepted text. The watcher detaches itself while calling setText, since setText
                // would otherwise re-enter this watcher.
                contactEdit.addTextChangedListener(new TextWatcher() {
                    String lastText = "";
                    Boolean flag = false;
                    // Records the text before every change so that a rejected edit can be undone.
                    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                        lastText=s.toString();
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count){
                        if(AppHelper.isPhoneNumber(s.toString())) {
                            lastText=s.toString();
                        } else {
                            contactEdit.removeTextChangedListener(this);
                            contactEdit.setText(lastText);
                            contactEdit.addTextChangedListener(this);
                            AppHelper.showToast(UserProfileActivity.this, "Invalid Characters");
                        }
                        // Read back from the field after any restore, so the draft matches the
                        // text left in the field.
                        contact = contactEdit.getText().toString();
                    }

                    // Puts the cursor back at the end, since setText during a restore moves it;
                    // errors from setSelection are ignored.
                    public void afterTextChanged(Editable s){
                        try {
                            contactEdit.setSelection(contactEdit.getText().toString().length());
                        } catch(Exception e) { }
                    }
                });
            } else if (position == 3) {
                genderView = (TextView) findViewById(R.id.tv_gender);
                maleImage = (ImageView) findViewById(R.id.img_male);
                femaleImage = (ImageView)findViewById(R.id.img_female);

                genderView.setAlpha(0);
                genderView.setVisibility(View.VISIBLE);
                genderView.animate().alpha(1).setDuration(animDuration);
                maleImage.setAlpha(0);
                maleImage.setVisibility(View.VISIBLE);
                maleImage.animate().alpha(1).setDuration(animDuration);
                femaleImage.setAlpha(0);
                femaleImage.setVisibility(View.VISIBLE);
                femaleImage.animate().alpha(1).setDuration(animDuration);

                // Tapping an icon swaps both images so that exactly one shows the active drawable,
                // and sets the draft to that gender.
                maleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        maleImage.setImageResource(R.drawable.ic_action_male_active);
                        femaleImage.setImageResource(R.drawable.ic_action_female);
                        gender = "male";
                    }
                });

                femaleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        maleImage.setImageResource(R.drawable.ic_action_male);
                        femaleImage.setImageResource(R.drawable.ic_action_female_active);
                        gender = "female";
                    }
                });

                // First visit: a stored gender other than "female", including an empty one,
                // defaults to male.
                if(gender.equals("")) {
                    if (userList.get(0).getGender().equals("female")) {
                        maleImage.setImageResource(R.drawable.ic_action_male);
                        femaleImage.setImageResource(R.drawable.ic_action_female_active);
                        gender = "female";
                    } else {
                        maleImage.setImageResource(R.drawable.ic_action_male_active);
                        femaleImage.setImageResource(R.drawable.ic_action_female);
                        gender = "male";
                    }
                } else {
                    // The draft is already set, so the icons are redrawn for it; anything but
                    // "female" shows as male.
                    if(gender.equals("female")) {
                        maleImage.setImageResource(R.drawable.ic_action_male);
                        femaleImage.setImageResource(R.drawable.ic_action_female_active);
                        gender = "female";
                    } else {
                        maleImage.setImageResource(R.drawable.ic_action_male_active);
                        femaleImage.setImageResource(R.drawable.ic_action_female);
                        gender = "male";
                    }
                }
            } else if (position == 4) {
                countryView = (TextView) findViewById(R.id.tv_country);
                countryEdit = (EditText) findViewById(R.id.et_country);
                countryDesc = (TextView) findViewById(R.id.tv_country_desc);
                countrySpinner = (Spinner) findViewById(R.id.sp_country);

                countryView.setAlpha(0);
                countryView.setVisibility(View.VISIBLE);
                countryView.animate().alpha(1).setDuration(animDuration);
                countryDesc.setAlpha(0);
                countryDesc.setVisibility(View.VISIBLE);
                countryDesc.animate().alpha(1).setDuration(animDuration);

                // The field shows the draft, so a free-text "Others" entry survives a return to
                // this page.
                countryEdit.setText(country);
                countrySpinner.setAlpha(0);
                // The adapter is built once, but a re-inflated page has a spinner with no adapter,
                // so it is set again then. countries must already hold the wrapped list from
                // onCountriesLoaded.
                if(countryAdapter == null || countrySpinner.getAdapter() == null) {
                    countryAdapter = new ArrayAdapter<Option>(this, R.layout.custom_spinner_item, countries);
                    countrySpinner.setAdapter(countryAdapter);
                }
                countrySpinner.setVisibility(View.VISIBLE);
                countrySpinner.animate().alpha(1).setDuration(animDuration);

                // The listener's position parameter shadows showPage's argument and indexes
                // countries. Id -1 ("Others") reveals the text field and takes its text, id 0 (the
                // placeholder) hides the field and clears the draft, and any other id takes the
                // country label.
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if(countries.get(position).getId() == -1) {
                            countryEdit.setAlpha(0);
                            countryEdit.setVisibility(View.VISIBLE);
                            countryEdit.animate().alpha(1).setDuration(animDuration);
                            country = countryEdit.getText().toString();
                        } else if(countries.get(position).getId() == 0) {
                            countryEdit.setAlpha(1);
                            countryEdit.animate().alpha(0).setDuration(animDuration);
                            countryEdit.setVisibility(View.GONE);
                            country = "";
                        } else {
                            countryEdit.setAlpha(1);
                            countryEdit.animate().alpha(0).setDuration(animDuration);
                            countryEdit.setVisibility(View.GONE);
                            country = countries.get(position).getLabel().toString();
                        }
                        countryIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // countryIndex 0 means no choice yet, so the server's country is matched
                // case-insensitively against the labels; for example, a stored "india" selects an
                // "India" entry. When no label matches, "Others" is selected and the raw stored
                // name goes into the text field.
                if(countryIndex == 0) {
                    if(!(userList.get(0).getCountry().toString().trim().equals(""))) {
                        Boolean flag = false;
                        for (int i=0; i<countries.size(); i++) {
                            if(countries.get(i).getLabel().toLowerCase().equals(userList.get(0).getCountry().toString().toLowerCase())) {
                                countrySpinner.setSelection(i);
                                country = countries.get(i).getLabel().toString();
                                flag = true;
                                countryIndex = i;
                                break;
                            }
                        }

                        if(!flag) {
                            for (int i=0; i<countries.size(); i++) {
                                if(countries.get(i).getLabel().toLowerCase().equals("others")) {
                                    countrySpinner.setSelection(i);
                                    countryEdit.setText(""+userList.get(0).getCountry().toString());
                                    countryIndex = i;
                                    country = "";
                                    break;
                                }
                            }
                        }
                    } else {
                        // No stored country: the placeholder at position 0 is selected and its
                        // label is taken as the draft.
                        countrySpinner.setSelection(0);
                        country = countries.get(0).getLabel().toString();
                    }
                } else {
                    // Returning visit: the spinner is restored. For the placeholder and "Others"
                    // the draft is left as is, since it then holds either nothing or the typed
                    // name.
                    countrySpinner.setSelection(countryIndex);
                    if(!(countries.get(countryIndex).getId() == -1 || countries.get(countryIndex).getId() == 0)) {
                        country = countries.get(countryIndex).getLabel().toString();
                    }
                }

                // Every edit in the free-text field replaces the country draft.
                countryEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        country = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else if (position == 5) {
                birthdayView = (TextView) findViewById(R.id.tv_birthday);
                birthdayButton = (Button) findViewById(R.id.btn_birthday);
                birthdayDesc = (TextView) findViewById(R.id.tv_birthday_desc);

                birthdayView.setAlpha(0);
                birthdayView.setVisibility(View.VISIBLE);
                birthdayView.animate().alpha(1).setDuration(animDuration);
                birthdayButton.setAlpha(0);
                birthdayButton.setVisibility(View.VISIBLE);
                birthdayButton.animate().alpha(1).setDuration(animDuration);
                birthdayDesc.setAlpha(0);
                birthdayDesc.setVisibility(View.VISIBLE);
                birthdayDesc.animate().alpha(1).setDuration(animDuration);

                // The server reports an unset birthday as "0000-00-00". The button then shows the
                // draft or the "Select Date" prompt, which showBirthdayPicker checks for.
                if(userList.get(0).getBirthdate().equals("0000-00-00")) {
                    if(!birthdate.equals("")) {
                        birthdayButton.setText(birthdate);
                    } else {
                        birthdayButton.setText("Select Date");
                        birthdate = "";
                    }
                } else {
                    // A real server date seeds an empty draft.
                    if(birthdate.equals("")) { birthdate = userList.get(0).getBirthdate(); }
                    birthdayButton.setText(birthdate);
                }

                birthdayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBirthdayPicker();
                    }
                });
            } else if (position == 6) {
                // A file picked in this session takes priority, then the server picture unless it
                // was removed. With neither, the layout's default image stays.
                setupPicButton();
                if(!picPath.equals("")) {
                    loadPicFromPath(picPath);
                } else {
                    if ((userList.get(0).getPicUrl() != null) && (!picRemoved)) {
                        if (!(userList.get(0).getPicUrl().equals(""))) {
                            // Server picture names are resolved against the site's user-image
                            // folder and loaded asynchronously into the button.
                            Picasso.with(this).load("http://" + "www.learnsite.example" + "/android/imgs/users/" + userList.get(0).getPicUrl()).into(picButton);
                        }
                    }
                }
            }
        } catch(Exception e) { }
    }

    /**
     * Wires the picture button: a tap opens the photo choice. The long-click listener returns
     * false, so a long press falls through to the context menu registered here, which offers
     * removal. onActivityResult also calls this when a result arrives before the picture page was
     * set up.
     */
    public void setupPicButton() {
        try {
            picButton = (ImageButton) findViewById(R.id.img_btn_pic);
            picButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPicChoice();
                }
            });
            picButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
            registerForContextMenu(picButton);
        } catch(Exception e) {}
    }

    /**
     * Opens a date dialog capped at today. OK writes the date into both the draft and the button;
     * cancel leaves both unchanged.
     */
    private void showBirthdayPicker()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View dateView = View.inflate(this, R.layout.dialog_datepicker, null);
        final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.dp_1);
        datePicker.setMaxDate(System.currentTimeMillis());
        // Button text in yyyy-MM-dd form is split on "-" to preset the picker, and the month is
        // reduced by one because DatePicker months count from 0. For example, "1995-03-07" presets
        // year 1995, month index 2, day 7.
        if(!(birthdayButton.getText().equals("Select Date"))) {
            datePicker.updateDate(
                Integer.valueOf((birthdayButton.getText().toString()).split("-")[0]),
                (Integer.valueOf((birthdayButton.getText().toString()).split("-")[1])-1),
                Integer.valueOf((birthdayButton.getText().toString()).split("-")[2])
            );
        } else {
            // No date yet: the picker defaults to 1990 with today's month and day.
            try {
                Calendar c = Calendar.getInstance();
                datePicker.updateDate(
                    1990,
                    c.get(c.MONTH),
                    c.get(c.DAY_OF_MONTH)
                );
            } catch(Exception e) { }
        }

        builder.setView(dateView).setCancelable(false).setTitle("Select Date").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth()+1;
                int year = datePicker.getYear();
                // Zero-padded so the result matches the text parsed above. For example, year 2001,
                // month index 10 and day 5 give "2001-11-05".
                birthdate = String.format("%04d", year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
                birthdayButton.setText(birthdate);
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void checkBuildVersion()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    /**
     * Back steps one page back instead of leaving, except on page 0; onPageSelected then sets
     * currentPage again. If setCurrentItem throws, the decrement is undone.
     */
    @Override
    public void onBackPressed()
    {
        if(currentPage != 0) {
            currentPage--;
            try {
                viewPager.setCurrentItem(currentPage);
            } catch (Exception e) {
                currentPage++;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates a fresh view from slideLayouts for each position the pager requests and removes it
     * when the pager releases it. Page views therefore carry no state between visits beyond what
     * showPage restores.
     */
    public class ProfilePagerAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount()
        {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Request code 1 captures with the camera and 2 picks from the gallery; onActivityResult
     * branches on these same numbers.
     */
    private void showPicChoice()
    {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if(options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, 1);
                } else if(options[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent,"Select File"), 2);
                } else if(options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both branches set picChanged, show the picture on the button and set picPath, which
     * saveProfile names and uploadPicture sends. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
            {
                picChanged = true;
                // With no output location given, the camera returns a small bitmap in the "data"
                // extra. It is saved as a JPEG at quality 90 in an app folder on external storage,
                // named by the current time in milliseconds, so that uploadPicture has a file to
                // send.
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                File file = new File(Environment.getExternalStorageDirectory() + "/TutorialsBee", System.currentTimeMillis() + ".jpg");

                // The timestamped file is new, so the folder is created here if missing, before
                // createNewFile runs.
                if (!file.exists()) {
                    new File(Environment.getExternalStorageDirectory() + "/TutorialsBee").mkdirs();
                }
                try {
                    file.createNewFile();
                    FileOutputStream fo = new FileOutputStream(file);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The result can arrive before the picture page was ever set up, so the button is
                // looked up here.
                if(picButton == null) {
                    setupPicButton();
                }

                picButton.setImageBitmap(bitmap);
                picButton.setTag(file.getPath().toString());
                picPath = file.getPath().toString();
                picRemoved = false;
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                picChanged = true;
                try {
                    // A gallery result is a content URI. The MediaStore DATA column resolves it to
                    // a file path, which is decoded below and kept as picPath; any failure leaves
                    // the button and picPath unchanged.
                    Uri selectedImageUri = intent.getData();
                    String[] projection = { MediaStore.MediaColumns.DATA };
                    Cursor cursor = new CursorLoader(this, selectedImageUri, projection, null, null, null).loadInBackground();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(column_index);
                    cursor.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions. The loop then doubles the sample
                    // size while one more halving would still leave both sides at least 200
                    // pixels. For example, 1600x1200 goes from 1 to 2 to 4; at 4 the next halving
                    // gives 200x150, below 200 in height, so 4 is used and the image decodes at
                    // about 400x300.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedImagePath, options);
                    int targetWidth = 200;
                    int targetHeight = 200;
                    int scaleFactor = 1;
                    while((options.outWidth/scaleFactor/2 >= targetWidth) && (options.outHeight/scaleFactor/2 >= targetHeight)) {
                        scaleFactor *= 2;
                    }
                    options.inSampleSize = scaleFactor;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);

                    if(picButton == null) {
                        setupPicButton();
                    }

                    picButton.setImageBitmap(bitmap);
                    picButton.setTag(selectedImagePath.toString());
                    picPath = selectedImagePath.toString();
                    picRemoved = false;
                } catch(Exception e) {
                }

            }
        }
    }

    /**
     * Redisplays a picked file when the picture page is re-inflated, using the same power-of-two
     * downsampling as the gallery branch. picButton must already be set up, which showPage does
     * just before calling this.
     */
    public void loadPicFromPath(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int targetWidth = 200;
        int targetHeight = 200;
        int scaleFactor = 1;
        while((options.outWidth/scaleFactor/2 >= targetWidth) && (options.outHeight/scaleFactor/2 >= targetHeight)) {
            scaleFactor *= 2;
        }
        options.inSampleSize = scaleFactor;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        picButton.setImageBitmap(bitmap);
        picButton.setTag(path.toString());
        picRemoved = false;
    }

    /**
     * Offers a single item, reached by long-pressing the picture button.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(1,1,1,"Remove Image");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Matched by title text, not by id. Removal restores the placeholder drawable, clears
        // picPath, sets picRemoved so saveProfile sends an empty picture name, and clears
        // picChanged so no upload runs.
        if(item.getTitle().toString().toLowerCase().equals("remove image")) {
            picButton.setImageResource(R.drawable.user);
            picPath = "";
            picRemoved = true;
            picChanged = false;
        }
        return true;
    }

    /**
     * Sends the file at picPath as one multipart form part named uploaded_file and returns the
     * HTTP status, or 0 when an exception occurs first. It runs on SaveProfileTask's background
     * thread, so toasts are posted to the UI thread.
     */
    public int uploadPicture(String serverURL)
    {
        int serverResponseCode = 0;
        HttpURLConnection connection;
        DataOutputStream dataOutputStream;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // This boundary must match the one named in Content-Type. The part starts with "--" plus
        // the boundary, and the body ends with the boundary followed by "--".
        String boundary = "*****";
        int bytesRead,bytesAvailable,bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;
        String[] picNameFields = picPath.split("/");
        String picFileName = picNameFields[(picNameFields.length-1)];
        File sourceFile = new File(picPath);

        try
        {
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL(serverURL);

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("uploaded_file", picPath);
            String[] picPathFields = picPath.split(File.separator);

            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // The filename sent combines the reg id and the file's name, matching the pic_url that
            // saveProfile built.
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\""+ currentUser.getRegId() +"_"+ picPathFields[(picPathFields.length-1)] +"\"" + lineEnd);

            dataOutputStream.writeBytes(lineEnd);
            // Copies in chunks of at most 1 MB, each sized by what the stream reports as
            // available; the loop ends when a read returns 0 or -1.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0)
            {
                dataOutputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dataOutputStream.writeBytes(lineEnd);
            dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Reading the status completes the request. A 200 only triggers the success toast, and
            // the code is returned either way.
            serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            if(serverResponseCode == 200){ // Upload success
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppHelper.showToast(UserProfileActivity.this, "Profile Pic Upload completed.");
                    }
                });
            }
            //close the streams //
            fileInputStream.close();
            dataOutputStream.flush();
            dataOutputStream.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UserProfileActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UserProfileActivity.this, "URL error!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UserProfileActivity.this, "Cannot Read/Write File!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
        return serverResponseCode;
    }

    /**
     * Shows a blocking progress dialog and posts the profile on a background thread. Back on the
     * UI thread, it either finishes with RESULT_OK or keeps the form open with an error toast.
     */
    private class SaveProfileTask extends AsyncTask {
        ProgressDialog dialog;
        String result = "";

        @Override
        protected Object doInBackground(Object[] params) {
            // execute passes an Object[], so the arguments are copied into a String[] for the
            // varargs method.
            return saveProfileRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            onProfileSaved((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(UserProfileActivity.this);
            dialog.setTitle("Loading");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while saving...");
            try {
                dialog.show();
            } catch(Exception e) { }
        }

        /**
         * Posts the fields as a URL-encoded form together with the app's API key. A reply whose
         * trimmed body is a positive integer counts as success; a non-numeric body, a network
         * error, or a value of 0 or less returns false. The picture upload runs only after success
         * and when picChanged is set, and its outcome does not change the return value.
         */
        protected Boolean saveProfileRequest(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost((String) params[0]);
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("email", (String) params[1]));
                nameValuePairs.add(new BasicNameValuePair("name", (String) params[2]));
                nameValuePairs.add(new BasicNameValuePair("contact", (String) params[3]));
                nameValuePairs.add(new BasicNameValuePair("gender", (String) params[4]));
                nameValuePairs.add(new BasicNameValuePair("country", (String) params[5]));
                nameValuePairs.add(new BasicNameValuePair("birthdate", (String) params[6]));
                nameValuePairs.add(new BasicNameValuePair("pincode", (String) params[7]));
                nameValuePairs.add(new BasicNameValuePair("pic_url", (String) params[8]));
                nameValuePairs.add(new BasicNameValuePair("id", (String) params[9]));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                StringBuffer open = new StringBuffer("");
                String newLine = System.getProperty("line.separator");

                while ((line = rd.readLine()) != null) {
                    open.append(line + newLine);
                }

                rd.close();
                result = open.toString();

                // trim removes the line separators added while reading, so a body of "1" plus a
                // newline parses to 1.
                Integer iResult = Integer.valueOf(result.toString().trim()).intValue();
                if(iResult > 0) {
                    if(picChanged) {
                        int response_code = uploadPicture("https://learnsite.example/android/apis/uploadFile.php");
                    }
                    return true;
                } else {
                    return false;
                }
            } catch(Exception e) {
                return false;
            }
        }

        protected void onProfileSaved(Boolean profilePosted)
        {
            // A failed dismiss is ignored so that the result is still handled.
            super.onPostExecute(profilePosted);
            try {
                dialog.dismiss();
            } catch(Exception e) { }

            if(profilePosted) {
                AppHelper.showToast(UserProfileActivity.this, "Profile Updated Successfully.");
                Intent intent = new Intent();
                // RESULT_OK tells the caller that the profile was saved.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AppHelper.showToast(UserProfileActivity.this, "Unable to save profile. Please try again.");
            }
        }
    }

    /**
     * First step of the load chain. On success it hands over to LoadProfileTask; on failure it
     * finishes the activity.
     */
    private class CountriesTask extends AsyncTask {
        ProgressDialog dialog;
        String errorMessage = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCountries(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            onCountriesLoaded((ArrayList<Option>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(UserProfileActivity.this);
            dialog.setTitle("Loading");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while loading content...");
            try {
                dialog.show();
            } catch(Exception e) { }
        }

        /**
         * Writes the parsed list straight into the activity's countries field from the background
         * thread and returns that field. If the fetch fails or the status is false, the field
         * keeps its old value, null on the first run, and the caller treats null as failure.
         */
        protected ArrayList<Option> loadCountries(String... params) {
            try {
                JSONObject jObject = (JSONObject) fetchCountriesJson((String) params[0]);
                if(jObject != null) {
                    if (jObject.getBoolean("status")) {
                        JSONObject json = jObject.getJSONObject("data");
                        if (json != null) {
                            countries = CountryParser.parseCountries(json);
                        } else {
                            errorMessage = ((JSONObject) jObject).getString("data");
                        }
                    } else {
                        errorMessage = ((JSONObject) jObject).getString("data");
                    }
                }
            } catch(Exception e) { }

            return countries;
        }

        /**
         * Posts no parameters. Any exception yields null, which loadCountries checks.
         */
        public JSONObject fetchCountriesJson(String remoteURL) {
            JSONObject jObject = null;
            try {
                List nameValuePairs = new ArrayList();
                jObject = (JSONObject) JsonFetcher.fetchJson(remoteURL, nameValuePairs);
            } catch(Exception e) { }
            return jObject;
        }

        /**
         * countries here is the returned list and shadows the activity field.
         */
        protected void onCountriesLoaded(ArrayList<Option> countries)
        {
            super.onPostExecute(countries);
            try {
                dialog.dismiss();
            } catch(Exception e) { }

            // Wraps the server list: the placeholder with id 0 at position 0, then the server
            // entries, then "Others" with id -1 last. The spinner listener and showPage rely on
            // these ids and positions.
            if(countries != null) {
                // Add Select option
                Option country = new Option();
                country.setId(0);
                country.setLabel("Select Country");
                countriesWithDefaults = new ArrayList<Option>();
                countriesWithDefaults.add(country);

                for(int i=0; i<countries.size(); i++) {
                    countriesWithDefaults.add(countries.get(i));
                }

                Option otherCountry = new Option();
                otherCountry.setId(-1);
                otherCountry.setLabel("Others");
                countriesWithDefaults.add(otherCountry);

                UserProfileActivity.this.countries = countriesWithDefaults;

                // The profile is loaded only after the countries exist, because the country page
                // matches the stored country against this list.
                new LoadProfileTask().execute("https://learnsite.example/android/apis/getFullUserItem2.php",currentUser.getRegId().toString().trim(),currentUser.getEmail().toString().trim());
            } else {
                AppHelper.showToast(UserProfileActivity.this, "Unable to load, Please Try Again.");
                finish();
            }
        }
    }

    /**
     * Second step of the load chain. It fetches the server record for the current reg id and email
     * into userList, then mirrors the record's verified flag into the local store.
     */
    private class LoadProfileTask extends AsyncTask {
        ProgressDialog dialog;
        String errorMessage = "";
        String userId = "";
        String userEmail = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUser(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            onUserLoaded((ArrayList<User>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(UserProfileActivity.this);
            dialog.setTitle("Loading");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait while loading content...");
            try {
                dialog.show();
            } catch(Exception e) { }
        }

        protected ArrayList<User> loadUser(String... params) {
            try {
                // userId and userEmail must be set before fetchUserJson runs, because it reads
                // them to build the request.
                userId = (String) params[1];
                userEmail = (String)params[2];

                JSONObject jObject = (JSONObject) fetchUserJson((String) params[0]);
                if(jObject != null) {
                    if (jObject.getBoolean("status")) {
                        JSONObject json = jObject.getJSONObject("data");
                        if (json != null) {
                            // Assigns the activity's userList directly; the value returned is that
                            // same field, which is null when nothing was loaded.
                            userList = UserParser.parseUsers(json);
                        } else {
                            errorMessage = ((JSONObject) jObject).getString("data");
                        }
                    } else {
                        errorMessage = ((JSONObject) jObject).getString("data");
                    }
                }
            } catch(Exception e) { }

            return userList;
        }

        public JSONObject fetchUserJson(String remoteURL) {
            JSONObject jObject = null;
            try {
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("id", userId.toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("email", userEmail.toString().trim()));
                jObject = (JSONObject) JsonFetcher.fetchJson(remoteURL, nameValuePairs);
            } catch(Exception e) { }
            return jObject;
        }

        protected void onUserLoaded(ArrayList<User> userList)
        {
            super.onPostExecute(userList);
            try {
                dialog.dismiss();
            } catch(Exception e) { }

            if(userList != null) {
                // The registration placeholder email is blanked so the email page shows an empty
                // field. This step assumes the list holds at least one user.
                if (userList.get(0).getEmail().equals(RegisterActivity.NO_EMAIL)) {
                    userList.get(0).setEmail("");
                }

                // The local record is re-read, and its verified flag becomes "1" only when the
                // server says "1"; any other value stores "0".
                if (userList.get(0).getVerified().equals("1")) {
                    currentUser = userStore.getCurrentUser();
                    currentUser.setVerified("1");
                    userStore.updateUserProfile(currentUser);
                } else {
                    currentUser = userStore.getCurrentUser();
                    currentUser.setVerified("0");
                    userStore.updateUserProfile(currentUser);
                }

                viewPager.setEnabled(false);
            } else {
                AppHelper.showToast(UserProfileActivity.this, "Unable to load, Please Try Again.");
                finish();
            }
        }
    }
}
