/*
 * Lets the user filter the locally known room list by name and open a room. The list is read from
 * the group business when the fragment attaches. Every text change cancels any running SearchTask
 * and starts a new one on the thread pool; it filters the list by normalized name tokens and
 * passes the result to showResults on the main thread. The adapter and its listeners are created
 * on the first result. onPause cancels an unfinished search and records that fact, and onResume
 * reruns it with the current text.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.RoomListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchRoomFragment extends BaseRecyclerViewFragment {

    private static final String TAG = SearchRoomFragment.class.getSimpleName();
    private SettingActivity activity;
    private ApplicationController app;
    private Resources resources;
    private LinearLayoutManager layoutManager;
    private AppCompatImageView backButton;
    private AppCompatEditText searchInput;
    private RoomListAdapter adapter;
    /**
     * Full room list taken from the group business in onAttach; each search filters this list
     * without changing it.
     */
    private ArrayList<RoomInfo> rooms;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The only search allowed to deliver results; it is cancelled and replaced on each new query.
     */
    private SearchTask searchTask;
    /**
     * Set in onPause when a search was stopped before finishing, so onResume can run it again.
     */
    private boolean searchPending;

    public static SearchRoomFragment newInstance() {
        SearchRoomFragment fragment = new SearchRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the toolbar button, search field and list in the inflated layout, then prepares the
     * empty layout over the list.
     */
    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        backButton = rootView.findViewById(R.id.icBackToolbar);
        searchInput = rootView.findViewById(R.id.edtSearch);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        searchInput.setHint(resources.getString(R.string.hint_search_room));

        initEmptyLayout(inflater, recyclerView, null);
    }

    /**
     * Linear scan by room id that keeps a room from being added twice in one token pass. The ids
     * checked are never null, because only rooms with a non-null id are added.
     */
    private boolean containsRoom(ArrayList<RoomInfo> floRooms, RoomInfo room) {
        for (RoomInfo itemRoom : floRooms) {
            if (itemRoom.getRoomId().equals(room.getRoomId()))
                return true;
        }
        return false;
    }

    /**
     * Shows the empty layout when nothing matched and hides it otherwise. Then it either creates
     * the adapter on first use or swaps in the new items and refreshes the whole list.
     */
    private void showResults(ArrayList<RoomInfo> result) {
        if (result == null || result.isEmpty()) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
        }
        if (adapter == null) {
            setupAdapter(result);
        } else {
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The query is trimmed and normalized, and a blank query returns a copy of every room.
     * Otherwise each whitespace-separated token narrows the previous result, so a room must match
     * every token.
     */
    private ArrayList<RoomInfo> filterRooms(String entrySearch, ArrayList<RoomInfo> floRooms) {
        entrySearch = entrySearch.trim();
        entrySearch = TextHelper.getInstance().normalize(entrySearch);

        if (entrySearch == null || entrySearch.length() <= 0) {
            return new ArrayList<>(floRooms);
        }
        // Example: the query "blue team" splits into "blue" and "team". A room whose normalized
        // name is "blue team a" passes both passes; one named "blue room" is dropped on the
        // second.
        String[] split = entrySearch.split("\\s+");
        ArrayList<RoomInfo> result = new ArrayList<>();
        if (floRooms != null) {
            result = new ArrayList<>(floRooms);
            ArrayList<RoomInfo> filterRooms;
            for (String itemEntry : split) {
                if (itemEntry.trim().length() > 0) {
                    filterRooms = new ArrayList<>();
                    for (RoomInfo itemRoom : result) {
                        String numberForCompare = TextHelper.getInstance().normalize(itemRoom.getRoomName());
                        // Keeps only rooms with a non-null id whose normalized name contains the
                        // token.
                        if (itemRoom.getRoomId() != null && numberForCompare != null && numberForCompare.contains(itemEntry)) {
                            if (!containsRoom(filterRooms, itemRoom)) {
                                filterRooms.add(itemRoom);
                            }
                        }
                    }
                    result = filterRooms;
                }
            }
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Cancels the previous task before starting a new one. AsyncTask skips onPostExecute for a
     * cancelled task, so a slower, older search cannot overwrite newer results. With no rooms, no
     * task starts and the list is left as it is.
     */
    private void searchRooms(String key) {
        Logger.log(TAG, "searchContactAsynctask ");
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (rooms == null || rooms.size() < 1) {
            return;
        }
        searchTask = new SearchTask();
        searchTask.setRooms(rooms);
        // The thread pool executor lets filtering run alongside other AsyncTasks instead of
        // waiting on the default serial queue.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
    }

    /**
     * Called from the first showResults only; it also wires the click, touch and scroll listeners,
     * which need the adapter.
     */
    private void setupAdapter(ArrayList<RoomInfo> result) {
        adapter = new RoomListAdapter(app, 1,
                result, R.layout.holder_officer_viewer);
        layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        setupListeners();
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving the screen through the activity's back
                // handling.
                KeyboardHelper.hideSoftKeyboard(searchInput, activity);
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Registered after resetSearch, so the initial setText("") triggers no search; every later
     * edit does.
     */
    private void setupSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                searchRooms(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardHelper.hideSoftKeyboard(searchInput, activity);
                }
                // Returning false keeps the default handling of the editor action.
                return false;
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardHelper.showKeyboard(activity, searchInput);
                // Returns false so the field still handles the touch for focus and cursor
                // placement.
                return false;
            }

        });
    }

    private void setupListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list hides the keyboard; returning false lets scrolling
                // continue.
                KeyboardHelper.hideKeyboard(activity);
                return false;
            }
        });

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                RoomInfo room = (RoomInfo) item;
                // Rows without a room id cannot be opened and are ignored.
                if (room == null || TextUtils.isEmpty(room.getRoomId())) {
                    return;
                }
                // Opens the room's thread through the URL scheme handler, passing the id, name and
                // avatar.
                UrlSchemeHandler.getInstance().openRoomThread(app, activity, room.getRoomId(), room.getRoomName(), room.getAvatar());

            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });

        recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(null));
    }

    /**
     * Clears the field, focuses it with the keyboard shown, and runs an empty query so the full
     * room list appears.
     */
    private void resetSearch() {

        searchInput.setText("");
        hideEmptyLayout();
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        KeyboardHelper.showKeyboard(activity, searchInput);

        searchRooms("");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingActivity; this cast throws otherwise.
        this.activity = (SettingActivity) activity;
        app = (ApplicationController) activity.getApplication();
        resources = this.activity.getResources();
        rooms = app.getGroupBusiness().getRoomList();
        // The casts below only check that the host implements both listener interfaces. Attach
        // fails with a message naming the missing interface.
        try {
            OnFragmentListRoomListener listRoomListener = (OnFragmentListRoomListener) activity;
        } catch (ClassCastException e) {
            Logger.d(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentListRoomListener");
        }
        try {
            OnFragmentInteractionListener interactionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            Logger.d(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search_user_v5, container,
                false);
        initViews(rootView, container, inflater);

        // Runs before setupSearchInput, so its own text reset does not start a second search.
        resetSearch();
        setupSearchInput();

        setupBackButton();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel any running search task.
        if (searchTask != null) {
            // A task reaches FINISHED only after onPostExecute has run, so a task that is still
            // pending or running marks the search for a retry on resume.
            searchPending = searchTask.getStatus() != AsyncTask.Status.FINISHED;
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns with the text the field holds now, not the text of the cancelled search.
        if (searchPending && searchInput != null) {
            searchPending = false;
            searchRooms(searchInput.getText().toString());
        }
    }

    /**
     * Task search on background
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<RoomInfo>> {
        /**
         * The list to filter, set before execute; filterRooms builds new lists and leaves this one
         * unchanged.
         */
        private ArrayList<RoomInfo> rooms;

        @Override
        protected ArrayList<RoomInfo> doInBackground(String... strings) {
            String text = strings[0];
            return filterRooms(text, rooms);
        }

        @Override
        protected void onPostExecute(ArrayList<RoomInfo> result) {
            // Runs on the main thread, and only for a task that was not cancelled.
            showResults(result);
            super.onPostExecute(result);
        }

        public void setRooms(ArrayList<RoomInfo> rooms) {
            this.rooms = rooms;
        }

    }

    /**
     * Interface the host activity must implement.
     */
    public interface OnFragmentListRoomListener {
    }

    /**
     * Interface the host activity must implement.
     */
    public interface OnFragmentInteractionListener {
    }
}
