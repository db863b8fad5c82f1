/*
 * Lets the user browse device photos or videos, or a fixed folder of bundled asset images, grouped
 * into albums, pick one or several, and return the chosen paths to the caller as a "data" string
 * list. onCreate reads its settings from the intent or saved state, loads albums from MediaStore
 * or assets, and shows the first album in an ImageViewerFragment. This activity is handed as the
 * listener to that fragment and to the album list adapter; onItemOptionSelected and
 * onSelectionChanged keep selectedPaths, selectedItems and per-album counts in step. Camera,
 * gallery and crop results return through onActivityResult, and every successful exit goes through
 * finishWithSelection or finishWithPath.
 */
package com.jalrolix.mocha.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import util.DensityUtil;

import app.chat.ItemOptionListener;
import app.chat.ItemSelectionListener;
import c.f.b.log.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.adapter.album.ImageAlbumAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.fragment.browser.ImageViewerFragment;
import com.jalrolix.mocha.helper.AppConfig;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.ui.image.ImageCallbacks;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both listeners: onSelectionChanged handles a tap on an album in the album list overlay,
 * and onItemOptionSelected handles a tap on a single image or video. The public getters expose the
 * current album, the selection count and the mode flags.
 */
public class ImageBrowserActivity extends BaseSlidingFragmentActivity implements ItemSelectionListener, ItemOptionListener {
    private static final String TAG = ImageBrowserActivity.class
            .getSimpleName();
    /**
     * "action.SIMPLE_PICK" means single choice. Any other value, including the default
     * "action.MULTIPLE_PICK", allows several choices up to maxImages.
     */
    private String action;
    /**
     * A value starting with "assets:" switches to bundled asset images and skips the storage
     * permission check. A null value becomes "/".
     */
    private String rootPath;
    private AppCompatTextView titleView, cancelView, doneView, switchAlbumView;
    private String acceptText;
    private ApplicationController app;
    private ArrayList<AlbumItem> albums;
    private ArrayList<MenuItem> bottomOptions;
    private Resources resources;
    /**
     * A single path that restoreSelection pre-checks when the albums are shown.
     */
    private String selectedPath;
    /**
     * Set in onCreate from whether the update business init throws. The maxImages limit in
     * onItemOptionSelected is enforced only while this is true.
     */
    private boolean cacheReady = true;
    /**
     * Passed to ImageSaver.getCropImagePath to name the crop output. When it is missing, it falls
     * back to the current time in milliseconds.
     */
    private String threadId;
    private ImageViewerFragment imageViewerFragment;
    private AlbumItem currentAlbum = null;
    /**
     * Key and value are both the file path, so a path can only be selected once. Insertion order
     * is kept, so the result list is in the order the user picked.
     */
    private LinkedHashMap<String, String> selectedPaths = new LinkedHashMap<>();
    /**
     * Runs parallel to selectedPaths and holds the ImageItem objects, so their numbering indices
     * can be shifted down when one is unchecked.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();
    /**
     * When true, the done button first decodes the picked image through prepareBackground instead
     * of returning the selection at once.
     */
    private boolean genCacheFile = false;
    /**
     * A value of 1 sends camera and gallery results through CropImageActivity. Any other value
     * returns the file uncropped.
     */
    private int cropSize = 1;
    private int showTakeAndGallery = 1;
    private boolean showAllVideo = false;
    /**
     * Filled only in SIMPLE_PICK mode with showAllVideo on, and copied from the tapped item.
     * finishWithSelection checks videoSize against its limit.
     */
    private long videoDuration = 0, videoSize = 0;
    private String videoResolution = "";
    /**
     * Paths the caller marks as already chosen. readArguments copies them into selectedPaths, and
     * restoreSelection uses them to tick items and count them per album.
     */
    private ArrayList<String> preselectedPaths;
    private ProgressDialog progressDialog;
    /**
     * Tells the caller where a chosen background came from, either "CHANGE_BACKGROUND_FROM_DEVICE"
     * or "CHANGE_BACKGROUND_FROM_SERVER". It starts empty, so results sent before showAlbums or
     * openCamera set it carry an empty string.
     */
    private String backgroundSource = "";

    private LinearLayout applyLayout;
    private CheckBox applyAllCheckBox;
    private boolean applyAll = false;
    private SharedPreferences prefs;
    private boolean pickBackground = false;
    private FrameLayout fragmentContainer;
    private ConstraintLayout albumLayout;
    private RecyclerView albumRecyclerView;
    private ImageAlbumAdapter albumAdapter;
    private String pickedPath;
    private AppCompatImageView arrowImage;

    /**
     * Upper bound on selections in multi-pick mode. A value below 1 disables the limit check.
     */
    public int maxImages = 1;
    private boolean showCameraIcon = false;
    /**
     * When onCreate finds no storage permission this stays false, and onResume checks again and
     * loads the albums once permission has been granted.
     */
    private boolean hasPermission = true;

