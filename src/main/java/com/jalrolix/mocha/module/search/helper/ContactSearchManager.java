/*
 * Static helpers that filter and order contacts and chat threads for the search screens, reorder
 * server result lists by how closely their titles match a typed key, and keep a short in-memory
 * list of recent searches. Keys and names are folded (trimmed, lower-cased, accents removed)
 * before any comparison. matches tries the whole key against the name, then every word of the key,
 * then the key's digits against the item's number. searchContact and search split the hits into
 * name hits and number-only hits, sort each group with the comparators the caller passes, and wrap
 * the joined list in a ResultSearchContact. The history list is one static field shared by all
 * callers, and every method that reads or writes it is synchronized on the class.
 */
package com.jalrolix.mocha.module.search.helper;

import android.text.TextUtils;
import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.HistorySection;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;

import core.framework.base.media.model.Movie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Contact and thread search for the search screens: key normalisation, matching, the sort orders,
 * ranking of server results by how well their titles match the key, and the recent search
 * history (newest first, at most MAX_HISTORY entries, kept for the running app).
 */
public class ContactSearchManager {
    /**
     * Cap applied by addHistory after each insert, so adding an eleventh distinct key pushes the
     * oldest entry off the end.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * Index 0 is the newest entry; the list lives only in memory and is touched only inside the
     * synchronized history methods.
     */
    private static final ArrayList<SearchHistory> histories = new ArrayList<>();

    /**
     * No instances; every member is static.
     */
    private ContactSearchManager() {
    }

    // ---- keys and names

    /**
     * Lower case, no accents, and without the separators people type in numbers (spaces, dots,
     * dashes, brackets).
     */
    public static String normalizeKey(String key) {
        // A null key becomes empty, which the searches treat as matching everything.
        if (key == null) {
            return "";
        }
        // Lower-casing with Locale.US keeps the result independent of the device locale's case
        // rules, such as the Turkish dotted i.
        String s = TextHelper.removeAccents(key.trim().toLowerCase(Locale.US));
        // The regex strips whitespace, dots, dashes and brackets, so "(090) 123-45.67" leaves
        // "0901234567"; a null from removeAccents also yields an empty key.
        return s == null ? "" : s.replaceAll("[\\s.\\-()]", "");
    }

    /**
     * Same folding as normalizeKey but separators are kept, so a multi-word key can still be split
     * into words; null gives "" so callers can use contains without checks.
     */
    private static String fold(String s) {
        if (s == null) {
            return "";
        }
        String r = TextHelper.removeAccents(s.trim().toLowerCase(Locale.US));
        return r == null ? "" : r;
    }

    /** The words of a name, so that key words may match in any order. */
    public static List<String> getNameVariants(String name) {
        List<String> words = new ArrayList<>();
        if (name != null) {
            // Splitting on whitespace runs can leave an empty first piece, which is skipped; "  an
            // nguyen " gives ["an", "nguyen"] and null gives an empty list.
            for (String w : name.trim().split("\\s+")) {
                if (!w.isEmpty()) {
                    words.add(w);
                }
            }
        }
        return words;
    }

    /** The digit groups in a text (a name may hold a number). */
    public static List<String> getNumberVariants(String text) {
        List<String> numbers = new ArrayList<>();
        if (text != null) {
            // Splitting on runs of non-digits, so "Room 12, ext 305" gives ["12", "305"]; a
            // leading empty piece is skipped.
            for (String w : text.split("[^0-9]+")) {
                if (!w.isEmpty()) {
                    numbers.add(w);
                }
            }
        }
        return numbers;
    }

    /**
     * Anything other than the four handled types yields null, which fold turns into "".
     */
    public static String getName(Object o) {
        if (o instanceof Contact) {
            return ((Contact) o).getName();
        }
        if (o instanceof ThreadMessage) {
            return ((ThreadMessage) o).getThreadName();
        }
        if (o instanceof ContactProvisional) {
            return ((ContactProvisional) o).getName();
        }
        if (o instanceof String) {
            return (String) o;
        }
        return null;
    }

