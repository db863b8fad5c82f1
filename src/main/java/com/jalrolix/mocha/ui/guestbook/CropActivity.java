/*
 * Lets the user crop an image file into a rectangle or a circle and returns the saved result to
 * the caller. onCreate builds the crop view and toolbar, then loads the source path from saved
 * state or the launching intent. The toolbar stays disabled until the image finishes loading.
 * Tapping the action text starts an asynchronous crop, whose result passes through
 * handleCropResult to SaveCropTask, which writes the file off the main thread. The activity then
 * closes with RESULT_OK plus the path and size, or with RESULT_CANCELED when cropping fails.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.f.b.log.Logger;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.FileHelper;
import com.vtg.app.mynatcom.R;

import java.io.File;

public class CropActivity extends BaseSlidingFragmentActivity implements
        CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, View.OnClickListener {

    private final static String TAG = CropActivity.class.getSimpleName();
    private String filePath;
    private String outputPath;
    /**
     * Decides which shape button is highlighted while the toolbar is enabled; setCircleCropMode
     * sets it together with the crop shape.
     */
    private boolean circleCropMode = false;
    private ApplicationController application;
    private CropImageView cropImageView;
    private Resources res;
    private ImageView backAbBtn, cropCircleAbBtn, cropRecAbBtn;
    private TextView textActionAb;

    private void setupCropView() {
        cropImageView = findViewById(R.id.guest_book_crop_view);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        // Uses the same pixel size as the smallest allowed crop result for both width and height,
        // and caps zoom at 3x.
        int cropSize = res.getDimensionPixelSize(R.dimen.margin_more_content_30);
        cropImageView.setMinCropResultSize(cropSize, cropSize);
        cropImageView.setMaxZoom(3);
    }

    /**
     * Saved state takes precedence over the intent, so a re-created activity keeps the same paths.
     * Both sources use the keys "file_path" and "file_output_path", which onSaveInstanceState also
     * writes. filePath must come from one of them, because it is wrapped in a File before the load
     * starts. The load is asynchronous and ends in onSetImageUriComplete.
     */
    private void loadImage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("file_path");
            outputPath = savedInstanceState.getString("file_output_path");
        } else if (getIntent() != null) {
            filePath = getIntent().getStringExtra("file_path");
            outputPath = getIntent().getStringExtra("file_output_path");
        }
        Uri uriCrop = FileHelper.getUriFromFile(application, new File(filePath));
        cropImageView.setImageUriAsync(uriCrop);
    }

    /**
     * A successful crop is saved in the background using the shape in effect at crop time. A
     * failed one is logged, and the activity closes with RESULT_CANCELED and an empty intent, so
     * the caller receives no output path.
     */
    private void handleCropResult(CropImageView.CropResult cropResult) {
        if (cropResult.getError() == null) {
            new SaveCropTask(cropResult, cropImageView.getCropShape()).execute();
        } else {
            Logger.error(TAG, "Failed to crop image", cropResult.getError());
            setResult(RESULT_CANCELED, new Intent());
            onBackPressed();
        }
    }

    /**
     * The custom action-bar layout is set before the buttons are looked up in the toolbar view,
     * because they are found there. All four buttons use this activity as their click listener and
     * start disabled until the image has loaded.
     */
    private void setupToolBar() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolbar = findViewById(R.id.tool_bar);
        setToolBar(toolbar);
        View viewTB = inflater.inflate(
                R.layout.ab_guest_book_crop, null);
        setCustomViewToolBar(viewTB);

        backAbBtn = toolbar.findViewById(R.id.ab_back_btn);
        cropCircleAbBtn = toolbar.findViewById(R.id.ab_crop_circle);
        cropRecAbBtn = toolbar.findViewById(R.id.ab_crop_rec);
        textActionAb = toolbar.findViewById(R.id.ab_crop_action_text);
        backAbBtn.setOnClickListener(this);
        textActionAb.setOnClickListener(this);
        cropCircleAbBtn.setOnClickListener(this);
        cropRecAbBtn.setOnClickListener(this);
        updateButtonStates(false);
    }

    /**
     * When enabled, the button for the current mode is tinted bg_mocha and the other undo_disable;
     * when disabled, both are undo_disable. The action text is enabled and disabled along with the
     * buttons.
     */
    private void updateButtonStates(boolean enabled) {
        textActionAb.setEnabled(enabled);
        cropRecAbBtn.setEnabled(enabled);
        cropCircleAbBtn.setEnabled(enabled);
        if (enabled) {
            if (circleCropMode) {
                cropRecAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
                cropCircleAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.bg_mocha));
            } else {
                cropRecAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.bg_mocha));
                cropCircleAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            }
        } else {
            cropRecAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            cropCircleAbBtn.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
        }
    }

    /**
     * Both shapes start at a 1:1 aspect ratio, but only the oval keeps it fixed. A circle crop
     * therefore stays round, while a rectangle can be resized to any proportions. Picking either
     * mode enables the buttons.
     */
    private void setCircleCropMode(boolean circleCrop) {
        this.circleCropMode = circleCrop;
        if (circleCrop) {
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            cropImageView.setAspectRatio(1, 1);
            cropImageView.setFixedAspectRatio(true);
        } else {
            cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImageView.setAspectRatio(1, 1);
            cropImageView.setFixedAspectRatio(false);
        }
        updateButtonStates(true);
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult cropResult) {
        handleCropResult(cropResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_crop_action_text:
                cropImageView.getCroppedImageAsync();
                break;
            case R.id.ab_crop_circle:
                setCircleCropMode(true);
                break;
            case R.id.ab_crop_rec:
                setCircleCropMode(false);
                break;
            case R.id.ab_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_book_crop);
        application = (ApplicationController) getApplicationContext();
        res = application.getResources();

        // The crop view and toolbar views must exist before loadImage runs, because the load
        // finishes in onSetImageUriComplete, which updates the toolbar buttons.
        setupCropView();
        setupToolBar();
        loadImage(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops a load or crop that finishes after destruction from calling
        // back into this activity.
        if (cropImageView != null) {
            cropImageView.setOnSetImageUriCompleteListener(null);
            cropImageView.setOnCropImageCompleteListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("file_path", filePath);
        outState.putString("file_output_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSetImageUriComplete(
            CropImageView cropImageView,
            Uri uri,
            Exception error) {
        Logger.debug(TAG, "onSetImageUriComplete: " + error);
        // Buttons are enabled only after a successful load; on an error they stay disabled and the
        // error is only logged.
        if (error == null) {
            updateButtonStates(true);
        }
    }

    /**
     * Converts and writes the bitmap off the main thread. A loading dialog is shown from
     * onPreExecute until onPostExecute hands the result back.
     */
    private class SaveCropTask extends AsyncTask<Void, Void, Void> {
        private int width;
        private int height;
        private CropImageView.CropResult cropResult;
        private CropImageView.CropShape cropShape;

        public SaveCropTask(CropImageView.CropResult cropResult, CropImageView.CropShape cropShape) {
            this.cropResult = cropResult;
            this.cropShape = cropShape;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Width and height are read from the cropped bitmap before any oval conversion, and
            // these are the values sent back to the caller.
            width = cropResult.getBitmap().getWidth();
            height = cropResult.getBitmap().getHeight();
            Bitmap resultBitmap;
            // An oval crop is converted to an oval bitmap, while a rectangle crop is saved as
            // returned. PNG is passed as the compress format for both shapes.
            if (cropShape == CropImageView.CropShape.OVAL) {
                resultBitmap = CropImage.toOvalBitmap(cropResult.getBitmap());
            } else {
                resultBitmap = cropResult.getBitmap();
            }
            ImageSaver.init(application);
            ImageSaver.saveBitmap(resultBitmap, outputPath, Bitmap.CompressFormat.PNG);
            // The bitmap is recycled once it is written, since only its width and height are used
            // afterwards.
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            Intent intent = new Intent();
            intent.putExtra("file_output_path", outputPath);
            intent.putExtra("file_width", width);
            intent.putExtra("file_height", height);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(null, R.string.waiting);
            super.onPreExecute();
        }
    }
}
