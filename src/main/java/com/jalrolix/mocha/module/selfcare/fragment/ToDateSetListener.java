/*
 * Receives the end date picked in the dialog opened by DateToClickListener and writes it to the
 * fragment. It sets year, month and day on the shared endCalendar and stores its milliseconds in
 * the fragment's endTime. It then shows the date in the end field and unselects and recolors all
 * four preset tabs, since a picked date no longer matches a preset.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.vtg.app.mynatcom.R;

import java.util.Calendar;

class ToDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateToClickListener listener;

    ToDateSetListener(DateToClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // endCalendar is the same object DateFromClickListener reads for its maximum date, so
        // changing it here also moves the latest date the start picker allows.
        listener.endCalendar.set(Calendar.YEAR, year);
        listener.endCalendar.set(Calendar.MONTH, monthOfYear);
        listener.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The time of day is left unchanged, so endTime keeps the clock time from when the
        // Calendar was created in initViews.
        listener.fragment.endTime = listener.endCalendar.getTime().getTime();
        listener.fragment.toDateEdit.setText(listener.fragment.df.format(listener.endCalendar.getTime()));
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