    public static String getNumber(Object o) {
        if (o instanceof Contact) {
            Contact c = (Contact) o;
            if (!TextUtils.isEmpty(c.getNumber())) {
                return c.getNumber();
            }
            // A contact with no number falls back to its phone number, then to its jid number.
            return !TextUtils.isEmpty(c.getPhoneNumber()) ? c.getPhoneNumber() : c.getJidNumber();
        }
        if (o instanceof ThreadMessage) {
            return ((ThreadMessage) o).getSoloNumber();
        }
        if (o instanceof ContactProvisional) {
            // A provisional entry takes the number of whatever object it wraps, found by the same
            // rules.
            return getNumber(((ContactProvisional) o).getData());
        }
        if (o instanceof String) {
            return (String) o;
        }
        return null;
    }

    /**
     * The key is expected to be folded already; an empty key matches every item.
     */
    private static boolean matches(Object o, String key) {
        if (key.isEmpty()) {
            return true;
        }
        String name = fold(getName(o));
        if (name.contains(key)) {
            return true;
        }
        // Lets "nguyen an" match "an nguyen van": both words occur in the name although the whole
        // phrase does not.
        List<String> words = getNameVariants(key);
        // A single-word key was already tested whole above, so only keys with two or more words
        // are checked word by word.
        if (words.size() > 1) {
            boolean all = true;
            for (String w : words) {
                all &= name.contains(w);
            }
            if (all) {
                return true;
            }
        }
        // The plus sign is dropped from both key and number, so key "+849" becomes "849" and
        // matches number "+84912" via "84912"; a key with letters fails isDigitsOnly and skips the
        // number test.
        String digits = key.startsWith("+") ? key.substring(1) : key;
        String number = getNumber(o);
        return TextUtils.isDigitsOnly(digits) && number != null && number.replace("+", "").contains(digits);
    }

    // ---- sort orders

    /** By name, accents ignored, unnamed last. */
    public static Comparator<Object> getNameComparator() {
        return (a, b) -> {
            String na = fold(getName(a)), nb = fold(getName(b));
            // Unnamed items go after named ones; otherwise String.compareTo orders by character
            // code, not by locale collation.
            if (na.isEmpty() != nb.isEmpty()) {
                return na.isEmpty() ? 1 : -1;
            }
            return na.compareTo(nb);
        };
    }

    /** By number, numberless last. */
    public static Comparator<Object> getNumberComparator() {
        return (a, b) -> {
            String na = getNumber(a), nb = getNumber(b);
            // Null numbers count as empty and sort last; numbers compare as text, so "10" comes
            // before "9".
            na = na == null ? "" : na;
            nb = nb == null ? "" : nb;
            if (na.isEmpty() != nb.isEmpty()) {
                return na.isEmpty() ? 1 : -1;
            }
            return na.compareTo(nb);
        };
    }

    /** Threads by their last change, newest first; anything that is no thread after them. */
    public static Comparator<Object> getLastMessageComparator() {
        return (a, b) -> {
            ThreadMessage ta = asThread(a), tb = asThread(b);
            if (ta == null || tb == null) {
                // Two non-threads are both null here and compare equal, so a stable sort keeps
                // their input order.
                return ta == tb ? 0 : (ta == null ? 1 : -1);
            }
            // Arguments are swapped to put the largest last-change time first.
            return Long.compare(tb.getLastChangeThread(), ta.getLastChangeThread());
        };
    }

    private static ThreadMessage asThread(Object o) {
        if (o instanceof ContactProvisional) {
            o = ((ContactProvisional) o).getData();
        }
        return o instanceof ThreadMessage ? (ThreadMessage) o : null;
    }

    /**
     * Returns the last-message order unchanged.
     */
    public static Comparator<Object> getThreadComparator() {
        return getLastMessageComparator();
    }

