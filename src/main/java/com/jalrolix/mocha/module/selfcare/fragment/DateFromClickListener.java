/*
 * Opens a date picker for the start of the charge search range when the start field is tapped. The
 * picker starts at the date in startCalendar. Its latest allowed date comes from endCalendar,
 * which is the same Calendar object the end-date listener edits, so a chosen end date caps the
 * start.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DateFromClickListener implements View.OnClickListener {
    final SCAccountDetailChargeFragment fragment;
    final Calendar startCalendar;
    final Calendar endCalendar;

    DateFromClickListener(SCAccountDetailChargeFragment fragment, Calendar startCalendar, Calendar endCalendar) {
        this.fragment = fragment;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog fromDatePicker = new DatePickerDialog(fragment.activity, new FromDateSetListener(this),
                startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePicker.getDatePicker().setMaxDate(endCalendar.getTime().getTime());
        fromDatePicker.show();
    }
}
