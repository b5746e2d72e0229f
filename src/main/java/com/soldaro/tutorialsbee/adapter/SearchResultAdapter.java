/*
 * Binds each SearchResult to an inflated row with a name, an image loaded by Picasso, a type label
 * and a type icon, reusing views through a ViewHolder kept in the tag. The label and icon are
 * decided first by getSummary() and then by a fixed table of getHeading() values.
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
import com.soldaro.tutorialsbee.Data.SearchResult;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

/**
 * Search result rows: getName() is shown as the name and getPicUrl() is the image
 * path. getSummary() "live" marks a live course; otherwise getHeading() chooses the type label.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
    private final Activity activity;
    private final ArrayList<SearchResult> results;
    private LayoutInflater inflater = null;

    public SearchResultAdapter(Activity activity, int textViewResourceId, ArrayList<SearchResult> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.results = items;
        this.inflater = activity.getLayoutInflater();
    }


    /**
     * Holds the four row views looked up once per inflated row.
     */
    public class ViewHolder {
        TextView name;
        TextView type;
        ImageView logo;
        ImageView typeIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_search_list_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) vi.findViewById(R.id.tv_name);
            holder.type = (TextView) vi.findViewById(R.id.tv_type);
            holder.logo = (ImageView) vi.findViewById(R.id.img_logo);
            holder.typeIcon = (ImageView) vi.findViewById(R.id.img_type);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.name.setText(results.get(position).getName());
        // Picasso loads the image into the row's logo view, built from a base path with
        // getPicUrl() appended.
        Picasso.with(getContext()).load("http://www.learning-portal.example/android/" + results.get(position).getPicUrl()).into(holder.logo);
        // equals is called on getSummary(), so it must not be null. Both branches set the label
        // text and the icon visibility, so a recycled row keeps nothing from its previous result.
        if (results.get(position).getSummary().equals("live")) {
            holder.type.setText("Live Course");
            holder.typeIcon.setImageResource(R.drawable.liveclass_icon);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            // Headings are tested in order against a fixed set. A heading that matches none, e.g.
            // "news", clears the label.
            if (results.get(position).getHeading().equals("simple"))
                holder.type.setText("Article");
            else if (results.get(position).getHeading().equals("tutorial"))
                holder.type.setText("Tutorial");
            else if (results.get(position).getHeading().equals("webpage"))
                holder.type.setText("Web Page");
            else if (results.get(position).getHeading().equals("ask"))
                holder.type.setText("Ask Question");
            else if (results.get(position).getHeading().equals("video"))
                holder.type.setText("Video");
            else if (results.get(position).getHeading().equals("book"))
                holder.type.setText("Book");
            else if (results.get(position).getHeading().equals("app"))
                holder.type.setText("App Download");
            else if (results.get(position).getHeading().equals("shop"))
                holder.type.setText("Shop");
            else if (results.get(position).getHeading().equals("image"))
                holder.type.setText("Image");
            else if (results.get(position).getHeading().equals("signup"))
                holder.type.setText("Sign Up");
            else
                holder.type.setText("");
            // INVISIBLE hides the icon but keeps its space, so the row keeps the same layout as a
            // live course row.
            holder.typeIcon.setVisibility(View.INVISIBLE);
        }
        // Returns the row, either freshly inflated or recycled.
        return vi;
    }
}
