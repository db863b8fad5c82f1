package com.jalrolix.mocha.fragment.onmedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MediaFileBusiness;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

import java.util.ArrayList;

import c.f.b.log.Logger;

/**
 * The post editor (OnMediaActivityNew type 10): a text and the Post button; with "action_type" 1
 * the user first picks a picture from the gallery, uploaded with the post. The post goes to the
 * feed server as the share sheet's does: a social_status (social_image with a picture) content at
 * an address of its own. An empty post is refused. With a "content_data" (FeedActionHelper.openStatusEditor)
 * the text goes with that content: "show_keyboard" true and a "row_id" edit that post, starting from its
 * text ("data"); else a new post on the same content at an address of its own, as the share sheet posts.
 */
public class WriteStatusFragment extends Fragment implements MediaFileBusiness.SocialImageCallback {
    private static final String TAG = "WriteStatusFragment";
    private static final int PICK_PICTURE = 1016;
    private EditText statusEdit;
    private ImageView pictureView;
    private View postButton;
    private String picturePath;
    private FeedContent aboutContent;
    private String editRowId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_status, container, false);
        statusEdit = view.findViewById(R.id.edit_status);
        pictureView = view.findViewById(R.id.iv_picture);
        postButton = view.findViewById(R.id.button_post);
        postButton.setOnClickListener(v -> post());
        if (getArguments() != null) {
            aboutContent = (FeedContent) getArguments().getSerializable("content_data");
            if (getArguments().getBoolean("show_keyboard") && !TextUtils.isEmpty(getArguments().getString("row_id"))) {
                editRowId = getArguments().getString("row_id");
                if (savedInstanceState == null) statusEdit.setText(getArguments().getString("data"));
            }
        }
        if (savedInstanceState == null && getArguments() != null && getArguments().getInt("action_type") == 1) {
            Intent pick = new Intent(requireContext(), ImageBrowserActivity.class);
            pick.putExtra("param_action", "action.SIMPLE_PICK");
            pick.putExtra("path_root", "/");
            pick.putExtra("accept_text", getString(R.string.action_done));
            pick.putExtra("crop_size", 0);
            startActivityForResult(pick, PICK_PICTURE);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<String> paths = data.getStringArrayListExtra("data");
        if (paths == null || paths.isEmpty()) return;
        picturePath = paths.get(0);
        ImageUtils.setImageFromFile(pictureView, picturePath);
        pictureView.setVisibility(View.VISIBLE);
    }

    private BaseSlidingFragmentActivity host() {
        return (BaseSlidingFragmentActivity) getActivity();
    }

    private void post() {
        if (host() == null) return;
        if (statusEdit.getText().toString().trim().isEmpty() && picturePath == null) {
            host().showToast(R.string.onmedia_post_empty);
            return;
        }
        if (!NetworkHelper.isConnected(host())) {
            host().showToast(R.string.no_connectivity_check_again);
            return;
        }
        postButton.setEnabled(false);
        host().showLoadingDialog("", R.string.processing);
        if (picturePath == null) {
            send(aboutContent != null ? aboutContent : new FeedContent());
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(picturePath);
            ((ApplicationController) host().getApplication()).getNotificationBusiness().uploadImages(list, this);
        }
    }

    /** The uploaded picture (its server's answer: desc, link, thumb, ratio) goes with the post. */
    @Override
    public void onSuccess(ArrayList<String> linkResponse) {
        FeedContent content = new FeedContent();
        try {
            JSONObject json = new JSONObject(linkResponse.get(0));
            content.addImageContent(json.optString("desc"), json.optString("link"), json.optString("thumb"),
                    (float) json.optDouble("ratio", 1));
        } catch (Exception e) {
            Logger.error(TAG, e);
            onFailed();
            return;
        }
        send(content);
    }

    @Override
    public void onError(int errorCode, String errorDesc, ArrayList<String> linkResponse) {
        onFailed();
    }

    private void send(FeedContent content) {
        if (host() == null) return;
        ApplicationController app = (ApplicationController) host().getApplication();
        if (content != aboutContent) {
            content.setItemType("social");
            content.setItemSubType(content.getListImage() == null ? "social_status" : "social_image");
        }
        content.setContentStatus(statusEdit.getText().toString().trim());
        // An edit keeps the post's address and names its row; any other post takes an address of its own.
        String url = editRowId != null ? content.getUrl() : app.getMochaBusiness().generateUrl();
        content.setUrl(url);
        new WSOnMedia(app).logAppV6(url, "", content, FeedModelOnMedia.ActionLogApp.POST, "",
                editRowId == null ? "" : editRowId, "", null, response -> {
            boolean success = false;
            try {
                success = new JSONObject(response).optInt("code") == 200;
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            if (!success) {
                onFailed();
            } else if (host() != null) {
                host().hideLoadingDialog();
                host().showToast(R.string.share_content_successfully);
                host().finish();
            }
        }, error -> onFailed());
    }

    private void onFailed() {
        if (host() == null) return;
        host().hideLoadingDialog();
        postButton.setEnabled(true);
        host().showToast(R.string.e601_error_but_undefined);
    }
}
