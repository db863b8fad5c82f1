package com.jalrolix.mocha.module.search.helper;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactSearchManager {

    public static void addSearchHistory(SearchHistory a) {
    }

    public static ResultSearchContact searchContact(ApplicationController a, String b, CopyOnWriteArrayList<Contact> c, Comparator d, Comparator e, Comparator f, Comparator g) {
        return null;
    }

    public static String getContactNameComparator() {
        return null;
    }

    public static String getContactNumberComparator() {
        return null;
    }

    public static String getSortComparator() {
        return null;
    }

    public static String getFilterComparator() {
        return null;
    }

    public static ResultSearchContact search(ApplicationController a, String b, CopyOnWriteArrayList<Object> c, Comparator d, Comparator e, Comparator f, Comparator g) {
        return null;
    }

    public static String getContactComparator() {
        return null;
    }

    public static String getNumberComparator() {
        return null;
    }

    public static String getNameComparator() {
        return null;
    }

    public static String getLastMessageComparator() {
        return null;
    }
}
