// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): picks a colour for the selected text sticker of the host's StickerView.
package com.android.editor.sticker.textutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.TextSticker;
import com.android.editor.sticker.utils.StickerUtils;

public class DialogSelectColor extends DialogFragment {
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    public static DialogSelectColor newInstance(int color, String title) {
        DialogSelectColor dialog = new DialogSelectColor();
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[COLORS.length];
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            names[i] = StickerUtils.colorToString(COLORS[i]);
            if (COLORS[i] == requireArguments().getInt("color")) checked = i;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StickerView view = TextStyleTarget.find(getActivity());
                        if (view != null && view.getCurrentSticker() instanceof TextSticker) {
                            TextSticker sticker = (TextSticker) view.getCurrentSticker();
                            sticker.setColor(COLORS[which]);
                            sticker.refresh();
                            view.invalidate();
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
