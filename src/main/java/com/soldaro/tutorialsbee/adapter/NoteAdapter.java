/*
 * Shows each Note in the adapter's list as a row with a heading and body text. The row layout is
 * inflated only when no recycled view is given, and its two text views are cached in a ViewHolder
 * stored in the row's tag.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Note;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note> {
    private final Activity activity;
    private final ArrayList<Note> notes;
    private LayoutInflater inflater = null;

    public NoteAdapter(Activity activity, int textViewResourceId, ArrayList<Note> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.notes = items;
        this.inflater = activity.getLayoutInflater();
    }


    /**
     * Holds the two text views looked up once per inflated row.
     */
    public class ViewHolder {

        TextView heading;
        TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means a new row is inflated; otherwise the holder is read back from
        // the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_note_list_item, null);

            holder = new ViewHolder();

            holder.heading = (TextView) vi.findViewById(R.id.tv_heading);
            holder.description = (TextView) vi.findViewById(R.id.tv_desc);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // A null heading or content shows as empty text, so a recycled row keeps nothing of an earlier note.
        try {
            // Any exception while reading the note or setting its text is caught and ignored, and
            // the row then keeps whatever text it already held.
            holder.heading.setText(notes.get(position).getHeading());
            holder.description.setText(notes.get(position).getContent());
        } catch (Exception e) {
        }
        return vi;
    }
}
