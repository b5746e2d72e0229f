/*
 * Shows each OptionsItem as a menu row with a name, a description and an icon, reusing rows
 * through a ViewHolder kept in the row's tag. The constructor also opens a TutorialsDbHelper and
 * reads the current user's registration id into userId when the adapter is created.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.OptionsItem;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

/**
 * Menu rows: each option's name, description text and icon.
 */
public class OptionsMenuAdapter extends ArrayAdapter<OptionsItem> {
    private final Activity activity;
    private final ArrayList<OptionsItem> items;
    private LayoutInflater inflater = null;
    /**
     * The helper created in the constructor and used there to read the current user.
     */
    TutorialsDbHelper session;
    Integer userId;

    public OptionsMenuAdapter(Activity activity, int textViewResourceId, ArrayList<OptionsItem> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.items = items;
        this.inflater = activity.getLayoutInflater();
        session = new TutorialsDbHelper(activity);

        // The registration id is trimmed and parsed, e.g. " 42 " gives 42. Any exception, such as
        // a missing user or a non-numeric id, leaves userId at 0.
        try {
            userId = Integer.valueOf(session.getCurrentUser().getRegId().toString().trim());
        } catch (Exception e) {
            userId = 0;
        }
    }

    public class ViewHolder {
        TextView name;
        TextView description;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // comes back from the tag.
            vi = inflater.inflate(R.layout.custom_options_menu, null);
            holder = new ViewHolder();
            holder.name = (TextView) vi.findViewById(R.id.tv_option_name);
            holder.description = (TextView) vi.findViewById(R.id.tv_description);
            holder.icon = (ImageView) vi.findViewById(R.id.img_logo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.name.setText(items.get(position).getName());
        // toString() turns the description into a String before it is set.
        holder.description.setText(items.get(position).getDescription().toString());
        // getIcon() must hold a valid drawable resource id, because setImageResource treats
        // it as one.
        holder.icon.setImageResource(items.get(position).getIcon());

        return vi;
    }
}
