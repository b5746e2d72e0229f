package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.Data.NotificationItem;
import com.soldaro.tutorialsbee.R;

import java.util.ArrayList;

/**
 * Notification rows: an HTML title, an image, a background chosen by getActivated(), and a click
 * icon chosen by getType().
 */
public class NotificationAdapter extends ArrayAdapter<NotificationItem> {
    private final Activity activity;
    private final ArrayList<NotificationItem> notifications;
    private LayoutInflater inflater = null;

    public NotificationAdapter(Activity activity, int textViewResourceId, ArrayList<NotificationItem> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.notifications = items;
        this.inflater = activity.getLayoutInflater();
    }


    public class ViewHolder {

        TextView heading;
        ImageView logo;
        ImageView clickIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_notification_list_item, null);
            holder = new ViewHolder();

            holder.heading = (TextView) vi.findViewById(R.id.tv_heading);
            holder.logo = (ImageView) vi.findViewById(R.id.img_logo);
            holder.clickIcon = (ImageView) vi.findViewById(R.id.img_click);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The title is HTML markup. fromHtml renders tags as styled text instead of showing them
        // literally.
        holder.heading.setText(Html.fromHtml(notifications.get(position).getTitle()));
        Picasso.with(getContext()).load("http://www.learning-portal.example/android/imgs/" + notifications.get(position).getImageUrl()).into(holder.logo);
        // An "activated" of 0 gets the tinted background and any other value gets white. Both
        // branches set a color because rows are recycled.
        if (notifications.get(position).getActivated() == 0)
            vi.setBackgroundColor(Color. parseColor("#CEECF5"));
        else
            vi.setBackgroundColor(Color.WHITE);
        // The type "notify" hides the click icon with INVISIBLE, so its space is kept. A null type
        // throws NullPointerException.
        if (notifications.get(position).getType().equals("notify"))
            holder.clickIcon.setVisibility(View.INVISIBLE);
        else
            holder.clickIcon.setVisibility(View.VISIBLE);
        return vi;
    }
}
