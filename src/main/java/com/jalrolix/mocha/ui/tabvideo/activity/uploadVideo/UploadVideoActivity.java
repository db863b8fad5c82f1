/*
 * On first creation opens the system chooser for a video, turns the picked Uri into a file path
 * and posts the file with the account's number and token to the upload URL kept in preferences.
 * The screen sets no content view of its own. It closes when the pick yields no path or when the
 * upload fails or completes, and a toast reports each upload outcome.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants.UrlType;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.network.file.FileUploadListener;
import com.jalrolix.mocha.network.file.FileUploader;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.vtg.app.mynatcom.R;

/**
 * Uploads a video of the user's: the system picker chooses it, the file server takes it (as a
 * file of type "video") and the screen closes with the result.
 */
public class UploadVideoActivity extends AppCompatActivity {
    private static final String EXTRA_TYPE = "upload_type";
    private static final int REQUEST_PICK_VIDEO = 1;

    /**
     * The type travels in the intent and is sent as the uploadType field; a missing extra is sent
     * as 0.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, UploadVideoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the chooser was already started, so it is launched only when there is
        // no saved state.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.channel_upload_video)), REQUEST_PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a Uri for which FileHelper gives no path all leave an
        // empty path, and the screen then closes without uploading.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null
                ? FileHelper.getVideoPathFromUri(this, data.getData()) : null;
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        ApplicationController app = (ApplicationController) getApplication();
        UploadRequest request = new UploadRequest(PreferenceHelper.getInstance(app).getUrl(UrlType.FILE_UPLOAD_URL));
        request.addParam("msisdn", app.getAccountBusiness().getPhoneNumber());
        request.addParam("token", app.getAccountBusiness().getToken());
        request.addParam("type", "video");
        request.addParam("uploadType", String.valueOf(getIntent().getIntExtra(EXTRA_TYPE, 0)));
        request.setFileParamName("uploadfile");
        request.setFilePath(path);
        // The full path doubles as the file name, and the file itself goes under the field name
        // uploadfile.
        request.setFileName(path);
        request.setUploadListener(new FileUploadListener() {
            @Override
            public void onUploadStart(UploadRequest request) {
                Toast.makeText(UploadVideoActivity.this, R.string.channel_upload_video, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUploadProgress(UploadRequest request, long sentBytes, long totalBytes, int percentage, long speed) {
            }

            @Override
            public void onUploadFailed(UploadRequest request, int responseCode, String responseMessage) {
                // Failure and completion both show a toast and then finish; the response code,
                // message and body are not read.
                Toast.makeText(UploadVideoActivity.this, R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onUploadComplete(UploadRequest request, String response) {
                Toast.makeText(UploadVideoActivity.this, R.string.request_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Built on the application rather than the activity.
        new FileUploader(app).startUpload(request);
    }
}
