/*
 * Lets the user edit the image file named by the "image_path" extra with the PhotoEditor library
 * (brush, eraser, filters, text and undo), then either save it to the gallery or return it to the
 * caller. onCreate binds the views, builds the editor and only then wires the listeners, because
 * each step uses fields set by the step before it. Toolbar clicks in onClick, and callbacks from
 * the brush sheet, filter list and text dialog, all go to the one PhotoEditor instance. saveImage
 * writes a PNG under AppPaths.APP_IMAGE_SENT and checks storage permission below Android 13. If
 * that check has to request the permission, onRequestPermissionsResult resumes the save using the
 * stored pendingSaveIsSend flag.
 */
package com.jalrolix.mocha.module.chat.editimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.AppPaths;
import com.jalrolix.mocha.module.chat.editimage.filter.EditImageToolListener;
import com.jalrolix.mocha.module.chat.editimage.filter.FilterAdapter;
import com.jalrolix.mocha.module.chat.editimage.brush.PropertiesBSFragment;
import com.jalrolix.mocha.module.chat.editimage.text.TextEditorDialogFragment;
import com.vtg.app.mynatcom.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener, editor listener, filter listener and brush-properties listener,
 * so every tool event arrives in a method of this class.
 */
public class EditImageActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, OnPhotoEditorListener, EditImageToolListener, PropertiesBSFragment.PropertiesListener {

    private ConstraintSet constraintSet = new ConstraintSet();
    private AppCompatImageView closeButton;
    private AppCompatTextView saveTextButton;
    private ConstraintLayout rootLayout;
    private RecyclerView mEditingToolsRv;
    private PhotoEditorView photoEditorView;
    private AppCompatImageView brushButton;
    private AppCompatImageView downloadButton;
    private AppCompatImageView filterButton;
    private AppCompatImageView textButton;
    private AppCompatImageView eraserButton;
    private AppCompatTextView codeTextView;
    private PhotoEditor mPhotoEditor;
    private FilterAdapter mEditingToolsAdapter;
    private PropertiesBSFragment mPropertiesBSFragment;
    private String imagePath = "";
    /**
     * Records whether the save that led to a permission request was a send, so the save resumed
     * after a grant takes the same path. It is written only on the pre-Android-13 path, which is
     * the only path that asks for permission.
     */
    private boolean pendingSaveIsSend;
    /**
     * URI of the file written by the last download save. The source view is reloaded from it.
     */
    @Nullable
    @VisibleForTesting
    Uri photoUri;

    /**
     * Needs initViews to have run first, because it uses photoEditorView and mEditingToolsRv.
     */
    private void initEditor() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");

        PhotoEditor.Builder builder = new PhotoEditor.Builder(this, photoEditorView);
        builder.setPinchTextScalable(true);
        mPhotoEditor = builder.build();
        // The editor's source view takes no null bitmap (an image loader's placeholder step sets one), so the file is decoded here.
        android.graphics.Bitmap source = android.graphics.BitmapFactory.decodeFile(imagePath);
        // decodeFile gives null for a missing or undecodable file. In that case the source view is
        // left as it is rather than set to null.
        if (source != null) photoEditorView.getSource().setImageBitmap(source);

        //Set up filter settings
        LinearLayoutManager mEditingToolsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


        // The adapter is handed this activity, and onFilterSelected applies whatever filter is
        // reported through EditImageToolListener.
        mEditingToolsAdapter = new FilterAdapter(this);
        mEditingToolsRv.setLayoutManager(mEditingToolsLayoutManager);
        mEditingToolsRv.setAdapter(mEditingToolsAdapter);

