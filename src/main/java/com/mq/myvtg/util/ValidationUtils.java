/*
 * Form-input helpers for Android EditText fields and related strings: emptiness and email checks,
 * an amount limit, a maximum length, phone-number normalisation and grouping digits in fours. Each
 * method is independent and stateless, and the phone helper reads its character and prefix tables
 * from Const.
 */
package com.mq.myvtg.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public final class ValidationUtils {
    /**
     * Treats null, empty and whitespace-only text as empty and moves focus to that field; any
     * exception, such as a null EditText, is swallowed and reported as not empty.
     */
    public static boolean isEmpty(EditText editText) {
        try {
            if (TextUtils.isEmpty(editText.getText())) {
                editText.requestFocus();
                return true;
            } else if (editText.getText().toString().trim().length() == 0) {
                editText.requestFocus();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whether the amount, digits only, is at most limit; an amount too long to parse is over it. */
    public static boolean isAmountWithinLimit(String amount, int limit) {
        try {
            return Integer.parseInt(amount) <= limit;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Replaces all existing input filters on the field with this one length filter.
     */
    public static void setMaxLength(EditText editText, final int length) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
    }

    public static boolean isValidPassword(Context context, EditText editText) {
        return true;
    }

    /**
     * Strips every character sequence in Const.UNUSED_PHONE_CHARS, then rewrites a leading
     * COUNTRY_CODES[i] to REPLACE_CODES[i], using the two arrays as parallel tables. Later entries
     * test the already rewritten text, and replaceFirst reads each code as a regular expression;
     * null gives "".
     */
    public static String getMatchedPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        String result = phoneNumber;
        for (String s : Const.UNUSED_PHONE_CHARS) {
            result = result.replace(s, "");
        }

        int size = Const.COUNTRY_CODES.length;
        for (int index = 0; index < size; index++) {
            if (result.startsWith(Const.COUNTRY_CODES[index])) {
                result = result.replaceFirst(Const.COUNTRY_CODES[index], Const.REPLACE_CODES[index]);
            }
        }

        return result;
    }

    public static String split4(String input) {
        if (input == null) {
            return "";
        }
        String str = input;

        // Splits after every four characters, so "12345678901" gives 1234, 5678 and 901 and the
        // result is "1234 5678"; anything after eight characters is dropped, and "123" or "" comes
        // back unchanged.
        String[] chunks = input.split("(?<=\\G....)");
        if (chunks.length > 1) {
            str = chunks[0] + " " + chunks[1];
        } else if (chunks.length > 0) {
            str = chunks[0];
        }

        return str;
    }
}
