/*
 * Shows the live-class batches of one course in a list and opens BillingActivity with the chosen
 * batch's details. newInstance puts the list and course name into the fragment's arguments, and
 * onCreateView reads them back on each view creation. It builds a LiveBatchAdapter over that same
 * list and, on a click, sends the clicked batch's fields as Intent extras. Without a list it shows
 * a single placeholder row that does nothing when tapped.
 */
package com.soldaro.tutorialsbee.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldaro.tutorialsbee.BillingActivity;
import com.soldaro.tutorialsbee.Data.LiveBatch;
import com.soldaro.tutorialsbee.R;
import com.soldaro.tutorialsbee.adapter.LiveBatchAdapter;

import java.util.ArrayList;

public class LiveBatchListFragment extends Fragment {
    /**
     * Bound to R.id.list1 in onCreateView.
     */
    public ListView listView;

    /**
     * Comes from the arguments, or becomes the one-element placeholder list when they hold none;
     * click positions index into it.
     */
    public ArrayList<LiveBatch> batches;
    String courseName;

    /**
     * The values travel in the arguments Bundle, which outlives re-creation of the fragment, so
     * onCreateView rebuilds from it rather than from fields.
     */
    public static LiveBatchListFragment newInstance(String courseName,ArrayList<LiveBatch> vals) {

        Bundle args = new Bundle();
        LiveBatchListFragment fragment = new LiveBatchListFragment();
        args.putSerializable("vals", vals);
        args.putString("course_name",courseName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_class_batch_list, container, false);
        // Unchecked cast of the Serializable stored under "vals" by newInstance.
        batches = (ArrayList<LiveBatch>) getArguments().getSerializable("vals");

        listView = (ListView ) view.findViewById(R.id.list1);
        courseName =  getArguments().getString("course_name");
        if(batches!=null)
        {
            LiveBatchAdapter convertAdapter = new LiveBatchAdapter(getActivity(), android.R.layout.simple_list_item_1,batches);
            listView.setAdapter(convertAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    Intent i = new Intent(getActivity(),BillingActivity.class);
                    // The extra key, not the getter name, decides where a value lands:
                    // getDays() goes out as "course_id" and getDateFrom() as
                    // "course_batch_start". pos indexes batches directly, the same list given to
                    // the adapter.
                    i.putExtra("batch_id", batches.get(pos).getId());
                    i.putExtra("course_id", batches.get(pos).getDays());
                    // courseName comes from the arguments and is the same for every row.
                    i.putExtra("course_name",courseName);
                    i.putExtra("course_batch_start", batches.get(pos).getDateFrom());
                    i.putExtra("course_duration", batches.get(pos).getDuration());
                    i.putExtra("course_days", batches.get(pos).getDays());
                    i.putExtra("course_time_from", batches.get(pos).getTimeFrom());
                    i.putExtra("course_time_to", batches.get(pos).getTimeTo());
                    // The full price and the discount price go out as separate extras.
                    i.putExtra("course_price", batches.get(pos).getPrice());
                    i.putExtra("course_final_price", batches.get(pos).getDiscountPrice());
                    i.putExtra("course_method", batches.get(pos).getNotes());
                    i.putExtra("course_language",batches.get(pos).getCode());
                    getActivity().startActivity(i);

                }
            });
        }
        else {
            // With no list, one placeholder batch with id zero is shown. No click listener
            // is set, so that row opens nothing.
            batches = new ArrayList<>();
            LiveBatch b = new LiveBatch();
            b.setId(0);
            batches.add(b);
            LiveBatchAdapter convertAdapter = new LiveBatchAdapter(getActivity(), android.R.layout.simple_list_item_1,batches);
            listView.setAdapter(convertAdapter);
        }
        return view;
    }

}
