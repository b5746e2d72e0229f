/*
 * Shows Course records as rows of name, short description and a logo, which Picasso loads by
 * appending the course's logo path to a fixed server base. Row views are recycled through a view
 * holder kept in the view's tag, so findViewById runs only when a row is first inflated.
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
import com.soldaro.tutorialsbee.Data.Course;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Course> {

    private final Activity activity;
    private final ArrayList<Course> languages;
    private LayoutInflater inflater = null;

    public LanguageAdapter(Activity a, int textViewResourceId, ArrayList<Course> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.languages = objects;
        this.inflater = a.getLayoutInflater();
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

         LanguageViewHolder viewHolder;


            // A recycled row reuses its holder, and every field is rewritten below, so nothing
            // from the previous course remains.
            if (convertView == null) { // if it's not recycled, initialize some attributes
                convertView = inflater.inflate(R.layout.custom_language_list_item, null);
                viewHolder = new LanguageViewHolder();

                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.shortText = (TextView) convertView.findViewById(R.id.tv_short);
                viewHolder.logo = (ImageView)convertView.findViewById(R.id.img_logo);

                convertView.setTag(viewHolder);


            } else {

                viewHolder = (LanguageViewHolder) convertView.getTag ();
            }


            viewHolder.name.setText(languages.get(position).getName());
            viewHolder.shortText.setText(languages.get(position).getShortDescription().toString());

            // Picasso replaces any load still pending for a reused ImageView, so a recycled row
            // does not end up with an earlier course's logo.
            Picasso.with(getContext()).load("http://www.learnhub.example/android/" + languages.get(position).getLogoUrl()).into(viewHolder.logo);

            return convertView;
    }


    public class LanguageViewHolder  {

        public TextView name;
        public TextView shortText;
        public ImageView logo;
    }
}
