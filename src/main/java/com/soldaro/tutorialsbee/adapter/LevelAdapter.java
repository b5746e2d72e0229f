/*
 * Shows Level rows with a name, a description and a logo, mirroring the layout on alternate rows.
 * Even positions put a 150x200 logo at the left edge; odd positions put it at the right, with both
 * texts placed to its left. Layout params are applied only when a row is inflated, so the two view
 * types declared below keep the list from reusing an even row's view at an odd position.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.Level;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

public class LevelAdapter extends ArrayAdapter<Level> {

    private final Activity activity;
    private final ArrayList<Level> levels;
    private LayoutInflater inflater = null;

    public LevelAdapter(Activity a, int textViewResourceId, ArrayList<Level> objects) {
        super(a, textViewResourceId, objects);
        this.activity = a;
        this.levels = objects;
        this.inflater = a.getLayoutInflater();
    }
    // Even and odd rows are laid out differently, so a row is only reused for a row of the same parity.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives 0 for even and 1 for odd positions; position 5 gives type 1. The value must stay
        // within 0 to getViewTypeCount() minus 1.
        return position % 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LevelViewHolder viewHolder = null;


            if (convertView == null) { // if it's not recycled, initialize some attributes
                convertView = inflater.inflate(R.layout.custom_level_list_item, null);
                viewHolder = new LevelViewHolder();

                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.shortText = (TextView) convertView.findViewById(R.id.tv_short);
                viewHolder.logo = (ImageView)convertView.findViewById(R.id.img_logo);


                convertView.setTag(viewHolder);

                // Raw pixel sizes, not density-independent units.
                RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(150, 200);


                if(position % 2 == 0)
                {
                    newparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                    // Even rows keep the name's layout from the XML and only add 20 pixels of
                    // right padding to the description.
                    viewHolder.shortText.setPadding(0,0,20,0);
                    viewHolder.logo.setLayoutParams(newparams);
                }
                else
                {
                    newparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                    viewHolder.logo.setLayoutParams(newparams);

                    RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    nameLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    // setLayoutParams replaces any rules from the XML, so LEFT_OF (with START_OF
                    // for layout direction) keeps the name from running under the right-aligned
                    // logo.
                    nameLayout.addRule(RelativeLayout.LEFT_OF, R.id.img_logo);

                    try {
                        nameLayout.addRule(RelativeLayout.START_OF, R.id.img_logo);
                    }
                    catch (Exception ex){}

                    viewHolder.name.setLayoutParams(nameLayout);

                    RelativeLayout.LayoutParams shortLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    shortLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    shortLayout.addRule(RelativeLayout.LEFT_OF, R.id.img_logo);

                    try {
                        shortLayout.addRule(RelativeLayout.START_OF, R.id.img_logo);
                    }
                    catch (Exception ex){}

                    // BELOW has to be added again because the new params drop the XML rule that
                    // placed the description under the name.
                    shortLayout.addRule(RelativeLayout.BELOW, R.id.tv_name);


                    viewHolder.shortText.setLayoutParams(shortLayout);
                }


            } else {

                viewHolder = (LevelViewHolder) convertView.getTag ();
            }


            // Text and logo are set on every bind, for both new and recycled rows.
            viewHolder.name.setText(levels.get(position).getName());
            viewHolder.shortText.setText(levels.get(position).getShortDescription().toString());
            Picasso.with(getContext()).load("http://www.learnhub.example/android/" + levels.get(position).getLogoUrl()).into(viewHolder.logo);

        return convertView;
    }


    public class LevelViewHolder  {

        public TextView name;
        public TextView shortText;
        public ImageView logo;
    }
}