    /**
     * Any create, delete or modify event in this folder adds the path to the album named "Mocha
     * Images" if it is not already there. Nothing is ever removed. Events arrive on the observer's
     * own thread, not the UI thread.
     */
    FileObserver folderObserver = new FileObserver(AppConfig.AppPaths.ROOT_FOLDER + "/Mocha Images") {

        @Override
        public void onEvent(int event, String file) {
            // Only events equal to exactly one of these three codes are handled; any other event
            // code is ignored.
            if (event == FileObserver.CREATE || event == FileObserver.DELETE || event == FileObserver.MODIFY) {
                if (!".probe".equals(file)) { // check if its a "real" file i.e. not a ".probe" file
                    String filePath = AppConfig.AppPaths.ROOT_FOLDER + "/Mocha Images" + File.separator + file;
                    Logger.debug(TAG, "File created [" + filePath + "]");
                    // Matching is by album name only, so every album named "Mocha Images" receives
                    // the new path.
                    for (AlbumItem albumItem : albums) {
                        if (albumItem.getName().equals("Mocha Images")) {
                            boolean isItemExist = false;
                            for (ImageItem item : albumItem.getImages()) {
                                // This is a substring test on the full path, so a file whose name
                                // appears inside an existing path is treated as already present.
                                if (item.getPath().contains(file)) {
                                    isItemExist = true;
                                    break;
                                }
                            }
                            if (!isItemExist) {
                                albumItem.addImage(new ImageItem(filePath));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Queries MediaStore newest first and builds a synthetic "all images" album at index 0,
     * followed by one album per parent folder. Each ImageItem object is added to both its folder
     * album and the all-images album, so checking it in one shows it checked in the other. On any
     * exception it returns whatever was built so far, and it returns an empty list when the query
     * yields no rows.
     */
    private synchronized ArrayList<AlbumItem> loadImages() {
        ArrayList<AlbumItem> result = new ArrayList<>();

        Map<String, AlbumItem> albumsTempMap = new HashMap<>();
        Cursor cursor = null;

        try {

            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID
            };

            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");

            // The all-images album exists only when the query has at least one row, so an empty
            // gallery gives an empty album list.
            if (cursor != null && cursor.getCount() > 0) {
                AlbumItem defaultAlbum = new AlbumItem();
                defaultAlbum.setName(getString(R.string.all_image));
                defaultAlbum.setPath("all_image");
                // Removed again before the folder albums are appended, so the all-images album is
                // not added to the result twice.
                albumsTempMap.put("all_image", defaultAlbum);

                result.add(0, defaultAlbum);

                while (cursor.moveToNext()) {
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String albumPath = getParentPath(imgPath);
                    String albumTitle = getAlbumName(imgPath);
                    // getParentPath returns null for rows whose file no longer exists on disk, so
                    // such rows are left out of every album.
                    if (albumPath == null) {
                        continue;
                    }
                    AlbumItem album = albumsTempMap.get(albumPath);
                    if (album == null) {
                        album = new AlbumItem();
                        album.setPath(albumPath);
                        album.setName(albumTitle);
                        albumsTempMap.put(albumPath, album);
                    }

                    ImageItem item = new ImageItem(imgPath);
                    album.addImage(item);

                    result.get(0).addImage(item);

                }

                albumsTempMap.remove("all_image");
                // HashMap values come out in no defined order, so folder albums after index 0 are
                // not sorted by date or name.
                result.addAll(albumsTempMap.values());

            }

        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * With genCacheFile set, the first non-empty path is sent to prepareBackground and the method
     * returns, so only one image is processed. If every value is null or empty, it returns without
     * finishing. An empty selection, or genCacheFile off, returns the whole selection directly.
     */
    private void onSelectComplete() {
        if (genCacheFile) {
            Logger.debug(TAG, "SelectImageComplete paramGenCacheFile true");
            Collection paths = selectedPaths.values();
            if (paths.size() > 0) {
                for (Object object : paths) {
                    if (object == null) {
                        continue;
                    }
                    String path = (String) object;
                    if (path == null || "".equals(path)) {
                        continue;
                    }
                    prepareBackground(path);
                    return;
                }
            } else {
                finishWithSelection();
            }
        } else {
            Logger.debug(TAG, "SelectImageComplete paramGenCacheFile false");
            finishWithSelection();
        }
    }

    /**
     * Always returns a one-element "data" list, plus the background source and the apply-to-all
     * state read from the checkbox. It therefore needs initListeners to have run.
     */
    private void finishWithPath(String path) {
        ArrayList<String> list = new ArrayList<>();
        //list cache file/file will be sent
        list.add(path);

        Intent rs = new Intent();
        rs.putStringArrayListExtra("data", list);
        rs.putExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN", backgroundSource);
        rs.putExtra("CHANGE_BACKGROUND_APPLY_ALL", applyAllCheckBox.isChecked());
        setResult(RESULT_OK, rs);
        finish();
    }

    /**
     * Must run after findViews, because it sets doneView text, and after app is assigned, because
     * the default accept text comes from it. Restore reads the same keys that onSaveInstanceState
     * writes, including show_icon_camera and list_image_selected, so both survive recreation.
     */
    private void readArguments(Bundle savedInstance) {
        Bundle b = savedInstance;
        if (savedInstance == null) {
            action = getIntent().getStringExtra("param_action");
            rootPath = getIntent().getStringExtra("path_root");
            acceptText = getIntent().getStringExtra("accept_text");
            pickBackground = getIntent().getBooleanExtra("pick_background", false);
            threadId = getIntent().getStringExtra("thread_id");
            genCacheFile = getIntent().getBooleanExtra("gen_cache_file", false);
            selectedPath = getIntent().getStringExtra("path_selected");
            cropSize = getIntent().getIntExtra("crop_size", 1);
            showTakeAndGallery = getIntent().getIntExtra("show_take_and_gallery", 1);
            showAllVideo = getIntent().getBooleanExtra("show_all_video", false);
            maxImages = getIntent().getIntExtra("max_images", 1);
            showCameraIcon = getIntent().getBooleanExtra("show_icon_camera", false);
            preselectedPaths = getIntent().getStringArrayListExtra("list_image_selected");


        } else {
            action = b.getString("param_action");
            rootPath = b.getString("path_root");
            acceptText = b.getString("accept_text");
            pickBackground = b.getBoolean("pick_background", false);
            threadId = b.getString("thread_id");
            genCacheFile = b.getBoolean("gen_cache_file", false);
            selectedPath = b.getString("path_selected");
            cropSize = b.getInt("crop_size", 1);
            showTakeAndGallery = b.getInt("show_take_and_gallery", 1);
            showAllVideo = b.getBoolean("show_all_video", false);
            maxImages = b.getInt("max_images", 1);
            showCameraIcon = b.getBoolean("show_icon_camera");
            preselectedPaths = b.getStringArrayList("list_image_selected");
        }

        if (action == null) {
            action = "action.MULTIPLE_PICK";
        }

        if (rootPath == null) {
            rootPath = "/";
        }

        if (acceptText == null) {
            acceptText = app.getResources().getString(R.string.send);
        }

        if (threadId == null) {
            threadId = String.valueOf(System.currentTimeMillis());
        }

        doneView.setText(acceptText);

        if (preselectedPaths != null && !preselectedPaths.isEmpty()) {
            for (String path : preselectedPaths) {
                selectedPaths.put(path, path);
            }
        }
    }

    /**
     * For an existing file it returns the parent folder's name, for example "Camera" for
     * ".../DCIM/Camera/a.jpg". Both loaders skip files that do not exist, because getParentPath
     * returns null for them, so the text-based branch does not affect their albums.
     */
    private String getAlbumName(String path) {
        if (path == null) {
            return "Other";
        }

        File file = new File(path);
        if (file.exists()) {
            return file.getParentFile().getName();
        } else {
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            if (parentPath.indexOf("/") > 0) {
                return parentPath.substring(path.lastIndexOf("/"));
            } else {
                return "Other";
            }
        }
    }

    /**
     * The album key for a media row. A missing file gives null so the caller skips the row, and a
     * null path gives the literal key "Other".
     */
    private String getParentPath(String filePath) {
        if (filePath == null) {
            return "Other";
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.getParent();
        } else {
            return null;
        }

    }

    /**
     * Works like loadImages but builds no all-videos album, so the result holds folder albums
     * only. Each item also carries a content URI built from the row id, its size in bytes, its
     * duration in whole seconds and its resolution text. These later feed the duration and
     * resolution extras and the size limit.
     */
    private ArrayList<AlbumItem> loadVideos() {
        ArrayList<AlbumItem> result = new ArrayList<>();

        Map<String, AlbumItem> albumsTempMap = new HashMap<>();
        Cursor cursor = null;

        try {

            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.RESOLUTION,
            };

            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    int cDataIndex = cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);

                    long sizeFileSelected = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.SIZE));

                    long duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Math.round on seconds as a float, for example 90499 ms gives 90 s and 90500
                    // ms gives 91 s.
                    int videoDuration = Math.round(duration / 1000.0f); // convert duration to seconds

                    String imgPath = cursor.getString(cDataIndex);

                    // Builds the item's content URI by appending the MediaStore row id to the
                    // external video base, for example id 42 gives ".../video/media/42".
                    String videoUri = "content://media/external/video/media/" + id;
                    String albumPath = getParentPath(imgPath);
                    String albumTitle = getAlbumName(imgPath);

                    if (albumPath == null) {
                        continue;
                    }
                    AlbumItem album = albumsTempMap.get(albumPath);
                    if (album == null) {
                        album = new AlbumItem();
                        album.setPath(albumPath);
                        album.setName(albumTitle);
                        albumsTempMap.put(albumPath, album);
                    }

                    ImageItem item = new ImageItem(imgPath, videoUri);
                    int resolutionCol = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                    String resolution = cursor.getString(resolutionCol);
                    Logger.info(TAG, "duration: " + videoDuration + " size: " + sizeFileSelected + " filepath: " + imgPath + " video uri: " + videoUri);
                    Logger.info(TAG, "RESOLUTION: " + resolution);
                    item.setResolution(resolution);
                    item.setDuration(videoDuration);
                    item.setSize(sizeFileSelected);

                    album.addImage(item);

                }

                result.addAll(albumsTempMap.values());

            }

        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds a camera entry with id 113 and a gallery entry with id 112, using resources, so it
     * must run after resources is assigned.
     */
    private void initBottomOptions() {
        bottomOptions = new ArrayList<>();
        MenuItem camera = new MenuItem(resources.getString(R.string.camera), R.drawable.ic_bottom_camera, null, 113);
        MenuItem gallery = new MenuItem(resources.getString(R.string.select_from_gallery), R.drawable.ic_bottom_image, null, 112);
        bottomOptions.add(camera);
        bottomOptions.add(gallery);
    }

    /**
     * Must run after findViews because it uses doneView. The done button starts disabled until
     * updateDoneButton sees a selection. Changing the checkbox stores the apply-to-all choice in
     * prefs at once, and tapping the whole row flips the checkbox, which fires that same listener.
     */
    private void initListeners() {
        doneView.setEnabled(false);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectComplete();
            }
        });

        fragmentContainer = findViewById(R.id.fragment_container);
        applyLayout = findViewById(R.id.layout_applly);
        applyAllCheckBox = findViewById(R.id.cb_apply_all);
        applyAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                applyAll = isChecked;
                prefs.edit().putBoolean("PREF_APPLY_BACKGROUND_ALL", applyAll).apply();
                Logger.debug(TAG, "" + applyAll);
            }
        });
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAllCheckBox.setChecked(!applyAllCheckBox.isChecked());
            }
        });
    }

    /**
     * Ticks only the items of the current album whose path is among the selected values. Items in
     * other albums keep their state.
     */
    private void markSelectedItems() {
        if (!selectedPaths.isEmpty()) {
            ArrayList<ImageItem> list = getCurrentImages();
            for (ImageItem item : list) {
                if (selectedPaths.containsValue(item.getPath())) {
                    item.setChecked(true);
                }
            }
        }
    }

    /**
     * The cancel link acts like the back key, and the album title toggles the album list overlay.
     */
    private void findViews() {
        titleView = findViewById(R.id.tvTitle);

        cancelView = findViewById(R.id.tvCancel);
        doneView = findViewById(R.id.tvDone);
        switchAlbumView = findViewById(R.id.tvSwitchAlbum);
        arrowImage = findViewById(R.id.imgDownSwitchAlbum);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        switchAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAlbumList();
            }
        });
    }

    private void setDoneHidden(boolean hidden) {
        if (hidden) {
            doneView.setVisibility(View.GONE);
        } else {
            doneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The capture target is "tmp<millis>.jpg" under the ".Profile" folder. Its path is stored in
     * prefs under "image_capture" because the camera returns no path; the 1014 branch of
     * onActivityResult reads it back, even if the activity was recreated meanwhile.
     */
    private void openCamera() {
        try {
            backgroundSource = "CHANGE_BACKGROUND_FROM_DEVICE";
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file2 = new File(AppConfig.AppPaths.ROOT_FOLDER + "/.Profile", "tmp"
                    + timeStamp + ".jpg");
            Uri outputFileUri = FileHelper.getUriForFile(app,
                    file2);
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    outputFileUri);
            cameraIntent.putExtra("return-data", true);
            prefs.edit().putString("image_capture", file2.toString())
                    .apply();

            setActivityForResult(true);
            setTakePhotoAndCrop(true);
            startActivityForResult(cameraIntent, 1014);

        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.prepare_photo_fail);
        }
    }

    /**
     * The first call inflates the album list overlay, attaches it to fragmentContainer and fades
     * it in. Later calls only flip its visibility with a fade in or out. The arrow turns to 90°
     * while the list is open and back to 0° when it closes. Tapping the overlay's own background
     * closes it again.
     */
    private void toggleAlbumList() {
        if (albumLayout == null) {
            albumLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_list_album_v5, null, false);
            albumRecyclerView = albumLayout.findViewById(R.id.recyclerViewAlbum);
            albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            albumAdapter = new ImageAlbumAdapter(this, this);
            albumRecyclerView.setAdapter(albumAdapter);
            Fade fade = new Fade();
            fade.addTarget(albumLayout);
            fade.setMode(Fade.IN);
            fade.setInterpolator(new DecelerateInterpolator());
            fade.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
            TransitionManager.beginDelayedTransition(fragmentContainer, fade);
            fragmentContainer.addView(albumLayout);
            rotateArrowUp();
            albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAlbumList();
                }
            });
        } else {

            if (albumLayout.getVisibility() == View.VISIBLE) {
                Fade fade = new Fade();
                fade.addTarget(albumLayout);
                fade.setMode(Fade.OUT);
                fade.setInterpolator(new DecelerateInterpolator());
                fade.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
                TransitionManager.beginDelayedTransition(fragmentContainer, fade);
                albumLayout.setVisibility(View.GONE);
                rotateArrowDown();
            } else {
                Fade fade = new Fade();
                fade.addTarget(albumLayout);
                fade.setMode(Fade.IN);
                fade.setInterpolator(new DecelerateInterpolator());
                fade.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
                TransitionManager.beginDelayedTransition(fragmentContainer, fade);
                albumLayout.setVisibility(View.VISIBLE);
                rotateArrowUp();
            }
        }
    }

    /**
     * Unticks every item and zeroes every album count across all albums, but leaves selectedPaths
     * alone, so the caller must clear it.
     */
    private void clearSelection() {
        for (AlbumItem item : albums) {
            ArrayList<ImageItem> list = item.getImages();
            item.setSelectedCount(0);
            for (ImageItem img : list) {
                img.setChecked(false);
            }
        }
    }

    /**
     * In SIMPLE_PICK mode it only enables the button and never disables it or changes its text. In
     * multi mode the text gains a count, for example "Send  (3)" with two spaces, and with zero
     * selected the button is disabled and hidden.
     */
    private void updateDoneButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = selectedPaths.size();
                if (action.equals("action.SIMPLE_PICK")) {
                    if (size > 0) {
                        doneView.setEnabled(true);
                    }
                } else {
                    if (size > 0) {
                        doneView.setEnabled(true);
                        doneView.setText(acceptText + "  (" + size + ")");
                        setDoneHidden(false);
                    } else {
                        doneView.setEnabled(false);
                        doneView.setText(acceptText);
                        setDoneHidden(true);
                    }
                }
            }
        });
    }

    /**
     * restoreSelection runs first so that preselected items are ticked before any viewer is built.
     * A single album, which is always the case for assets, is renamed and sets backgroundSource.
     * Otherwise the first album is shown, which for images is the all-images album.
     */
    private void showAlbums() {
        restoreSelection();

        if (albums == null || albums.isEmpty()) {
            return;
        }
        if (albums.size() == 1) {
            AlbumItem item = albums.get(0);
            currentAlbum = item;
            // The asset folder is labelled as the app's own backgrounds, and a single device album
            // gets the generic browser title.
            if (rootPath.startsWith("assets:")) {
                item.setName(getString(R.string.background_app_source));
                backgroundSource = "CHANGE_BACKGROUND_FROM_SERVER";
            } else {
                item.setName(getString(R.string.browser_title));
                backgroundSource = "CHANGE_BACKGROUND_FROM_DEVICE";
            }
            markSelectedItems();
            showViewer(item, false);
        } else {
            AlbumItem item = albums.get(0);
            currentAlbum = item;
            showViewer(item, false);
        }
    }

    /**
     * setFillAfter keeps the arrow at 90° after the animation ends, until rotateArrowDown turns it
     * back.
     */
    private void rotateArrowUp() {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        rotateAnimation.setFillAfter(true);
        arrowImage.setAnimation(rotateAnimation);
        arrowImage.startAnimation(rotateAnimation);

    }

    private void rotateArrowDown() {
        RotateAnimation rotateAnimation = new RotateAnimation(
                90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        rotateAnimation.setFillAfter(true);
        arrowImage.setAnimation(rotateAnimation);
        arrowImage.startAnimation(rotateAnimation);
    }

    /**
     * Used only for asset browsing, where the album switcher is hidden. It pins the title, cancel
     * and done views to the bottom of their ConstraintLayout parent, also pins cancel to the top,
     * drops the title's top margin, and pads both buttons by 15 dp across and 10 dp down.
     */
    private void applyAssetLayout() {
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout layout = (ConstraintLayout) cancelView.getParent();
        set.clone(layout);
        set.connect(titleView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(cancelView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(cancelView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(doneView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.setMargin(titleView.getId(), ConstraintSet.TOP, 0);
        cancelView.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(10), DensityUtil.dpToPx(15), DensityUtil.dpToPx(10));
        doneView.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(10), DensityUtil.dpToPx(15), DensityUtil.dpToPx(10));
        cancelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        doneView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        set.applyTo(layout);
    }

    /**
     * The crop output path is stored in prefs under "image_crop" before launching, because the
     * 1018 result branch reads it from there instead of from the returned intent. Any failure
     * shows a file-not-found error, and the activity stays open.
     */
    private void startCrop(String path) {
        try {
            ImageSaver.prepareStorage(this);
            String new_path = ImageSaver.getCropImagePath(threadId);

            File file = new File(new_path);
            prefs.edit().putString("image_crop", file.toString()).apply();
            Intent resultIntent = new Intent(this, CropImageActivity.class);

            resultIntent.putExtra("image-path", path);
            resultIntent.putExtra("image-output-path", file.getPath());
            resultIntent.putExtra("return-data", false);
            resultIntent.putExtra("PHOTO_FULL_SCREEN", true);
            startActivityForResult(resultIntent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showError(R.string.file_not_found_exception, null);
        }
    }

    /**
     * The first pass ticks the item matching selectedPath in each album that holds it and sets
     * that album's count to 1. The second pass, which runs only when both selectedPaths and
     * preselectedPaths are non-empty, adds one to an album's count for each preselected path whose
     * parent folder equals the album path. For example, "/a/b/1.jpg" and "/a/b/2.jpg" raise album
     * "/a/b" by 2. The all-images album's path "all_image" never matches.
     */
    private void restoreSelection() {
        if (selectedPath != null) {
            for (AlbumItem item : albums) {
                for (ImageItem img : item.getImages()) {
                    if (selectedPath.equals(img.getPath())) {
                        item.setSelectedCount(1);
                        img.setChecked(true);
                        selectedPaths.put(img.getPath(), img.getPath());
                        selectedItems.add(img);
                        break;
                    }
                }
            }
        }
        if (selectedPaths != null && !selectedPaths.isEmpty() && preselectedPaths != null && !preselectedPaths.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            for (String path : preselectedPaths) {
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                // A path directly under the root, such as "/x.jpg", gives an empty parent and is
                // left out of the counts.
                if (!TextUtils.isEmpty(parentPath)) {
                    list.add(parentPath);
                }
            }
            for (AlbumItem item : albums) {
                String path = item.getPath();
                for (String p : list) {
                    if (path.equals(p)) {
                        int number = item.getSelectedCount();
                        item.setSelectedCount(number + 1);
                        for (ImageItem img : item.getImages()) {
                            if (selectedPaths.containsValue(img.getPath())) {
                                img.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new fragment on every call and replaces whatever is in fragment_container, with
     * this activity as its callback. The title shows the album name.
     */
    private void showViewer(AlbumItem album, boolean animated) {
        imageViewerFragment = new ImageViewerFragment();

        titleView.setText(album.getName());
        imageViewerFragment.setCallback(this);
        replaceFragment(imageViewerFragment, R.id.fragment_container, animated, true);
    }

    /**
     * Returns all selected paths in pick order. For videos, a size above 26214400 bytes (25 × 1024
     * × 1024) shows a limit toast and returns early, so the activity stays open. Otherwise the
     * duration and resolution extras are attached.
     */
    private void finishWithSelection() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(selectedPaths.values());

        Intent rs = new Intent();
        rs.putStringArrayListExtra("data", list);


        if (showAllVideo) {
            Logger.info(TAG, "sizeFileSelected: " + videoSize);
            if (videoSize > 26214400L) {
                String content = String.format(getString(R.string.video_size_limit), (int) FileHelper.bytesToMegabytes(26214400L));
                showToast(content, Toast.LENGTH_SHORT);
                return;
            }
            rs.putExtra("duration", videoDuration);
            rs.putExtra("resolution", videoResolution);
        }
        rs.putExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN", backgroundSource);
        Logger.debug(TAG, "finishBrower image_source:" + backgroundSource);
        setResult(RESULT_OK, rs);
        finish();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then asks ImageLoader to decode the file.
     * The decoded bitmap itself is not used. Success dismisses the dialog and returns the path,
     * while failure dismisses it, shows a toast and stays open. Both callbacks do nothing once the
     * activity is finishing.
     */
    private void prepareBackground(final String filePath) {
        //show progress
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(getString(R.string.msg_waiting));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ImageCallbacks.BitmapCallback callback = new ImageCallbacks.BitmapCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onBitmapLoaded(Bitmap result) {
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                    finishWithPath(filePath);
                }
            }

            @Override
            public void onLoadFailed(String error, GlideException e) {
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                    showToast(getResources().getString(R.string.error_cache_background), Toast.LENGTH_LONG);
                }
            }
        };
        ImageLoader.getInstance(this).loadBitmap(filePath, callback);
    }

    /**
     * Strips "assets:" to get the asset folder, then builds one unnamed album whose item paths
     * keep the prefix, for example "assets:bg" with "a.jpg" gives "assets:bg/a.jpg". showAlbums
     * names the album later. When the folder lists no files, the album is still added, but empty.
     */
    private ArrayList<AlbumItem> loadAssetAlbums(String path) {
        ArrayList<AlbumItem> result = new ArrayList<>();

        try {
            String assetPath = path.replaceAll("assets:", "");
            String[] files = getAssets().list(assetPath);
            if (files != null) {
                AlbumItem root = new AlbumItem();
                for (String f : files) {
                    root.addImage(new ImageItem(path + File.separator + f));
                }
                result.add(root);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }

        return result;
    }

    public ArrayList<AlbumItem> getAlbums() {
        return albums;
    }

    /**
     * Returns a new empty list when no album is current, so callers can loop without a null check.
     */
    public ArrayList<ImageItem> getCurrentImages() {
        if (currentAlbum != null) {
            return currentAlbum.getImages();
        }
        return new ArrayList<>();
    }


    /**
     * In SIMPLE_PICK mode, tapping an already ticked item does nothing, so the selection cannot be
     * emptied. A new item clears every tick, gets index 1 and becomes the sole entry of
     * selectedPaths. In multi mode, ticking gives the item the next index, and unticking shifts
     * later indices down, for example indices 1, 2 and 3 with 2 removed leave 1 and 2.
     */
    @Override
    public void onItemOptionSelected(AlbumItem album, ImageItem image, int position) {
        if (image == null) {
            return;
        }
        if (action.equals("action.SIMPLE_PICK")) {
            if (!image.isChecked()) {
                clearSelection();
                image.setChecked(true);
                image.setIndex(1);
                selectedPaths.clear();
                selectedPaths.put(image.getPath(), image.getPath());
                selectedItems.add(image);
                if (showAllVideo) {
                    videoDuration = image.getDuration();
                    videoResolution = image.getResolution();
                    videoSize = image.getSize();
                }
                album.setSelectedCount(1);
            }
        } else {
            int size = selectedPaths.size();
            // The limit applies only to new ticks, so unticking is always allowed. With maxImages
            // 3 and three items ticked, a fourth tap shows the toast and changes nothing.
            if (!image.isChecked() && cacheReady && size >= maxImages && maxImages >= 1) {
                String message = String.format(getString(R.string.upload_image_maximum), maxImages);
                showToast(message, Toast.LENGTH_SHORT);
                return;
            }
            image.setChecked(!image.isChecked());
            if (image.isChecked()) {
                image.setIndex(size + 1);
                selectedPaths.put(image.getPath(), image.getPath());
                selectedItems.add(image);
                album.setSelectedCount(album.getSelectedCount() + 1);
            } else {
                int index = image.getIndex();
                for (ImageItem item : selectedItems) {
                    if (item.getIndex() > index) {
                        item.setIndex(item.getIndex() - 1);
                    }
                }
                image.setIndex(-1);
                selectedPaths.remove(image.getPath());
                selectedItems.remove(image);
                album.setSelectedCount(album.getSelectedCount() - 1);
            }
        }
        updateDoneButton();
    }

    public int getMaxImages() {
        return maxImages;
    }

    public int getShowTakeAndGallery() {
        return showTakeAndGallery;
    }

    public boolean isShowAllVideo() {
        return showAllVideo;
    }

    /**
     * prefs is fetched again because it may still be null if the activity was recreated before
     * this callback. Request 1014 is the camera, 1016 a path list from a gallery pick, and 1018
     * the crop result. The photo and crop flags are always cleared at the end.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (prefs == null) {
            prefs = getSharedPreferences("com.jalrolix.reeng.app",
                    MODE_PRIVATE);
        }
        switch (requestCode) {
            case 1014: // camera capture
                String filePath;
                try {
                    filePath = prefs.getString("image_capture", "");
                    if (resultCode == RESULT_OK) {
                        FileHelper.refreshGallery(app, filePath);
                        // With the camera icon mode on, the captured photo is returned uncropped,
                        // whatever cropSize is.
                        if (showCameraIcon) {
                            finishWithPath(filePath);
                        } else {
                            if (cropSize == 1)
                                startCrop(filePath);
                            else
                                finishWithPath(filePath);
                        }
                    }

                } catch (Exception e) {
                    Logger.warn(TAG, "Exception", e);
                    showToast(getResources().getString(R.string.file_not_found_exception), Toast.LENGTH_LONG);
                }
                setTakePhotoAndCrop(false);
                setActivityForResult(false);
                break;
            case 1016: // picked from gallery
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra("data");
                    if (result != null && result.size() > 0) {
                        filePath = result.get(0);
                        pickedPath = filePath;
                        if (cropSize == 1)
                            startCrop(filePath);
                        else
                            finishWithPath(filePath);
                    }
                }
                setTakePhotoAndCrop(false);
                setActivityForResult(false);
                break;
            case 1018: // crop finished
                // Any non-null result intent counts as done, whatever the resultCode. The cropped
                // file path comes from the value stored by startCrop.
                if (data != null) {
                    String path = prefs.getString("image_crop", "");
                    prepareBackground(path);
                }
                break;
        }
        setActivityForResult(false);
        setTakePhotoAndCrop(false);
    }

    /**
     * The order matters: resources must exist before initBottomOptions, and findViews and
     * initListeners must run before readArguments writes doneView's text. readArguments in turn
     * sets rootPath, which picks between asset and storage loading. Asset albums need no
     * permission. Without storage permission no albums load here, and onResume or
     * onRequestPermissionsResult loads them later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));

        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
            }
        }
        setContentView(R.layout.activity_browser_image_v5);
        setActivityTag(TAG);

        app = (ApplicationController) getApplication();
        resources = getResources();
        prefs = getSharedPreferences("com.jalrolix.reeng.app", MODE_PRIVATE);

        initBottomOptions();
        findViews();
        initListeners();
        readArguments(savedInstanceState);

        if (rootPath.startsWith("assets:")) {
            albums = loadAssetAlbums(rootPath);
            switchAlbumView.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            applyAssetLayout();
            showAlbums();
        } else {
            hasPermission = PermissionHelper.checkStoragePermission(this);
            if (hasPermission) {
                if (showAllVideo) {
                    albums = loadVideos();
                } else {
                    albums = loadImages();
                }
                showAlbums();
            }
        }
        // In multi-pick mode, the following updateDoneButton shows or hides the button by
        // selection count, so this setting lasts only in SIMPLE_PICK mode.
        setDoneHidden(showCameraIcon);
        updateDoneButton();

        try {
            app.getUpdateBusiness().init();
            cacheReady = true;
        } catch (Exception e) {
            cacheReady = false;
            Logger.error(TAG, "Exception", e);
        }
        getShowTakeAndGallery();
    }

    /**
     * Request code 4 is the camera permission, and opens the camera once granted. Code 16 is
     * storage, and loads and shows the albums once granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // camera permission
        if (requestCode == 4) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                openCamera();
            }
        }
        // storage permission
        if (requestCode == 16) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                if (showAllVideo) {
                    albums = loadVideos();
                } else {
                    albums = loadImages();
                }
                showAlbums();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the folder watch that onPause stops, and shows the apply-to-all row only when picking
     * a background, with its state restored from prefs. It also picks up storage permission
     * granted while the activity was in the background.
     */
    @Override
    public void onResume() {
        folderObserver.startWatching();
        if (pickBackground) {
            applyLayout.setVisibility(View.VISIBLE);
            applyAll = prefs.getBoolean("PREF_APPLY_BACKGROUND_ALL", false);
            applyAllCheckBox.setChecked(applyAll);
            Logger.debug(TAG, "" + applyAll);
        } else {
            applyLayout.setVisibility(View.GONE);
        }
        super.onResume();
        if (!hasPermission) {
            hasPermission = PermissionHelper.hasStoragePermission(getApplicationContext());
            if (hasPermission) {
                if (showAllVideo) {
                    albums = loadVideos();
                } else {
                    albums = loadImages();
                }
                showAlbums();
            }
        }
    }

    @Override
    public void onPause() {
        folderObserver.stopWatching();
        super.onPause();
    }

    /**
     * Saves the launch settings under the same keys the intent uses. The live selectedPaths map is
     * not written, so after recreation only selectedPath and the preselected paths are ticked
     * again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("param_action", action);
        outState.putBoolean("pick_background", pickBackground);
        outState.putString("path_root", rootPath);
        outState.putString("accept_text", acceptText);
        outState.putString("thread_id", threadId);
        outState.putBoolean("gen_cache_file", genCacheFile);
        outState.putString("path_selected", selectedPath);
        outState.putInt("crop_size", cropSize);
        outState.putInt("show_take_and_gallery", showTakeAndGallery);
        outState.putBoolean("show_all_video", showAllVideo);
        outState.putInt("max_images", maxImages);
        outState.putBoolean("show_icon_camera", showCameraIcon);
        outState.putStringArrayList("list_image_selected", preselectedPaths);
        super.onSaveInstanceState(outState);
    }

    public String getAction() {
        return action;
    }

    /**
     * Picking the album already shown keeps its fragment. Either way the list is toggled, which
     * closes the overlay it was picked from.
     */
    @Override
    public void onSelectionChanged(AlbumItem album, int position) {
        if (album != null && !album.equals(currentAlbum)) {
            currentAlbum = album;
            showViewer(album, false);
        }
        toggleAlbumList();
    }

    public int getSelectedCount() {
        if (selectedPaths == null) {
            return 0;
        }
        return selectedPaths.values().size();
    }

    public AlbumItem getCurrentAlbum() {
        return currentAlbum;
    }
}
