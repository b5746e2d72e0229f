/*
 * Turns a list of feed posts into list rows and wires each row's taps to open, download, like,
 * comment on or act on the post. getView rebinds every text, image, tag and listener on each call,
 * because recycled rows still carry the previous post's state. Handlers act on the FeedItem stored
 * in the tapped view's tag, and the post's type string decides which screen or intent a tap
 * starts. The options icon fills the host activity's shared list with four entries and opens the
 * sliding panel; the chosen entry shares, reports, copies or bookmarks the post. LikeTask and
 * DownloadTask run off the UI thread: LikeTask writes the server's like count back into the items
 * list, and DownloadTask streams a file to external storage while updating the progressDialog that
 * the click handler created just before starting it.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.AppHelper;
import com.soldaro.tutorialsbee.BrowserActivity;
import com.soldaro.tutorialsbee.ChannelViewActivity;
import com.soldaro.tutorialsbee.ChooseLevel;
import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.OptionsItem;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.FeedItem;
import com.soldaro.tutorialsbee.Globals;
import com.soldaro.tutorialsbee.MainActivity;
import com.soldaro.tutorialsbee.QuestionActivity;
import com.soldaro.tutorialsbee.R;
import com.soldaro.tutorialsbee.ViewArticleActivity;
import com.soldaro.tutorialsbee.ViewPostActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The host activity must already have a layout containing list2 and sliding_layout, because the
 * constructor looks both up and configures the panel at once. Comment taps also cast the activity
 * to a concrete screen type chosen by each item's source value.
 */
public class FeedAdapter extends ArrayAdapter<FeedItem> {

    /**
     * Shared by every book-type click handler and DownloadTask. Each tap replaces the dialog held
     * here, and a running task's callbacks show, update and dismiss whichever dialog the field
     * holds when they run.
     */
    ProgressDialog progressDialog;


    /**
     * Kept as an Activity rather than a plain Context so it can start activities, look up the
     * host's views and be cast to the host screen for comment popups.
     */
    private final Activity activity;
    /**
     * The menu list inside the sliding panel, looked up once in the constructor; every options tap
     * replaces its adapter and its item click listener.
     */
    ListView listView;
    /**
     * Rebuilt from scratch on each options tap, so it only ever holds the four entries of the most
     * recent menu.
     */
    ArrayList<OptionsItem> optionItems;
    private LayoutInflater inflater=null;
    /**
     * The application's last sync time, read once. The date label compares each item against this
     * value rather than the device clock, so "Today" means the same day as the last sync.
     */
    private Date referenceDate;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Opened once, and used only to read the current user at construction; the options menu opens
     * its own helper per tap.
     */
    TutorialsDbHelper dbHelper;
    /**
     * Read once at construction. Its registration id is sent as user_id in every like request this
     * adapter makes.
     */
    GcmUser userSession;

    /**
     * The same list object handed to the superclass. ArrayAdapter keeps the list it is given, so
     * the additions and edits made here through addItems, updateCommentCount and LikeTask are what
     * the base adapter counts and returns.
     */
    private final ArrayList<FeedItem> items;

    /**
     * The resource id only reaches the superclass; getView always inflates its own row layout. The
     * activity's application object must be Globals, or the cast below fails.
     */
    public FeedAdapter(Activity context, int resource,
                                   ArrayList<FeedItem> objects) {
        super(context, resource, objects);
        this.activity = context;
        this.items=objects;
        inflater = ( LayoutInflater )activity.
                getLayoutInflater();

        referenceDate = ((Globals) activity.getApplicationContext()).lastSyncDate;

        listView = (ListView) activity.findViewById(R.id.list2);

        slidingPanel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // The panel starts hidden and opens only when a row's options icon sets it to ANCHORED.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // A tap on the faded area outside the panel collapses it, and the state listener below
        // turns any collapse into HIDDEN, so tapping outside closes the menu entirely.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // ANCHORED, which the options tap requests, stops the panel at 0.7 of its slide range
        // instead of opening it fully.
        slidingPanel.setAnchorPoint(0.7f);

        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float offset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // COLLAPSED never stays on screen: a drag down or a fade tap is turned into HIDDEN
                // at once, so the panel is either hidden or open.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });

        // If a different user signs in while this adapter exists, like requests still carry the id
        // read here.
        dbHelper = new TutorialsDbHelper(context);
        userSession = dbHelper.getCurrentUser();

    }

