/*
 * Reports a load outcome as a success flag with an int count, a refresh request, and a
 * StrangerRoom list page flagged with isEnd.
 */
package app.chat;

import com.jalrolix.mocha.database.model.StrangerRoom;

import java.util.ArrayList;

public interface ListUpdateListener {

    void onLoadResult(boolean isSuccess, int dataChanged);

    void onRefresh();

    void onListLoaded(ArrayList<StrangerRoom> list, boolean isEnd);
}
