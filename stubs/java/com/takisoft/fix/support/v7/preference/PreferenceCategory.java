// Stand-in for com.takisoft.fix:preference-v7, a fix library for the old support preference
// fragment that is not served for AndroidX: the AndroidX preference category.
package com.takisoft.fix.support.v7.preference;

import android.content.Context;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {

    public PreferenceCategory(Context context) {
        super(context);
    }
}
