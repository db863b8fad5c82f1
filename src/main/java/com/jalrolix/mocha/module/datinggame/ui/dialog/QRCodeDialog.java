/*
 * Dialog that turns a content string into a QR code image and shows it, with a progress bar until
 * the image is ready. onCreate inflates the layout and binds the views with ButterKnife.
 * generateQrCode then encodes the string on a new thread and posts the bitmap back through the
 * host activity's UI thread. An empty string or an encoding failure shows a short toast and closes
 * the dialog instead.
 */
package com.jalrolix.mocha.module.datinggame.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import core.framework.base.util.text.StringUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vtg.app.mynatcom.R;

@SuppressLint("NonConstantResourceId")
public class QRCodeDialog extends Dialog {
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.iv_qr_code)
    ImageView imQrCode;
    private final String content;
    private final Activity activity;


    /**
     * The activity is kept to run view and toast work on its UI thread from the worker thread; the
     * dialog uses the DialogSize90 style.
     */
    public QRCodeDialog(@NonNull Context context, Activity activity, String content) {
        super(context, R.style.DialogSize90);
        this.content = content;
        this.activity = activity;
    }

    private void generateQrCode() {
        new Thread(() -> {
            Bitmap bitmap = null;
            if(StringUtils.isEmpty(content)) {
                showErrorAndDismiss();
                return;
            }
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            try {
                // Encodes at 256 by 256, and the loop reads the size back from the matrix. A 256
                // by 256 matrix means 65,536 setPixel calls, black for set modules and white
                // otherwise.
                BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 256,256);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for(int y = 0; y < height; y++) {
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                if (bitmap == null) {
                    showErrorAndDismiss();
                    return;
                }
                Bitmap finalBitmap = bitmap;
                // Views may only be touched on the UI thread, so the bitmap is handed over and the
                // spinner hidden here.
                activity.runOnUiThread(() -> {
                    imQrCode.setImageBitmap(finalBitmap);
                    pbLoading.setVisibility(View.GONE);
                });
            } catch (WriterException e) {
                showErrorAndDismiss();
            }


        }).start();
    }

    private void showErrorAndDismiss() {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, getContext().getString(R.string.qr_not_exit), Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_qr_code);
        // Binding must come before generateQrCode, whose UI callback uses imQrCode and pbLoading.
        ButterKnife.bind(this);
        generateQrCode();

    }
}
