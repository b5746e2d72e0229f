/*
 * Fills the batch list for one course from the adapter's LiveBatch entries, using an inflated row
 * whose views are cached in a ViewHolder. A real batch row shows its start date, time range,
 * duration, days, notes, code, offer text and two prices, with the date and times reformatted for
 * display. The enroll button starts BillingActivity with the batch's raw fields. It adds the
 * course_name extra, which it copies from the intent that started the host activity.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.soldaro.tutorialsbee.BillingActivity;
import com.soldaro.tutorialsbee.Data.LiveBatch;
import com.soldaro.tutorialsbee.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for one course's batch rows. Rows are recycled, so each branch below must reset every
 * view it changes. An entry with id zero is shown as a single placeholder line instead of
 * batch details.
 */
public class LiveBatchAdapter extends ArrayAdapter<LiveBatch> {
    /**
     * The host activity. It inflates rows and starts BillingActivity, and its own intent supplies
     * the course name.
     */
    private final Activity activity;
    /**
     * The same list handed to the superclass, indexed by position in getView and by the button tag
     * in the click listener.
     */
    private final ArrayList<LiveBatch> batches;
    private LayoutInflater inflater = null;

    public LiveBatchAdapter(Activity activity, int textViewResourceId, ArrayList<LiveBatch> items) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.batches = items;
        this.inflater = activity.getLayoutInflater();
    }


    /**
     * The label views are cached beside the value views so the placeholder branch can hide both.
     */
    public class ViewHolder {
        TextView offerText;
        TextView batchStart;
        TextView duration;
        TextView days;
        TextView time;
        TextView price;
        TextView finalPrice;
        Button enrollButton;
        TextView method;
        TextView language;

        TextView durationLabel;
        TextView daysLabel;
        TextView timeLabel;
        TextView priceLabel;
        TextView methodLabel;
        TextView languageLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // A new row is inflated and its views are looked up only when no recycled view is given. A
        // reused row gets its holder back from the tag.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.custom_live_class_batch_list, null);

            holder = new ViewHolder();

            holder.offerText = (TextView) vi.findViewById(R.id.tv_offer_text);
            holder.batchStart = (TextView) vi.findViewById(R.id.tv_batch_start);
            holder.durationLabel = (TextView) vi.findViewById(R.id.tv_duration_label);
            holder.duration = (TextView) vi.findViewById(R.id.tv_duration);
            holder.daysLabel = (TextView) vi.findViewById(R.id.tv_days_label);
            holder.days = (TextView) vi.findViewById(R.id.tv_days);
            holder.timeLabel = (TextView) vi.findViewById(R.id.tv_time_label);
            holder.time = (TextView) vi.findViewById(R.id.tv_time);
            holder.priceLabel = (TextView) vi.findViewById(R.id.tv_price_label);
            holder.price = (TextView) vi.findViewById(R.id.tv_price);
            holder.finalPrice = (TextView) vi.findViewById(R.id.tv_final_price);
            holder.methodLabel = (TextView) vi.findViewById(R.id.tv_method_label);
            holder.method = (TextView) vi.findViewById(R.id.tv_method);
            holder.languageLabel = (TextView) vi.findViewById(R.id.tv_language_label);
            holder.language = (TextView) vi.findViewById(R.id.tv_language);
            holder.enrollButton = (Button) vi.findViewById(R.id.btn_enroll);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // getId() is also the value sent as "batch_id" on enroll, and zero marks the
        // placeholder entry. Every view hidden here is made visible again in the else branch,
        // because a recycled row may arrive from either branch.
        if (batches.get(position).getId() == 0) {
            holder.method.setVisibility(View.GONE);
            holder.language.setVisibility(View.GONE);
            holder.offerText.setVisibility(View.GONE);
            // batchStart is the one view the placeholder keeps visible, reused for the message.
            // The other branch overwrites its text with the date.
            holder.batchStart.setText("No Batch Running");
            holder.duration.setVisibility(View.GONE);
            holder.days.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.finalPrice.setVisibility(View.GONE);
            holder.enrollButton.setVisibility(View.GONE);
            holder.methodLabel.setVisibility(View.GONE);
            holder.languageLabel.setVisibility(View.GONE);
            holder.durationLabel.setVisibility(View.GONE);
            holder.daysLabel.setVisibility(View.GONE);
            holder.timeLabel.setVisibility(View.GONE);
            holder.priceLabel.setVisibility(View.GONE);

        } else {

            holder.method.setVisibility(View.VISIBLE);
            holder.language.setVisibility(View.VISIBLE);
            holder.offerText.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
            holder.days.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.finalPrice.setVisibility(View.VISIBLE);
            holder.enrollButton.setVisibility(View.VISIBLE);
            holder.methodLabel.setVisibility(View.VISIBLE);
            holder.languageLabel.setVisibility(View.VISIBLE);
            holder.durationLabel.setVisibility(View.VISIBLE);
            holder.daysLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.priceLabel.setVisibility(View.VISIBLE);
            // getDateFrom() holds the start date in y-M-d form. It is shown as day and full month
            // name, e.g. "05-March". Text that fails to parse is shown as it came.
            String startDate = batches.get(position).getDateFrom();
            Date date = null;
            SimpleDateFormat format = new SimpleDateFormat("y-M-d");
            try {
                date = format.parse(startDate);
                // dd pads the day to two digits, and MMMM writes the full month name in the
                // default locale.
                startDate = new SimpleDateFormat("dd-MMMM").format(date);
            } catch (Exception e) {
            }
            // getTimeFrom() and getTimeTo() hold times of day, e.g. "09:30:00" becomes "09:30
            // AM". Both are reassigned only after both parses succeed, so if either fails, both
            // keep their raw text.
            String startTime = batches.get(position).getTimeFrom();
            String endTime = batches.get(position).getTimeTo();
            try {
                Date timeFrom = null;
                Date timeTo = null;
                SimpleDateFormat timeFirst = new SimpleDateFormat("hh:mm:ss");
                timeFrom = timeFirst.parse(startTime);
                timeTo = timeFirst.parse(endTime);
                SimpleDateFormat timeFormatLast = new SimpleDateFormat("hh:mm a");
                startTime = timeFormatLast.format(timeFrom);
                endTime = timeFormatLast.format(timeTo);
            } catch (Exception e) {
            }


            // Prefixing "" turns each value into a String, so a null value shows as the text
            // "null".
            holder.method.setText("" + batches.get(position).getNotes());
            holder.language.setText("" + batches.get(position).getCode());
            holder.offerText.setText("" + batches.get(position).getOfferText());
            holder.batchStart.setText("" + startDate);
            holder.duration.setText("" + batches.get(position).getDuration());
            holder.days.setText("" + batches.get(position).getDays());
            // The reformatted times join into one line, e.g. "09:30 AM to 11:00 AM IST". If the
            // time parse failed, the raw text is shown.
            holder.time.setText("" + startTime + " to " + endTime + " IST");
            // getPrice() is the list price, grouped for the default
            // locale, e.g. "12000" gives "12,000" in an English locale. A value that is not a
            // plain integer throws NumberFormatException out of getView.
            holder.price.setText("" + NumberFormat.getInstance().format(Integer.valueOf(batches.get(position).getPrice().toString())));
            // Setting the flag again on each bind is harmless, because OR-ing a flag that is
            // already set changes nothing.
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // getDiscountPrice() is the offer price, parsed and grouped the same way as the list
            // price.
            holder.finalPrice.setText(NumberFormat.getInstance().format(Integer.valueOf(batches.get(position).getDiscountPrice().toString())) + " Only");
            // The tag and the listener are replaced on every bind, so a recycled button always
            // refers to the row's current position.
            holder.enrollButton.setTag(position);
            holder.enrollButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, BillingActivity.class);
                    // batch_id is never zero here, because placeholder rows hide the button.
                    i.putExtra("batch_id", batches.get(Integer.valueOf(v.getTag().toString())).getId());
                    i.putExtra("course_id", batches.get(Integer.valueOf(v.getTag().toString())).getCourseId());
                    // This extra comes from the intent that started the host activity, not from
                    // the batch entry.
                    i.putExtra("course_name", activity.getIntent().getStringExtra("course_name"));
                    // The date, times and prices are passed as stored in the entry, not as the
                    // reformatted display text.
                    i.putExtra("course_batch_start", batches.get(Integer.valueOf(v.getTag().toString())).getDateFrom());
                    i.putExtra("course_duration", batches.get(Integer.valueOf(v.getTag().toString())).getDuration());
                    i.putExtra("course_days", batches.get(Integer.valueOf(v.getTag().toString())).getDays());
                    i.putExtra("course_time_from", batches.get(Integer.valueOf(v.getTag().toString())).getTimeFrom());
                    i.putExtra("course_time_to", batches.get(Integer.valueOf(v.getTag().toString())).getTimeTo());
                    i.putExtra("course_price", batches.get(Integer.valueOf(v.getTag().toString())).getPrice());
                    i.putExtra("course_final_price", batches.get(Integer.valueOf(v.getTag().toString())).getDiscountPrice());
                    i.putExtra("course_method", batches.get(Integer.valueOf(v.getTag().toString())).getNotes());
                    i.putExtra("course_language", batches.get(Integer.valueOf(v.getTag().toString())).getCode());
                    activity.startActivity(i);
                }
            });
        }

        // Returns the row, either freshly inflated or recycled.
        return vi;
    }
}
