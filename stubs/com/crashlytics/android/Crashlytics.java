// Stand-in for the Crashlytics crash-report SDK (not served here): only the members the app calls; it logs.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d("Crashlytics", key + " = " + value);
    }
}
