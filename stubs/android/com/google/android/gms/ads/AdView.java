// A stand-in for Google Mobile Ads' AdView, because the ad service (Play services) is not served here.
// It loads and shows nothing: an empty view that takes no room when wrapped.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
