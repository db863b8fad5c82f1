/*
 * Shows a group's invite link as text and as a QR code, offers it to other apps through a share
 * chooser, and lets the user turn the link on or off on the server. onCreateView reads the group
 * id from the arguments and builds the link once. It hands that same string to the text view, the
 * encoder and the share button. The id stays in a field because setLinkState sends it later, when
 * the switch is tapped.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.invite_qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

import common.framework.base.api.http.callback.ApiCallback;

/**
 * The group's invite: a QR code of the link that lets others ask to join the group
 * ("key_group_id"), the link to share, and a switch that turns the link on or off on the server.
 */
public class InviteQRGroupFragment extends Fragment {
    /**
     * Width and height in pixels of both the QR matrix and the bitmap drawn from it, so encode
     * sets 512 × 512 = 262,144 pixels one by one.
     */
    private static final int QR_SIZE = 512;
    /**
     * Stays empty when there are no arguments or no "key_group_id"; the link then ends in
     * "groupId=" with nothing after it.
     */
    private String groupId = "";

    public static InviteQRGroupFragment newInstance(Bundle args) {
        InviteQRGroupFragment fragment = new InviteQRGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The link that the QR code and the share carry. */
    private static String getInviteLink(String groupId) {
        return "mocha://invite-group?groupId=" + groupId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_qr_group, container, false);
        if (getArguments() != null) groupId = getArguments().getString("key_group_id", "");
        String link = getInviteLink(groupId);
        ((TextView) view.findViewById(R.id.tv_link)).setText(link);
        // A failed encoding returns null, and the image view then keeps whatever the layout gave
        // it.
        Bitmap qr = encode(link);
        if (qr != null) ((ImageView) view.findViewById(R.id.iv_qr)).setImageBitmap(qr);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(share, getString(R.string.invite_group)));
        });
        SwitchCompat linkSwitch = view.findViewById(R.id.switch_link);
        // A click listener rather than a checked-change listener: the switch has already flipped
        // when it fires, and the setChecked that undoes a refusal fires no click, so undoing never
        // sends a second request.
        linkSwitch.setOnClickListener(v -> setLinkState(linkSwitch));
        return view;
    }

    /** Asks the server to turn the link on or off; the switch goes back when it refuses. */
    private void setLinkState(SwitchCompat linkSwitch) {
        // Read before the call so both callbacks know which state was asked for; the server gets 1
        // for on and 0 for off.
        boolean on = linkSwitch.isChecked();
        new GroupInviteApi(ApplicationController.getInstance()).setLinkState(groupId, on ? 1 : 0, new ApiCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                // An answer whose JSON code is not 200 is handled like a failed call; a missing
                // code reads as 0 and so counts as refused.
                if (new JSONObject(result).optInt("code") != 200) onFailure(result);
            }

            @Override
            public void onFailure(String error) {
                linkSwitch.setChecked(!on);
                // The reply may arrive after the fragment has left its activity, when there is no
                // context to show a toast with.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static Bitmap encode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
