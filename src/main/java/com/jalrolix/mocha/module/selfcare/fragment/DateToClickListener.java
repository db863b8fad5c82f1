/*
 * Opens a date picker for the end of the charge search range. The picker starts at the date in
 * endCalendar and cannot go past the moment of the tap. ToDateSetListener writes the choice back
 * into that same endCalendar, which the start picker also uses as its limit.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DateToClickListener implements View.OnClickListener {
    final SCAccountDetailChargeFragment fragment;
    final Calendar endCalendar;

    DateToClickListener(SCAccountDetailChargeFragment fragment, Calendar endCalendar) {
        this.fragment = fragment;
        this.endCalendar = endCalendar;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog fromDatePicker = new DatePickerDialog(fragment.activity, new ToDateSetListener(this),
                endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        fromDatePicker.show();
    }
}
