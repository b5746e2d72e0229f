/*
 * Lists LessonItem rows with title, description, a bookmark marker, a progress readout and a start
 * button that opens ViewContent for that lesson. Each bind queries the local database helper for
 * that lesson's bookmarks to decide whether the marker shows. Progress uses the item's duration as
 * the current value and its position as the maximum.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Bookmark;
import com.soldaro.tutorialsbee.Data.LessonItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.R;
import com.soldaro.tutorialsbee.ViewContent;

import java.util.ArrayList;

public class LessonAdapter extends ArrayAdapter<LessonItem> {

    private final Activity activity;
    private final ArrayList<LessonItem> lessons;
    private LayoutInflater inflater = null;
    TutorialsDbHelper settings;
    /**
     * Overwritten on each getView, so it holds only the bookmarks of the most recently bound row.
     */
    ArrayList<Bookmark> bookmarks;

    public LessonAdapter(Activity a, int textViewResourceId, ArrayList<LessonItem> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.lessons = objects;
        this.inflater = a.getLayoutInflater();
        settings = new TutorialsDbHelper(getContext());
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LessonViewHolder viewHolder = null;


        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.custom_lesson_list_item, null);
            viewHolder = new LessonViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.shortText = (TextView) convertView.findViewById(R.id.tv_short);
            viewHolder.bookmarkIcon = (ImageView)convertView.findViewById(R.id.img_bookmark);
            viewHolder.logo = (ImageView)convertView.findViewById(R.id.img_logo);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress1);
            viewHolder.startButton = (Button) convertView.findViewById(R.id.btn_start);


            convertView.setTag(viewHolder);


        } else {

            viewHolder = (LessonViewHolder) convertView.getTag ();
        }

        // One database query per bound row; the marker is hidden when the lesson has no bookmarks
        // and shown otherwise.
        bookmarks = settings.getBookmarksByLessonId(lessons.get(position).getId());

        if(bookmarks.size() == 0)
            viewHolder.bookmarkIcon.setVisibility(View.GONE);
        else
            viewHolder.bookmarkIcon.setVisibility(View.VISIBLE);

        viewHolder.name.setText(lessons.get(position).getTitle());
        viewHolder.shortText.setText(lessons.get(position).getDescription().toString());
        // The logo is hidden for every lesson row.
        viewHolder.logo.setVisibility(View.GONE);

        // Example: duration 3 and position 10 show "3/10" with the bar at 3 of 10. If reading or
        // applying these values throws, both progress views are hidden instead.
        try {
            viewHolder.progressText.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressText.setText(lessons.get(position).getDuration() + "/" + lessons.get(position).getPosition());
            viewHolder.progressBar.setMax(lessons.get(position).getPosition());
            viewHolder.progressBar.setProgress(lessons.get(position).getDuration());
        }catch (Exception ex)
        {
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }


        // The tag holds the lesson id, which the listener reads back, so a click opens the lesson
        // this button was last bound to.
        viewHolder.startButton.setTag(lessons.get(position).getId());


        viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(activity, ViewContent.class);
                // The id is passed as an int extra under "lesson_id", and the hosting activity
                // starts ViewContent.
                i.putExtra("lesson_id", Integer.valueOf(view.getTag().toString()));
                activity.startActivity(i);


            }
        });

        return convertView;
    }


    public class LessonViewHolder  {

        public TextView name;
        public TextView shortText;
        public ImageView logo;
        public ImageView bookmarkIcon;
        public ProgressBar progressBar;
        public TextView progressText;
        public Button startButton;
    }
}
