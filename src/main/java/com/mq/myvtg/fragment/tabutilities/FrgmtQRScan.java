/*
 * Reads a barcode or QR code from a camera photo. The button asks for the camera permission, then
 * starts an image capture intent, and onActivityResult decodes the returned Bitmap with ZXing. On
 * success the listener gets the text and the fragment goes back; when no code is found, an error
 * shows and the screen stays. The listener also provides the screen's title and message, so it
 * should be set before the view is created.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.UIHelper;

/**
 * Reads a code (a SIM serial's barcode or a QR code) from a photo taken with the camera and hands
 * its text to the listener, then goes back.
 */
public class FrgmtQRScan extends BaseFrgmt {
    /**
     * Request code matched in onActivityResult to tell this photo's result from others.
     */
    private static final int REQUEST_TAKE_PHOTO = 9002;

    public interface ScanQRListener {
        void onScanDone(String result);

        String getTitle();

        String getMessage();
    }

    private ScanQRListener listener;

    public FrgmtQRScan setListener(ScanQRListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_qr_scan, container, false);
        setupHeader(view);
        ((TextView) view.findViewById(R.id.tv_scan_message)).setText(listener == null ? "" : listener.getMessage());
        view.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto runs only once CAMERA is granted; no action is passed for the other
                // outcome.
                requestPermissionIfNeeded(new String[]{Manifest.permission.CAMERA}, new Runnable() {
                    @Override
                    public void run() {
                        takePhoto();
                    }
                }, null);
            }
        });
        return view;
    }

    @Override
    protected String getTitleString() {
        return listener == null ? "" : listener.getTitle();
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    private void takePhoto() {
        try {
            // Without an output URI, the camera app returns only a small thumbnail in the "data"
            // extra, and that thumbnail is what gets decoded.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            UIHelper.informError(getActivity(), getString(R.string.msg_scan_not_found));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the base class untouched.
        if (requestCode != REQUEST_TAKE_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled photo, or one without a Bitmap in "data", returns silently with no message.
        if (resultCode != Activity.RESULT_OK || data == null || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        String text = decode((Bitmap) data.getExtras().get("data"));
        if (text == null) {
            UIHelper.informError(getActivity(), getString(R.string.msg_scan_not_found));
            return;
        }
        if (listener != null) {
            listener.onScanDone(text);
        }
        goBack();
    }

    /**
     * The text of the code in the picture, or null when there is none.
     */
    static String decode(Bitmap bitmap) {
        // getPixels fills one ARGB int per pixel, row by row with stride w; a 160×120 thumbnail
        // gives 19,200 ints.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
            // tries its supported formats, 1D barcodes and QR among them.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
