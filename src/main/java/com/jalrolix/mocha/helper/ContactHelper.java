package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers of the user's contacts: their chat-id form, the invitations sent, the names saved for
 * them, and the operator's renumbering (old prefix to new prefix, as the server's configuration
 * saved it under PREF_PREFIX_CHANGE_<old>).
 */
public class ContactHelper {
    private static final String PREF_INVITED = "PREF_INVITED_NUMBERS";
    static final String PREF_PREFIX = "PREF_PREFIX_CHANGE_";
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d[\\d .-]{5,}\\d");
    private static ContactHelper instance;
    private final ApplicationController application;
    private final SharedPreferences preferences;

    /** Told which threads' numbers the renumbering changed. */
    public interface PrefixListener {
        void onPrefixUpdated(HashSet<ThreadMessage> threads);
    }

    private ContactHelper(ApplicationController application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ContactHelper getInstance(Context context) {
        if (instance == null) instance = new ContactHelper((ApplicationController) context.getApplicationContext());
        return instance;
    }

    /** The number in chat-id form (E.164); null when it is no number. */
    public String convertToJid(String number) {
        if (TextUtils.isEmpty(number)) return null;
        PhoneNumberHelper helper = PhoneNumberHelper.getInstance();
        return helper.formatPhoneNumber(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance(),
                helper.normalizeNumber(number), helper.getSimRegionCode(application));
    }

    /** The first phone number written in a text (separators dropped), or null. */
    public String extractNumber(String text) {
        if (text == null) return null;
        Matcher m = NUMBER.matcher(text);
        return m.find() ? PhoneNumberHelper.getInstance().normalizeNumber(m.group()) : null;
    }

    /** The saved contact's name of a number, or null. */
    public String getContactName(String number) {
        Contact contact = application.getContactBusiness().getContactFromNumber(number);
        return contact == null ? null : contact.getName();
    }

    // ---- renumbering

    /** An old number's new form, or null when its prefix was not renumbered. */
    public String getNewNumber(String oldNumber) {
        if (oldNumber == null) return null;
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            if (!e.getKey().startsWith(PREF_PREFIX)) continue;
            String oldPrefix = e.getKey().substring(PREF_PREFIX.length());
            if (oldNumber.startsWith(oldPrefix) && e.getValue() instanceof String) {
                return e.getValue() + oldNumber.substring(oldPrefix.length());
            }
        }
        return null;
    }

    /** A new number's original (old) form, or null when it was not renumbered. */
    public String getOriginalNumber(String newNumber) {
        if (newNumber == null) return null;
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            if (!e.getKey().startsWith(PREF_PREFIX) || !(e.getValue() instanceof String)) continue;
            String newPrefix = (String) e.getValue();
            if (newNumber.startsWith(newPrefix)) {
                return e.getKey().substring(PREF_PREFIX.length()) + newNumber.substring(newPrefix.length());
            }
        }
        return null;
    }

    /** Drops every renumbered prefix: numbers read as they were before the renumbering. */
    public void rollback() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PREF_PREFIX)) editor.remove(key);
        }
        editor.apply();
    }

    // ---- invitations

    public void saveInvitedNumbers(ArrayList<String> numbers) {
        if (numbers == null || numbers.isEmpty()) return;
        Set<String> invited = new HashSet<>(preferences.getStringSet(PREF_INVITED, new HashSet<String>()));
        invited.addAll(numbers);
        preferences.edit().putStringSet(PREF_INVITED, invited).apply();
    }

    public boolean isInvitedNumber(String number) {
        return number != null && preferences.getStringSet(PREF_INVITED, new HashSet<String>()).contains(number);
    }
}
