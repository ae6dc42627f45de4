// Stand-in for AdMob (see MobileAds): a request for one ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error every load reports: no ad can be fetched. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
