// Stand-in for AdMob, which is not served here: no ad is ever served, as with no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
