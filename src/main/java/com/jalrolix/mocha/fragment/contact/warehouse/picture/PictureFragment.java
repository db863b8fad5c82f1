/*
 * Shows one chat thread's image messages as a four-column grid, newest first, and opens a
 * full-screen preview when a cell is tapped. onCreateView runs initViews and then setupData.
 * setupData reads the thread id from the arguments set by newInstance, loads the image messages
 * and fills the adapter. Cells call back into onItemUpdated through WarehouseItemListener, and
 * that method builds the preview intent. While the fragment is started it receives sticky
 * DeleteImageEvent posts, drops the entry at the event's position from the pictures list and hands
 * the list back to the adapter.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseAdapter;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PictureFragment extends Fragment implements WarehouseItemListener {

    private RecyclerView recyclerView;
    /**
     * Image messages in display order, newest first; the position carried by a DeleteImageEvent is
     * applied to this reversed list.
     */
    private ArrayList<ReengMessage> pictures;
    /**
     * Stays 0 when the fragment has no arguments, because it is only assigned from the bundle.
     */
    private int threadId;
    private GridLayoutManager layoutManager;
    private WarehouseAdapter pictureAdapter;
    private BaseSlidingFragmentActivity activity;
    private AppCompatTextView emptyTitleView, emptyContentView;
    private LinearLayout emptyLayout;

    private void initViews(View view) {
        emptyTitleView = view.findViewById(R.id.tv_title_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyContentView = view.findViewById(R.id.tv_content_empty);
        // Same 12dp inset on all four sides of the grid; getDimension returns pixels as a float,
        // truncated to int here.
        recyclerView.setPadding((int) getResources().getDimension(R.dimen.dimen12dp),
                (int) getResources().getDimension(R.dimen.dimen12dp),
                (int) getResources().getDimension(R.dimen.dimen12dp),
                (int) getResources().getDimension(R.dimen.dimen12dp));
    }

    private void setupData() {
        if (getArguments() != null) {
            threadId = getArguments().getInt("thread_id");
        }
        emptyTitleView.setText(getString(R.string.title_empty_picture));
        emptyContentView.setText(getString(R.string.title_content_empty_image));
        pictureAdapter = new WarehouseAdapter(activity, this);
        pictureAdapter.setViewType(1);
        pictures = new ArrayList<>();
        // Four columns, matching the span count passed to setupGridRecyclerView below.
        layoutManager = new CustomGridLayoutManager(activity, 4);
        // The returned list replaces the empty one created just above.
        pictures = ApplicationController.getInstance().getMessageBusiness().getAllImageLinkFile(threadId, "image");
        // newest pictures first
        Collections.reverse(pictures);
        pictureAdapter.setItems(pictures);
        RecyclerViewHelper.setupGridRecyclerView(activity, recyclerView, layoutManager, pictureAdapter, 4, R.dimen.dimen2dp, true);
        // The empty-state layout is visible only when the thread has no image messages.
        if (pictures.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {

    }

    /**
     * Putting threadId in the arguments bundle lets it survive fragment re-creation; setupData
     * reads it back under the same key.
     */
    public static PictureFragment newInstance(int threadId) {
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thread_id", threadId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showItemMenu(int position, FeedContent item, ReengMessage message) {

    }

    @Override
    public void onItemUpdated(int position, ReengMessage message) {
        // Built with the application context, which is why FLAG_ACTIVITY_NEW_TASK is added before
        // the host activity starts it.
        Intent previewImageIntent = new Intent(ApplicationController.getInstance(), PreviewImageActivity.class);
        previewImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        previewImageIntent.putExtra("thread_message_id", message.getThreadId());
        // A remote link is sent only when the message has a direct link, and it is formed by
        // appending that link to the media domain from preferences.
        if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
            previewImageIntent.putExtra("link_image", PreferenceHelper.getInstance(ApplicationController.getInstance()).getMediaDomain() + message.getDirectLinkMedia());
        }
        previewImageIntent.putExtra("current_image", message.getFilePath());
        previewImageIntent.putExtra("timestamp", message.getTime());
        // Looked up by the fragment's threadId; when no thread is found, the private extra is left
        // out entirely.
        ThreadMessage threadMessage = ApplicationController.getInstance().getMessageBusiness().getThreadById(threadId);
        if (threadMessage != null) {
            previewImageIntent.putExtra("private", threadMessage.isPrivateOrEncrypt());
        }
        previewImageIntent.putExtra("warehouse", true);
        activity.startActivity(previewImageIntent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_warehouse, container, false);
        // The cast throws ClassCastException unless the host is a BaseSlidingFragmentActivity,
        // which setupData and onItemUpdated both need.
        activity = (BaseSlidingFragmentActivity) getActivity();
        // Views must be bound before setupData sets their text and visibility.
        initViews(view);
        setupData();
        setupListeners();
        return view;
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DeleteImageEvent event) {
        // Removing the sticky copy stops EventBus from delivering the same delete again at the
        // next register in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isSuccess()) {
            // remove(int) throws IndexOutOfBoundsException when the position falls outside the
            // current list.
            pictures.remove(event.getPosition());
            pictureAdapter.setItems(pictures);
            // A full refresh makes every remaining cell rebind, so each click listener picks up
            // its shifted position.
            pictureAdapter.notifyDataSetChanged();
            if (pictures.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, a DeleteImageEvent posted while the fragment was
        // stopped is delivered as soon as it registers here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart so the fragment is never registered twice.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void openItem(final int position, final ReengMessage message) {

    }

    @Override
    public void openLink(int pos, FeedContent feedContent) {

    }
}