    /** Contacts by name, then by number. */
    public static Comparator<Object> getContactComparator() {
        Comparator<Object> name = getNameComparator();
        Comparator<Object> number = getNumberComparator();
        return (a, b) -> {
            int r = name.compare(a, b);
            // Items with the same folded name are ordered by number.
            return r != 0 ? r : number.compare(a, b);
        };
    }

    public static Comparator<Object> getContactNameComparator() {
        return getNameComparator();
    }

    public static Comparator<Object> getContactNumberComparator() {
        return getNumberComparator();
    }

    /** The order of a whole contact list: by name, then number. */
    public static Comparator<Object> getSortComparator() {
        return getContactComparator();
    }

    /** Contacts that use the app come before the others, then by name. */
    public static Comparator<Object> getFilterComparator() {
        Comparator<Object> name = getContactComparator();
        return (a, b) -> {
            // Rank 0 only for a Contact whose state equals Contact.STATE_REENG; every other
            // object, including non-contacts, ranks 1, and the rank outweighs the name.
            int sa = a instanceof Contact && ((Contact) a).getState() == Contact.STATE_REENG ? 0 : 1;
            int sb = b instanceof Contact && ((Contact) b).getState() == Contact.STATE_REENG ? 0 : 1;
            return sa != sb ? sa - sb : name.compare(a, b);
        };
    }

    /** Share targets by kind: threads, then contacts, then bare numbers. */
    public static Comparator<Object> getKeyComparator() {
        // Only the kind is compared, so within each kind a stable sort keeps the input order.
        return (a, b) -> Integer.compare(kind(a), kind(b));
    }

    /**
     * Provisional wrappers are unwrapped first; anything that is neither a thread nor a contact,
     * including strings, gets kind 2.
     */
    private static int kind(Object o) {
        if (o instanceof ContactProvisional) {
            o = ((ContactProvisional) o).getData();
        }
        if (o instanceof ThreadMessage) {
            return 0;
        }
        if (o instanceof Contact) {
            return 1;
        }
        return 2;
    }

    // ---- searches

    private static ResultSearchContact result(String oldKey, String key, ArrayList<Object> found) {
        ResultSearchContact result = new ResultSearchContact();
        // The raw key is stored as the old key and the folded one as the key, with the time the
        // result was built.
        result.setOldKeySearch(oldKey);
        result.setKeySearch(key);
        result.setResult(found);
        result.setTimeSearch(System.currentTimeMillis());
        return result;
    }

    private static void sort(List<Object> list, Comparator comparator) {
        // A null comparator or a list of fewer than two items leaves the list as given.
        if (comparator != null && list.size() > 1) {
            try {
                Collections.sort(list, comparator);
            } catch (Exception ignored) {
                // an inconsistent comparator leaves the list in its given order
            }
        }
    }

    /**
     * Contacts whose name holds the key (sorted with filter, else name order), then those matched
     * by number only (number order). An empty key lists all contacts in sort order.
     */
    public static ResultSearchContact searchContact(ApplicationController app, String keySearch,
                                                    CopyOnWriteArrayList<Contact> contacts, Comparator nameComparator,
                                                    Comparator numberComparator, Comparator filterComparator,
                                                    Comparator sortComparator) {
        // Folding keeps spaces, so the name test works with multi-word keys.
        String key = fold(keySearch);
        ArrayList<Object> byName = new ArrayList<>();
        ArrayList<Object> byNumber = new ArrayList<>();
        if (contacts != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so contacts added during the loop
            // are not seen and raise no ConcurrentModificationException.
            for (Contact contact : contacts) {
                if (contact == null) {
                    continue;
                }
                // With an empty key every non-null contact becomes a name hit.
                if (key.isEmpty() || fold(contact.getName()).contains(key)) {
                    byName.add(contact);
                } else if (matches(contact, key) || matches(contact, normalizeKey(key))) {
                    byNumber.add(contact);
                }
            }
        }
        // With no key the full-list sort order applies; otherwise the filter order is preferred,
        // falling back to name order.
        if (key.isEmpty()) {
            sort(byName, sortComparator);
        } else {
            sort(byName, filterComparator != null ? filterComparator : nameComparator);
        }
        sort(byNumber, numberComparator);
        // Number-only hits are appended after all name hits.
        byName.addAll(byNumber);
        return result(keySearch, key, byName);
    }