    /**
     * Caches the child views of one inflated row. It is stored as the row's tag so recycled rows
     * skip the findViewById lookups.
     */
    public class ViewHolder{
        TextView heading;
        TextView shortDescription;
        TextView channelName;
        TextView dateTime;
        TextView sponsored;
        ImageView logo;
        ImageView playIcon;
        ImageView channelLogo;
        ImageView optionsIcon;
        Button readMoreButton;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        TextView likesText;
        TextView commentsText;
        View divider;
    }

    /**
     * Binds the item at position into a new or recycled row. Every visibility, text, tag and
     * listener is set again, because a recycled row still holds the previous post's values. The
     * per-type branches must keep resetting playIcon and readMoreButton visibility for the same
     * reason.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder=null;
        // A null convertView means the list has no row to reuse. A new row is inflated and its
        // holder created; otherwise the holder saved in the row's tag is reused.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.custom_home_page_article_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.heading = (TextView) convertView.findViewById(R.id.tv_heading);
            viewHolder.shortDescription = (TextView) convertView.findViewById(R.id.tv_short_description);
            viewHolder.channelName = (TextView) convertView.findViewById(R.id.tv_channel_name);
            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.tv_datetime_added);
            viewHolder.sponsored = (TextView) convertView.findViewById(R.id.tv_sponsored);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.img_play);
            viewHolder.channelLogo = (ImageView) convertView.findViewById(R.id.img_channel_logo);
            viewHolder.optionsIcon = (ImageView) convertView.findViewById(R.id.img_options);
            viewHolder.readMoreButton = (Button) convertView.findViewById(R.id.btn_read_more);
            viewHolder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rel_like);
            viewHolder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_comment);
            viewHolder.likesText = (TextView) convertView.findViewById(R.id.tv_likes);
            viewHolder.commentsText = (TextView) convertView.findViewById(R.id.tv_comments);
            viewHolder.divider = (View) convertView.findViewById(R.id.vw_div);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.likeLayout.setId(position+1000);
        // The tag carries the list position, not the post id. The click handler reads it back at
        // tap time and LikeTask uses it as an index into items.
        viewHolder.likeLayout.setTag(position);
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A currently unliked item sends activity "1" (like) and an already liked one
                // sends "0" (unlike). The array is [endpoint, user reg id, post id, activity,
                // notes, list position, local like state]. For example, tapping an unliked post at
                // position 4 sends that post's id with activity "1", and on success LikeTask
                // stores the returned count in items.get(4) and sets liked to 1.
                if(items.get(Integer.valueOf(v.getTag().toString())).getLiked()==0){
                    new LikeTask(v).execute(new String[]{"https://www.learnhub.example/android/apis/createLikeItem2.php",
                            userSession.getRegId().trim(), items.get(Integer.valueOf(v.getTag().toString())).getId().toString().trim(), "1", "",
                            v.getTag().toString().trim(), "1"});
                }else{
                    new LikeTask(v).execute(new String[]{"https://www.learnhub.example/android/apis/createLikeItem2.php",
                            userSession.getRegId().trim(), items.get(Integer.valueOf(v.getTag().toString())).getId().toString().trim(), "0", "",
                            v.getTag().toString().trim(), "0"});
                }

                // Disabled until LikeTask's onLikeResult re-enables it, so repeated taps cannot
                // queue duplicate requests. The refresh redraws the visible rows straight away.
                v.setEnabled(false);
                notifyDataSetChanged();

            }
        });

        // tag holds "postId:likes:sourceActivity"
        viewHolder.commentLayout.setTag(items.get(position).getId() + ":" + items.get(position).getLikes() + ":" + items.get(position).getSourceActivity());
        // Parses the tag set just above on this bind, so the like count reflects the item as last
        // drawn. For a tag "42:3:mainactivity" the text becomes "3 likes" and MainActivity opens
        // the popup for post 42. A count of 0 gives the invitation text and a negative count gives
        // "". Any source value other than the two checked is treated as the channel screen, so the
        // host activity must match the item's source value or the cast fails.
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String likesText;

                if(Integer.valueOf(v.getTag().toString().split(":")[1])==1){
                    likesText = v.getTag().toString().split(":")[1].toString() + " like";
                }else if(Integer.valueOf(v.getTag().toString().split(":")[1])>1){
                    likesText = v.getTag().toString().split(":")[1] + " likes";
                }else if(Integer.valueOf(v.getTag().toString().split(":")[1])==0){
                    likesText = "Be the first one to like";
                }else{
                    likesText = "";
                }

                if(v.getTag().toString().split(":")[2].equals("mainactivity")){
                    ((MainActivity)activity).showCommentsPopup(v, Integer.valueOf(v.getTag().toString().split(":")[0]), likesText);
                }else if(v.getTag().toString().split(":")[2].equals("viewpostactivity")){
                    ((ViewPostActivity)activity).showCommentsPopup(v, Integer.valueOf(v.getTag().toString().split(":")[0]), likesText);
                }else{
                    ((ChannelViewActivity)activity).showCommentPopup(v, Integer.valueOf(v.getTag().toString().split(":")[0]), likesText);
                }

            }
        });

        // The count goes through toString and trim before parsing. Zero or a negative count hides
        // the label with INVISIBLE, which keeps its space in the row. 1 gives "1 Comment" and 5
        // gives "5 Comments".
        if(Integer.valueOf(items.get(position).getComments().toString().trim())==0){
            viewHolder.commentsText.setVisibility(View.INVISIBLE);
        }else if(Integer.valueOf(items.get(position).getComments().toString().trim())==1){
            viewHolder.commentsText.setVisibility(View.VISIBLE);
            viewHolder.commentsText.setText(items.get(position).getComments() + " Comment");
        }else if(Integer.valueOf(items.get(position).getComments().toString().trim())>1){
            viewHolder.commentsText.setVisibility(View.VISIBLE);
            viewHolder.commentsText.setText(items.get(position).getComments() + " Comments");
        }else{
            viewHolder.commentsText.setVisibility(View.INVISIBLE);
        }

        // A count of 1 always reads "1 like", even when it is the user's own. When the user has
        // liked the post, their like is taken out of the number: 2 likes reads "You and 1 other
        // like", and 5 likes reads "You and 4 other likes". An unliked post with 5 likes reads "5
        // likes". Zero likes hides the label.
        if(items.get(position).getLikes()>0){
            viewHolder.likesText.setVisibility(View.VISIBLE);
            if(items.get(position).getLikes()==1){
                viewHolder.likesText.setText(items.get(position).getLikes().toString() + " like");
            }else if(items.get(position).getLikes()>1 && items.get(position).getLiked()==1 && items.get(position).getLikes()-1==1){
                viewHolder.likesText.setText("You and " + (items.get(position).getLikes() - 1) + " other like");
            }else if(items.get(position).getLikes()>1 && items.get(position).getLiked()==1){
                viewHolder.likesText.setText("You and " + (items.get(position).getLikes() - 1) + " other likes");
            }else if(items.get(position).getLikes()>1 && items.get(position).getLiked()==0){
                viewHolder.likesText.setText(items.get(position).getLikes() + " likes");
            }
        }else{
            viewHolder.likesText.setVisibility(View.INVISIBLE);
        }

        // Both states set the icon and the colour, so a recycled row never keeps the highlighted
        // thumb of a post it no longer shows.
        if(items.get(position).getLiked()==1){
            ((ImageView) viewHolder.likeLayout.findViewById(R.id.img_like)).setImageResource(R.drawable.ic_action_action_thumb_up);
            ((TextView)viewHolder.likeLayout.findViewById(R.id.tv_like)).setTextColor(Color.parseColor("#2196f3"));
        }else{
            ((ImageView) viewHolder.likeLayout.findViewById(R.id.img_like)).setImageResource(R.drawable.ic_action_action_thumb_up_inactive);
            ((TextView)viewHolder.likeLayout.findViewById(R.id.tv_like)).setTextColor(Color.parseColor("#4f4f4f"));
        }


        viewHolder.heading.setText(items.get(position).getHeading());
        viewHolder.shortDescription.setText(items.get(position).getShortDescription().toString());
        viewHolder.channelName.setText(items.get(position).getChannelName());

        // The item's time string must match yyyy-MM-dd HH:mm:ss. Day, month and year are compared
        // with the reference sync date. With the same day, month and year the label is "Today".
        // With the same month and year and a day exactly one lower (14 against 15) it is
        // "Yesterday". With another day of the same year it is the day and month abbreviation,
        // such as "3-" followed by the month text. A different year adds the year.
        try{
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = new Date();
            try{
                Date itemDate = s.parse(items.get(position).getDateTimeAdded());
                Calendar itemCal = Calendar.getInstance();
                itemCal.setTime(itemDate);
                Calendar mainCal = Calendar.getInstance();
                mainCal.setTime(referenceDate);
                if((itemCal.get(Calendar.DAY_OF_MONTH) == mainCal.get(Calendar.DAY_OF_MONTH)) && (itemCal.get(Calendar.MONTH) == mainCal.get(Calendar.MONTH)) && (itemCal.get(Calendar.YEAR) == mainCal.get(Calendar.YEAR))){
                    viewHolder.dateTime.setText("Today");
                }else if(itemCal.get(Calendar.DAY_OF_MONTH) - mainCal.get(Calendar.DAY_OF_MONTH) == -1  && (itemCal.get(Calendar.MONTH) == mainCal.get(Calendar.MONTH)) && (itemCal.get(Calendar.YEAR) == mainCal.get(Calendar.YEAR))){
                    viewHolder.dateTime.setText("Yesterday");
                }else if (itemCal.get(Calendar.YEAR) == mainCal.get(Calendar.YEAR)){
                    viewHolder.dateTime.setText(itemCal.get(Calendar.DAY_OF_MONTH) + "-" + AppHelper.getMonthAbbreviation(itemCal.get(Calendar.MONTH)));
                }else{
                    viewHolder.dateTime.setText(itemCal.get(Calendar.DAY_OF_MONTH) + "-" + AppHelper.getMonthAbbreviation(itemCal.get(Calendar.MONTH)) + " " + itemCal.get(Calendar.YEAR));
                }
            }catch(ParseException e){
                // A string that fails to parse clears the label. Any other exception reaches the
                // outer catch, which ignores it and leaves the label with whatever text it already
                // had.
                viewHolder.dateTime.setText("");
            }
        }catch(Exception e){}

        // Runs after the date block on purpose: a sponsored post clears the date label just set. A
        // non-sponsored post clears the sponsored text a recycled row may still show.
        if(items.get(position).getSponsored()==1){
            viewHolder.sponsored.setText("Sponsored");
            viewHolder.dateTime.setText("");
        }else{
            viewHolder.sponsored.setText("");
        }

        // A channel id of 0 loads the app's own channel logo; any other id loads the item's logo
        // file name from the shared image folder. Picasso loads these asynchronously into the
        // holder's image view.
        if(items.get(position).getChannelId()!=0){
            Picasso.with(getContext())
                    .load("http://www.learnhub.example/android/imgs/"+items.get(position).getChannelLogo())
                    .into(viewHolder.channelLogo);
        }else{
            Picasso.with(getContext())
                    .load("http://www.learnhub.example/android/imgs/appChannelLogo.png")
                    .into(viewHolder.channelLogo);
        }

        // The picture URL is stored as a path relative to the site base and is appended to it
        // here.
        Picasso.with(getContext())
                .load("http://www.learnhub.example/android/" + items.get(position).getPicUrl())
                .into(viewHolder.logo);

        // Each branch stores the FeedItem in the tags of the views it wires. Its handlers read the
        // item back through v.getTag(), so a tap always acts on the post the row shows now. A type
        // that matches no branch leaves these views with the visibility, text and listeners of the
        // row's previous binding.
        if(items.get(position).getType().equals("simple")) {

            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            // Heading, description, logo and button all open the same article screen with
            // identical extras.
            viewHolder.readMoreButton.setText("Read More");

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The article screen receives the id, picture path, heading and full text as
                    // extras; nothing is fetched again here.
                    final Intent intent = new Intent(getContext(), ViewArticleActivity.class);
                    intent.putExtra("id", ((FeedItem)v.getTag()).getId());
                    intent.putExtra("pic_url", ((FeedItem)v.getTag()).getPicUrl());
                    intent.putExtra("heading", ((FeedItem)v.getTag()).getHeading());
                    intent.putExtra("long_description", ((FeedItem)v.getTag()).getLongDescription().toString());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ViewArticleActivity.class);
                    intent.putExtra("id", ((FeedItem)v.getTag()).getId());
                    intent.putExtra("pic_url", ((FeedItem)v.getTag()).getPicUrl());
                    intent.putExtra("heading", ((FeedItem)v.getTag()).getHeading());
                    intent.putExtra("long_description", ((FeedItem)v.getTag()).getLongDescription().toString());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ViewArticleActivity.class);
                    intent.putExtra("id", ((FeedItem)v.getTag()).getId());
                    intent.putExtra("pic_url", ((FeedItem)v.getTag()).getPicUrl());
                    intent.putExtra("heading", ((FeedItem)v.getTag()).getHeading());
                    intent.putExtra("long_description", ((FeedItem)v.getTag()).getLongDescription().toString());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ViewArticleActivity.class);
                    intent.putExtra("id", ((FeedItem)v.getTag()).getId());
                    intent.putExtra("pic_url", ((FeedItem)v.getTag()).getPicUrl());
                    intent.putExtra("heading", ((FeedItem)v.getTag()).getHeading());
                    intent.putExtra("long_description", ((FeedItem)v.getTag()).getLongDescription().toString());
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("tutorial")){

            // For tutorials the target field holds a numeric id. It is trimmed and parsed on each
            // tap, so a non-numeric target throws NumberFormatException when the row is tapped.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("View Tutorial");

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The parsed target id is passed as "id" to the level chooser, not the feed
                    // post's own id.
                    final Intent intent = new Intent(getContext(), ChooseLevel.class);
                    intent.putExtra("id", Integer.valueOf(((FeedItem) v.getTag()).getTarget().toString().trim()));
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ChooseLevel.class);
                    intent.putExtra("id", Integer.valueOf(((FeedItem) v.getTag()).getTarget().toString().trim()));
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ChooseLevel.class);
                    intent.putExtra("id", Integer.valueOf(((FeedItem) v.getTag()).getTarget().toString().trim()));
                    getContext().startActivity(intent);

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), ChooseLevel.class);
                    intent.putExtra("id", Integer.valueOf(((FeedItem) v.getTag()).getTarget().toString().trim()));
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("webpage")){

            // Web pages open in the in-app browser using the target field as the address, while
            // video and shop items use the url field.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("Visit");

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The post id travels along with the address to the browser screen.
                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getTarget().toString().trim());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getTarget().toString().trim());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getTarget().toString().trim());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getTarget().toString().trim());
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("ask")){

            // The question screen opens with no extras; the item stored in the tags is not used in
            // this branch.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("ASK");

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), QuestionActivity.class);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), QuestionActivity.class);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), QuestionActivity.class);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), QuestionActivity.class);
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("video")){

            // The only branch that shows the play icon; every other branch hides it, so recycled
            // rows do not keep it.
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setTag(items.get(position));
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("WATCH");

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Video taps pass the course id and name along with the url, which the browser
                    // screen receives as extra data.
                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("course_id", ((FeedItem) v.getTag()).getCourseId());
                    intent.putExtra("course_name", ((FeedItem) v.getTag()).getCourseName());
                    getContext().startActivity(intent);
                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("course_id", ((FeedItem) v.getTag()).getCourseId());
                    intent.putExtra("course_name", ((FeedItem) v.getTag()).getCourseName());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("course_id", ((FeedItem) v.getTag()).getCourseId());
                    intent.putExtra("course_name", ((FeedItem) v.getTag()).getCourseName());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("course_id", ((FeedItem) v.getTag()).getCourseId());
                    intent.putExtra("course_name", ((FeedItem) v.getTag()).getCourseName());
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("course_id", ((FeedItem) v.getTag()).getCourseId());
                    intent.putExtra("course_name", ((FeedItem) v.getTag()).getCourseName());
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("app")){

            // Taps hand the item's url to whatever installed app handles ACTION_VIEW for that URI.
            // The play icon stays hidden in this branch, so its listener is not reachable from the
            // row.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("INSTALL");

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If no installed app can handle the URI, startActivity throws
                    // ActivityNotFoundException.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(((FeedItem) v.getTag()).getUrl())));

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(((FeedItem) v.getTag()).getUrl())));

                }
            });

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(((FeedItem)v.getTag()).getUrl())));

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(((FeedItem) v.getTag()).getUrl())));

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(((FeedItem) v.getTag()).getUrl())));

                }
            });

        }else if(items.get(position).getType().equals("shop")){

            // Shop items open in the in-app browser with a noNotes value of 1, the only branch
            // that sends that extra.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("SHOP");

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("noNotes", 1);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("noNotes", 1);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("noNotes", 1);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("noNotes", 1);
                    getContext().startActivity(intent);

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("id", ((FeedItem) v.getTag()).getId());
                    intent.putExtra("url", ((FeedItem) v.getTag()).getUrl());
                    intent.putExtra("noNotes", 1);
                    getContext().startActivity(intent);

                }
            });

        }else if(items.get(position).getType().equals("book")){

            // Every tap in this branch starts a separate download of the item's url, each with its
            // own new dialog.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("DOWNLOAD");

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog must be assigned before execute, because AsyncTask runs
                    // onPreExecute on the calling thread during execute, and onPreExecute shows
                    // whatever progressDialog holds.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(activity);
                    downloadTask.execute(((FeedItem) v.getTag()).getUrl());

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog calls cancel(true). The download loop checks
                            // isCancelled and stops, and AsyncTask then calls onCancelled instead
                            // of onPostExecute.
                            downloadTask.cancel(true);
                        }
                    });

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(activity);
                    downloadTask.execute(((FeedItem) v.getTag()).getUrl());

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });

                }
            });

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(activity);
                    downloadTask.execute(((FeedItem)v.getTag()).getUrl());

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(activity);
                    downloadTask.execute(((FeedItem) v.getTag()).getUrl());

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(activity);
                    downloadTask.execute(((FeedItem) v.getTag()).getUrl());

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });

                }
            });

        }else if(items.get(position).getType().equals("image")){

            // The button is hidden and every handler is replaced by an empty one. This clears any
            // navigation a recycled row had from a different post type.
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.readMoreButton.setTag(items.get(position));
            viewHolder.shortDescription.setTag(items.get(position));
            viewHolder.heading.setTag(items.get(position));
            viewHolder.logo.setTag(items.get(position));
            viewHolder.readMoreButton.setText("");
            viewHolder.readMoreButton.setVisibility(View.INVISIBLE);

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.shortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.heading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        // The tap reads the item back from this tag, so the menu always acts on the post the row
        // shows at that moment.
        viewHolder.optionsIcon.setTag(items.get(position));
        viewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Everything the menu needs is taken from this item and captured by the item click
                // listener below.
                final FeedItem item = (FeedItem)v.getTag();

                // A new helper local to this tap; it shadows the field and is used for both the
                // bookmark lookup and the insert or delete.
                final TutorialsDbHelper dbHelper = new TutorialsDbHelper(activity);
                // Looked up once when the menu opens. The bookmark entry adds or removes according
                // to the state at that moment, not the state when the entry is tapped.
                final Bookmark existingCategory = dbHelper.getBookmark(item.getId());


                optionItems = new ArrayList<OptionsItem>();

                // Entries are added in a fixed order. The positions 0 to 3 tested in onItemClick
                // depend on it: 0 bookmark, 1 copy, 2 report, 3 share. Reordering these additions
                // requires changing those tests too.
                OptionsItem optionsItem1 = new OptionsItem();
                optionsItem1.setIcon(R.drawable.ic_action_action_bookmark_bw);
                optionsItem1.setName("Bookmark Link");
                optionsItem1.setDescription("Save the link for visit later");
                optionsItem1.setAction("bookmark");
                optionItems.add(optionsItem1);

                OptionsItem optionsItem5 = new OptionsItem();
                optionsItem5.setIcon(R.drawable.ic_action_content_link);
                optionsItem5.setName("Copy Link / Heading");
                optionsItem5.setDescription("");
                optionsItem5.setAction("copy link");
                optionItems.add(optionsItem5);

                OptionsItem optionsItem4 = new OptionsItem();
                optionsItem4.setIcon(R.drawable.ic_action_content_report);
                optionsItem4.setName("Report post");
                optionsItem4.setDescription("");
                optionsItem4.setAction("report post");
                optionItems.add(optionsItem4);

                OptionsItem optionsItem3 = new OptionsItem();
                optionsItem3.setIcon(R.drawable.ic_action_social_share_bw);
                optionsItem3.setName("Share");
                optionsItem3.setDescription("");
                optionsItem3.setAction("share");
                optionItems.add(optionsItem3);

                // A new adapter and a new listener are installed on each tap, so the listener
                // always closes over the item whose icon was tapped.
                OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(activity, android.R.layout.simple_list_item_1, optionItems);
                listView.setAdapter(optionsMenuAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                        if(position == 3){
                            final Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // The url is put into the shared text only when it is non-empty. An
                            // item with an empty url shares just its heading and channel name.
                            if(!item.getUrl().equals("")){
                                intent.putExtra(Intent.EXTRA_TEXT, "Hey, Check out " + item.getHeading() + " " + item.getUrl() + " " + "under" + " " + item.getChannelName() + " at LearnHub App. It's Awesome!");
                            }else{
                                intent.putExtra(Intent.EXTRA_TEXT, "Hey, Check out " + item.getHeading() + " " + "under" + " " + item.getChannelName() + " at LearnHub App. It's Awesome!");

                            }
                            final Intent shareIntent = Intent.createChooser(intent, "Share via");
                            activity.startActivity(shareIntent);
                        }else if(position == 2){
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            // The intent asks for an email-capable app through the chooser, with a
                            // subject built from the heading and the post id so the report names
                            // the exact post.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setType("vnd.android.cursor.item/email");
                            intent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[] { "reports@learnhub.example" });
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Report Post " + item.getHeading() + "(id:" + item.getId() + ")");
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "Hello Sir, I want to report the post. The reason for this is...");
                            activity.startActivity(Intent.createChooser(intent, "Send mail using..."));
                        }else if(position == 1){
                            try{
                                // Before Honeycomb only the text-based clipboard class exists;
                                // later releases use ClipData. Both paths copy the url when it is
                                // non-empty and the heading otherwise.
                                int sdk = Build.VERSION.SDK_INT;
                                if(sdk < Build.VERSION_CODES.HONEYCOMB) {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    if(!item.getUrl().equals("")){
                                        clipboard.setText(item.getUrl());
                                    }else{
                                        clipboard.setText(item.getHeading());
                                    }

                                    AppHelper.showToast(activity, "Text copied to Clipboard");
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);

                                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", (!item.getUrl().equals("")) ? item.getUrl() : item.getHeading());
                                    clipboard.setPrimaryClip(clip);

                                    AppHelper.showToast(activity, "Text copied to Clipboard");
                                }
                            }catch(Exception e){
                                AppHelper.showToast(activity, "Unable to copy to clipboard");
                            }
                        }else if(position == 0){

                            // The bookmark type is coded by post type: ask is -1 with item id 0,
                            // tutorial is -2 with the parsed target id, video and webpage are 0
                            // with the post id and url, and simple is -3 with the post id. Types
                            // with no branch here (app, shop, book, image) keep the Bookmark's
                            // default type and item id. Title and content id are set for every
                            // type.
                            if(existingCategory==null){
                                Bookmark cat = new Bookmark();
                                if(item.getType().toLowerCase().equals("ask")){
                                    cat.setType(-1);
                                    cat.setItemId(0);
                                }else if(item.getType().toLowerCase().equals("tutorial")){
                                    cat.setType(-2);
                                    cat.setItemId(Integer.valueOf(item.getTarget().toString().trim()));
                                }else if(item.getType().toLowerCase().equals("video")){
                                    cat.setType(0);
                                    cat.setItemId(item.getId());
                                    cat.setUrl(item.getUrl());
                                }else if(item.getType().toLowerCase().equals("webpage")){
                                    cat.setType(0);
                                    cat.setItemId(item.getId());
                                    cat.setUrl(item.getUrl());
                                }else if(item.getType().toLowerCase().equals("simple")){
                                    cat.setType(-3);
                                    cat.setItemId(item.getId());
                                }

                                cat.setTitle(item.getHeading());
                                cat.setContentId(item.getId());

                                // A positive result from insertBookmark counts as saved; zero or a
                                // negative value shows the failure toast.
                                if(dbHelper.insertBookmark(cat) > 0){
                                    AppHelper.showToast(activity, "Bookmark saved");
                                }else{
                                    AppHelper.showToast(activity, "Unable to save bookmark");
                                }
                            }else{
                                // The removal is keyed on the existing bookmark's content id,
                                // which insertion sets to the post id.
                                dbHelper.deleteBookmark(existingCategory.getContentId());
                                AppHelper.showToast(activity, "Bookmark removed");
                            }
                        }

                        // The panel closes after any entry, and also after a tap on a position the
                        // branches above do not handle.
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

                    }
                });

                // Opening the panel comes after the menu is filled, so it appears with this post's
                // entries already in place.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

            }
        });

        // Stores the channel id, read back through toString and parsed on tap. An id of 0 still
        // opens the channel screen with channel_id 0.
        viewHolder.channelLogo.setTag(items.get(position).getChannelId());
        viewHolder.channelLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChannelViewActivity.class);
                intent.putExtra("channel_id", Integer.valueOf(v.getTag().toString()));
                activity.startActivity(intent);
            }
        });

        // The channel name is wired the same way as the channel logo, so either one opens the
        // channel screen.
        viewHolder.channelName.setTag(items.get(position).getChannelId());
        viewHolder.channelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChannelViewActivity.class);
                intent.putExtra("channel_id", Integer.valueOf(v.getTag().toString()));
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Appends in the given order to the list the superclass shares, then refreshes once after the
     * loop, not per item. An empty list still triggers one refresh.
     */
    public void addItems(ArrayList<FeedItem> itemsList){
        for(int i = 0; i < itemsList.size(); i++){
            items.add(itemsList.get(i));
        }

        notifyDataSetChanged();
    }

