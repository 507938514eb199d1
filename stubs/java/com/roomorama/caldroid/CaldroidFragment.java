// Stand-in for com.roomorama:caldroid 3.0.1, which is served only for the old support library and,
// jetified, crashes on dismiss under AndroidX. The picking is handed to the platform's date picker
// dialog; the chosen day goes to the listener's onSelectDate as Caldroid would report it.
package com.roomorama.caldroid;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class CaldroidFragment extends DialogFragment {
    private Date selectedDate;
    private CaldroidListener caldroidListener;

    public void setSelectedDate(Date date) {
        selectedDate = date;
    }

    public void setCaldroidListener(CaldroidListener listener) {
        caldroidListener = listener;
    }

    /**
     * Opens on the selected date, else on the first day of the "month" (1-12) and "year" arguments.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        } else {
            calendar.set(args.getInt("year"), args.getInt("month") - 1, 1);
        }
        return new DatePickerDialog(requireContext(), args.getInt("themeResource"), (view, year, month, day) -> {
            if (caldroidListener != null) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                caldroidListener.onSelectDate(picked.getTime(), view);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
