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

/**
 * One row per note, showing its heading and content.
 */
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


    public class ViewHolder {

        TextView heading;
        TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_note_list_item, null);

            holder = new ViewHolder();

            holder.heading = (TextView) vi.findViewById(R.id.tv_heading);
            holder.description = (TextView) vi.findViewById(R.id.tv_desc);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // A null heading or content throws here and is ignored. That field and any later one keep
        // their previous text, which on a recycled row belongs to an earlier note.
        try {
            holder.heading.setText(notes.get(position).getHeading().toString());
            holder.description.setText(notes.get(position).getContent().toString());
        } catch (Exception e) {
        }
        return vi;
    }
}