        // Created once here, and this same sheet instance is shown each time the brush button is
        // tapped.
        mPropertiesBSFragment = new PropertiesBSFragment();

    }

    /**
     * Must run after initEditor, because mPhotoEditor and mPropertiesBSFragment are created there
     * and would still be null otherwise.
     */
    private void setListeners() {
        closeButton.setOnClickListener(this);
        saveTextButton.setOnClickListener(this);

        // Set up brush settings
        mPhotoEditor.setOnPhotoEditorListener(this);
        mPropertiesBSFragment.setPropertiesChangeListener(this);

        filterButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_view);
        closeButton = findViewById(R.id.iv_close);
        saveTextButton = findViewById(R.id.iv_send);
        mEditingToolsRv = findViewById(R.id.rvFilterView);
        photoEditorView = findViewById(R.id.photoEditorView);
        brushButton = findViewById(R.id.iv_brush);
        downloadButton = findViewById(R.id.iv_download);
        filterButton = findViewById(R.id.iv_filter);
        textButton = findViewById(R.id.iv_text);
        eraserButton = findViewById(R.id.iv_eraser);
        codeTextView = findViewById(R.id.tv_undo);
    }

    @SuppressLint("MissingPermission")
    private void saveImage(boolean isSend) {
        boolean granted;
        // From Android 13 on, no storage permission is checked before writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            granted = true;
        } else {
            pendingSaveIsSend = isSend;
            // checkPermission returns false while it requests the permission, so nothing is saved
            // yet. The save resumes in onRequestPermissionsResult after a grant.
            granted = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (granted) {
            showLoadingDialog("", R.string.loading);

            // The file name is the current time in milliseconds plus ".png", so saves made in
            // different milliseconds get different files.
            File file = new File(AppPaths.APP_IMAGE_SENT + File.separator
                    + System.currentTimeMillis() + ".png");
            try {
                // Creates the folder if it is missing. createNewFile throws IOException if the
                // file can't be made, and the catch below handles that.
                file.getParentFile().mkdirs();
                file.createNewFile();

                SaveSettings.Builder saveSettingsBuilder = new SaveSettings.Builder();
                // Library options: clear the editor's added views once the image is saved, and
                // keep transparent pixels in the PNG.
                saveSettingsBuilder.setClearViewsEnabled(true);
                saveSettingsBuilder.setTransparencyEnabled(true);

                SaveSettings saveSettings = saveSettingsBuilder.build();
                // The result arrives later in this listener, and the loading dialog stays up until
                // onSuccess or onFailure hides it.
                mPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull String imagePath) {
                        hideLoadingDialog();
                        if (isSend) {
                            Intent intent = new Intent();
                            // The caller reads the result under the same "image_path" key that
                            // brought the image in.
                            intent.putExtra("image_path", imagePath);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Reloading the source from the saved file keeps the drawn result on
                            // screen once the library clears its added views.
                            photoUri = Uri.fromFile(new File(imagePath));
                            photoEditorView.getSource().setImageURI(photoUri);
                            FileHelper.addImageToGallery(EditImageActivity.this, ApplicationController.getInstance(), imagePath);
                            showToast(getString(R.string.title_saved_image));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        hideLoadingDialog();
                        // Removes the empty file created before the save, so a failed save leaves
                        // no file behind.
                        file.delete();
                        String message = exception.getLocalizedMessage();
                        // getLocalizedMessage may return null, so the exception's toString is
                        // shown instead.
                        showToast(message != null ? message : exception.toString());
                    }
                });

            } catch (IOException e) {
                // The dialog opened above is hidden here as well, because no save callback follows
                // this failure.
                e.printStackTrace();
                hideLoadingDialog();
            }
        }
    }

    /**
     * Returns whether the permission is granted and requests it if not.
     *
     * @param permission permission
     * @return boolean
     */
    public boolean checkPermission(String permission) {
        boolean isPermissionGranted;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        } else {
            isPermissionGranted = false;
        }
        if (!isPermissionGranted)
            ActivityCompat.requestPermissions(this, new String[]{permission}, 52);
        return isPermissionGranted;
    }

    /**
     * Editor view callbacks need no handling here.
     */
    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfViews) {

    }

    /**
     * Brush sheet callbacks pass each setting straight to the editor.
     */
    @Override
    public void onBrushSizeChanged(int brushSize) {
        mPhotoEditor.setBrushSize(brushSize);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        mPhotoEditor.setOpacity(opacity);
    }

    @Override
    public void onShapeChanged(ShapeType shapeType) {
        mPhotoEditor.setShape(new ShapeBuilder().withShapeType(shapeType));
    }

    @Override
    public void onEditTextChangeListener(View rootView, String imagePath, int colorCode) {

    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    @Override
    public void onFilterSelected(PhotoFilter filter) {
        // Applies the filter chosen in the filter list through the editor.
        mPhotoEditor.setFilterEffect(filter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Brush and text hide the filter list with INVISIBLE, which keeps its space, and show the
        // undo control. The filter tool does the reverse but hides undo with GONE.
        switch (v.getId()) {
            case R.id.iv_brush:
                codeTextView.setVisibility(View.VISIBLE);
                mEditingToolsRv.setVisibility(View.INVISIBLE);
                mPhotoEditor.setBrushDrawingMode(true);
                mPropertiesBSFragment.show(getSupportFragmentManager(), mPropertiesBSFragment.getTag());
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_download:
                saveImage(false);
                break;
            case R.id.iv_eraser:
                mPhotoEditor.brushEraser();
                break;
            case R.id.iv_filter:
                codeTextView.setVisibility(View.GONE);
                mEditingToolsRv.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_send:
                saveImage(true);
                break;
            case R.id.iv_text:
                codeTextView.setVisibility(View.VISIBLE);
                mEditingToolsRv.setVisibility(View.INVISIBLE);
                // The listener is set after showDialog returns. onDone adds the typed text in the
                // chosen color.
                TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment.showDialog(this);
                textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditorListener() {
                    @Override
                    public void onDone(String inputText, int colorCode) {
                        TextStyleBuilder styleBuilder = new TextStyleBuilder();
                        styleBuilder.withTextColor(colorCode);

                        mPhotoEditor.addText(inputText, styleBuilder);
                    }
                });
                break;
            case R.id.tv_undo:
                // Reverts the editor's last change. This control is made visible by the brush and
                // text tools.
                mPhotoEditor.undo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorChanged(int colorCode) {
        mPhotoEditor.setBrushColor(colorCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws. After that,
        // initViews, initEditor and setListeners run in this order because each uses fields set by
        // the one before it.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_image);

        initViews();
        initEditor();
        setListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 52:
                // A grant for request 52 resumes the save with the isSend value of the request
                // that asked for it. A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveImage(pendingSaveIsSend);
                break;
            default:
                break;
        }

    }
}
