/*
 * Builds the grid of attachment options for a chat's bottom panel and passes taps to a
 * DialogCallback. The constructor stores its settings, finds the recycler view and calls
 * refreshItems. refreshItems asks buildMenuItems for the option list that matches the type value.
 * It then either creates the adapter on a four-column grid or swaps the adapter's items. A tap
 * comes back through onItemClick and reaches the callback as the tapped MenuItem.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.adapter.chat.BottomChatOptionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class ChatAttachmentPanel implements ItemClickListener {
    private Resources res;
    private ApplicationController app;
    /**
     * Selects which option set buildMenuItems returns. It is -1 only until the constructor copies
     * maxType into it. Any value other than 0, 1 or 4 falls into the last branch and gets the
     * three basic options.
     */
    private int type = -1;
    private boolean isGroup;
    private boolean showTitle;

    private RecyclerView recyclerView;

    private DialogCallback<MenuItem> itemClickListener = null;
    private BottomChatOptionAdapter adapter;

    private ArrayList<MenuItem> items;

    public ChatAttachmentPanel(ApplicationController application, View view, int minType, int maxType, boolean showTitle, boolean isGroup, DialogCallback<MenuItem> listener) {
        this.app = application;
        this.res = app.getResources();
        // The option set is chosen from maxType alone; minType is not kept by this class.
        this.type = maxType;
        this.isGroup = isGroup;
        this.showTitle = showTitle;
        this.itemClickListener = listener;
        this.recyclerView = view.findViewById(R.id.recycler_view);
        // refreshItems reads res, app, recyclerView, type and showTitle, so this call has to stay
        // after every assignment above it.
        refreshItems();
    }

    /**
     * All eight MenuItems are created on every call, and only a subset is added, in a fixed order.
     * Types 4 and unknown get location, contact and file. Type 1 adds voice, music, optional video
     * and survey. Type 0 adds voice, music, optional video and zodiac.
     */
    private ArrayList<MenuItem> buildMenuItems(int type, boolean showTitle) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem item_send_location = new MenuItem(res.getString(R.string.send_location), R.drawable.ic_mess_location, null, 100);
        MenuItem item_send_file = new MenuItem(res.getString(R.string.send_msg_file), R.drawable.ic_mess_file, null, 107);
        MenuItem item_send_contact = new MenuItem(res.getString(R.string.person_chat_share_contact), R.drawable.ic_mess_contact, null, 102);
        MenuItem item_send_survey = new MenuItem(res.getString(R.string.title_chat_group_survey), R.drawable.ic_mess_survey_2, null, 111);
        MenuItem item_send_voice = new MenuItem(res.getString(R.string.title_mess_voice), R.drawable.ic_mess_voice_v5, null, 101);
        // Music and video are the only items built with a text prefix ("@music ", "@video ") as
        // their third argument; all the others pass null.
        MenuItem item_music = new MenuItem(res.getString(R.string.title_chat_group_together_music), R.drawable.ic_mess_together_music, "@music ", 103);
        MenuItem item_video = new MenuItem(res.getString(R.string.bottom_chat_video), R.drawable.ic_mess_video, "@video ", 104);
        MenuItem item_zodiac = new MenuItem(res.getString(R.string.bottom_chat_zodiac), R.drawable.ic_mess_zodiac, null, 105);

        if (type == 4) {
            items.add(item_send_location);
            items.add(item_send_contact);
            items.add(item_send_file);
        } else if (type == 1) {
            items.add(item_send_location);
            items.add(item_send_voice);
            items.add(item_send_contact);
            items.add(item_send_file);
            items.add(item_music);
            // The item count depends on this check. With video enabled, type 1 yields seven
            // options; without it, six.
            if (app.getAvatarBusiness().isVideoEnabled())
                items.add(item_video);
            items.add(item_send_survey);
        } else if (type == 0) {
            // For a one-to-one chat, checkConfig runs before isVideoEnabled is read below; group
            // chats skip it.
            if (!isGroup)
                app.getAvatarBusiness().checkConfig();
            items.add(item_send_location);
            items.add(item_send_voice);
            items.add(item_send_contact);
            items.add(item_send_file);
            items.add(item_music);
            if (app.getAvatarBusiness().isVideoEnabled())
                items.add(item_video);
            items.add(item_zodiac);
        } else {
            items.add(item_send_location);
            items.add(item_send_contact);
            items.add(item_send_file);
        }

        return items;
    }

    private void refreshItems() {
        items = buildMenuItems(type, showTitle);
        // An empty or null list hides the grid and returns early, so any adapter already built
        // keeps its old items.
        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);

        // The first call creates the adapter and configures the recycler view once. Later calls
        // only replace the items and redraw everything.
        if (adapter == null) {
            adapter = new BottomChatOptionAdapter(app, this);
            adapter.setItems(items);

            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(null));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // With four columns, a seven-item list fills one row of four and a second row of
            // three.
            GridLayoutManager layoutManager = new GridLayoutManager(app, 4);
            recyclerView.setLayoutManager(layoutManager);

        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int pos, Object item) {
        MenuItem menuItem = (MenuItem) item;
        // The listener given to the constructor must be non-null, or every tap throws here.
        itemClickListener.onItemSelected(menuItem);
    }

    @Override
    public void onItemLongClick(View view, int pos, Object item) {

    }
}
