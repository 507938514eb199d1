/*
 * Keeps four values in a private preferences file: monitor writes the install time once and bumps
 * the launch count, and showRateDialogIfMeetsConditions reads those values against the thresholds
 * set through the chained setters. The setters must be called before the check, since unset
 * thresholds stay at 0 and are met at once. Every answer in the dialog writes state back: rating
 * or refusing sets the opt-out for good, while later stores the current time and restarts the
 * remind interval.
 */
package dalvilin.sportslib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import dalvilin.scoresandodds.R;

/**
 * Asks the user to rate the app once it has been installed for some days and launched some times.
 * The install date, launch count, "later" date and opt-out are kept in their own preferences.
 */
public class AppRate {
    private static final String PREFS_NAME = "app_rate";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_OPT_OUT = "opt_out";
    /**
     * 86,400,000 ms; multiplying an int day count by this long keeps the product in long
     * arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private int installDays;
    private int launchTimes;
    private int remindInterval;
    private boolean debug;

    public AppRate(Context context) {
        this.context = context;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Call once per launch: stores the install date the first time and counts the launch.
     */
    public void monitor() {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // Counts every launch from the first, with no reset after a later.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public boolean showRateDialogIfMeetsConditions(Activity activity) {
        // debug skips every condition, including the opt-out, so the dialog shows each time.
        if (!debug && !meetsConditions()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, (dialog, which) -> {
                    // Sets the opt-out before leaving for the store, so the prompt does not return
                    // after a rating.
                    prefs().edit().putBoolean(KEY_OPT_OUT, true).apply();
                    openStore(activity);
                })
                .setNeutralButton(R.string.rate_dialog_later, (dialog, which) ->
                        prefs().edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply())
                .setNegativeButton(R.string.rate_dialog_no, (dialog, which) ->
                        prefs().edit().putBoolean(KEY_OPT_OUT, true).apply())
                .show();
        return true;
    }

    private boolean meetsConditions() {
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        return !prefs.getBoolean(KEY_OPT_OUT, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && now - prefs.getLong(KEY_INSTALL_DATE, now) >= installDays * DAY_MILLIS
                && now - prefs.getLong(KEY_REMIND_DATE, 0) >= remindInterval * DAY_MILLIS;
    }

    private void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Falls back to the web page when no app handles the market scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
