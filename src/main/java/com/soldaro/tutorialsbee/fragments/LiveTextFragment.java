/*
 * Shows a string of HTML, passed in through the arguments by newInstance, in a TextView that fades
 * in from transparent over two seconds.
 */
package com.soldaro.tutorialsbee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.tutorialsbee.R;

public class LiveTextFragment extends Fragment {
    TextView textView;
    String text="";
    public static LiveTextFragment newInstance(String vals) {

        Bundle args = new Bundle();
        LiveTextFragment fragment = new LiveTextFragment();
        args.putString("vals", vals);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_class_text, container, false);
        text = getArguments().getString("vals");
        textView = (TextView) view.findViewById(R.id.tv_val);
        Integer duration = 2000;
        // The view starts at alpha 0, so the animation below is what makes the text appear.
        textView.setAlpha(0);
        textView.setVisibility(View.VISIBLE);
        // A missing argument is shown as empty text rather than passed to Html.fromHtml.
        if (text == null) {
            text = "";
        }
        // Concatenating with "" turns the Spanned result into a plain String, so the tags are
        // stripped and their styling, such as bold, is not shown.
        textView.setText("" + Html.fromHtml(text));
        textView.animate().alpha(1).setDuration(duration);
        return view;
    }

}
