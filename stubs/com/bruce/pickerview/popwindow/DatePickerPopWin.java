// Stand-in for the date picker library (com.bruce.pickerview), written from its callers: a date picker over the platform's DatePickerDialog.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A date picker: it opens on a date (dd/MM/yyyy), within a range of years, and reports the date picked. */
public class DatePickerPopWin {
    /** Gets the date picked: year, month (1-12), day and the date as dd/MM/yyyy. */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private static final String FORMAT = "dd/MM/yyyy";
    private final Builder builder;

    private DatePickerPopWin(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker over the activity. */
    public void showPopWin(Activity activity) {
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
            builder.listener.onDatePickCompleted(year, month + 1, day,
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
    public static class Builder {
        private final OnDatePickedListener listener;
        private String confirmText;
        private String cancelText;
        private int minYear;
        private int maxYear;
        private String date;

        public Builder(Activity activity, OnDatePickedListener listener) {
            this.listener = listener;
        }

        /** The confirm button's text. */
        public Builder textConfirm(String text) {
            confirmText = text;
            return this;
        }

        /** The cancel button's text. */
        public Builder textCancel(String text) {
            cancelText = text;
            return this;
        }

        /** The buttons' text size; the platform picker keeps its own. */
        public Builder btnTextSize(int size) {
            return this;
        }

        /** The wheels' text size; the platform picker keeps its own. */
        public Builder viewTextSize(int size) {
            return this;
        }

        /** The cancel button's colour; the platform picker keeps its own. */
        public Builder colorCancel(int color) {
            return this;
        }

        /** The confirm button's colour; the platform picker keeps its own. */
        public Builder colorConfirm(int color) {
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** The date it opens on (dd/MM/yyyy). */
        public Builder dateChose(String date) {
            this.date = date;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
