/*
 * Shows the link messages of one chat thread, lets the user open a link, and offers a copy,
 * forward or delete menu for each row. loadData resolves the thread and asks the message business
 * for the thread's messages of type "text". It reverses their order and hands them to a
 * WarehouseAdapter set to link rows. LinkHolder calls openLink for row clicks and showItemMenu for
 * the option button, passing the parsed FeedContent and the ReengMessage. After a delete, the list
 * and the empty layout are updated to match.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.MoreOptionsDialogs;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseAdapter;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LinkFragment extends Fragment implements WarehouseItemListener {

    private BaseSlidingFragmentActivity activity;
    private ThreadMessage thread;
    private int threadId;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private AppCompatTextView titleEmptyView;
    private AppCompatTextView contentEmptyView;
    private WarehouseAdapter adapter;
    /**
     * showItemMenu removes deleted messages from this list and reads its size to set the empty
     * state.
     */
    private ArrayList<ReengMessage> messages;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_child_warehouse, container, false);
        activity = (BaseSlidingFragmentActivity) getActivity();
        initViews(mView);
        loadData();
        initListeners();
        return mView;
    }

    private void initViews(View view) {
        titleEmptyView = view.findViewById(R.id.tv_title_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        contentEmptyView = view.findViewById(R.id.tv_content_empty);
    }

    private void loadData() {
        if (getArguments() != null) {
            threadId = getArguments().getInt("thread_id");
        }
        // Unlike the file tab, the thread is looked up here even when there are no arguments,
        // using threadId 0 in that case.
        thread = ApplicationController.getInstance().getMessageBusiness().findThreadByThreadId(threadId);

        titleEmptyView.setText(getString(R.string.title_empty_link));
        contentEmptyView.setText(getString(R.string.title_content_empty_link));
        adapter = new WarehouseAdapter(activity, this);
        // 2 is the adapter's LINK_VIEW_TYPE, so every row is built as a LinkHolder.
        adapter.setViewType(2);
        messages = new ArrayList<>();
        // Links are taken from messages of type "text", and the result is reversed below: A, B, C
        // becomes C, B, A.
        messages = ApplicationController.getInstance().getMessageBusiness().getAllImageLinkFile(threadId, "text");
        Collections.reverse(messages);
        adapter.setItems(messages);
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, R.drawable.divider_default);
        if (messages.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {

    }

    public static LinkFragment newInstance(int threadId) {
        LinkFragment mFragment = new LinkFragment();
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void showItemMenu(int position, final FeedContent message, final ReengMessage reengMessage) {
        // The handler receives the chosen menu id and acts on the captured content and message;
        // each case ends with break, so only one action runs.
        MoreOptionsDialogs.showForwardCopyMenu(activity, new ViewItemListener() {
            @Override
            public void onItemViewClicked(View v, Object entry, int menuId) {
                switch (menuId) {
                    // copy link
                    case 226: {
                        // Copies the URL of the parsed link content, not of the message, and then
                        // confirms with a toast.
                        TextHelper.copyText(activity, message.getUrl());
                        activity.showToast(R.string.title_copy_link_success);
                        break;
                    }
                    // forward message
                    case 231: {
                        ApplicationController applicationController = ApplicationController.getInstance();
                        // Anonymous users get the login dialog instead of the forward popup.
                        if (applicationController.getAccountBusiness().isAnonymousLogin()) {
                            activity.showLoginDialog();
                        } else {
                            ReengMessage message = reengMessage;
                            if (message != null) {
                                // The message is flagged as being forwarded before
                                // ShareContentHelper receives it and shows the forward popup with
                                // share type 2.
                                message.setForwardingMessage(true);
                                ShareContentHelper shareContentHelper = new ShareContentHelper(activity, message);
                                shareContentHelper.setShareType(2);
                                shareContentHelper.showPopupForwardMessage();
                            }
                        }
                        break;
                    }
                    // delete message
                    case 678: {
                        // Before deletion, state tied to the message is released by type: shared
                        // music is stopped for an invite-share-music message whose music state is
                        // 4, and the notification business is told when a share-video message is
                        // deleted.
                        if (reengMessage.getMessageType() == MessageConstants.MessageType.inviteShareMusic
                                && reengMessage.getMusicState() == 4) {
                            InviteMusicManager.getInstance(ApplicationController.getInstance()).stopSharedMusic(reengMessage);
                        }
                        if (reengMessage.getMessageType() == MessageConstants.MessageType.shareVideo) {
                            ApplicationController.getInstance().getNotificationBusiness().onMessageDeleted(reengMessage);
                        }
                        if (reengMessage.getMessageType() == MessageConstants.MessageType.poll_action){
                            // The thread maps a poll's file id to its last message id; the entry
                            // is dropped only when it points at this message, so an entry of 42 is
                            // removed for message id 42 while 43 stays.
                            HashMap<String, Integer> pollLastId = thread.getPollLastId();
                            if(pollLastId.containsKey(reengMessage.getFileId())
                                    && pollLastId.get(reengMessage.getFileId()) == reengMessage.getId()){
                                pollLastId.remove(reengMessage.getFileId());
                            }
                        }

                        // The message leaves the local list and the stored thread, and the adapter
                        // redraws. The empty state is then set from the list's new size, so
                        // deleting the last link shows the empty layout.
                        messages.remove(reengMessage);
                        ApplicationController.getInstance().getMessageBusiness().deleteAMessage(thread, reengMessage);
                        adapter.notifyDataSetChanged();
                        if (messages.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Other menu ids are ignored.
                    default:
                }
            }
        });
    }

    @Override
    public void openItem(int position, ReengMessage message) {

    }

    @Override
    public void openLink(int position, FeedContent message) {
        // Opens the URL held by the content that LinkHolder parsed from the message.
        CollectionUtils.openUrl(ApplicationController.getInstance(), activity, message.getUrl());
    }

    @Override
    public void onItemUpdated(int position, ReengMessage reengMessage) {

    }
}