    /**
     * Updates only the first item whose id matches postId. The equals check compares the two
     * Integer values, so the match does not depend on boxed instances being the same object. The
     * refresh happens only on a match; an unknown postId changes nothing.
     */
    public void updateCommentCount(Integer postId, Integer comments){
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getId()==postId || (postId != null && postId.equals(items.get(i).getId()))){
                items.get(i).setComments(comments);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * doInBackground returns null on success, or a message string on failure. onPostExecute turns
     * that into a success or error toast. The dialog it drives is the adapter's progressDialog
     * field, not one passed in.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Used for the power service in onPreExecute and for the toasts in onPostExecute.
         */
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params){

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // params[0] is the item's url, the only argument the click handlers pass.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returned as the error text, so a non-200 reply is reported and nothing is
                    // written to storage.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The saved name is the last segment of the url split on "/". For a url ending in
                // books/guide.pdf the file is guide.pdf. Any query string stays in that name.
                String filename = params[0].split("/")[params[0].split("/").length-1];

                // Written at the root of external storage. FileOutputStream truncates an existing
                // file with the same name.
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/"  + filename);

                // Reads in 4 KB chunks. The byte total is a long, so total * 100 cannot overflow
                // for large files: 2048 of 8192 bytes gives (2048 * 100) / 8192 = 25 percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // Returning after cancellation means AsyncTask calls onCancelled, which
                        // only releases the wake lock. The dialog was already closed by the cancel
                        // that triggered this.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed url or a storage error, becomes the error
                // text shown in the toast.
                return e.toString();
            } finally {
                // Runs on every path, including the early returns, so both streams are closed and
                // the connection is released. A close failure is ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off. It is
            // released in both onPostExecute and onCancelled, so every finishing path lets it go.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            // Shows the dialog the click handler stored in the field just before calling execute.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            // Progress values are percentages from 0 to 100, matching the calculation in
            // doInBackground.
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();
            // Dismisses whatever dialog the shared field holds now, which is the latest one
            // created if another download has started since.
            progressDialog.dismiss();
            // A null result means the loop finished without an error message.
            if (result != null)
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled() {
            wakeLock.release();
        }
    }

