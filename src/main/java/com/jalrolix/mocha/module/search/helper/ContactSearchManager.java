package com.jalrolix.mocha.module.search.helper;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactSearchManager {
    // FILLED

    public static void addSearchHistory(SearchHistory a) { /*FILL ContactSearchManager.addSearchHistory(searchHistory);*/
    }

    public static ResultSearchContact searchContact(ApplicationController a, String b, CopyOnWriteArrayList<Contact> c, Comparator d, Comparator e, Comparator f, Comparator g) { /*FILL ResultSearchContact result = ContactSearchManager.searchContact(applicationRef.get(),*/
        return null;
    }

    public static String getContactNameComparator() { /*FILL searchTask.setNameComparator(ContactSearchManager.getContactNameComparator());*/
        return null;
    }

    public static String getContactNumberComparator() { /*FILL searchTask.setNumberComparator(ContactSearchManager.getContactNumberComparator());*/
        return null;
    }

    public static String getSortComparator() { /*FILL searchTask.setSortComparator(ContactSearchManager.getSortComparator());*/
        return null;
    }

    public static String getFilterComparator() { /*FILL searchTask.setFilterComparator(ContactSearchManager.getFilterComparator());*/
        return null;
    }

    public static ResultSearchContact search(ApplicationController a, String b, CopyOnWriteArrayList<Object> c, Comparator d, Comparator e, Comparator f, Comparator g) { /*FILL ResultSearchContact result = ContactSearchManager.search(controllerRef.get(), searchText, results,*/
        return null;
    }

    public static String getContactComparator() { /*FILL contactComparator = ContactSearchManager.getContactComparator();*/
        return null;
    }

    public static String getNumberComparator() { /*FILL numberComparator = ContactSearchManager.getNumberComparator();*/
        return null;
    }

    public static String getNameComparator() { /*FILL nameComparator = ContactSearchManager.getNameComparator();*/
        return null;
    }

    public static String getLastMessageComparator() { /*FILL lastMessageComparator = ContactSearchManager.getLastMessageComparator();*/
        return null;
    }
}
