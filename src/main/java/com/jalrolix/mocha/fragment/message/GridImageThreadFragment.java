/*
 * Shows the images of one message thread as a three-column grid inside PreviewImageActivity.
 * onAttach caches the application, resources and MessageBusiness, and these must be set before
 * onCreateView runs readArguments. readArguments loads the thread and builds imagePaths, which
 * setupToolbar and setupRecyclerView then use. If the thread is not found, the activity is
 * finished and the view is returned empty. Tapping a cell opens the preview with the thread id and
 * the path at that position.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.ImageGridAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.RecyclerClickListener;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GridImageThreadFragment extends BaseRecyclerViewFragment {

    private final String KEY_THREAD_ID = "thread_message_id";

    private int threadMessageId;
    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;

    private ThreadMessage threadMessage;
    private ApplicationController application;
    private Resources res;
    private PreviewImageActivity activity;
    private MessageBusiness messageBusiness;
    private ArrayList<ReengMessage> messages;
    /**
     * Each entry is either a local file path or the file domain joined to a direct media link. The
     * adapter and the click handler share this list, so grid positions match list indexes.
     */
    private ArrayList<String> imagePaths;

    private void setupRecyclerView(View v, LayoutInflater inflater, ViewGroup container) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        createView(inflater, recyclerView, null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(application, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new ImageGridAdapter(application, false);
        adapter.setItems(imagePaths);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerClickListener(new RecyclerClickListener() {
            @Override
            public void onClick(View view, int pos, Object object) {
                // pos indexes imagePaths directly, so the adapter must keep the same order as this
                // list.
                activity.openPreviewImage(threadMessageId, imagePaths.get(pos), true);
            }

            @Override
            public void onLongClick(View view, int pos, Object object) {

            }
        });

        // A null or empty list shows the empty note instead of hiding the empty layout.
        if (imagePaths != null && !imagePaths.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            showEmptyNote(res.getString(R.string.shared_image_empty));
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        // Unlike the other fragments here, the arguments take priority over the saved state.
        if(getArguments()!=null){
            threadMessageId = getArguments().getInt(KEY_THREAD_ID);
        } else if(savedInstanceState!=null) {
            threadMessageId = savedInstanceState.getInt(KEY_THREAD_ID);
        }

        threadMessage = messageBusiness.getThreadById(threadMessageId);
        // When the thread is missing, imagePaths is left unset, and onCreateView checks
        // threadMessage to skip the setup that would read it.
        if(threadMessage == null){
            activity.showToast(R.string.e601_error_but_undefined);
            activity.finish();
            return;
        }
        messages = messageBusiness.getImageMessageOfThread(String.valueOf(threadMessageId), false);
        imagePaths = new ArrayList<>();
        // Each message contributes its local file when the path is non-empty and the file exists,
        // otherwise its direct link prefixed with the file domain. Messages with neither are
        // skipped.
        for (ReengMessage message : messages) {
            if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
                imagePaths.add(message.getFilePath());
            } else if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                imagePaths.add(PreferenceHelper.getInstance(application).getFileDomain() + message.getDirectLinkMedia());
            }
        }

        // For threads of type 3, image messages held in the thread object are also inserted at the
        // front, skipping those whose local path is already listed. Each one is inserted at index
        // 0, so in-memory messages x then y on [a, b] give [y, x, a, b].
        if(threadMessage.getThreadType() == 3) {
            if(threadMessage.getAllMessages()!= null){
                for (ReengMessage message : threadMessage.getAllMessages()) {
                    if (message.getMessageType() == MessageConstants.MessageType.image && message.getFilePath() != null && !imagePaths.contains(message.getFilePath())) {
                        if (new File(message.getFilePath()).exists()) {
                            imagePaths.add(0, message.getFilePath());
                        } else if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                            imagePaths.add(0, PreferenceHelper.getInstance(application).getFileDomain() + message.getDirectLinkMedia());
                        }
                    }
                }
            }
        }
        // Reversing the whole list turns the example [y, x, a, b] into [b, a, x, y].
        Collections.reverse(imagePaths);
    }

    public static GridImageThreadFragment newInstance(int threadMessageId) {
        GridImageThreadFragment f = new GridImageThreadFragment();
        Bundle args = new Bundle();
        args.putInt(f.KEY_THREAD_ID, threadMessageId);
        f.setArguments(args);
        return f;
    }

    private void setupToolbar(LayoutInflater inflater) {
        View view = activity.getToolBarView();
        View actionBarView = inflater.inflate(R.layout.ab_detail, null);
        activity.setCustomViewToolBar(actionBarView);
        ImageView back_btn = (ImageView) view.findViewById(R.id.ab_back_btn);
        EllipsisTextView title = (EllipsisTextView) view.findViewById(R.id.ab_title);
        // The title is the thread's name, and the more button is hidden because this screen has no
        // extra actions.
        title.setText(threadMessage.getThreadName());
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ImageView more_btn = (ImageView) view.findViewById(R.id.ab_more_btn);
        more_btn.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fields are set only when the host is a BaseSlidingFragmentActivity, and the host is
        // then cast to PreviewImageActivity, which throws if it is some other subclass.
        if (context instanceof BaseSlidingFragmentActivity) {
            this.activity = (PreviewImageActivity) context;
            application = (ApplicationController) activity.getApplication();
            res = activity.getResources();
            messageBusiness = application.getMessageBusiness();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        readArguments(savedInstanceState);
        if (threadMessage == null) {
            return layout;
        }
        setupToolbar(inflater);
        setupRecyclerView(layout, inflater, container);
        final Handler handler = new Handler();
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
