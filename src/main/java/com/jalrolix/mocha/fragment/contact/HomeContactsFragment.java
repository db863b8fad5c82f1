/*
 * Shows contacts in one RecyclerView: an optional favorites block, then official accounts and up
 * to five friend suggestions, then the contacts. reloadData starts a LoadContactsTask, which reads
 * contacts and favorites off the main thread and rebuilds allItems in onPostExecute. That step
 * then calls loadFriendSuggestions, which fetches official accounts and then friend suggestions;
 * the suggestion listener splices a suggestions block into allItems. Visibility changes and the
 * ListenerManager, tab, retry and empty callbacks all lead to reloadData, which does nothing under
 * anonymous login.
 */
package com.jalrolix.mocha.fragment.contact;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.EmptyObjectListener;
import c.f.b.log.Logger;
import app.core.base.model.DividerItem;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.contact.ContactAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.NotifyBusiness;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.SocialFriendList;
import com.jalrolix.mocha.database.model.OfficialRoomList;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeContactsFragment extends BaseLoginAnonymousFragment implements CompleteListener, DataLoadListener,
        BaseLoginAnonymousFragment.RetryClickListener, View.OnClickListener {

    private static final String TAG = HomeContactsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private Resources resources;
    private ApplicationController application;
    private HomeActivity homeActivity;
    private ContactAdapter adapter;
    private LoadContactsTask loadTask;
    private String emptyMessage;
    /**
     * Rows handed to the adapter, in display order: the favorites header, favorites and divider,
     * then the suggestions block, then the contacts header and contacts. It stays null until the
     * first LoadContactsTask finishes, and handlePageStateVisible uses that to tell whether a full
     * load has happened yet.
     */
    private ArrayList<Object> allItems;
    /**
     * Both contact lists are written by LoadContactsTask on a background thread and read on the
     * main thread in onPostExecute and addSuggestionItems.
     */
    private ArrayList<Contact> contactItems;
    private ArrayList<Contact> favoriteItems;
    private CopyOnWriteArrayList<RoomInfo> officialContacts = new CopyOnWriteArrayList<>();

    /**
     * Holds at most five entries. It stays null until the first suggestions result or error
     * arrives, and handlePageStateVisible checks that to decide whether suggestions still need
     * loading.
     */
    private CopyOnWriteArrayList<SocialFriendInfo> friendSuggestions;

    private boolean loadingContacts;
    private boolean contactsLoaded;

    /**
     * Last visibility passed to handlePageStateVisible. It is saved in onSaveInstanceState,
     * restored in onCreate, and gates reloads from onComplete2 and onCreateView.
     */
    private boolean pageStateVisible = false;
    private StrangerManager.SocialRequestListener suggestionListener = new StrangerManager.SocialRequestListener() {
        @Override
        public void onLoadError(int action, int errorCode, boolean isGlobal) {
            contactsLoaded = false;
            friendSuggestions = new CopyOnWriteArrayList<>();
            addSuggestionItems();
        }

        @Override
        public void onLoadSuccess(int action, ArrayList<SocialFriendInfo> result, boolean isGlobal) {
        }

        @Override
        public void onListChanged(int action, ArrayList<SocialFriendInfo> result) {
            contactsLoaded = false;
            // Keeps only the first five: 8 results become entries 0 to 4, while 3 results are kept
            // whole; the new CopyOnWriteArrayList copies the subList view rather than holding it.
            if (result.size() >= 5) {
                friendSuggestions = new CopyOnWriteArrayList<>(result.subList(0, 5));
            } else {
                friendSuggestions = new CopyOnWriteArrayList<>(result);
            }
            addSuggestionItems();
        }
    };

    /**
     * Checks whether the whole list fits on screen. When the first and last rows are both fully
     * visible (with 4 rows, positions 0 and 3), it posts ScrollEvent(true) and turns off nested
     * scrolling. Otherwise it posts false and turns nested scrolling back on.
     */
    private void updateNestedScrolling() {
        if (recyclerView != null && adapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

            if (firstVisibleItem == 0 && lastVisibleItem == adapter.getItemCount() - 1) {
                EventBus.getDefault().post(new TabMobileFragment.ScrollEvent(true));
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                EventBus.getDefault().post(new TabMobileFragment.ScrollEvent(false));
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    private void deleteContact(String msisdn) {
        // Without WRITE_CONTACTS it only requests the permission, with request code 8, and shows
        // no dialog, so the user has to choose delete again after granting.
        if (PermissionHelper.isPermissionDenied(homeActivity, Manifest.permission.WRITE_CONTACTS)) {
            PermissionHelper.requestPermission(homeActivity, Manifest.permission.WRITE_CONTACTS, 8);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(homeActivity, true);
            dialog.setLabel(resources.getString(R.string.title_delete_contact));
            dialog.setMsg(resources.getString(R.string.msg_delete_contact));
            dialog.setNegativeLabel(resources.getString(R.string.cancel));
            dialog.setPositiveLabel(resources.getString(R.string.ok));
            // The msisdn is stored on the dialog as its entry and comes back as objectData in the
            // positive listener.
            dialog.setEntry(msisdn);
            dialog.setPositiveListener(objectData -> {
                String phone = (String) objectData;
                // The current action is set to 1004 for the length of the delete and reset to -1
                // afterwards, whether or not the delete succeeds.
                NotifyBusiness.getInstance(homeActivity).setCurrentAction(1004);
                // Only a successful delete reloads the contact store and then this list; a failed
                // one leaves the rows unchanged.
                if (application.getContactBusiness().deleteContact(phone)) {
                    application.getContactBusiness().reloadContacts();
                    reloadData();
                }
                NotifyBusiness.getInstance(homeActivity).setCurrentAction(-1);
            });
            dialog.show();
        }
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(application.createRecyclerScrollHandler(null));
        recyclerView.setLayoutManager(new LinearLayoutManager(homeActivity));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts empty and is filled by refreshAdapter once LoadContactsTask finishes.
        // Its being non-null also tells reloadDataOnUiThread and onPreExecute that the view has
        // been created.
        adapter = new ContactAdapter(application, new ArrayList<>());
        adapter.setShowSection(true);
        recyclerView.setAdapter(adapter);
        setupAdapterListener();

        createEmptyView(inflater, recyclerView, this);
        createLoginAnonymousView(inflater, container, view);

        emptyMessage = resources.getString(R.string.list_empty);
    }

    /**
     * loadingContacts stops overlapping requests, and contactsLoaded stops repeats until
     * onListChanged or onLoadError clears it. On error contactsLoaded stays false, so the next
     * call tries again.
     */
    private void loadFriendSuggestions() {
        if (loadingContacts || contactsLoaded) {
            return;
        }

        loadingContacts = true;

        HomeTabHelper.getInstance(application).loadOfficialAccounts(
                new HomeTabHelper.LoadCallback() {
                    @Override
                    public void onLoaded(List<RoomInfo> contacts) {
                        loadingContacts = false;
                        // Official accounts are stored first, and friend suggestions are requested
                        // only on this success path. Their result reaches suggestionListener,
                        // which builds the suggestions block.
                        officialContacts = new CopyOnWriteArrayList<>(contacts);
                        contactsLoaded = true;

                        application.getMusicBusiness().loadSuggestFriends(1, false, suggestionListener);
                    }

                    @Override
                    public void onError(String message) {
                        loadingContacts = false;
                    }
                }
        );
    }

    /**
     * The empty note appears only when both allItems and favoriteItems are null or empty.
     * Favorites are checked separately because allItems leaves them out whenever there are no
     * contacts.
     */
    private void refreshAdapter() {
        adapter.setData(allItems);
        adapter.notifyDataSetChanged();
        if ((allItems == null || allItems.isEmpty())
                && (favoriteItems == null || favoriteItems.isEmpty())) {
            showEmptyNote(emptyMessage);
        } else {
            hideEmptyView();
        }
    }

    /**
     * Builds the official-accounts and friend-suggestions blocks, each a header row, a list row
     * and a divider, and inserts them into allItems after any favorites block. It needs allItems
     * to have been built by LoadContactsTask first.
     */
    private void addSuggestionItems() {
        ArrayList<Object> suggestionList = new ArrayList<>();
        if (officialContacts != null && !officialContacts.isEmpty()) {
            suggestionList.add(new Contact(null, resources.getString(R.string.menu_officials), 1));
            suggestionList.add(new OfficialRoomList(officialContacts));
            suggestionList.add(new DividerItem());
        }

        if (friendSuggestions != null && !friendSuggestions.isEmpty()) {
            suggestionList.add(new Contact(null, resources.getString(R.string.social_tab_friend), 2));
            suggestionList.add(new SocialFriendList(friendSuggestions));
            suggestionList.add(new DividerItem());
        }

        // suggestions go after the favorites header, favorites and divider
        int favoritesCount = favoriteItems != null && contactItems != null && !contactItems.isEmpty()
                ? favoriteItems.size() : 0;
        // The favorites block is a header, the favorites and a divider, so its length is count +
        // 2. With 3 favorites it fills indexes 0 to 4 and suggestions start at 5; with none,
        // suggestions start at 0.
        allItems.addAll(favoritesCount > 0 ? favoritesCount + 2 : 0, suggestionList);
        refreshAdapter();
    }

    private void reloadData() {
        // Anonymous login never loads contacts.
        if (application.getAccountBusiness().isAnonymousLogin()) {
            return;
        }

        Logger.debug(TAG, "reloadDataAsyncTask");
        // A cancelled AsyncTask skips onPostExecute, so only the newest task rebuilds allItems.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactsTask();
        // THREAD_POOL_EXECUTOR lets the read run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void reloadDataOnUiThread() {
        // AsyncTask has to be started on the main thread, hence runOnUiThread. Since adapter is
        // set in onCreateView, this reloads whenever the view has been created, even while the
        // page is hidden.
        if (pageStateVisible || adapter != null) {
            homeActivity.runOnUiThread(() -> reloadData());
        }
    }

    private void setupAdapterListener() {
        // Adapter events arrive through these callbacks and are routed by callback. Most go to
        // HomeTabHelper. A remove on a contact with an msisdn opens a one-item delete menu, a
        // click on a contact sends an invite, and a dismiss passes the contact to the social
        // business.
        adapter.setListener(new EmptyObjectListener() {
            @Override
            public void onItemAdded(Object item) {
                super.onItemAdded(item);
                HomeTabHelper.getInstance(application).handleItemClick(homeActivity, item);
            }

            @Override
            public void onItemRemoved(Object item) {
                super.onItemRemoved(item);
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    String msisdn = contact.getMsisdn();
                    // Contacts without an msisdn, such as the header rows built with null, get no
                    // delete menu.
                    if (msisdn != null) {
                        MenuItem delMenu = new MenuItem(resources.getString(R.string.del_contact), -1, contact, 100);
                        ArrayList<MenuItem> menuList = new ArrayList<>();
                        menuList.add(delMenu);

                        // The entry returned by the menu is cast to Contact, and its msisdn is
                        // what gets deleted.
                        DialogHelper.getInstance().showContextMenu(homeActivity, contact.getName(), menuList, (view, entry, position) ->
                                deleteContact(((Contact) entry).getMsisdn())
                        );
                    }
                }
            }

            @Override
            public void onItemChanged(Object item) {
                super.onItemChanged(item);
                HomeTabHelper.getInstance(application).handleAvatarClick(homeActivity, item);
            }

            @Override
            public void onItemMoved(Object item) {
                super.onItemMoved(item);
                HomeTabHelper.getInstance(application).handleItemClick(homeActivity, item);
            }

            @Override
            public void onItemSelected(Object item) {
                super.onItemSelected(item);
                HomeTabHelper.getInstance(application).handleActionClick(homeActivity, item);
            }

            @Override
            public void onItemClicked(Object item) {
                super.onItemClicked(item);
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    InviteHelper.getInstance().inviteFriend(application, homeActivity, contact.getName(), contact.getContactNumber(), false);
                }
            }

            @Override
            public void onItemDismissed(Object item) {
                super.onItemDismissed(item);
                if (item instanceof Contact) {
                    application.getSocialBusiness().handleContactClick(homeActivity, (Contact) item, false);
                }
            }
        });

    }

    @Override
    public void onDataLoaded(ArrayList<Contact> listContact) {
        reloadDataOnUiThread();
    }

    /**
     * Acts only once the view exists and application data is ready. A first visit with no rows yet
     * does a full reload, and a later visit that has rows but no suggestions result only loads
     * suggestions; otherwise nothing changes.
     */
    public void handlePageStateVisible(boolean visible) {
        Logger.debug(TAG, "onPageStateVisible: " + visible);
        pageStateVisible = visible;

        if (recyclerView != null && visible && application.isDataReady()) {
            if (allItems == null) {
                reloadData();
            } else if (friendSuggestions == null) {
                loadFriendSuggestions();
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onComplete2() {
        Logger.debug(TAG, "load data complate");
        // Load-complete notifications reload only while the page is visible; a hidden page skips
        // them.
        if (pageStateVisible) {
            reloadData();
        }
    }

    @Override
    public void onTabSelected(int index) {
        reloadDataOnUiThread();
    }

    @Override
    public void onRetry2() {
        reloadDataOnUiThread();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity, application and resources are cached here because most other methods read
        // them; the cast needs the host to be a HomeActivity.
        homeActivity = (HomeActivity) activity;
        application = (ApplicationController) homeActivity.getApplication();
        resources = homeActivity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvViewAll) {
            NavigationHelper.openListContacts(homeActivity, 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_contacts, container, false);
        initViews(rootView, inflater, container);
        rootView.findViewById(R.id.tvViewAll).setOnClickListener(this);

        // These listeners are removed again in onDestroyView, so they last as long as the view.
        ListenerManager.getInstance().addDataLoadListener(this);
        ListenerManager.getInstance().addCompleteListener(this);

        // Visibility that was already set, or restored in onCreate, lets the first load start as
        // soon as the view exists.
        if (pageStateVisible && application.isDataReady()) {
            reloadData();
        }

        if (application.getAccountBusiness().isAnonymousLogin()) {
            hideEmptyView();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        ListenerManager.getInstance().removeCompleteListener(this);
        ListenerManager.getInstance().removeDataLoadListener(this);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDataHomeContactEvent(ReloadDataEvent event) {
        Logger.info(TAG, "onReloadDataHomeContactEvent: ");
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "OnResume");
        // A progress spinner shows while application data isn't ready, except under anonymous
        // login, which never loads contacts.
        if (!application.isDataReady() && !application.getAccountBusiness().isAnonymousLogin()) {
            showProgressLoading();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PageStateVisible", pageStateVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(TAG, "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded, and may start loading, before the nested-scrolling state is
        // updated for the rows now shown.
        handlePageStateVisible(isVisibleToUser);

        if (isVisibleToUser) {
            updateNestedScrolling();
        }
    }

    @Override
    public void onEmpty() {
        reloadDataOnUiThread();
    }

    @Override
    public void onRetryClick() {
        // do nothing
    }

    @Override
    protected String getScreenName() {
        return "Contacts";
    }

    public static class ReloadDataEvent {

    }

    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread. It reloads the contact store only when it isn't ready yet,
            // then copies both lists into fields for onPostExecute.
            ContactBusiness2 contactBusiness2 = application.getContactBusiness();
            if (!contactBusiness2.isContactReady()) {
                contactBusiness2.reloadContacts();
            }
            // allItems is emptied and refilled only in onPostExecute, on the main thread.
            contactItems = contactBusiness2.getListContacts();
            favoriteItems = contactBusiness2.getListFavorites();
            Logger.debug(TAG, "listFavorites: " + (favoriteItems != null ? favoriteItems.size() : "null"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The spinner shows only before the view has been created; after that the current rows
            // stay on screen during the reload.
            if (adapter == null) {
                showProgressLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // allItems is created on the first run and cleared on later ones, so the rows are
            // rebuilt from scratch each time.
            if (allItems == null) {
                allItems = new ArrayList<>();
            } else {
                allItems.clear();
            }
            hideEmptyView();
            if (contactItems != null && !contactItems.isEmpty()) {
                // If the contact list already starts with a contacts header row (no msisdn, same
                // title), that row is removed before a new one is inserted, so at most one header
                // leads the list.
                if (contactItems.get(0).getMsisdn() == null
                        && resources.getString(R.string.menu_contacts).equals(contactItems.get(0).getName())) {
                    contactItems.remove(0);
                }
                // add more phan danh ba
                Contact itemContact = new Contact(null, resources.getString(R.string.menu_contacts), 5);
                contactItems.add(0, itemContact);
                allItems.addAll(contactItems);
            }

            //add phan favorite
            if (favoriteItems != null && favoriteItems.size() > 0 && contactItems != null && contactItems.size() > 0) {
                Contact itemFavorite = new Contact(null, resources.getString(R.string.list_favorite), -1);
                allItems.add(0, itemFavorite);
                allItems.addAll(1, favoriteItems);
                allItems.add(favoriteItems.size() + 1, new DividerItem());
            }

            refreshAdapter();
            // Suggestions are requested only after the rows exist, because addSuggestionItems
            // inserts into allItems.
            loadFriendSuggestions();
            super.onPostExecute(result);
        }
    }
}
