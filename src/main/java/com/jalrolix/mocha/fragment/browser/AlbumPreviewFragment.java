/*
 * Shows one album's images in a three-column grid inside AlbumViewActivity, with the album name
 * written into the activity's toolbar title. The album name, owner number and image list come from
 * the arguments built by newInstance. When the owner number equals the account's own number, the
 * list is read from the update business instead, in onCreate and again on every onResume. A result
 * with request code 1 replaces the list with the one carried in the "data" extra. A null or empty
 * list at refresh time finishes the host activity, and tapping a cell opens the album image viewer
 * through FeedActionHelper.
 */
package com.jalrolix.mocha.fragment.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.PlaceholderListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.AlbumViewActivity;
import com.jalrolix.mocha.adapter.ImageGridAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class AlbumPreviewFragment extends Fragment {

    private static final String TAG = AlbumPreviewFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;
    /**
     * List currently shown; it is replaced in onCreate, onResume and onActivityResult, and stays
     * null if the fragment was created without arguments.
     */
    private ArrayList<AlbumItem> images;
    /**
     * Taken from getActivity in onAttach, so the fragment only works hosted by AlbumViewActivity.
     */
    private AlbumViewActivity activity;
    private ApplicationController applicationController;
    private PlaceholderListener listener;
    private String albumName;
    private String msisdn;

    private Handler handler;
    TextView titleTextView;
    private FeedActionHelper helper;

    /**
     * Needs titleTextView from setupTitle and adapter from setupRecyclerView. A null or empty list
     * closes the whole activity instead of showing an empty grid, so an album with no images never
     * stays open.
     */
    private void refreshContent() {
        titleTextView.setText(albumName);
        if (images == null || images.isEmpty()) {
            activity.finish();
            return;
        }
        adapter.setItems(images);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Three columns, so for example 7 images fill two full rows and one cell of a third.
        GridLayoutManager layoutManager = new GridLayoutManager(applicationController, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The account number is the receiver of equals, so a null msisdn yields false here rather
        // than an exception.
        boolean isMine = applicationController.getAccountBusiness().getMyNumber().equals(msisdn);
        adapter = new ImageGridAdapter(images, (ApplicationController) activity.getApplication(), isMine);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                openPreview(position);
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });
    }

    /**
     * The keys "name", "msisdn" and "list_image" must match the ones read back in onCreate; the
     * list goes in as a Serializable ArrayList.
     */
    public static AlbumPreviewFragment newInstance(String name, String msisdn,
                                                   ArrayList<AlbumItem> list) {
        AlbumPreviewFragment fragment = new AlbumPreviewFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("msisdn", msisdn);
        args.putSerializable("list_image", list);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The listener overrides nothing; the same instance is added to ListenerManager in onResume
     * and removed in onPause, so the pair must use this one object.
     */
    private void initListener(){
            listener = new PlaceholderListener() {
        };
    }
   private void setupTitle(){
       // The title view belongs to the activity's toolbar, not to this fragment's layout.
       titleTextView = activity.getToolBarView().findViewById(R.id.ab_title);
       titleTextView.setVisibility(View.VISIBLE);
       titleTextView.setText(albumName);
   }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumName = getArguments().getString("name");
            msisdn = getArguments().getString("msisdn");
            // onAttach has already set applicationController, since attach runs before create; the
            // null check guards msisdn before equals.
            if (msisdn != null && msisdn.equals(applicationController.getAccountBusiness().getMyNumber())) {
                images = applicationController.getUpdateBusiness().getAlbumImages();
            } else {
                images = (ArrayList<AlbumItem>) getArguments().getSerializable("list_image");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        // Order matters: the adapter and the title view must exist before refreshContent uses
        // them, and initListener must run before onResume registers the listener.
        setupRecyclerView();
        setupTitle();
        initListener();
        refreshContent();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts getActivity rather than the context parameter; a host other than AlbumViewActivity
        // throws ClassCastException here.
        activity = (AlbumViewActivity) getActivity();
        helper = new FeedActionHelper(activity);
        applicationController = (ApplicationController) activity.getApplication();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        ListenerManager.getInstance().removeOtherListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on resume because onDetach clears it.
        if (handler == null) {
            handler = new Handler();
        }

        ListenerManager.getInstance().addOtherListener(listener);
        // như này là của chính mình ...
        if (msisdn != null && msisdn.equals(applicationController.getAccountBusiness().getMyNumber())) {
            images = applicationController.getUpdateBusiness().getAlbumImages();
            // With no adapter or an empty list, refreshContent handles it, which finishes the
            // activity on an empty list.
            if (adapter == null || images == null || images.isEmpty()) {
                refreshContent();
            } else {
                adapter.setItems(images);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged");
        refreshContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "Flag 1" + resultCode);
        // Only an OK result with request code 1 is handled; the "data" extra replaces the list.
        if (resultCode == Activity.RESULT_OK) {
            Logger.d(TAG, "Flag 2");
            if (requestCode == 1) {
                Logger.d(TAG, "Flag 3");
                @SuppressWarnings("unchecked")
                ArrayList<AlbumItem> list = (ArrayList<AlbumItem>) data.getSerializableExtra("data");
                images = list;
                // When the adapter exists the new list is applied without the empty check, so an
                // empty result shows an empty grid rather than closing the activity.
                if (adapter == null) {
                    refreshContent();
                } else {
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void openPreview(int position) {
        if (images != null && !images.isEmpty()) {
            // For the own album no list is passed, and for others the current list is passed along
            // with the tapped position.
            if (msisdn.equals(applicationController.getAccountBusiness().getMyNumber())) {
                helper.openAlbumImage(albumName, msisdn, null, position, "profile_album", -1);
            } else {
                helper.openAlbumImage(albumName, msisdn, images, position, "profile_album", -1);
            }
        }
    }
}
