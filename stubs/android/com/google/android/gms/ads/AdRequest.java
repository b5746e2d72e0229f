// A stand-in for Google Mobile Ads' AdRequest, because the ad service (Play services) is not served here.
// It carries nothing; AdView's stand-in loads nothing with it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
