/*
 * Binds a list of Channel records to rows that show a name, a short description, a logo loaded by
 * Picasso and a follow toggle button. Tapping the button starts a background FollowTask. The task
 * POSTs the channel id, the current user id and an app-wide key to a follow or an unfollow
 * endpoint, chosen by the channel's followed flag. When the task ends, updateButton sets that flag
 * on the shared channels list and restyles the button, which it finds through the activity by an
 * id equal to the row position plus 1000.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.Channel;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Globals;
import com.soldaro.tutorialsbee.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ChannelAdapter extends ArrayAdapter<Channel> {


    private final Activity activity;
    private final ArrayList<Channel> channels;
    private LayoutInflater inflater = null;
    /**
     * Set to 1 whenever a follow or unfollow request is started from this adapter and never reset
     * here, so it reads 0 until the first tap.
     */
    public Integer lastAction = 0;
    TutorialsDbHelper settings;
    /**
     * Registration id of the current user as an integer, read once at construction and sent with
     * every request.
     */
    Integer userId;


    public ChannelAdapter(Activity a, int textViewResourceId, ArrayList<Channel> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.channels = objects;
        this.inflater = a.getLayoutInflater();

        settings = new TutorialsDbHelper(a);

        // Any failure here, such as no current user or a non-numeric registration id, falls back
        // to 0 so the adapter can still be built; requests then carry user id "0".
        try
        {
            userId = Integer.valueOf(settings.getCurrentUser().getRegId().toString().trim());
        }
        catch (Exception ex)
        {
            userId = 0;
        }

    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ChannelViewHolder viewHolder;

        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.custom_channel_list_item, null);
            viewHolder = new ChannelViewHolder();

            viewHolder.heading = (TextView) convertView.findViewById(R.id.tv_heading);
            viewHolder.description = (TextView) convertView.findViewById(R.id.tv_short_description);
            viewHolder.logo = (ImageView)convertView.findViewById(R.id.img_logo);
            viewHolder.playIcon = (ImageView)convertView.findViewById(R.id.img_play);
            viewHolder.followButton =  (Button)convertView.findViewById(R.id.btn_follow);

            convertView.setTag(viewHolder);


        } else {

            viewHolder = (ChannelViewHolder) convertView.getTag ();
        }


        viewHolder.heading.setText(channels.get(position).getName());
        viewHolder.description.setText(channels.get(position).getShortDescription());


        Picasso.with(getContext()).load("http://www.learnhub.example/android/imgs/" + channels.get(position).getLogo()).into(viewHolder.logo);


        // offset id lets the follow task find this button again once the request finishes
        viewHolder.followButton.setId(position + 1000);
        // The tag carries the row position; onClick reads it back from the clicked view, so it
        // acts on the position this button was last bound to rather than on a captured one.
        viewHolder.followButton.setTag(position);



        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A followed flag of 0 means not followed, so this branch subscribes; any other
                // value takes the unsubscribe branch.
                if(channels.get(Integer.valueOf(v.getTag().toString())).getFollowed() == 0) {

                    // Argument order matters because sendFollow reads by index: endpoint, channel
                    // id, user id, action ("1" follow, "0" unfollow), row position.
                    new FollowTask().execute(
                            "https://www.learnhub.example/android/apis/createChannelFollow2.php",
                            String.valueOf(channels.get(Integer.valueOf(v.getTag().toString())).getId()),
                            userId.toString().trim(),
                            "1",
                            v.getTag().toString());

                    Button b = (Button) v;
                    // Placeholder text until updateButton restyles the button from the request
                    // result.
                    b.setText("Processing...");

                    lastAction = 1;
                }
                else
                {

                    new FollowTask().execute(
                            "https://www.learnhub.example/android/apis/deleteChannelFollow2.php",
                            String.valueOf(channels.get(Integer.valueOf(v.getTag().toString())).getId()),
                            userId.toString().trim(),
                            "0",
                            v.getTag().toString());

                    Button b = (Button) v;
                    b.setText("Processing...");

                    lastAction = 1;
                }

            }
        });

        // Text and colour come from the stored flag on every bind, so a recycled row always shows
        // its current channel's state; for example, flag 1 gives "- FOLLOW" on the red drawable.
        if(channels.get(position).getFollowed() == 0) {
            viewHolder.followButton.setText("+ FOLLOW");
            viewHolder.followButton.setBackgroundResource(R.drawable.roundedcorner_blue_dark);
        }
        else
        {
            viewHolder.followButton.setText("- FOLLOW");
            viewHolder.followButton.setBackgroundResource(R.drawable.roundedcorner_red_dark);
        }


        return convertView;
    }


    public class ChannelViewHolder  {

        public TextView heading;
        public TextView description;
        public ImageView logo;
        public ImageView playIcon;
        public Button followButton;
    }


    /**
     * Returns 1 once any follow or unfollow request has been started, otherwise 0.
     */
    public Integer getLastAction() {
        return lastAction;
    }

    /**
     * doInBackground runs sendFollow off the UI thread, and onPostExecute passes its Boolean to
     * updateButton on the UI thread. action and position are kept in fields between the two steps.
     */
    private class FollowTask extends AsyncTask<String,Void,Boolean> {

        String response = "";
        String action;
        String position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... urls) {

            return sendFollow(urls);

        }

        @Override
        protected void onPostExecute(Boolean result) {

            updateButton(result);
        }

        /**
         * Sends a form-encoded POST and reads the whole body. Success means the trimmed body
         * parses as an integer above zero: "1\n" gives true, while "0" or "ok" give false. Any
         * exception, from network or parsing, also yields false.
         */
        protected Boolean sendFollow(String... values) {


            // Stored before the request so updateButton still has them when the request throws.
            action = values[3];
            position = values[4];

            //Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            try{
                HttpPost httppost = new HttpPost(values[0]);

                //Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("key", ((Globals)activity.getApplicationContext()).getApiKey()));
                nameValuePairs.add(new BasicNameValuePair("channel_id", values[1]));
                nameValuePairs.add(new BasicNameValuePair("user_id", values[2]));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Execute HTTP Post Request
                HttpResponse response2 = httpclient.execute(httppost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response2.getEntity().getContent()));
                String line = "";
                StringBuffer sb = new StringBuffer("");

                // Each line gets a separator appended, so the body ends with one; the trim before
                // parsing removes it.
                String separator = System.getProperty("line.separator");
                while((line = reader.readLine()) !=null) {
                    sb.append(line + separator);
                }
                reader.close();

                response = sb.toString();

                if(Integer.valueOf(response.trim()) > 0)
                return true;
                else
                    return false;

            }catch(Exception e){
                return false;
            } finally {
                // Runs on every exit, including the returns inside try and catch, so the client's
                // connections are always released.
                httpclient.getConnectionManager().shutdown();
            }
        }

        /**
         * On success the flag and button move to the requested state; on failure they are set to
         * the opposite, the state before the tap. Example: action "1" with a false result gives
         * flag 0 and "+ FOLLOW" on blue.
         */
        protected void updateButton(Boolean result)
        {
            super.onPostExecute(result);

            if(result)
            {
                try {
                    if (action.equals("1")) {
                        // The flag is written before the button lookup. If that lookup or cast
                        // throws and the catch swallows it, the list still holds the new state,
                        // and the row's next getView draws from it.
                        channels.get(Integer.valueOf(position)).setFollowed(1);
                        ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setText("- FOLLOW");
                        ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setBackgroundResource(R.drawable.roundedcorner_red_dark);
                    } else {
                        channels.get(Integer.valueOf(position)).setFollowed(0);
                        ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setText("+ FOLLOW");
                        ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setBackgroundResource(R.drawable.roundedcorner_blue_dark);
                    }
                }
                catch (Exception ex){}

            }
            else
            {
                try
                { if (action.equals("1")) {
                    channels.get(Integer.valueOf(position)).setFollowed(0);
                    ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setText("+ FOLLOW");
                    ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setBackgroundResource(R.drawable.roundedcorner_blue_dark);
                } else {
                    channels.get(Integer.valueOf(position)).setFollowed(1);
                    ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setText("- FOLLOW");
                    ((Button) activity.findViewById(Integer.valueOf(position) + 1000)).setBackgroundResource(R.drawable.roundedcorner_red_dark);
                }
                }
                catch (Exception ex){}
            }
        }
    }
}