    /**
     * Posts a like or unlike for one post and, on a numeric reply of 0 or more, stores that reply
     * as the item's new like count. itemId holds the list position, not the post id, and is used
     * to index items.
     */
    private class LikeTask extends AsyncTask<String, String, Boolean> {

        String response = "";
        String itemId = "";
        String likeState = "";
        View likeView; // the like button this task disabled; its row may since show another post

        LikeTask(View likeView) {
            this.likeView = likeView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean passed = true;

            // The list position and the local like state are copied into fields because
            // onLikeResult runs later on the UI thread and needs them.
            itemId = params[5];
            likeState = params[6];

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The form carries the API key from the application object, the user id, the post
                // id, the activity flag (1 like, 0 unlike) and an empty notes value.
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals) activity.getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("post_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("activity", params[3]));
                nameValuePairs.add(new BasicNameValuePair("notes", params[4]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpresponse = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        httpresponse.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                // Lines are joined with the platform separator and the result is trimmed, so a
                // one-number reply such as "7" with a trailing newline parses as 7.
                String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    sb.append(line + NL);
                }
                reader.close();
                response = sb.toString();
                response = response.trim();
            }catch (Exception e) {
                // A network or I/O failure only makes the result false. onLikeResult then shows
                // nothing and just re-enables the button.
                passed = false;
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on success and on failure.
                httpClient.getConnectionManager().shutdown();
            }
            return passed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Kept as a separate method so result handling stays apart from the AsyncTask
            // callback.
            onLikeResult(result);
        }

        protected void onLikeResult(Boolean result){
            if(result){
                // A reply of 0 or more is the post's new like count. For reply "7", itemId "4" and
                // likeState "1", item 4 gets 7 likes and liked 1, then the rows redraw. A reply of
                // -1 shows a retry toast; other negative values change nothing.
                if(Integer.valueOf(response.toString())>=0){
                    items.get(Integer.valueOf(itemId.toString())).setLikes(Integer.valueOf(response));
                    if(likeState.equals("1")){
                        items.get(Integer.valueOf(itemId.toString())).setLiked(1);
                    }else if(likeState.equals("0")){
                        items.get(Integer.valueOf(itemId.toString())).setLiked(0);
                    }
                    notifyDataSetChanged();
                }else if(Integer.valueOf(response.toString())==-1){
                    AppHelper.showToast(activity, "Unable to Like Post. Please try again.");
                }
            }

            // Runs after success and after failure, undoing the disable done in the click handler.
            // It acts on the view captured at tap time, whichever post its row shows now.
            likeView.setEnabled(true);
        }

    }
}
