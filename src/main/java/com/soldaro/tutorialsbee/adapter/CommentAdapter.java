/*
 * Renders Comment rows with the author's name, the comment text and an avatar. A comment with a
 * picture name gets that image loaded by Picasso from the server's user image folder. Without one,
 * a gender-based drawable is chosen: from the locally stored profile when the comment's user id
 * matches the current user's registration id, else from the comment's own gender. addComment
 * appends to the shared list and refreshes the view.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.GcmUser;
import com.soldaro.tutorialsbee.Data.Comment;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<Comment> {

    private final Activity activity;
    private final ArrayList<Comment> comments;
    private LayoutInflater inflater = null;
    TutorialsDbHelper settings;
    /**
     * Current user profile, read once at construction and not refreshed afterwards; used only for
     * the avatar fallback of the user's own comments.
     */
    GcmUser profile;

    public CommentAdapter(Activity a, int textViewResourceId, ArrayList<Comment> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.comments = objects;
        this.inflater = a.getLayoutInflater();

        settings = new TutorialsDbHelper(a);
        profile = settings.getCurrentUser();
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final CommentViewHolder viewHolder;

        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.custom_comment_item, null);
            viewHolder = new CommentViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.logo = (ImageView)convertView.findViewById(R.id.img_logo);

            convertView.setTag(viewHolder);


        } else {

            viewHolder = (CommentViewHolder) convertView.getTag ();
        }


        viewHolder.name.setText(comments.get(position).getUserName());
        viewHolder.description.setText(comments.get(position).getDescription().toString());

        // A picture name that is blank after trimming selects a bundled drawable instead of a
        // download.
        if(comments.get(position).getPicUrl().toString().trim().equals(""))
        {
            // For the user's own comments the gender comes from the local profile, matched by
            // parsing the profile's registration id as an integer.
            if(comments.get(position).getUserId() == Integer.valueOf(profile.getRegId().trim()))
            {
                // Gender matching ignores case: "FEMALE" gives the female icon, while null or any
                // value other than male or female gives the generic user icon.
                if(profile.getGender() == null)
                    viewHolder.logo.setImageResource(R.drawable.user);
                else {
                    if (profile.getGender().toLowerCase().equals("male")) {
                        viewHolder.logo.setImageResource(R.drawable.ic_action_male);
                    } else if (profile.getGender().toLowerCase().equals("female")) {
                        viewHolder.logo.setImageResource(R.drawable.ic_action_female);
                    } else {
                        viewHolder.logo.setImageResource(R.drawable.user);
                    }
                }

            }
            else
            {
                if(comments.get(position).getGender() == null)
                    viewHolder.logo.setImageResource(R.drawable.user);
                else {
                    if (comments.get(position).getGender().toLowerCase().equals("male")) {
                        viewHolder.logo.setImageResource(R.drawable.ic_action_male);
                    } else if (comments.get(position).getGender().toLowerCase().equals("female")) {
                        viewHolder.logo.setImageResource(R.drawable.ic_action_female);
                    } else {
                        viewHolder.logo.setImageResource(R.drawable.user);
                    }
                }
            }
        }
        else
        {

            Picasso.with(getContext()).load("http://www.learnhub.example/android/imgs/users/" + comments.get(position).getPicUrl()).into(viewHolder.logo);
        }

        return convertView;
    }

    /**
     * Appends to the same list the ArrayAdapter was built on, and notifyDataSetChanged makes the
     * list rebind its rows so the new comment appears.
     */
    public void addComment(Comment item)
    {
        comments.add(item);
        this.notifyDataSetChanged();
    }


    public class CommentViewHolder  {

        public TextView name;
        public TextView description;
        public ImageView logo;
    }
}
