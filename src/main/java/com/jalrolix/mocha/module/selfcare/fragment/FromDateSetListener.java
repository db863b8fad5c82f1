/*
 * Receives the start date picked in the dialog opened by DateFromClickListener and pushes it into
 * the fragment's shared state. It updates the listener's startCalendar in place and copies its
 * epoch milliseconds into the fragment's startTime. It then shows the date in the start field and
 * clears all four preset range tabs, since a hand-picked date no longer matches a preset.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.vtg.app.mynatcom.R;

import java.util.Calendar;

class FromDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFromClickListener listener;

    FromDateSetListener(DateFromClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is set without adjustment.
        listener.startCalendar.set(Calendar.YEAR, year);
        listener.startCalendar.set(Calendar.MONTH, monthOfYear);
        listener.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Only year, month and day are replaced, so startTime keeps the time of day the Calendar
        // held when it was created in initViews.
        listener.fragment.startTime = listener.startCalendar.getTime().getTime();
        listener.fragment.fromDateEdit.setText(listener.fragment.df.format(listener.startCalendar.getTime()));
        listener.fragment.tabSevenDays.setSelected(false);
        listener.fragment.tabThirtyDays.setSelected(false);
        listener.fragment.tabWeek.setSelected(false);
        listener.fragment.tabMonth.setSelected(false);
        listener.fragment.tabSevenDays.setTextColor(listener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        listener.fragment.tabThirtyDays.setTextColor(listener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        listener.fragment.tabWeek.setTextColor(listener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
        listener.fragment.tabMonth.setTextColor(listener.fragment.activity.getResources().getColor(R.color.sc_text_color_primary));
    }
}
