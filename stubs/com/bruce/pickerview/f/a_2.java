// Stand-in for the date picker library (com.bruce.pickerview), written from its callers: a date picker over the platform's DatePickerDialog.
package com.bruce.pickerview.f;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A date picker: it opens on a date (dd/MM/yyyy), within a range of years, and reports the date picked. */
public class a_2 {
    /** Gets the date picked: year, month (1-12), day and the date as dd/MM/yyyy. */
    public interface f_2 {
        void a(int year, int month, int day, String dateDesc);
    }

    private static final String FORMAT = "dd/MM/yyyy";
    private final e_2 builder;

    private a_2(e_2 builder) {
        this.builder = builder;
    }

    /** Shows the picker over the activity. */
    public void m(Activity activity) {
        Calendar date = Calendar.getInstance();
        if (builder.date != null) {
            try {
                date.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(builder.date));
            } catch (ParseException ignored) {
                // opens on today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            builder.listener.a(year, month + 1, day,
                    new SimpleDateFormat(FORMAT, Locale.US).format(picked.getTime()));
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(builder.minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(builder.maxYear, Calendar.DECEMBER, 31);
        if (builder.minYear > 0) dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        if (builder.maxYear > 0) dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        if (builder.confirmText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.confirmText, dialog);
        if (builder.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, dialog);
        dialog.show();
    }

    /** Builds a picker. */
    public static class e_2 {
        private final f_2 listener;
        private String confirmText;
        private String cancelText;
        private int minYear;
        private int maxYear;
        private String date;

        public e_2(Activity activity, f_2 listener) {
            this.listener = listener;
        }

        /** The confirm button's text. */
        public e_2 u(String text) {
            confirmText = text;
            return this;
        }

        /** The cancel button's text. */
        public e_2 t(String text) {
            cancelText = text;
            return this;
        }

        /** The buttons' text size; the platform picker keeps its own. */
        public e_2 m(int size) {
            return this;
        }

        /** The wheels' text size; the platform picker keeps its own. */
        public e_2 v(int size) {
            return this;
        }

        /** The cancel button's colour; the platform picker keeps its own. */
        public e_2 o(int color) {
            return this;
        }

        /** The confirm button's colour; the platform picker keeps its own. */
        public e_2 p(int color) {
            return this;
        }

        public e_2 s(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public e_2 r(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** The date it opens on (dd/MM/yyyy). */
        public e_2 q(String date) {
            this.date = date;
            return this;
        }

        public a_2 n() {
            return new a_2(this);
        }
    }
}
