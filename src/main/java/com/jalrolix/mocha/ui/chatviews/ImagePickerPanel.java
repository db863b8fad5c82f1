/*
 * Runs an in-chat image picker: a three-column grid of images from albums GalleryManager supplies,
 * an ordered selection of up to ten images, send, edit and done controls, and an album-switching
 * sheet. The constructor binds views, wires clicks, asks GalleryManager to load and registers for
 * its reloads. When loading ends, the panel posts to the UI thread and shows the first album
 * through showAlbum, which builds the ImageAdapter once and then only resubmits lists. Image taps
 * arrive in onImageSelected, which keeps selectedImages, each image's order and the adapter's
 * limit flag in step, and shows or hides the buttons and the placeholder footer. release undoes
 * the listener registration.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.album.AlbumAdapter;
import com.jalrolix.mocha.adapter.decoration.GridSpacingDecoration;
import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.vtg.app.mynatcom.R;

import app.chat.ItemSelectionListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class ImagePickerPanel implements ImageAdapter.Listener, GalleryManager.GalleryListener, ItemSelectionListener {
    /**
     * Cap on selected images. Reaching it sets the adapter's limit flag, and tapping an unselected
     * image while at the cap shows a toast instead of selecting it.
     */
    private static final int MAX_IMAGE = 10;
    /**
     * Grid column count. addLoadingFooter uses a literal 3 for the same row width, so the two must
     * change together.
     */
    private static final int SPAN_COUNT = 3;

    private FragmentActivity activity;
    private View rootView;
    private String tag = ImagePickerPanel.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProgressLoading progressLoading;
    private View actionLayout;
    private RoundTextView btnSend, btnEdit;

    private ImageAdapter adapter;

    private AppCompatTextView tvCancel, tvSwitchAlbum, tvTitle, tvDone;
    private AppCompatImageView imgDownSwitchAlbum;
    /**
     * Images of the album last passed to showAlbum; null when no album was available.
     */
    private ArrayList<ImageItem> images;
    /**
     * Null until the first tap, then kept in tap order. Each selected item's order is its 1-based
     * position in this list. On a fresh, non-cached load this list is handed to GalleryManager.
     */
    private ArrayList<ImageItem> selectedImages;

    private ImagePickerListener listener;
    private Handler handler;
    /**
     * Read when the album sheet is first built. Only loadAlbumsAsync assigns it, so it stays null
     * until that has finished.
     */
    private ArrayList<AlbumItem> albums;
    private String assetPath;
    /**
     * A single ImageItem with loading set; the same instance is added several times to pad the
     * grid.
     */
    private ImageItem footerItem;
    private ViewGroup parentView;
    private ConstraintLayout container, albumSheet;
    private RecyclerView albumRecycler;
    private LayoutInflater inflater;
    private AlbumAdapter albumAdapter;

    public interface ImagePickerListener {
        void onSendImages(ArrayList<ImageItem> selectedImages);

        void onCancel();

        void onEditImage(String path);
    }

    public ImagePickerPanel(BaseSlidingFragmentActivity activity, ViewGroup rootView, ImagePickerListener listener, LayoutInflater inflater) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.parentView = rootView;
        this.inflater = inflater;
        images = new ArrayList<>();
        // The no-argument Handler binds to the constructing thread's Looper, so the panel has to
        // be built on a thread that has one. loadAlbumsAsync delivers its result through this
        // handler.
        handler = new Handler();
        progressLoading = rootView.findViewById(R.id.progressLoading);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        actionLayout = rootView.findViewById(R.id.layoutAction);
        btnSend = rootView.findViewById(R.id.btnSend);
        btnEdit = rootView.findViewById(R.id.btnEdit);
        container = rootView.findViewById(R.id.container);
        tvSwitchAlbum = rootView.findViewById(R.id.tvSwitchAlbum);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvDone = rootView.findViewById(R.id.tvDone);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        // The title starts with the all-images label; onSelectionChanged replaces it with the
        // chosen album's name.
        tvTitle.setText(activity.getString(R.string.all_image));
        activity.getResources().getString(R.string.send);
        showDoneButton();
        imgDownSwitchAlbum = rootView.findViewById(R.id.imgDownSwitchAlbum);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        setupClickListeners();
        // Passing false lets GalleryManager serve albums it already holds rather than force a
        // reload.
        loadAlbums(false);
        GalleryManager.getInstance().addListener(this);
    }

    /**
     * Removes the loading placeholders at the end of the list, all that addLoadingFooter added. The
     * list is unchanged until remove(), so the notify call and the remove call compute the same index.
     */
    private void removeLoadingFooter() {
        // The size check stops the loop on an empty list, so calling this with no footer present
        // does nothing.
        while (adapter.getItems().size() > 0 && adapter.getItems().get(adapter.getItemCount() - 1).loading) {
            adapter.notifyItemRemoved(adapter.getItemCount() - 1);
            adapter.getItems().remove(adapter.getItemCount() - 1);
        }
    }

    private void setupClickListeners() {
        tvCancel.setOnClickListener(v -> listener.onCancel());
        tvDone.setOnClickListener(v -> {
            if (listener != null) {
                // Done sends only when something is selected; with no selection it acts the same
                // as cancel.
                if (selectedImages != null && selectedImages.size() > 0) {
                    listener.onSendImages(selectedImages);
                    // The listener gets the live list, and clearSelection then empties that same
                    // object. A listener that needs the images later must copy them during the
                    // callback. Because the list is now empty, setLimitReached below receives 0 ==
                    // 10, which is false.
                    clearSelection();
                    adapter.notifyDataSetChanged();
                    removeLoadingFooter();
                    adapter.setLimitReached(selectedImages.size() == MAX_IMAGE);
                } else listener.onCancel();
            }
        });
        btnSend.setOnClickListener(v -> {
            if (listener != null) {
                // As with Done, the list passed here is cleared right after the call.
                listener.onSendImages(selectedImages);
                clearSelection();
                adapter.notifyDataSetChanged();
                btnSend.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                removeLoadingFooter();
                adapter.setLimitReached(selectedImages.size() == MAX_IMAGE);
            }
        });
        btnEdit.setOnClickListener(v -> {
            if (listener != null) {
                // Edit acts on the first selected image. The button is made visible only when
                // exactly one editable image is selected.
                listener.onEditImage(selectedImages.get(0).getPath());
            }
        });
        // The album title and the arrow next to it both open or close the same sheet.
        tvSwitchAlbum.setOnClickListener(v -> {
            toggleAlbumSheet();
        });
        imgDownSwitchAlbum.setOnClickListener(v -> {
            toggleAlbumSheet();
        });
    }

    /**
     * Rebinds only the selection state of holders now on screen, which avoids redrawing the whole
     * grid. Off-screen rows are rebound when they scroll in. Placeholder or other holder types are
     * skipped.
     */
    private void refreshVisibleHolders() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bindSelection();
            }
        }
    }


    private void showDoneButton() {
        // Posting through runOnUiThread lets this be called from any thread; when already on the
        // UI thread it runs at once.
        activity.runOnUiThread(() -> tvDone.setVisibility(View.VISIBLE));
    }

    // Pads the last grid row with placeholder items
    private void addLoadingFooter() {
        if (footerItem == null) {
            footerItem = new ImageItem();
            footerItem.loading = true;
        }
        // Every branch leaves the count at 1 mod 3, so a lone placeholder starts the final row.
        // Nine items gain one and become ten. Ten gain three and become thirteen, filling the
        // tenth image's row and starting a new one. Eleven gain two and become thirteen.
        if (adapter.getItems().size() % 3 == 0) {
            adapter.addItem(footerItem);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        } else if (adapter.getItems().size() % 3 == 1) {
            adapter.addItem(footerItem);
            adapter.addItem(footerItem);
            adapter.addItem(footerItem);
            adapter.notifyItemRangeInserted(adapter.getItems().size() - 3, 3);
        } else {
            adapter.addItem(footerItem);
            adapter.addItem(footerItem);
            adapter.notifyItemRangeInserted(adapter.getItems().size() - 2, 2);
        }
    }

    private void expandArrow() {
        // Rotates the arrow from -180 to 0 degrees. fillAfter keeps the final angle after the
        // animation ends. toggleAlbumSheet plays this when the sheet hides.
        RotateAnimation rotateAnimation = new RotateAnimation(-180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setDuration(activity.getResources().getInteger(R.integer.anim_duration_medium));
        rotateAnimation.setFillAfter(true);
        imgDownSwitchAlbum.setAnimation(rotateAnimation);
        imgDownSwitchAlbum.startAnimation(rotateAnimation);
    }

    /**
     * The reverse turn, 0 to -180 degrees, played when the sheet is shown.
     */
    private void collapseArrow() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setDuration(activity.getResources().getInteger(R.integer.anim_duration_medium));
        rotateAnimation.setFillAfter(true);
        imgDownSwitchAlbum.setAnimation(rotateAnimation);
        imgDownSwitchAlbum.startAnimation(rotateAnimation);
    }

    /**
     * Returns one asset album, or an empty list. Any exception is logged and yields the empty
     * list; a null path, for example, fails at replaceAll and ends up here.
     */
    private ArrayList<AlbumItem> loadAssetAlbums(String assetsPath) {
        ArrayList<AlbumItem> assetAlbums = new ArrayList<>();
        try {
            // Every "assets:" is stripped to get the directory to list, while image paths keep the
            // full prefixed form. For example, "assets:bg" lists "bg" and produces items
            // "assets:bg/a.png".
            String assetsDir = assetsPath.replaceAll("assets:", "");
            String[] assetImages = activity.getAssets().list(assetsDir);
            if (assetImages != null) {
                AlbumItem assetAlbum = new AlbumItem();
                assetAlbum.setName(activity.getString(R.string.background_app_source));
                assetAlbum.setAsset(true);
                for (String assetImage : assetImages) {
                    assetAlbum.addImage(new ImageItem(assetsPath + File.separator + assetImage));
                }
                assetAlbums.add(assetAlbum);
            }
        } catch (Exception e) {
            Logger.error(tag, "Exception", e);

        }
        return assetAlbums;
    }

    /**
     * Synchronized on the panel, so overlapping loadAlbumsAsync runs scan MediaStore one at a
     * time. The all-images album sits at index 0, and it exists only when the query returns rows.
     * Each ImageItem instance is added both to its folder album and to the all-images album.
     */
    private synchronized ArrayList<AlbumItem> loadGalleryAlbums() {
        ArrayList<AlbumItem> galleryAlbums = new ArrayList<>();
        HashMap<String, AlbumItem> folderMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // DATE_ADDED DESC puts the newest images first, and every album keeps that order.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                AlbumItem allImage = new AlbumItem();
                allImage.setName(activity.getString(R.string.all_image));
                allImage.setPath("all_image");
                galleryAlbums.add(0, allImage);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String folder = getAlbumPath(path);
                    String name = getAlbumName(path);
                    // getAlbumPath returns null for a file that no longer exists, so such rows go
                    // into no album at all. Rows with a null path are grouped under the key
                    // "Other".
                    if (folder != null) {
                        AlbumItem folderItem = folderMap.get(folder);
                        if (folderItem == null) {
                            folderItem = new AlbumItem();
                            folderItem.setPath(folder);
                            folderItem.setName(name);
                            folderMap.put(folder, folderItem);
                        }
                        ImageItem image = new ImageItem(path);
                        folderItem.addImage(image);

                        galleryAlbums.get(0).addImage(image);
                    }
                }
                // HashMap iteration order is not defined, so folder albums follow the all-images
                // album in no fixed order.
                galleryAlbums.addAll(folderMap.values());
            }
        } catch (Exception ex) {
            Logger.error(tag, "Exception", ex);
        } finally {
            // The cursor is closed in finally, so it is released even when a row throws.
            if (cursor != null) cursor.close();
        }
        return galleryAlbums;
    }

    /**
     * loadGalleryAlbums uses this name only when getAlbumPath returned non-null. That happens for
     * an existing file, which takes the parent directory's name, or for a null path, which gives
     * "Other".
     */
    private String getAlbumName(String path) {
        if (path == null) return "Other";

        File file = new File(path);
        if (file.exists()) {
            return file.getParentFile().getName();
        } else {
            String folder = path.substring(0, path.lastIndexOf("/"));
            if (folder.indexOf("/") > 0) {
                return folder.substring(path.lastIndexOf("/"));
            } else {
                return "Other";
            }
        }
    }

    /**
     * Returns the folder key for grouping: "Other" for a null path, the parent directory for an
     * existing file, and null for a missing file.
     */
    private String getAlbumPath(String path) {
        if (path == null) return "Other";
        File file = new File(path);
        if (file.exists()) return file.getParent();
        else return null;
    }

    /**
     * The load callbacks post to rootView so their view work runs on the UI thread. A null
     * rootView drops the loaded result.
     */
    private void loadAlbums(boolean isReload) {
        GalleryManager.getInstance().load(activity, isReload, new GalleryManager.LoadCallback() {
            @Override
            public void onLoadStart() {
                rootView.post(() -> {
                    setLoading(true);
                });
            }

            @Override
            public void onLoaded(boolean fromCache) {
                if (rootView != null) {
                    rootView.post(() -> {
                        setLoading(false);
                        if (GalleryManager.getInstance().getAlbums() != null && GalleryManager.getInstance().getAlbums().size() > 0) {
                            // Only a fresh load receives the current picks, and only once the
                            // first tap has created the list.
                            if (!fromCache && getSelectedImages() != null)
                                GalleryManager.getInstance().setSelectedImages(getSelectedImages());
                            showAlbum(GalleryManager.getInstance().getAlbums().get(0));
                        } else {
                            // With no albums the adapter is given a null list.
                            showAlbum(null);

                        }
                    });
                }
            }
        });
    }

    public void onResume() {
        Logger.debug(tag, "onResume");
    }

    /**
     * Places the action layout relative to the top of the grid, 62dp above y. For example, at
     * density 2 and y = 500 px, topMargin is 500 - 88 - 36 = 376 px.
     */
    public void showAnchoredView(int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
        float dpToY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.recyclerView);
        params.topMargin = (int) (y - dpToY - dp);
        actionLayout.setVisibility(View.VISIBLE);
        actionLayout.setLayoutParams(params);
    }

    /**
     * Items are unmarked before the list is cleared because the same ImageItem objects live on in
     * the album lists. The list object itself is kept, not set to null. This method does not
     * notify the adapter; callers do that.
     */
    public void clearSelection() {
        if (selectedImages != null) {
            for (ImageItem item : selectedImages) {
                item.setSelected(false);
            }
            selectedImages.clear();
        }
        if (adapter != null) {
            adapter.setLimitReached(false);
            btnSend.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        }
        showDoneButton();
    }

    /**
     * Does nothing until showAlbum has created the adapter. removeLoadingFooter sends its own
     * removal notices after the full redraw.
     */
    public void resetSelection() {
        if (adapter != null) {
            clearSelection();
            adapter.notifyDataSetChanged();
            removeLoadingFooter();
            btnSend.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The adapter, layout manager and spacing decoration are set up on the first call only. The
     * item height is read from actionLayout at that moment and is not updated afterwards.
     */
    public void showAlbum(AlbumItem album) {
        if (album == null) images = null;
        else images = album.getImages();
        if (adapter == null) {
            adapter = new ImageAdapter(new WeakReference<>(activity));
            adapter.setListener(ImagePickerPanel.this);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, SPAN_COUNT);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(CollectionUtils.dpToPx(1.0f), false, SPAN_COUNT));
            adapter.setItemHeight(actionLayout.getHeight());
            recyclerView.setAdapter(adapter);

        }
        // The limit flag is recomputed for each album, so a full selection still blocks new picks
        // in the newly shown list.
        adapter.setLimitReached(selectedImages != null && selectedImages.size() == MAX_IMAGE);
        adapter.submitList(images);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressLoading.setVisibility(View.VISIBLE);
        } else {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The first call inflates the sheet, lays it over the grid's bounds and shows it. Later calls
     * only flip its visibility and play the matching arrow turn. Tapping the sheet's background
     * closes it the same way.
     */
    public void toggleAlbumSheet() {
        if (albumSheet == null) {
            albumSheet = (ConstraintLayout) inflater.inflate(R.layout.layout_list_album_bottomsheet, null, false);
            albumRecycler = albumSheet.findViewById(R.id.recyclerViewAlbum);
            albumRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            // The adapter gets whatever albums holds at first inflation. The sheet is never
            // rebuilt, so later assignments to albums do not reach it through this call.
            albumAdapter = new AlbumAdapter(activity, this, albums);
            albumRecycler.setAdapter(albumAdapter);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE, which turns the alignment rule on.
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.recyclerView);
            param.addRule(RelativeLayout.ALIGN_TOP, R.id.recyclerView);
            parentView.addView(albumSheet, param);
            collapseArrow();
            albumSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAlbumSheet();
                }
            });

        } else {
            if (albumSheet.getVisibility() == View.GONE) {
                collapseArrow();
                albumSheet.setVisibility(View.VISIBLE);
            } else {
                albumSheet.setVisibility(View.GONE);
                expandArrow();
            }
        }
    }

    public void showActionLayout() {
        this.actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Picking an album drops the current selection, shows the album's images and closes the sheet,
     * which is open while an album is picked.
     */
    @Override
    public void onSelectionChanged(AlbumItem album, int position) {
        clearSelection();
        tvTitle.setText(album.getName());
        // Before the adapter exists, only the title changes and the sheet stays open.
        if (adapter == null) return;
        adapter.submitList(album.getImages());
        toggleAlbumSheet();
    }

    /**
     * GalleryManager has reloaded the albums; they are shown only while the panel is visible. The
     * load is posted so it runs after the current frame, and reads the kept albums without a new
     * reload.
     */
    @Override
    public void onReload() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.post(() -> loadAlbums(false));
        }
    }

    @Override
    public void onImageSelected(ImageItem item) {
        if (item.disabled) return;
        if (selectedImages == null) selectedImages = new ArrayList<>();
        // At the cap only deselection is allowed. With ten selected, tapping an unselected image
        // shows the toast and changes nothing.
        if (selectedImages.size() == MAX_IMAGE && !item.isSelected()) {
            ToastHelper.showToast(activity, activity.getString(R.string.upload_image_maximum, MAX_IMAGE));
            return;
        }

        item.setSelected(!item.isSelected());
        if (item.isSelected()) {
            selectedImages.add(item);
            item.setOrder(selectedImages.size());

        } else {
            // Later picks shift down to close the gap. With orders 1, 2, 3, removing the item with
            // order 2 turns 3 into 2. The removed item keeps its old order value.
            selectedImages.remove(item);
            for (ImageItem items : selectedImages) {
                if (items.getOrder() > item.getOrder())
                    items.setOrder(items.getOrder() - 1);
            }

        }
        adapter.setLimitReached(selectedImages.size() == MAX_IMAGE);
        // At nine or ten selected the limit flag may have just flipped, which changes how every
        // cell is drawn, so the whole grid is redrawn. Crossing from ten down to nine, for
        // instance, lands in this branch.
        if (selectedImages.size() == MAX_IMAGE - 1 || selectedImages.size() == MAX_IMAGE) {
            adapter.notifyDataSetChanged();
        } else {
            refreshVisibleHolders();
            if (selectedImages.size() == 0) {
                btnSend.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                removeLoadingFooter();
            } else if (selectedImages.size() == 1) {
                // This skips adding when the footer is already there. addLoadingFooter always ends
                // with a count of 1 mod 3 and a loading item last, which is exactly the pattern
                // checked here.
                if (!(adapter.getItemCount() % SPAN_COUNT == 1 && adapter.getItems().get(adapter.getItemCount() - 1).loading)) {
                    addLoadingFooter();
                }
                btnSend.setVisibility(View.VISIBLE);
                if (selectedImages.get(0).isEditable()) btnEdit.setVisibility(View.VISIBLE);
                else btnEdit.setVisibility(View.GONE);
            } else {
                // With two or more picks (below nine), Send stays visible and Edit is hidden.
                btnEdit.setVisibility(View.GONE);
            }
        }
        showDoneButton();
    }

    public void onPause() {

    }

    /**
     * The panel is done with: its picks are unmarked, as GalleryManager keeps the same images for
     * the next panel, and GalleryManager no longer keeps it for reloads.
     */
    public void release() {
        clearSelection();
        GalleryManager.getInstance().removeListener(this);
    }

    /**
     * Height is 68dp times scale. At density 3 and scale 0.5 that is 204 × 0.5 = 102 px. The Float
     * is unboxed, so scale must be non-null.
     */
    public void setContainerScale(Float scale) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        int height = (int) (dp * scale);
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
    }


    /**
     * Each call spins up a new single-thread executor. The resulting list has the asset album
     * first, then "all images", then the folder albums; it is set to albums on the UI thread
     * once whole.
     */
    public void loadAlbumsAsync() {
        // The executor is created from the handler's thread. The finished list is posted back
        // through the same handler, so albums is written only on that thread.
        handler.post(() -> {
            Executors.newSingleThreadExecutor().execute(() -> {
                ArrayList<AlbumItem> assetsAlbums = loadAssetAlbums(assetPath);
                assetsAlbums.addAll(loadGalleryAlbums());
                handler.post(() -> albums = assetsAlbums);
            });
        });
    }

    /**
     * Returns the field itself, which may be null, not a copy; clearSelection empties this same
     * object.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void hideActionLayout() {
        this.actionLayout.setVisibility(View.GONE);
    }
}
