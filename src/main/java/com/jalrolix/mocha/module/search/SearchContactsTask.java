/*
 * Searches the app's conversation threads and address-book contacts for a typed key off the main
 * thread, and turns each hit into a display row whose matched part is set in bold. doInBackground
 * copies and optionally sorts the thread and contact lists, normalizes the keyword, and sends it
 * to one of three searches: no key lists everything, a numeric key ranks by name and phone-number
 * matches, and any other key ranks by name with and without accents. When share targets are
 * supplied through setContacts, only those targets are filtered instead. Each search fills tier
 * lists, sorts each tier with the configured comparators, and appends them to the results in a
 * fixed order. onPreExecute and onPostExecute pass the outcome to a SearchCallback or a
 * ShareContentListener.
 */
package com.jalrolix.mocha.module.search;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import c.f.b.log.Logger;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.TitleDescription;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.share.listener.ShareContentListener;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchContactsTask extends AsyncTask<String, Void, ArrayList<Object>> {
    private static final String TAG = "SearchContactsTask";
    /**
     * When true, only threads whose isJoined() is true are considered; contacts are not affected
     * by this flag.
     */
    private boolean onlyJoined = false;
    /**
     * When true, searchWithDigits may add a TitleDescription row for a valid number that matched
     * no thread or contact.
     */
    private boolean showNewContact = false;
    /**
     * Recomputed by every doInBackground run from the keyword hash and is then read by
     * searchWithDigits; set it before the search methods run, never after.
     */
    private boolean showHiddenThreads = false;
    /**
     * Orders the numeric match tiers, the accent-free contact prefix tier of the text search, and
     * the contact tier of searchWithoutKey; when null, those tiers keep their insertion order.
     */
    private Comparator<Object> rankComparator = null;
    /**
     * Orders the words of a multi-word text key before they are matched one by one against name
     * variants.
     */
    private Comparator<String> stringComparator = null;
    /**
     * Orders the name and number variants that searchWithText builds, so the variant each key word
     * matches first depends on it.
     */
    private Comparator<String> phoneComparator = null;
    /**
     * Orders the exact-name, group-member, hidden-thread and text-search name tiers, and the
     * thread tier of searchWithoutKey.
     */
    private Comparator<Object> nameComparator = null;
    private String keyword;
    /**
     * A WeakReference does not keep the controller reachable on its own; every search path reads
     * it through get().
     */
    private WeakReference<ApplicationController> appRef;
    private SearchCallback listener;
    private ShareContentListener shareListener;
    /**
     * Non-null switches doInBackground to the share-target filter and skips the thread and contact
     * searches entirely.
     */
    private ArrayList<ContactProvisional> shareItems;
    /**
     * Sorts the copied thread list before any search, so its order decides the order within each
     * tier when no tier comparator is set.
     */
    private Comparator threadComparator = null;
    /**
     * Sorts the copied contact list before any search, in the same way as threadComparator does
     * for threads.
     */
    private Comparator contactComparator = null;
    /**
     * Sorts the share-target matches; unlike the other comparators it is applied once to the whole
     * filtered list.
     */
    private Comparator keyComparator = null;

    public SearchContactsTask(ApplicationController app) {
        appRef = new WeakReference<>(app);
    }

    /**
     * Ranks threads and contacts against a numeric key into seven tiers, from an exact name match
     * down to hidden threads, and then may append a new-number row. Each thread or contact lands
     * in at most one tier, picked by the first branch whose test passes. Solo-thread numbers that
     * matched are recorded so a contact with the same number is not listed twice. Both input lists
     * are emptied as they are consumed.
     */
    private void searchWithDigits(ArrayList<Object> results, String key, ArrayList<ThreadMessage> messages, ArrayList<Contact> contacts) {

        String oldKeySearch = key;
        // The key is normalized and then formatted as a phone number; if formatting yields an
        // empty string the normalized key is used as it is, so matching always runs against some
        // form of the typed digits.
        String normalizedKey = ContactSearchManager.normalizeKey(key);
        key = PhoneNumberHelper.getInstance().formatNumber(appRef.get(), normalizedKey);
        if (!CollectionUtils.isNotEmptyString(key)) {
            key = normalizedKey;
        }
        Logger.log(TAG, "searchWithDigits oldKeySearch: " + oldKeySearch + ", keySearch: " + key);

        // Tiers are filled while scanning and appended to results in declaration order, which sets
        // the final ranking: exact name, exact number, name prefix, number prefix, number
        // substring, group member, then hidden.
        List<Object> exactlySearchList = new ArrayList<>();//name equal key
        List<Object> exactlySearchListFull = new ArrayList<>();//phone number equal key
        List<Object> startWith1SearchList = new ArrayList<>();//name start with key
        List<Object> startWith1SearchListFull = new ArrayList<>();//phone number start with key
        List<Object> startWith2SearchList = new ArrayList<>();//phone number contains key
        List<Object> normalSearchList = new ArrayList<>();//group member number contains key
        List<Object> hiddenSearchList = new ArrayList<>();//hidden threads

        // Only the key matters in these maps; the value 1 is a marker. mapThreadNumber removes
        // duplicate contacts, and both maps stop the new-number row when the key is already a
        // listed number.
        Map<String, Integer> mapThreadNumber = new HashMap<>();//check phone number : thread
        Map<String, Integer> mapContactNumber = new HashMap<>();//check phone number : contact

        if (CollectionUtils.isNotEmptyList(messages)) {
            String threadName;
            String phoneNumber;
            ArrayList<ThreadMessage> tmpList = new ArrayList<>();
            for (ThreadMessage threadMessage : messages) {
                // Reads as "joined, or the flag is off": with onlyJoined false every non-null
                // thread passes this gate.
                if (threadMessage != null && (onlyJoined && threadMessage.isJoined() || !onlyJoined)) {
                    threadName = threadMessage.getThreadName();
                    threadName = threadName == null ? "" : threadName.trim();
                    phoneNumber = threadMessage.getSoloNumber();
                    phoneNumber = phoneNumber == null ? "" : phoneNumber;
                    // thread type 1: group
                    if (threadName.contains(key) || phoneNumber.contains(key) || threadMessage.getThreadType() == 1) {
                        tmpList.add(threadMessage);
                    } else if (showHiddenThreads) {
                        if (threadMessage.getHiddenThread() == 1) {
                            tmpList.add(threadMessage);
                        }
                    }
                }
            }
            // This clears the list the caller passed in; doInBackground passes its own copy, so
            // the business layer's list is left intact.
            messages.clear();
            // Second pass: an if/else chain sends each kept thread to the first tier that fits, so
            // a thread whose name equals the key never appears again as a number match.
            for (ThreadMessage threadMessage : tmpList) {
                boolean isAdd = false;
                threadName = threadMessage.getThreadName();
                threadName = threadName == null ? "" : threadName.trim();
                int threadType = threadMessage.getThreadType();
                String soloNumber = threadMessage.getSoloNumber();
                soloNumber = soloNumber == null ? "" : soloNumber;

                int position;
                ContactProvisional contactProvisional;
                SpannableStringBuilder spannable;
                int length;
                // The name was trimmed and null was turned into "", so a thread with no name can
                // equal only an empty key.
                if (threadName.equals(key)) {
                    //check key is exactly search
                    length = threadName.length();
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    // For an exact match the bold span covers the whole name; for example name
                    // "0901" and key "0901" give position 0 and endPos 4, and the range check
                    // passes because 4 <= 4.
                    position = threadName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }
                    contactProvisional.setTitleSpannable(spannable);
                    contactProvisional.setDescription(soloNumber);
                    exactlySearchList.add(contactProvisional);
                    //save phone number for thread 1-1
                    if (threadType == 0 && CollectionUtils.isNotEmptyString(soloNumber)) {
                        mapThreadNumber.put(soloNumber, 1);
                    }
                    isAdd = true;
                } else if (threadType == 0 && !threadMessage.isStranger() && soloNumber.equals(key)) {
                    //check phone number equal key
                    length = soloNumber.length();
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(soloNumber);
                    position = soloNumber.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitle(threadName);
                    contactProvisional.setDescriptionSpannable(spannable);
                    exactlySearchListFull.add(contactProvisional);
                    mapThreadNumber.put(soloNumber, 1);
                    isAdd = true;
                } else if (threadName.startsWith(key)) {
                    //check threadName startWith key
                    length = threadName.length();
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    position = threadName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }
                    contactProvisional.setTitleSpannable(spannable);
                    contactProvisional.setDescription(soloNumber);
                    startWith1SearchList.add(contactProvisional);
                    //save phone number for thread 1-1
                    if (threadType == 0 && CollectionUtils.isNotEmptyString(soloNumber)) {
                        mapThreadNumber.put(soloNumber, 1);
                    }
                    isAdd = true;
                } else if (threadType == 0 && !threadMessage.isStranger() && soloNumber.startsWith(key)) {
                    //check phone number startWith key
                    length = soloNumber.length();
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(soloNumber);
                    position = soloNumber.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitle(threadName);
                    contactProvisional.setDescriptionSpannable(spannable);
                    startWith1SearchListFull.add(contactProvisional);
                    mapThreadNumber.put(soloNumber, 1);
                    isAdd = true;
                } else if (threadType == 0 && !threadMessage.isStranger() && soloNumber.contains(key)) {
                    //check phone number contains key
                    length = soloNumber.length();
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(soloNumber);
                    position = soloNumber.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitle(threadName);
                    contactProvisional.setDescriptionSpannable(spannable);
                    startWith2SearchList.add(contactProvisional);
                    isAdd = true;
                    mapThreadNumber.put(soloNumber, 1);
                } else if (threadType == 1) {
                    //check group member numbers contain key
                    for (String phone : threadMessage.getPhoneNumbers()) {
                        if ((!CollectionUtils.isNotEmptyString(phone)) || (!phone.contains(key))) {
                            continue;
                        }
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setThreadContact(threadMessage);
                        // The description is a formatted resource string holding the phone, so the
                        // key is searched for again in that text to place the bold span at its
                        // real offset.
                        String text = appRef.get().getResources().getString(R.string.group_member, phone);
                        length = text.length();
                        spannable = new SpannableStringBuilder(text);
                        position = text.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitle(threadName);
                        contactProvisional.setDescriptionSpannable(spannable);
                        normalSearchList.add(contactProvisional);
                        isAdd = true;
                        break;
                    }
                }
                // A hidden thread that matched no earlier tier still gets a row, but without any
                // bold span, since nothing in it matched the key.
                if (!isAdd && showHiddenThreads) {
                    if (threadMessage.getHiddenThread() == 1) {
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setThreadContact(threadMessage);
                        spannable = new SpannableStringBuilder(soloNumber);
                        contactProvisional.setTitle(threadName);
                        contactProvisional.setDescriptionSpannable(spannable);
                        hiddenSearchList.add(contactProvisional);
                        if (threadType == 0 && CollectionUtils.isNotEmptyString(soloNumber)) {
                            mapThreadNumber.put(soloNumber, 1);
                        }
                    }
                }
            }
            tmpList.clear();
        }

        // Contacts get the same two-pass treatment: a filter that builds tmpList, then a tiering
        // pass.
        if (CollectionUtils.isNotEmptyList(contacts)) {
            String name;
            String phoneNumber;
            ArrayList<Contact> tmpList = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact != null) {
                    name = contact.getName();
                    name = name == null ? "" : name.trim();
                    phoneNumber = contact.getPhoneNumber();
                    phoneNumber = phoneNumber == null ? "" : phoneNumber;
                    // A contact whose number already belongs to a matched one-to-one thread is
                    // dropped here, so the thread row stands for that person.
                    if (CollectionUtils.isNotEmptyString(phoneNumber) && !mapThreadNumber.containsKey(phoneNumber)
                            && (name.contains(key) || phoneNumber.contains(key))) {
                        contact.setTrimmedName(name);
                        tmpList.add(contact);
                    } else if (key.startsWith("+") && key.length() > 3) {
                        String jid;
                        // A number starting with 0 is rewritten by swapping that 0 for the "+84"
                        // prefix; any other number uses the contact's jid number from the model.
                        if (phoneNumber.startsWith("0")) {
                            jid = "+84" + phoneNumber.substring(1);
                        } else {
                            jid = contact.getJidNumber();
                        }
                        if (CollectionUtils.isNotEmptyString(jid) && jid.contains(key)) {
                            contact.setTrimmedName(name);
                            tmpList.add(contact);
                        }
                    }
                }
            }
            contacts.clear();
            // Each contact goes to the first tier whose test passes; the checks mirror the thread
            // pass but need no type or stranger checks.
            for (Contact contact : tmpList) {
                if (contact != null) {
                    ContactProvisional contactProvisional;
                    SpannableStringBuilder spannable;
                    int length;
                    int position;
                    phoneNumber = contact.getPhoneNumber();
                    name = contact.getName();
                    name = name == null ? "" : name.trim();

                    if (name.equals(key)) {
                        //check contact name equal key
                        length = name.length();
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        spannable = new SpannableStringBuilder(name);
                        position = name.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitleSpannable(spannable);
                        contactProvisional.setDescription(phoneNumber);
                        exactlySearchList.add(contactProvisional);
                        // Contact numbers are recorded only to stop the new-number row for a key
                        // that is already listed.
                        mapContactNumber.put(phoneNumber, 1);
                    } else if (phoneNumber.equals(key)) {
                        //check phone number equal key
                        length = phoneNumber.length();
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        spannable = new SpannableStringBuilder(phoneNumber);
                        position = phoneNumber.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitle(name);
                        contactProvisional.setDescriptionSpannable(spannable);
                        exactlySearchListFull.add(contactProvisional);
                        mapContactNumber.put(phoneNumber, 1);
                    } else if (name.startsWith(key)) {
                        //check name startWith key
                        length = name.length();
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        spannable = new SpannableStringBuilder(name);
                        position = name.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitleSpannable(spannable);
                        contactProvisional.setDescription(phoneNumber);
                        startWith1SearchList.add(contactProvisional);
                        mapContactNumber.put(phoneNumber, 1);
                    } else if (phoneNumber.startsWith(key)) {
                        //check phone number startWith key
                        length = phoneNumber.length();
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        spannable = new SpannableStringBuilder(phoneNumber);
                        position = phoneNumber.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitle(name);
                        contactProvisional.setDescriptionSpannable(spannable);
                        startWith1SearchListFull.add(contactProvisional);
                        mapContactNumber.put(phoneNumber, 1);
                    } else if (phoneNumber.contains(key)) {
                        //check phone number contains key
                        length = phoneNumber.length();
                        contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        spannable = new SpannableStringBuilder(phoneNumber);
                        position = phoneNumber.indexOf(key);
                        int endPos = position + key.length();
                        //verify position
                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                        }
                        contactProvisional.setTitle(name);
                        contactProvisional.setDescriptionSpannable(spannable);
                        startWith2SearchList.add(contactProvisional);
                        mapContactNumber.put(phoneNumber, 1);
                    } else if (key.startsWith("+") && key.length() > 3) {
                        //check full number contains key
                        length = phoneNumber.length();
                        String jid = "";
                        if (phoneNumber.startsWith("0")) {
                            jid = "+84" + phoneNumber.substring(1);
                        } else {
                            jid = contact.getJidNumber();
                        }
                        if (CollectionUtils.isNotEmptyString(jid) && jid.contains(key)) {
                            // The first three characters of the key are dropped before looking for
                            // it in the local number, for example "+12345" becomes "345"; if that
                            // text is not found, indexOf gives -1 and no bold is set.
                            String keyJid = key.substring(3);
                            contactProvisional = new ContactProvisional();
                            contactProvisional.setContact(contact);
                            spannable = new SpannableStringBuilder(phoneNumber);
                            position = phoneNumber.indexOf(keyJid);
                            int endPos = position + keyJid.length();
                            //verify position
                            if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                            }
                            contactProvisional.setTitle(name);
                            contactProvisional.setDescriptionSpannable(spannable);
                            startWith2SearchList.add(contactProvisional);
                            mapContactNumber.put(phoneNumber, 1);
                        }
                    }
                }
            }
            contacts.clear();
        }

        //add all to results
        if (CollectionUtils.isNotEmptyList(exactlySearchList)) {
            if (nameComparator != null) {
                try {
                    // A comparator that throws is caught and printed, and the tier is still added
                    // in whatever order the sort left it.
                    Collections.sort(exactlySearchList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(exactlySearchList);
            exactlySearchList.clear();
        }

        if (CollectionUtils.isNotEmptyList(exactlySearchListFull)) {
            // Number-based tiers use rankComparator, while name-based and group tiers use
            // nameComparator.
            if (rankComparator != null) {
                try {
                    Collections.sort(exactlySearchListFull, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(exactlySearchListFull);
            exactlySearchListFull.clear();
        }

        if (CollectionUtils.isNotEmptyList(startWith1SearchList)) {
            if (rankComparator != null) {
                try {
                    Collections.sort(startWith1SearchList, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(startWith1SearchList);
            startWith1SearchList.clear();
        }

        if (CollectionUtils.isNotEmptyList(startWith1SearchListFull)) {
            if (rankComparator != null) {
                try {
                    Collections.sort(startWith1SearchListFull, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(startWith1SearchListFull);
            startWith1SearchListFull.clear();
        }

        if (CollectionUtils.isNotEmptyList(startWith2SearchList)) {
            if (rankComparator != null) {
                try {
                    Collections.sort(startWith2SearchList, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(startWith2SearchList);
            startWith2SearchList.clear();
        }

        if (CollectionUtils.isNotEmptyList(normalSearchList)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(normalSearchList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(normalSearchList);
            normalSearchList.clear();
        }

        if (CollectionUtils.isNotEmptyList(hiddenSearchList)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(hiddenSearchList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(hiddenSearchList);
            hiddenSearchList.clear();
        }

        // The bare key is offered as a new number only when showNewContact is on, the key is not
        // already a listed thread or contact number, and the phone helper judges it valid.
        if (showNewContact
                && !mapThreadNumber.containsKey(key)
                && !mapContactNumber.containsKey(key)
                && PhoneNumberHelper.getInstance().isValidNumber(appRef.get(), key)) {
            if (results == null)
                results = new ArrayList<>();
            // The key serves as both title and description of the row.
            TitleDescription titleDescription = new TitleDescription();
            titleDescription.setTitle(key);
            titleDescription.setDescription(key);
            results.add(titleDescription);
        }

        // The maps are local to this call, so clearing them only frees memory early.
        mapThreadNumber.clear();
        mapContactNumber.clear();
    }

    /**
     * Ranks threads and contacts against a text key using case-insensitive and accent-free
     * comparisons, then name-word and number-word variants, into four tiers. A thread or contact
     * is kept only if its accent-free name contains the whole key or each of its words. Matched
     * solo-thread numbers hide the duplicate contact, as in searchWithDigits. Hidden-thread and
     * new-number rows are never produced here.
     */
    private void searchWithText(ArrayList<Object> results, String key, ArrayList<ThreadMessage> messages, ArrayList<Contact> contacts) {
        Logger.log(TAG, "searchWithText: " + key);
        List<Object> exactlySearchList = new ArrayList<>();//name equal key
        List<Object> exactlySearchListRemoveAccents = new ArrayList<>();//name removed accents equal key
        List<Object> startWithSearchList = new ArrayList<>();//name startWith key
        List<Object> startWithSearchListRemoveAccents = new ArrayList<>();//name removed accents startWith key
        Map<String, Integer> mapThreadNumber = new HashMap<>();
        // The key arrives already trimmed and lowercased from doInBackground; this form also
        // removes accents so that accented names match unaccented typing.
        String keyRemoveAccents = TextHelper.removeAccents(key).toLowerCase(Locale.US).trim();
        // Splitting on each non-alphanumeric character gives the key words, for example "an binh"
        // becomes ["an", "binh"]; two spaces in a row produce an empty word, which the later loops
        // either skip or treat as found.
        String[] keyStrings = keyRemoveAccents.split("[^\\dA-Za-z]");
        List<String> listKeySearch = new ArrayList<>(Arrays.asList(keyStrings));
        Logger.log(TAG, "listKeySearch: " + listKeySearch);
        // With one word there is nothing to order; with more, stringComparator decides which key
        // word claims a name variant first.
        if (listKeySearch.size() > 1 && stringComparator != null) {
            Collections.sort(listKeySearch, stringComparator);
            Logger.log(TAG, "listKeySearch: " + listKeySearch);
        }

        if (CollectionUtils.isNotEmptyList(messages)) {
            ArrayList<ThreadMessage> tmpList = new ArrayList<>();
            for (ThreadMessage thread : messages) {
                if (thread != null) {

                    if (onlyJoined && !thread.isJoined()) {
                        continue;
                    }

                    // The filter compares against the accent-free, lowercased name; the storage
                    // thread is matched by its localized label rather than its stored name.
                    String threadName = TextHelper.removeAccents(thread.getThreadName()).toLowerCase(Locale.US).trim();
                    if (thread.isStorageThread()) {
                        threadName = ApplicationController.getInstance().getString(R.string.storage_thread).toLowerCase(Locale.US);
                    }
                    // An empty key word passes contains() for any name, so it never rejects a
                    // thread.
                    if (!threadName.contains(keyRemoveAccents)) {
                        // every word of the key must appear in the name, in any order
                        boolean result = true;
                        for (String keyPart : listKeySearch) {
                            if (keyPart != null && !threadName.contains(keyPart)) {
                                result = false;
                                break;
                            }
                        }
                        if (result)
                            tmpList.add(thread);
                    } else
                        tmpList.add(thread);

                }
            }
            // The caller's thread list is emptied; the thread objects live on in tmpList for the
            // ranking pass.
            messages.clear();
            for (ThreadMessage threadMessage : tmpList) {
                int position, length;
                length = 0;
                position = -1;
                boolean isAdd = false;
                // The displayed title keeps its original case and accents; the bold spans are
                // placed on this string.
                String threadName = threadMessage.getThreadName().trim();
                if (threadMessage.isStorageThread()) {
                    threadName = ApplicationController.getInstance().getString(R.string.storage_thread);
                }
                length = threadName.length();
                String lowerThreadName = threadName.toLowerCase(Locale.US);
                // A thread whose trimmed name is empty gets no row, even if it passed the filter.
                if (!CollectionUtils.isNotEmptyString(lowerThreadName)) {
                    continue;
                }
                String phoneNumber = "";
                // thread type 0: solo chat
                if (threadMessage.getThreadType() == 0) {
                    if (CollectionUtils.isNotEmptyString(threadMessage.getSoloNumber())) {
                        phoneNumber = threadMessage.getSoloNumber();
                    }
                }
                // The accent-free form is computed without lowercasing so that the name-variant
                // helpers get the mixed-case text.
                String threadNameRemoveAccent = TextHelper.removeAccents(threadName);
                String lowerThreadNameRemoveAccent = threadNameRemoveAccent.toLowerCase(Locale.US);

                ContactProvisional contactProvisional;
                SpannableStringBuilder spannable;
                //check Equal with accents
                if (lowerThreadName.equalsIgnoreCase(key)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    position = lowerThreadName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }
                    contactProvisional.setTitleSpannable(spannable);
                    exactlySearchList.add(contactProvisional);
                    isAdd = true;
                    if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                        mapThreadNumber.put(phoneNumber, 1);
                    }
                }
                //check Equal removed accents
                else if (lowerThreadNameRemoveAccent.equalsIgnoreCase(keyRemoveAccents)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    position = lowerThreadNameRemoveAccent.indexOf(keyRemoveAccents);
                    int endPos = position + keyRemoveAccents.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    exactlySearchListRemoveAccents.add(contactProvisional);
                    isAdd = true;
                    if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                        mapThreadNumber.put(phoneNumber, 1);
                    }
                }//check startwith with accents
                else if (lowerThreadName.startsWith(key)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    position = lowerThreadName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    startWithSearchList.add(contactProvisional);
                    isAdd = true;
                    if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                        mapThreadNumber.put(phoneNumber, 1);
                    }
                }//check startwith removed accents
                else if (lowerThreadNameRemoveAccent.startsWith(keyRemoveAccents)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    spannable = new SpannableStringBuilder(threadName);
                    position = lowerThreadNameRemoveAccent.indexOf(keyRemoveAccents);
                    int endPos = position + keyRemoveAccents.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    startWithSearchList.add(contactProvisional);
                    isAdd = true;
                    if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                        mapThreadNumber.put(phoneNumber, 1);
                    }
                }

                if (!isAdd) {// ko chua key search
                    // Reached when the whole key matched neither the full name nor its start, such
                    // as a key whose words appear in another order than in the name.
                    List<String> nameList = ContactSearchManager.getNameVariants(threadNameRemoveAccent);
                    //search by name words, key words may come in any order
                    if (nameList.size() > 1 || (nameList.size() == 1 && !lowerThreadNameRemoveAccent.equalsIgnoreCase(nameList.get(0)))) {
                        // Sorting the variants decides which one a key word takes first when more
                        // than one starts with it.
                        if (phoneComparator != null && nameList.size() > 1) {
                            Collections.sort(nameList, phoneComparator);
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(threadName);
                        boolean isBold = false;
                        // Every non-empty key word must find its own variant starting with it; the
                        // first word that finds none ends the loop with isBold false and the
                        // thread is not added.
                        for (String string : listKeySearch) {
                            if (CollectionUtils.isNotEmptyString(string)) {
                                isBold = false;
                                for (String variantName : nameList) {
                                    if (CollectionUtils.isNotEmptyString(variantName) && variantName.startsWith(string)) {
                                        // The bold span starts where the variant sits in the
                                        // accent-free name and covers only the typed word's
                                        // length, so key "ng" against the word "nguyen" bolds just
                                        // the first two letters.
                                        position = lowerThreadNameRemoveAccent.indexOf(variantName);
                                        int endPos = position + string.length();
                                        //verify position
                                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                                            builder.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                                        }
                                        // Removing the matched variant stops two key words from
                                        // claiming the same name word; the break right after keeps
                                        // the for-each loop from going on over the changed list.
                                        nameList.remove(variantName);
                                        isBold = true;
                                        break;
                                    }
                                }
                                if (isBold == false) {
                                    break;
                                }
                            }
                        }
                        // isBold holds the result of the last non-empty key word, which is true
                        // only if every such word found a variant.
                        if (isBold) {
                            contactProvisional = new ContactProvisional();
                            contactProvisional.setThreadContact(threadMessage);
                            contactProvisional.setTitleSpannable(builder);
                            startWithSearchList.add(contactProvisional);
                            isAdd = true;
                            if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                                mapThreadNumber.put(phoneNumber, 1);
                            }
                        }
                    }
                }

                // The number-variant pass works like the name-variant pass, but takes its variants
                // from getNumberVariants on the same accent-free name.
                if (!isAdd) {//ko tim dc theo name ==> tim phone
                    List<String> phoneList = ContactSearchManager.getNumberVariants(threadNameRemoveAccent);
                    if (phoneList.size() > 1 || (phoneList.size() == 1 && !lowerThreadNameRemoveAccent.equalsIgnoreCase(phoneList.get(0)))) {
                        if (phoneComparator != null && phoneList.size() > 1) {
                            Collections.sort(phoneList, phoneComparator);
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(threadName);
                        boolean isBold = false;
                        for (String string : listKeySearch) {
                            if (CollectionUtils.isNotEmptyString(string)) {
                                isBold = false;
                                for (String variantName : phoneList) {
                                    if (CollectionUtils.isNotEmptyString(variantName) && variantName.startsWith(string)) {
                                        position = lowerThreadNameRemoveAccent.indexOf(variantName);
                                        int endPos = position + string.length();
                                        //verify position
                                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                                            builder.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                                        }
                                        phoneList.remove(variantName);
                                        isBold = true;
                                        break;
                                    }
                                }
                                if (isBold == false) {
                                    break;
                                }
                            }
                        }
                        if (isBold) {
                            contactProvisional = new ContactProvisional();
                            contactProvisional.setThreadContact(threadMessage);
                            contactProvisional.setTitleSpannable(builder);
                            startWithSearchList.add(contactProvisional);
                            // Being the final check, this branch adds the row and records the
                            // number without setting isAdd.
                            if (CollectionUtils.isNotEmptyString(phoneNumber)) {
                                mapThreadNumber.put(phoneNumber, 1);
                            }
                        }
                    }
                }
            }
            tmpList.clear();
        }

        // Contacts are filtered by the same rule as threads, plus a required phone number that no
        // matched one-to-one thread already has.
        if (CollectionUtils.isNotEmptyList(contacts)) {
            ArrayList<Contact> tmpList = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact != null) {
                    String phone = contact.getPhoneNumber();
                    if (CollectionUtils.isNotEmptyString(phone)
                            && !mapThreadNumber.containsKey(phone)) {
                        String name = TextHelper.removeAccents(contact.getName()).toLowerCase(Locale.US).trim();
                        if (!name.contains(keyRemoveAccents)) {
                            // every word of the key must appear in the name, in any order
                            boolean result = true;
                            for (String keyPart : listKeySearch) {
                                if (keyPart != null && !name.contains(keyPart)) {
                                    result = false;
                                    break;
                                }
                            }
                            if (result)
                                tmpList.add(contact);
                        } else
                            tmpList.add(contact);
                    }
                }
            }
            contacts.clear();
            // The tiering pass repeats the thread logic for contacts, without number recording,
            // because nothing is searched after the contacts.
            for (Contact contact : tmpList) {
                int position, length;
                length = 0;
                position = -1;
                // The contact name is trimmed here but not null-checked, so the filter step's
                // removeAccents result decides what reached this loop.
                String name = contact.getName().trim();
                length = name.length();
                String lowerName = name.toLowerCase(Locale.US);
                String nameRemoveAccent = TextHelper.removeAccents(name);
                String lowerNameRemoveAccent = nameRemoveAccent.toLowerCase(Locale.US);
                ContactProvisional contactProvisional;
                SpannableStringBuilder spannable;
                //check equal with accents
                if (lowerName.equalsIgnoreCase(key)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setContact(contact);
                    spannable = new SpannableStringBuilder(name);
                    position = lowerName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    exactlySearchList.add(contactProvisional);
                }
                //check equal removed accents
                else if (lowerNameRemoveAccent.equalsIgnoreCase(keyRemoveAccents)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setContact(contact);
                    spannable = new SpannableStringBuilder(name);
                    position = lowerNameRemoveAccent.indexOf(keyRemoveAccents);
                    int endPos = position + keyRemoveAccents.length();
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    exactlySearchListRemoveAccents.add(contactProvisional);
                }
                //check startwith with accents
                else if (lowerName.startsWith(key)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setContact(contact);
                    spannable = new SpannableStringBuilder(name);
                    position = lowerName.indexOf(key);
                    int endPos = position + key.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    startWithSearchListRemoveAccents.add(contactProvisional);
                }
                //check startwith removed accents
                else if (lowerNameRemoveAccent.startsWith(keyRemoveAccents)) {
                    contactProvisional = new ContactProvisional();
                    contactProvisional.setContact(contact);
                    spannable = new SpannableStringBuilder(name);
                    position = lowerNameRemoveAccent.indexOf(keyRemoveAccents);
                    int endPos = position + keyRemoveAccents.length();
                    //verify position
                    if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                    }

                    contactProvisional.setTitleSpannable(spannable);
                    startWithSearchListRemoveAccents.add(contactProvisional);
                } else {
                    boolean isAdd = false;
                    // The name-variant fallback is reached only when none of the four direct tests
                    // passed, and a success sets isAdd to skip the number fallback.
                    List<String> nameList = ContactSearchManager.getNameVariants(nameRemoveAccent);
                    //search by name words, key words may come in any order
                    if (nameList.size() > 1 || (nameList.size() == 1 && !lowerNameRemoveAccent.equalsIgnoreCase(nameList.get(0)))) {
                        if (phoneComparator != null && nameList.size() > 1) {
                            Collections.sort(nameList, phoneComparator);
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(name);
                        boolean isBold = false;
                        for (String string : listKeySearch) {
                            if (CollectionUtils.isNotEmptyString(string)) {
                                isBold = false;
                                for (String variantName : nameList) {
                                    if (variantName.startsWith(string)) {
                                        position = lowerNameRemoveAccent.indexOf(variantName);
                                        int endPos = position + string.length();
                                        //verify position
                                        if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                                            builder.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                                        }
                                        nameList.remove(variantName);
                                        isBold = true;
                                        break;
                                    }
                                }
                                if (isBold == false) {
                                    break;
                                }
                            }
                        }
                        if (isBold) {
                            contactProvisional = new ContactProvisional();
                            contactProvisional.setContact(contact);
                            contactProvisional.setTitleSpannable(builder);
                            startWithSearchListRemoveAccents.add(contactProvisional);
                            isAdd = true;
                        }
                    }
                    // Runs only when the name-variant step added nothing, and it places its hit in
                    // the same tier.
                    if (!isAdd) {//ko tim dc theo name ==> tim phone
                        List<String> phoneList = ContactSearchManager.getNumberVariants(nameRemoveAccent);
                        if (phoneList.size() > 1 || (phoneList.size() == 1 && !lowerNameRemoveAccent.equalsIgnoreCase(phoneList.get(0)))) {
                            if (phoneComparator != null && phoneList.size() > 1) {
                                Collections.sort(phoneList, phoneComparator);
                            }
                            SpannableStringBuilder builder = new SpannableStringBuilder(name);
                            boolean isBold = false;
                            for (String string : listKeySearch) {
                                if (CollectionUtils.isNotEmptyString(string)) {
                                    isBold = false;
                                    for (String variantName : phoneList) {
                                        if (variantName.startsWith(string)) {
                                            position = lowerNameRemoveAccent.indexOf(variantName);
                                            int endPos = position + string.length();
                                            //verify position
                                            if (length > 0 && endPos <= length && position >= 0 && endPos >= 0) {
                                                builder.setSpan(new StyleSpan(Typeface.BOLD), position, endPos, 0);
                                            }
                                            phoneList.remove(variantName);
                                            isBold = true;
                                            break;
                                        }
                                    }
                                    if (isBold == false) {
                                        break;
                                    }
                                }
                            }
                            if (isBold) {
                                contactProvisional = new ContactProvisional();
                                contactProvisional.setContact(contact);
                                contactProvisional.setTitleSpannable(builder);
                                startWithSearchListRemoveAccents.add(contactProvisional);
                            }
                        }
                    }
                }
            }
            tmpList.clear();
        }
        // Final order: exact matches, accent-free exact matches, thread prefix matches, then
        // contact prefix and word matches.
        if (CollectionUtils.isNotEmptyList(exactlySearchList)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(exactlySearchList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(exactlySearchList);
            exactlySearchList.clear();
        }
        if (CollectionUtils.isNotEmptyList(exactlySearchListRemoveAccents)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(exactlySearchListRemoveAccents, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(exactlySearchListRemoveAccents);
            exactlySearchListRemoveAccents.clear();
        }
        if (CollectionUtils.isNotEmptyList(startWithSearchList)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(startWithSearchList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(startWithSearchList);
            startWithSearchList.clear();
        }

        // This tier holds contact prefix and variant matches, which is why it uses rankComparator.
        if (CollectionUtils.isNotEmptyList(startWithSearchListRemoveAccents)) {
            if (rankComparator != null) {
                try {
                    Collections.sort(startWithSearchListRemoveAccents, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(startWithSearchListRemoveAccents);
            startWithSearchListRemoveAccents.clear();
        }

        mapThreadNumber.clear();
    }

    /**
     * Lists every thread, honouring onlyJoined, followed by every contact with a phone number that
     * no listed one-to-one thread already uses. Titles are set as plain text, since there is no
     * key to bold. Both input lists are emptied.
     */
    private void searchWithoutKey(ArrayList<Object> results, ArrayList<ThreadMessage> messages, ArrayList<Contact> contacts) {
        Logger.log(TAG, "searchWithoutKey");
        List<Object> threadList = new ArrayList<>();
        List<Object> contactList = new ArrayList<>();
        Map<String, Integer> mapThreadNumber = new HashMap<>();
        if (CollectionUtils.isNotEmptyList(messages)) {
            for (ThreadMessage threadMessage : messages) {
                // Hidden threads are listed here as well; no hidden-thread check is made when
                // there is no key.
                if (threadMessage != null &&
                        (onlyJoined && threadMessage.isJoined()
                                || !onlyJoined)) {
                    ContactProvisional contactProvisional = new ContactProvisional();
                    contactProvisional.setThreadContact(threadMessage);
                    contactProvisional.setTitle(threadMessage.getThreadName());
                    threadList.add(contactProvisional);

                    // The numbers are recorded before any contact is examined, because the thread
                    // loop runs first.
                    if (threadMessage.getThreadType() == 0 && CollectionUtils.isNotEmptyString(threadMessage.getSoloNumber())) {
                        mapThreadNumber.put(threadMessage.getSoloNumber(), 1);
                    }
                }
            }
            messages.clear();
        }
        if (CollectionUtils.isNotEmptyList(contacts)) {
            for (Contact contact : contacts) {
                if (contact != null) {
                    String phone = contact.getPhoneNumber();
                    // A contact without a phone number is never listed when there is no key.
                    if (CollectionUtils.isNotEmptyString(phone) && !mapThreadNumber.containsKey(phone)) {
                        ContactProvisional contactProvisional = new ContactProvisional();
                        contactProvisional.setContact(contact);
                        contactProvisional.setTitle(contact.getName());
                        contactList.add(contactProvisional);
                    }
                }
            }
            contacts.clear();
        }
        // Threads always come before contacts, whatever the comparators do.
        if (CollectionUtils.isNotEmptyList(threadList)) {
            if (nameComparator != null) {
                try {
                    Collections.sort(threadList, nameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(threadList);
            threadList.clear();
        }

        if (CollectionUtils.isNotEmptyList(contactList)) {
            if (rankComparator != null) {
                try {
                    Collections.sort(contactList, rankComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.addAll(contactList);
            contactList.clear();
        }
        mapThreadNumber.clear();
    }

    /**
     * Share sheet search: keeps the given targets whose name or number holds the key, in their
     * order, then sorted by kind with the key comparator.
     */
    private void searchShareItems(ArrayList<Object> results) {
        // The key is trimmed, lowercased and stripped of accents; a null keyword becomes an empty
        // key that keeps every target.
        String key = keyword == null ? "" : TextHelper.removeAccents(keyword.trim().toLowerCase(Locale.US));
        // The normalized key is used for number matching only when it is non-empty and made only
        // of digits, so a text key cannot match a number.
        String digits = ContactSearchManager.normalizeKey(key);
        ArrayList<ContactProvisional> found = new ArrayList<>();
        for (ContactProvisional item : shareItems) {
            if (item == null) {
                continue;
            }
            // With an empty key every non-null target is kept in its given order, before the
            // optional sort.
            if (key.isEmpty()) {
                found.add(item);
                continue;
            }
            String name = item.getName() == null ? "" : TextHelper.removeAccents(item.getName().toLowerCase(Locale.US));
            // The number is taken from the target's data through the search manager and may be
            // null, which the null check below allows.
            String number = ContactSearchManager.getNumber(item.getData());
            if (name.contains(key) || (!digits.isEmpty() && TextUtils.isDigitsOnly(digits)
                    && number != null && number.contains(digits))) {
                found.add(item);
            }
        }
        // If the comparator throws, the error is logged and the matches are returned in their
        // filtered order.
        if (keyComparator != null) {
            try {
                Collections.sort(found, keyComparator);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        results.addAll(found);
    }

    /**
     * Runs on the worker thread: reads the first parameter as the keyword, picks the share-target
     * filter or the full search, and returns the rows that onPostExecute hands to the listeners.
     */
    @Override
    protected ArrayList<Object> doInBackground(String... params) {
        long start = System.currentTimeMillis();
        ArrayList<Object> results = new ArrayList<>();
        // Only the first parameter is read; further parameters are ignored, and with no parameters
        // at all this index would be out of range.
        keyword = params[0];
        // The share path returns before the keyword is normalized and before the hidden-thread
        // check, so showHiddenThreads is not set by it.
        if (shareItems != null) {
            searchShareItems(results);
            return results;
        }

        if (CollectionUtils.isNotNull(appRef)) {
            MessageBusiness mMessageBusiness = appRef.get().getMessageBusiness();
            // The thread and contact lists are copied so the searches can sort and clear them
            // without touching the business-layer lists.
            ArrayList<ThreadMessage> messages = new ArrayList<>();
            if (CollectionUtils.isNotEmptyList(mMessageBusiness.getThreadMessageArrayList())) {
                messages.addAll(mMessageBusiness.getThreadMessageArrayList());//view thread 1-1, group
            }
            ContactBusiness2 mContactBusiness = appRef.get().getContactBusiness();
            ArrayList<Contact> contacts = new ArrayList<>();
            if (CollectionUtils.isNotEmptyList(mContactBusiness.getContacts())) {
                contacts.addAll(mContactBusiness.getContacts());
            }

            // One try covers both sorts, so if the thread sort throws, the contact sort is skipped
            // and both lists keep their copied order.
            try {
                if (threadComparator != null) {
                    Collections.sort(messages, threadComparator);
                }
                if (contactComparator != null) {
                    Collections.sort(contacts, contactComparator);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            int messageSize = messages.size();
            int contactSize = contacts.size();

            // From here on keyword holds the trimmed, lowercased key, and that normalized form is
            // what onPostExecute reports.
            if (keyword == null) {
                keyword = "";
            } else {
                keyword = keyword.trim().toLowerCase(Locale.US);
            }

            // Removing accents and every non-alphanumeric character gives a compact form used to
            // decide the search kind; for example "090-123" becomes "090123".
            String keyRemoveSpecial = TextHelper.removeAccents(keyword).replaceAll("[^\\dA-Za-z]", "");

            // Hidden threads are unlocked only when the hash of the normalized keyword equals the
            // stored preference value; any other keyword turns them off for this run.
            String keyMD5 = Md5Util.hash(keyword);
            String pinMd5 = appRef.get().getPreferences().getString(
                    "PREF_PIN_HIDE_THREAD_CHAT", "");
            if (!TextUtils.isEmpty(keyMD5) && keyMD5.equals(pinMd5)) {
                showHiddenThreads = true;
            } else
                showHiddenThreads = false;

            Logger.log(TAG, "search keySearch: " + keyword + ", keySearchTmp: " + keyRemoveSpecial);

            // A keyword made only of symbols, for example "--", has an empty compact form and so
            // lists everything as if nothing were typed.
            if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyRemoveSpecial)) {//no key: list all
                searchWithoutKey(results, messages, contacts);
            } else {//search with key
                String keySearchStartWithPlus = "";
                // A leading plus is set aside so that "+1234" still counts as a numeric key.
                if (keyword.startsWith("+")) {
                    keySearchStartWithPlus = keyword.substring(1);
                }
                Logger.log(TAG, "keySearchStartWithPlus: " + keySearchStartWithPlus);
                // Pure digits are searched as typed; "+digits" is also passed with its plus, and a
                // mix of digits and separators such as "090-123" is passed in its compact form
                // "090123".
                if (TextUtils.isDigitsOnly(keyword)) {
                    searchWithDigits(results, keyword, messages, contacts);
                } else if (!TextUtils.isEmpty(keySearchStartWithPlus) && TextUtils.isDigitsOnly(keySearchStartWithPlus)) {
                    searchWithDigits(results, keyword, messages, contacts);
                } else if (TextUtils.isDigitsOnly(keyRemoveSpecial)) {
                    searchWithDigits(results, keyRemoveSpecial, messages, contacts);
                } else {
                    // Anything with letters goes to the text search with the normalized keyword,
                    // accents and all.
                    searchWithText(results, keyword, messages, contacts);
                }
            }
        }
        return results;
    }

    /**
     * Runs on the main thread with doInBackground's list; each listener that is set gets the
     * normalized keyword and the results.
     */
    @Override
    protected void onPostExecute(ArrayList<Object> result) {
        if (shareListener != null) {
            ArrayList<ContactProvisional> items = new ArrayList<>();
            // Each element is cast to ContactProvisional; searchShareItems adds only that type,
            // while searchWithDigits can also add a TitleDescription row.
            for (Object o : result) {
                items.add((ContactProvisional) o);
            }
            shareListener.onSearchCompleted(keyword, items);
        }
        if (listener != null) {
            listener.onSearchResult(keyword, result);
        }
    }

    /**
     * Affects thread selection in the digit, text and no-key searches, but not the share-target
     * filter.
     */
    public void setOnlyJoined(boolean onlyJoined) {
        this.onlyJoined = onlyJoined;
    }

    /**
     * Set before execute(); the comparators are read on the worker thread while it runs.
     */
    public void setRankComparator(Comparator<Object> rankComparator) {
        this.rankComparator = rankComparator;
    }

    /**
     * Only multi-word text keys are sorted with it.
     */
    public void setStringComparator(Comparator<String> stringComparator) {
        this.stringComparator = stringComparator;
    }

    /**
     * Orders the name and number variants in the text search, despite its name.
     */
    public void setPhoneComparator(Comparator<String> phoneComparator) {
        this.phoneComparator = phoneComparator;
    }

    public void setNameComparator(Comparator<Object> nameComparator) {
        this.nameComparator = nameComparator;
    }

    /**
     * Only searchWithDigits reads this flag.
     */
    public void setShowNewContact(boolean showNewContact) {
        this.showNewContact = showNewContact;
    }

    /**
     * A SearchCallback gets the mixed result list, a ShareContentListener the share targets found;
     * null clears both.
     */
    public void setListener(Object listener) {
        // An object that implements both interfaces fills both fields, so it receives both
        // callbacks.
        this.listener = listener instanceof SearchCallback ? (SearchCallback) listener : null;
        this.shareListener = listener instanceof ShareContentListener ? (ShareContentListener) listener : null;
    }

    /** Orders threads by their last change before searching. */
    public void setLastChangeComparator(Comparator<Object> lastChangeComparator) {
        this.threadComparator = lastChangeComparator;
    }

    /**
     * Searches these share targets instead of all threads and contacts.
     */
    public void setContacts(ArrayList<ContactProvisional> contacts) {
        // The list is copied, so later changes to the caller's list do not affect this task;
        // passing null returns to the full thread and contact search.
        this.shareItems = contacts == null ? null : new ArrayList<>(contacts);
    }

    /**
     * Writes the same field as setLastChangeComparator, so whichever of the two is called last
     * decides how threads are ordered.
     */
    public void setThreadComparator(Comparator threadComparator) {
        this.threadComparator = threadComparator;
    }

    /**
     * Applied to the copied contact list before any search runs.
     */
    public void setContactComparator(Comparator contactComparator) {
        this.contactComparator = contactComparator;
    }

    /**
     * Used only by the share-target filter.
     */
    public void setKeyComparator(Comparator keyComparator) {
        this.keyComparator = keyComparator;
    }

    /**
     * Runs on the main thread before the search starts, so a SearchCallback can clear its old
     * results; a share listener gets no early callback.
     */
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onSearchEmpty();
        }
    }
}
