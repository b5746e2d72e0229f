/*
 * Builds the home screen list, with one row per category and, inside each row, a run of lesson
 * cards made in code from the recentItems list held on the Globals application object. getView
 * filters recentItems by category id and hides the row when nothing matches. Otherwise it clears
 * the row's container and adds one card per match, each holding an image, a title, a start date, a
 * struck-through list price, an offer price and a Start button. Cards and their inner views get
 * numeric ids from fixed offsets plus the card index, and RelativeLayout rules place views by
 * those ids.
 */
package com.soldaro.tutorialsbee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldaro.tutorialsbee.AppHelper;
import com.soldaro.tutorialsbee.Data.LiveHomeCategory;
import com.soldaro.tutorialsbee.Data.LiveHomeItem;
import com.soldaro.tutorialsbee.Globals;
import com.soldaro.tutorialsbee.R;
import com.soldaro.tutorialsbee.ViewLiveClassBatchActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each row is a category heading followed by a strip of lesson cards built in code. A lesson
 * belongs to the category when its category id equals the category's id.
 */
public class HomeCategoryAdapter extends ArrayAdapter<LiveHomeCategory> {
    /**
     * The host activity. It inflates rows, creates the card views, reaches the Globals application
     * object and starts the lesson screen.
     */
    private final Activity activity;
    /**
     * The same list handed to the superclass; the position in getView indexes into it.
     */
    private final ArrayList<LiveHomeCategory> categories;
    private LayoutInflater inflater = null;

    public HomeCategoryAdapter(Activity activity, int textViewResourceId, ArrayList<LiveHomeCategory> categories) {
        super(activity, textViewResourceId, categories);
        this.activity = activity;
        this.categories = categories;
        this.inflater = activity.getLayoutInflater();
    }


    /**
     * Holds the three row views looked up once when a row is inflated, so a recycled row can skip
     * those findViewById calls.
     */
    public class ViewHolder {

        TextView heading;
        RelativeLayout container;
        View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder stored in the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_live_class_home_screen_cat, null);

            holder = new ViewHolder();

            holder.heading = (TextView) vi.findViewById(R.id.tv_heading);
            holder.container = (RelativeLayout) vi.findViewById(R.id.rel1);
            holder.divider = (View) vi.findViewById(R.id.vw);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.heading.setText(categories.get(position).getName());
        holder.container.setTag(position);
        // The container's id becomes 1000 plus the position, e.g. position 3 gives 1003, and the
        // next line finds it again by that id.
        holder.container.setId(position + 1000);
        RelativeLayout rel1 = (RelativeLayout) vi.findViewById(position + 1000);
        // A recycled row may still hold cards from the category it showed before, so its container
        // is emptied before new cards are added.
        rel1.removeAllViews();
        // recentItems is read again on every getView call, and the cast needs the application
        // class to be Globals.
        ArrayList<LiveHomeItem> lessons = ((Globals) activity.getApplicationContext()).recentItems;
        final ArrayList<LiveHomeItem> matches = new ArrayList<LiveHomeItem>();
        // A linear scan that keeps recentItems order. matches is built fresh on each call and is
        // final so the click listeners below can index into it.
        for (int k = 0; k < lessons.size(); k++) {
            if (lessons.get(k).getCatId() == categories.get(position).getId()) {
                matches.add(lessons.get(k));
            }
        }

        // A category with no lessons hides the whole row with GONE. The else branch sets VISIBLE
        // again because the row may be reused for a category that has lessons.
        if (matches.size() == 0)
            vi.setVisibility(View.GONE);
        else {
            vi.setVisibility(View.VISIBLE);

            for (int i = 0; i < matches.size(); i++) {
                String startDate = matches.get(i).getStartDate();
                Date date = null;
                // getStartDate() holds the start date in y-M-d form. It is shown as day and short
                // month, e.g. "05-Mar". Text that fails to parse is shown as it came.
                SimpleDateFormat format = new SimpleDateFormat("y-M-d");
                try {
                    date = format.parse(startDate);
                    startDate = new SimpleDateFormat("dd-MMM").format(date);
                } catch (Exception e) {
                }

                // Card views get ids offset by their index so the children can be placed relative to each other
                RelativeLayout cv = new RelativeLayout(activity);
                // Card ids are 2000 plus the index. For example, card 2 gets 2002 and the rule
                // below places it RIGHT_OF 2001, so the cards run left to right. Card 0 gets no
                // rule and sits at the left edge.
                cv.setId(i + 2000);
                Log.i("attr", "" + AppHelper.getScreenSize(activity).getWidth());
                // Each card is half the screen width reported by AppHelper, e.g. 540 px on a 1080
                // px wide screen.
                RelativeLayout.LayoutParams cvParam = new RelativeLayout.LayoutParams(AppHelper.getScreenSize(activity).getWidth() / 2, RelativeLayout.LayoutParams.FILL_PARENT);
                cvParam.setMargins(10, 10, 10, 10);
                if (i > 0) {
                    cvParam.addRule(RelativeLayout.RIGHT_OF, (i + 2000) - 1);
                }
                cv.setLayoutParams(cvParam);
                cv.setPadding(10, 10, 10, 10);

                cv.setBackgroundResource(R.drawable.roundedcorner);
                // This is the same category container found earlier by 1000 plus the position.
                RelativeLayout rel = (RelativeLayout) vi.findViewById(position + 1000);
                rel.addView(cv);

                ImageView img = new ImageView(activity);
                // The image height is fixed at 250 px, and its width follows the image.
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 250);
                imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL, img.getId());
                // Inside a card, the views stack by id. For card i, the image is 4000+i and the
                // title 3000+i sits below it. The date 5000+i sits below the title, and the list
                // price 6000+i below the date. The offer price 7000+i also sits below the date,
                // right of the list price, and the button 8000+i sits below the offer price. For i
                // = 1 the title 3001 is placed below 4001.
                img.setId(i + 4000);
                img.setLayoutParams(imgParam);
                // The card is found by its id 2000+i searched from the row root.
                RelativeLayout ref1 = (RelativeLayout) vi.findViewById(i + 2000);
                ref1.addView(img);