    /**
     * Threads and contacts that match the key: threads first (last message order), then contacts
     * (contact order, else name order); contacts matched by number only come last (number
     * order).
     */
    public static ResultSearchContact search(ApplicationController app, String keySearch,
                                             CopyOnWriteArrayList<Object> items, Comparator numberComparator,
                                             Comparator contactComparator, Comparator lastMessageComparator,
                                             Comparator nameComparator) {
        String key = fold(keySearch);
        // Computed once, outside the loop, for the separator-free number test.
        String numberKey = normalizeKey(key);
        ArrayList<Object> threads = new ArrayList<>();
        ArrayList<Object> byName = new ArrayList<>();
        ArrayList<Object> byNumber = new ArrayList<>();
        if (items != null) {
            for (Object o : items) {
                if (o == null) {
                    continue;
                }
                boolean nameHit = key.isEmpty() || fold(getName(o)).contains(key);
                // Items that match neither by name, by the folded key nor by the separator-free
                // key are skipped.
                if (!nameHit && !matches(o, key) && !matches(o, numberKey)) {
                    continue;
                }
                // A thread goes to the thread group whichever way it matched; a provisional entry
                // wrapping a thread is not a ThreadMessage and lands in the name or number group.
                if (o instanceof ThreadMessage) {
                    threads.add(o);
                } else if (nameHit) {
                    byName.add(o);
                } else {
                    byNumber.add(o);
                }
            }
        }
        sort(threads, lastMessageComparator);
        sort(byName, contactComparator != null ? contactComparator : nameComparator);
        sort(byNumber, numberComparator);
        // Final order: threads, then name hits, then number-only hits.
        threads.addAll(byName);
        threads.addAll(byNumber);
        return result(keySearch, key, threads);
    }

    // ---- ranking of server results

    private interface Title<T> {
        /**
         * Gives the text a result is ranked by; a null return folds to "".
         */
        String of(T item);
    }

    /**
     * Drops nulls; with strict, drops items whose title misses the key; then orders by match:
     * equal, starts with, contains, other (stable within each).
     */
    private static <T> void rank(String keySearch, List<T> items, boolean strict, Title<T> title) {
        // Works in place on the caller's list, which must therefore be modifiable; a null list is
        // left alone.
        if (items == null) {
            return;
        }
        String key = fold(keySearch);
        ArrayList<T> kept = new ArrayList<>();
        for (T item : items) {
            if (item == null) {
                continue;
            }
            // An empty key keeps everything even in strict mode.
            if (strict && !key.isEmpty() && !fold(title.of(item)).contains(key)) {
                continue;
            }
            kept.add(item);
        }
        if (!key.isEmpty()) {
            // Collections.sort is stable, so server order is kept inside each score; with key
            // "love", "love" scores 0, "lovely day" 1, "my love" 2 and "amor" 3.
            Collections.sort(kept, (a, b) -> Integer.compare(score(fold(title.of(a)), key), score(fold(title.of(b)), key)));
        }
        // The filtered and sorted copy replaces the original contents.
        items.clear();
        items.addAll(kept);
    }

    /**
     * Lower scores rank earlier.
     */
    private static int score(String title, String key) {
        if (title.equals(key)) {
            return 0;
        }
        if (title.startsWith(key)) {
            return 1;
        }
        return title.contains(key) ? 2 : 3;
    }

    public static void processVideos(String keySearch, List<Video> videos, boolean strict) {
        rank(keySearch, videos, strict, Video::getTitle);
    }

    public static void processChannels(String keySearch, List<Channel> channels, boolean strict) {
        rank(keySearch, channels, strict, Channel::getName);
    }

