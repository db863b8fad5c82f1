/*
 * Lists image albums in a two-column grid for ImageBrowserActivity and passes the chosen album
 * back to that activity. ImageAlbumAdapter receives this fragment as its ItemSelectionListener,
 * and onSelectionChanged forwards the album and position to the activity. An empty-state image
 * shows when the adapter has no items once the view is built, and the toolbar title is set to the
 * browser title on each resume.
 */
package com.jalrolix.mocha.fragment.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ItemSelectionListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.adapter.album.ImageAlbumAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.vtg.app.mynatcom.R;

public class DirectoryViewerFragment extends Fragment implements ItemSelectionListener {

    private static String TAG = DirectoryViewerFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ImageAlbumAdapter adapter;
    private ApplicationController appController;
    private ImageBrowserActivity activity;
    private ImageView emptyView;
    private TextView titleTextView;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the field is ready for onCreateView, which needs the activity for
        // the application, adapter and toolbar.
        this.activity = (ImageBrowserActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Runs once in onCreateView, so it reflects the adapter's item count right after construction.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate DirectoryViewerFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_directory_viewer, container, false);
        appController = ((ApplicationController) activity.getApplication());
        initViews(rootView);
        updateEmptyView();
        return rootView;
    }
 private void setBrowserTitle(){
        titleTextView.setText(getString(R.string.browser_title));
 }
    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview_directory);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(appController,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ImageAlbumAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.imgNoMedia);
        // The title view lives on the activity's toolbar, not in this fragment's layout.
        titleTextView = activity.getToolBarView().findViewById(R.id.ab_title);
    }

    @Override
    public void onResume() {
        // Rewritten on every resume, so the toolbar shows this title whenever the fragment returns
        // to the front.
        setBrowserTitle();
        super.onResume();
    }

    @Override
    public void onSelectionChanged(AlbumItem album, int currentPosition) {
        // The activity field is set in onAttach; a selection arriving while it is null is dropped.
        if (activity != null) {
            activity.onSelectionChanged(album, currentPosition);
        }
    }

}
