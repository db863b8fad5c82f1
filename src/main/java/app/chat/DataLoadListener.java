/*
 * Delivers a loaded Contact list, plus tab-selection, retry and empty-result callbacks.
 */
package app.chat;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

public interface DataLoadListener {

    void onDataLoaded(ArrayList<Contact> list);

    void onTabSelected(int index);

    void onRetry2();

    void onEmpty();
}
