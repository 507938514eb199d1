// Stand-in for com.roomorama:caldroid 3.0.1 (served only for the old support library; see
// CaldroidFragment): the callback of the calendar dialog.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);
}
