// Stand-in for the Google Mobile Ads SDK (not served here): only the member the app calls; it logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialize " + applicationId);
    }
}
