package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;
import java.util.regex.Pattern;

import c.f.b.log.Logger;

/**
 * Phone numbers: parsing in a region, validity, the E.164 form that chat ids (jids) use, display forms.
 */
public class PhoneNumberHelper {
    private static final String TAG = "PhoneNumberHelper";
    /** Region used when neither the SIM nor the locale gives one. */
    public static final String DEFAULT_REGION = "HT";
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");
    private static final Pattern PHONE_FORMAT = Pattern.compile("^\\+?[0-9 ().-]{3,20}$");
    private static PhoneNumberHelper instance;
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public static synchronized PhoneNumberHelper getInstance() {
        if (instance == null) instance = new PhoneNumberHelper();
        return instance;
    }

    /** The operator a friend's number belongs to is known. */
    public static boolean isValidOperator(String operator) {
        return !TextUtils.isEmpty(operator) && !"0".equals(operator.trim());
    }

    // ---- regions

    public String getSimRegionCode(Context context) {
        String region = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) region = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(region)) return getRegionCode(context);
        return region.toUpperCase(Locale.US);
    }

    /** The region of the device's locale when it is a known phone region, else DEFAULT_REGION. */
    public String getRegionCode(Context context) {
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country) && phoneUtil.getSupportedRegions().contains(country.toUpperCase(Locale.US))) {
            return country.toUpperCase(Locale.US);
        }
        return DEFAULT_REGION;
    }

    /** The calling code of the SIM's region, as "+509". */
    public String getCountryCode(Context context) {
        return "+" + phoneUtil.getCountryCodeForRegion(getSimRegionCode(context));
    }

    // ---- parsing and validity

    public Phonenumber.PhoneNumber parsePhoneNumber(PhoneNumberUtil util, String number, String region) {
        if (TextUtils.isEmpty(number)) return null;
        try {
            return (util != null ? util : phoneUtil).parse(number, TextUtils.isEmpty(region) ? DEFAULT_REGION : region);
        } catch (NumberParseException e) {
            Logger.debug(TAG, "parsePhoneNumber " + number + ": " + e.getMessage());
            return null;
        }
    }

    public Phonenumber.PhoneNumber getPhoneNumberProtocol(PhoneNumberUtil util, String number, String region) {
        return parsePhoneNumber(util, number, region);
    }

    public boolean isValidPhoneNumber(PhoneNumberUtil util, Phonenumber.PhoneNumber number) {
        return number != null && (util != null ? util : phoneUtil).isValidNumber(number);
    }

    public boolean isValidPhoneNumber(String number) {
        return isValidPhoneNumber(phoneUtil, parsePhoneNumber(phoneUtil, normalizeNumber(number), DEFAULT_REGION));
    }

    public boolean isValidNumber(PhoneNumberUtil util, Phonenumber.PhoneNumber number) {
        return isValidPhoneNumber(util, number);
    }

    public boolean isValidNumber(Context context, String number) {
        return isValidPhoneNumber(phoneUtil, parsePhoneNumber(phoneUtil, normalizeNumber(number), getSimRegionCode(context)));
    }

    /** Text that looks like a phone number (digits, spaces, + ( ) . -), not whether it is a valid one. */
    public boolean isPhoneNumberFormat(String text) {
        return text != null && PHONE_FORMAT.matcher(text.trim()).matches();
    }

    /** A number the chat can serve: a valid number in E.164 form. */
    public boolean isSupportedNumber(String numberE164) {
        if (TextUtils.isEmpty(numberE164) || !numberE164.startsWith("+")) return false;
        return isValidPhoneNumber(phoneUtil, parsePhoneNumber(phoneUtil, numberE164, null));
    }

    public Pattern getNumberPattern() {
        return NUMBER_PATTERN;
    }

    // ---- forms

    /** Only the digits, with a leading + kept. */
    public String normalizeNumber(String number) {
        if (number == null) return null;
        StringBuilder sb = new StringBuilder();
        String trimmed = number.trim();
        if (trimmed.startsWith("+")) sb.append('+');
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c >= '0' && c <= '9') sb.append(c);
        }
        return sb.toString();
    }

    /** A chat id's number is the E.164 form. */
    public String getNumberJidFromNumberE164(String numberE164) {
        return normalizeNumber(numberE164);
    }

    public String formatToJid(String numberE164) {
        return getNumberJidFromNumberE164(numberE164);
    }

    /** The number in E.164 form, parsed in the given region; null when it does not parse. */
    public String formatPhoneNumber(PhoneNumberUtil util, String number, String region) {
        Phonenumber.PhoneNumber parsed = parsePhoneNumber(util, number, region);
        return parsed == null ? null : (util != null ? util : phoneUtil).format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public String formatPhoneNumber(Context context, String number) {
        return formatPhoneNumber(phoneUtil, number, getSimRegionCode(context));
    }

    public String formatNumber(Context context, String number) {
        String formatted = formatPhoneNumber(context, number);
        return formatted == null ? number : formatted;
    }

    /** National form for a number of the given region, international otherwise. */
    public String getNumberDisplay(PhoneNumberUtil util, Phonenumber.PhoneNumber number, String region) {
        if (number == null) return "";
        PhoneNumberUtil u = util != null ? util : phoneUtil;
        boolean local = region != null && region.equalsIgnoreCase(u.getRegionCodeForNumber(number));
        return u.format(number, local ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public String getDisplayNumber(Context context, String number) {
        Phonenumber.PhoneNumber parsed = parsePhoneNumber(phoneUtil, number, getSimRegionCode(context));
        return parsed == null ? number : getNumberDisplay(phoneUtil, parsed, getSimRegionCode(context));
    }

    /** How a name or number is shown: a number in its display form, a name trimmed. */
    public String formatDisplayName(String nameOrNumber) {
        if (nameOrNumber == null) return "";
        String text = nameOrNumber.trim();
        if (text.startsWith("+") && isSupportedNumber(text)) {
            return getNumberDisplay(phoneUtil, parsePhoneNumber(phoneUtil, text, null), DEFAULT_REGION);
        }
        return text;
    }

    /** The number without + and separators, for comparing numbers. */
    public String toCompactNumber(String number) {
        String n = normalizeNumber(number);
        return n == null ? null : n.replace("+", "");
    }

    /** The national significant number with a leading 0. */
    public String toLocalNumber(String numberE164) {
        Phonenumber.PhoneNumber parsed = parsePhoneNumber(phoneUtil, numberE164, DEFAULT_REGION);
        return parsed == null ? numberE164 : "0" + phoneUtil.getNationalSignificantNumber(parsed);
    }

    /** The SIM's own number, parsed in the SIM's region; null when the device does not give it. */
    @SuppressLint("MissingPermission")
    public Phonenumber.PhoneNumber getPhoneNumber(Context context) {
        if (context == null) return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : parsePhoneNumber(phoneUtil, tm.getLine1Number(), getSimRegionCode(context));
        } catch (SecurityException e) {
            return null;
        }
    }
}
