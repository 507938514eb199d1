// Stand-in for the com.lunoapps client of the maker's partner (sponsor / bet-registration) backend,
// which is not available here: the sponsor settings that the backend sent. It sent nothing, so
// every value is absent.
package com.lunoapps.settings;

import android.content.Context;

public class Settings {
    /** JSON map of sponsor ads; null when none was received. */
    public static String getSponsorAdsList(Context context) {
        return null;
    }

    /** JSON map of sponsor placements; null when none was received. */
    public static String getSponsorSettings(Context context) {
        return null;
    }

    /** "1" when sponsor ads are active; null when nothing was received. */
    public static String getAdsSponsorStatus(Context context) {
        return null;
    }
}