    public static void processMovies(String keySearch, List<Movie> movies, boolean strict) {
        rank(keySearch, movies, strict, Movie::getName);
    }

    /**
     * With bySinger, the singer's name is matched instead of the title.
     */
    public static void processSearchModels(String keySearch, List<SearchModel> models, boolean strict, boolean bySinger) {
        // The bySinger flag decides once per call which field every model is ranked by.
        rank(keySearch, models, strict, m -> bySinger ? m.getSinger() : m.getName());
    }

    /** News items carry no title: only the empty ones are dropped. */
    public static void processContacts(String keySearch, List<ContactItem> items, boolean strict) {
        // Every title is "" and strict is passed as false, so with a non-empty key each item
        // scores 3, only null items are removed and the rest keep their order.
        rank(keySearch, items, false, i -> "");
    }

    public static void processShareTargets(String keySearch, List<ShareTarget> targets, boolean strict) {
        rank(keySearch, targets, strict, ShareTarget::getTitle);
    }

    /**
     * Each highlight method only delegates to the matching process method and reorders the list
     * the same way.
     */
    public static void highlightVideos(String keySearch, List<Video> videos, boolean strict) {
        processVideos(keySearch, videos, strict);
    }

    public static void highlightChannels(String keySearch, List<Channel> channels, boolean strict) {
        processChannels(keySearch, channels, strict);
    }

    public static void highlightMovies(String keySearch, List<Movie> movies, boolean strict) {
        processMovies(keySearch, movies, strict);
    }

    public static void highlightMusic(String keySearch, List<SearchModel> models, boolean strict, boolean bySinger) {
        processSearchModels(keySearch, models, strict, bySinger);
    }

    public static void highlightContacts(String keySearch, List<ContactItem> items, boolean strict) {
        processContacts(keySearch, items, strict);
    }

    public static void highlightNews(String keySearch, List<ShareTarget> targets, boolean strict) {
        processShareTargets(keySearch, targets, strict);
    }

    // ---- history

    private static boolean same(SearchHistory a, SearchHistory b) {
        // Two entries are the same when type and key match; TextUtils.equals treats two null keys
        // as equal.
        return a.getType() == b.getType() && TextUtils.equals(a.getKeySearch(), b.getKeySearch());
    }

    /**
     * Puts the entry first (an equal older entry is dropped). Entries without a key are not
     * saved.
     */
    public static synchronized boolean addHistory(SearchHistory history) {
        // Returns false without changing the list for a null entry or an empty key.
        if (history == null || TextUtils.isEmpty(history.getKeySearch())) {
            return false;
        }
        // Walks backwards so removing by index never skips the next entry.
        for (int i = histories.size() - 1; i >= 0; i--) {
            if (same(histories.get(i), history)) {
                histories.remove(i);
            }
        }
        histories.add(0, history);
        // Trims from the tail, which holds the oldest entries.
        while (histories.size() > MAX_HISTORY) {
            histories.remove(histories.size() - 1);
        }
        return true;
    }

    public static void addSearchHistory(SearchHistory history) {
        // The boolean from addHistory is dropped.
        addHistory(history);
    }

    public static synchronized boolean removeHistory(SearchHistory history) {
        if (history == null) {
            return false;
        }
        boolean removed = false;
        // Removes every entry with the same type and key, not only the same object; returns true
        // if any was removed.
        for (int i = histories.size() - 1; i >= 0; i--) {
            if (same(histories.get(i), history)) {
                histories.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    public static synchronized void clearHistory() {
        histories.clear();
    }

    public static synchronized HistorySection getHistorySection() {
        HistorySection section = new HistorySection();
        // The section gets a copy, so later history changes do not show up in it and callers read
        // it without holding the lock.
        section.setHistories(new ArrayList<>(histories));
        return section;
    }

    /** Any tap on the search screen's controls closes the keyboard first. */
    public static void handleClick(View view) {
        // A null view is ignored.
        if (view != null) {
            KeyboardHelper.hideKeyboard(view);
        }
    }
}
