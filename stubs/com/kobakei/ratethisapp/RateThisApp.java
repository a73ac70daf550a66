// Small working replacement for the RateThisApp library (not served here): it counts launches and
// days since the first launch in SharedPreferences and, once either reaches its threshold, shows a
// three-button rate dialog whose buttons reach the callback.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    public static final int LAUNCH_TIMES = 10;
    public static final int INSTALL_DAYS = 7;

    static final String PREFS = "RateThisApp";
    static final String KEY_INSTALL_DATE = "install_date";
    static final String KEY_LAUNCH_TIMES = "launch_times";
    static final String KEY_OPT_OUT = "opt_out";

    private static Callback callback;

    public interface Callback {
        void onYesClicked();
        void onNoClicked();
        void onCancelClicked();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts this launch; the first one stores the install date. */
    public static void onCreate(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(KEY_INSTALL_DATE)) e.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        e.putInt(KEY_LAUNCH_TIMES, p.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getBoolean(KEY_OPT_OUT, false)) return false;
        long days = (System.currentTimeMillis() - p.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / 86400000L;
        return p.getInt(KEY_LAUNCH_TIMES, 0) >= LAUNCH_TIMES || days >= INSTALL_DAYS;
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (!shouldShowRateDialog(context)) return false;
        showRateDialog(context);
        return true;
    }

    public static void setCallback(Callback newCallback) {
        callback = newCallback;
    }

    /** Yes opens the store page, Yes and No stop asking, Later starts the count again. */
    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                        // no store on this device
                    }
                    if (callback != null) callback.onYesClicked();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                    if (callback != null) callback.onNoClicked();
                })
                .setNeutralButton("Later", (dialog, which) -> {
                    prefs(context).edit().remove(KEY_INSTALL_DATE).putInt(KEY_LAUNCH_TIMES, 0).apply();
                    if (callback != null) callback.onCancelClicked();
                })
                .show();
    }
}
