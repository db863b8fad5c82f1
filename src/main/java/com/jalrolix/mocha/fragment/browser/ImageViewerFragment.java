/*
 * Shows the images of an album in a three-column grid with spacing, inside ImageBrowserActivity,
 * reusing the directory viewer layout. ImageViewerAdapter reports option picks back to this
 * fragment. The fragment forwards them to an optional callback, then redraws the grid and updates
 * the empty-state image. The album passed to the callback comes from activity.getCurrentAlbum
 * rather than from the adapter's argument.
 */
package com.jalrolix.mocha.fragment.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ItemOptionListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.adapter.album.ImageViewerAdapter;
import com.jalrolix.mocha.adapter.decoration.GridSpacingDecoration;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.vtg.app.mynatcom.R;

public class ImageViewerFragment extends Fragment implements ItemOptionListener {
    private static String TAG = ImageViewerFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ImageViewerAdapter adapter;
    private ApplicationController appController;
    private ImageBrowserActivity activity;
    private ImageView emptyView;
    private ItemOptionListener callback;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so onCreateView and the option callback can reach the activity.
        this.activity = (ImageBrowserActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Shows the no-media image when the adapter is empty and hides it otherwise; run after view
     * creation and after each option pick.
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
        Logger.d(TAG, "onCreate ImageViewerFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_directory_viewer, container, false);
        // Uses the application context cast to ApplicationController, so the app's Application
        // class must be that type.
        appController = (ApplicationController) activity.getApplicationContext();
        initViews(rootView);
        updateEmptyView();
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview_directory);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(appController,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The last argument equals the three-column span set just above; both must change
        // together.
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(10,false,3);
        recyclerView.addItemDecoration(gridSpacingDecoration);

        adapter = new ImageViewerAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.imgNoMedia);
    }

    /**
     * The album argument is ignored; the activity's current album is sent instead. The whole grid
     * is redrawn and the empty image rechecked, so a change that empties the adapter shows the
     * no-media image.
     */
    @Override
    public void onItemOptionSelected(AlbumItem album, ImageItem selectedItem, int currentPosition) {
        if (callback != null) {
            callback.onItemOptionSelected(activity.getCurrentAlbum(), selectedItem, currentPosition);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Optional; while null, option picks only refresh the grid.
     */
    public void setCallback(ItemOptionListener callback) {
        this.callback = callback;
    }
}
