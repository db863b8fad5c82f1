/*
 * Keeps the type-1 threads from the message business, sorts them with ContactSorter's thread
 * comparator, and cuts out one page before handing the list to the callback on the calling thread.
 * When the application data is not ready, the callback gets error -1 with a generic message
 * instead of a list.
 */
package com.jalrolix.mocha.helper.group;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactSorter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the group chats (thread type 1) the account is in, newest first, one page at a time
 * (size 0: all of them).
 */
public class GroupsLoader {
    private final ApplicationController application;

    public interface LoadCallback {
        void onSuccess(ArrayList<ThreadMessage> threads);

        void onError(int errorCode, String uiMessage);
    }

    public GroupsLoader(ApplicationController application) {
        this.application = application;
    }

    public void loadGroupList(LoadCallback callback, int page, int size) {
        // With no callback there is nowhere to deliver a result, so the call does nothing.
        if (callback == null) {
            return;
        }
        if (!application.isDataReady()) {
            callback.onError(-1, application.getString(R.string.e601_error_but_undefined));
            return;
        }
        ArrayList<ThreadMessage> groups = new ArrayList<>();
        ArrayList<ThreadMessage> threads = application.getMessageBusiness().getThreadMessageArrayList();
        if (threads != null) {
            for (ThreadMessage thread : threads) {
                if (thread != null && thread.getThreadType() == 1) {
                    groups.add(thread);
                }
            }
        }
        Collections.sort(groups, ContactSorter.getThreadComparator());
        // Pages are zero-based and both ends are clamped, so a page past the end gives an empty
        // list. With 25 groups and size 10, page 2 runs from 20 to 25 (five groups), and page 3
        // starts at 25 and is empty.
        if (size > 0) {
            int from = Math.min(page * size, groups.size());
            groups = new ArrayList<>(groups.subList(from, Math.min(from + size, groups.size())));
        }
        callback.onSuccess(groups);
    }
}
