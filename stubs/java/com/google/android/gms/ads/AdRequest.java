// Stand-in for com.google.android.gms:play-services-ads' AdRequest: carries nothing, since the
// AdView stand-in loads no ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