                TextView tv = new TextView(activity);
                RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvParam.addRule(RelativeLayout.BELOW, i + 4000);
                tv.setId(i + 3000);
                tv.setText(matches.get(i).getTitle());
                tv.setLayoutParams(tvParam);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(Color.BLACK);
                rel = (RelativeLayout) vi.findViewById(i + 2000);
                rel.addView(tv);

                TextView time = new TextView(activity);
                RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                timeParam.addRule(RelativeLayout.BELOW, i + 3000);
                time.setId(i + 5000);
                time.setText(startDate);
                time.setLayoutParams(timeParam);
                rel = (RelativeLayout) vi.findViewById(i + 2000);
                rel.addView(time);

                TextView price = new TextView(activity);
                RelativeLayout.LayoutParams priceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                priceParam.setMargins(0, 5, 0, 0);
                priceParam.addRule(RelativeLayout.BELOW, i + 5000);
                price.setId(i + 6000);
                // getPrice() is the list price and getDiscountPrice() is the offer price, both integer
                // strings, e.g. "4999" gives "INR 4,999". A non-integer value throws
                // NumberFormatException.
                price.setText("INR " + NumberFormat.getInstance().format(Integer.valueOf(matches.get(i).getPrice())));
                price.setLayoutParams(priceParam);
                // The strike-through flag is OR-ed onto the current paint flags, so the other
                // flags stay set.
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                rel = (RelativeLayout) vi.findViewById(i + 2000);
                rel.addView(price);

                TextView finalPrice = new TextView(activity);
                RelativeLayout.LayoutParams finalPriceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                finalPriceParam.setMargins(10, 0, 0, 0);
                finalPriceParam.addRule(RelativeLayout.BELOW, i + 5000);
                // Places the offer price on the same line as the list price, just to its right.
                finalPriceParam.addRule(RelativeLayout.RIGHT_OF, i + 6000);
                finalPrice.setId(i + 7000);
                finalPrice.setTextColor(Color.parseColor("#31B404"));
                finalPrice.setTextSize(20);
                finalPrice.setText("INR " + NumberFormat.getInstance().format(Integer.valueOf(matches.get(i).getDiscountPrice())));
                finalPrice.setLayoutParams(finalPriceParam);
                rel = (RelativeLayout) vi.findViewById(i + 2000);
                rel.addView(finalPrice);

                Button startBtn = new Button(activity);
                // MATCH_PARENT makes the button span the card's width.
                RelativeLayout.LayoutParams startParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                startParam.setMargins(10, 10, 10, 10);
                startParam.addRule(RelativeLayout.BELOW, i + 7000);
                startBtn.setId(i + 8000);
                startBtn.setTextColor(Color.parseColor("#ffffff"));
                startBtn.setBackgroundResource(R.drawable.roundedcorner_blue_dark);
                startBtn.setTextSize(14);
                startBtn.setTypeface(Typeface.DEFAULT);
                startBtn.setText("Start");
                startBtn.setLayoutParams(startParam);
                rel = (RelativeLayout) vi.findViewById(i + 2000);
                rel.addView(startBtn);

                // Both tags hold the index into matches, and the listeners read it back from the
                // clicked view. For example, a tag of 2 opens matches.get(2).
                cv.setTag(i);
                startBtn.setTag(i);

                // The image file name comes from getPicUrl(), appended to a fixed base path. It is
                // loaded into the card's image view, looked up by id 4000+i.
                Picasso.with(getContext()).load("http://www.learning-portal.example/android/imgs/" + matches.get(i).getPicUrl()).into((ImageView) vi.findViewById(i + 4000));

                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card and its button open the same screen, passing the lesson's
                        // course id as course_id and its title as course_name.
                        Intent i = new Intent(activity, ViewLiveClassBatchActivity.class);
                        // The tag is an Integer. It is turned into a String and parsed back to
                        // pick the lesson.
                        i.putExtra("course_id", matches.get(Integer.valueOf(v.getTag().toString())).getCourseId());
                        i.putExtra("course_name", matches.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        activity.startActivity(i);
                    }
                });

                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does the same as the card listener, so the button and the card open the
                        // same lesson.
                        Intent i = new Intent(activity, ViewLiveClassBatchActivity.class);
                        i.putExtra("course_id", matches.get(Integer.valueOf(v.getTag().toString())).getCourseId());
                        i.putExtra("course_name", matches.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        activity.startActivity(i);
                    }
                });

            }
        }
        // Returns the row, either freshly inflated or recycled, with its cards rebuilt.
        return vi;
    }
}
