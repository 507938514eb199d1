// Stand-in for com.takisoft.fix:preference-v7, a fix library for the old support preference
// fragment that is not served for AndroidX: the AndroidX fragment, whose onCreatePreferences hands
// over to onCreatePreferencesFix as the library did.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends androidx.preference.PreferenceFragmentCompat {

    public abstract void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }
}
