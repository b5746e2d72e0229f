/*
 * Shows Language rows with a name and a checkbox that reflects each item's checked flag, where 1
 * is checked and anything else is unchecked. The checkbox only displays state: toggleChecked flips
 * the flag by index and redraws, and getSelectedIds joins the checked items' ids into a
 * comma-separated string. The flag on the shared list is the only selection state.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Language;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

public class PostLanguageAdapter extends ArrayAdapter<Language> {

    private final Activity activity;
    private final ArrayList<Language> languages;
    private LayoutInflater inflater = null;

    public PostLanguageAdapter(Activity a, int textViewResourceId, ArrayList<Language> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.languages = objects;
        this.inflater = a.getLayoutInflater();
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        PostLanguageViewHolder viewHolder;


        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.custom_post_language_list_item, null);
            viewHolder = new PostLanguageViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check1);

            convertView.setTag(viewHolder);


        } else {

            viewHolder = (PostLanguageViewHolder) convertView.getTag ();
        }


        viewHolder.name.setText(languages.get(position).getName());


        // The checkbox is set both ways on every bind, so a recycled row never keeps the previous
        // item's tick.
        if(languages.get(position).getChecked() == 1) {
            viewHolder.checkBox.setChecked(true);
        }else
        {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public void toggleChecked(int index)
    {
        // 1 becomes 0 and any other value becomes 1; notifyDataSetChanged then redraws the
        // checkboxes from the flags.
        languages.get(index).setChecked( (languages.get(index).getChecked() == 1) ? 0 : 1 );
        this.notifyDataSetChanged();
    }

    /**
     * Ids follow list order. Example: ids 4, 7 and 9 with 4 and 9 checked give "4,9"; with nothing
     * checked the result is an empty string.
     */
    public String getSelectedIds()
    {
        String names = "";
        ArrayList<String> Ids = new ArrayList<String>();

        for(int i = 0; i < languages.size(); i ++)
        {
            if(languages.get(i).getChecked() == 1)
                Ids.add(languages.get(i).getId().toString().trim());
        }

        for(int i = 0; i < Ids.size(); i ++)
        {
            // Every id except the last is followed by a comma, so the string has no trailing
            // separator.
            if(i != Ids.size() -1)
                names += Ids.get(i) + ",";
            else
                names += Ids.get(i);
        }

        return names;
    }


    public class PostLanguageViewHolder  {

        public TextView name;
        public CheckBox checkBox;
    }
}
