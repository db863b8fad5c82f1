/*
 * Shows the file messages of one chat thread as a list and opens a file when its row is clicked.
 * onCreateView finds the views, then loadData resolves the thread and asks the message business
 * for the thread's messages of type "file". It reverses their order and hands them to a
 * WarehouseAdapter set to file rows. Row clicks reach openItem through the WarehouseItemListener
 * this fragment passes to the adapter; the menu, link and update callbacks do nothing here.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.file;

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

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseAdapter;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.helper.MessageHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;

public class FileFragment extends Fragment implements WarehouseItemListener {

    private BaseSlidingFragmentActivity activity;
    /**
     * Resolved in loadData only when arguments exist; openItem uses it to look the clicked message
     * up again.
     */
    private ThreadMessage thread;
    private int threadId;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private AppCompatTextView titleEmptyView;
    private AppCompatTextView contentEmptyView;
    private WarehouseAdapter adapter;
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
            thread = ApplicationController.getInstance().getMessageBusiness().getThreadById(threadId);
        }
        titleEmptyView.setText(getString(R.string.title_empty_file));
        contentEmptyView.setText(getString(R.string.title_content_empty_file));
        adapter = new WarehouseAdapter(activity, this);
        // 3 is the adapter's FILE_VIEW_TYPE, so every row is built as a FileHolder.
        adapter.setViewType(3);
        messages = new ArrayList<>();
        messages = ApplicationController.getInstance().getMessageBusiness().getAllImageLinkFile(threadId, "file");
        // Reverses whatever order getAllImageLinkFile returned; for example, a result of A, B, C
        // is shown as C, B, A.
        Collections.reverse(messages);
        adapter.setItems(messages);
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, R.drawable.divider_default);
        // The empty-state block shows only when the query returned nothing: a size of 0 makes it
        // visible and a size of 1 hides it.
        if (messages.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initListeners() {

    }

    /**
     * The "thread_id" key must match the one loadData reads.
     */
    public static FileFragment newInstance(int threadId) {
        FileFragment mFragment = new FileFragment();
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void showItemMenu(int position, FeedContent message, ReengMessage reengMessage) {

    }

    @Override
    public void openItem(int position, ReengMessage message) {
        // Prefers the thread's own instance of the message with the same packet id, so
        // checkDownloadOrOpenFile acts on the object the thread holds; when none is found, the
        // row's message is used as it is.
        String packetId = message.getPacketId();
        ReengMessage existMsg = ApplicationController.getInstance().getMessageBusiness().
                findMessageInThreadByPacketId(thread, packetId);
        if (existMsg != null) {
            MessageHelper.checkDownloadOrOpenFile(ApplicationController.getInstance(), activity, existMsg);
        } else {
            MessageHelper.checkDownloadOrOpenFile(ApplicationController.getInstance(), activity, message);
        }
    }

    @Override
    public void openLink(int position, FeedContent message) {

    }

    @Override
    public void onItemUpdated(int position, ReengMessage reengMessage) {

    }
}
