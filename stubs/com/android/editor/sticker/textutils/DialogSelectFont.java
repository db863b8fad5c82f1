// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): picks a system font family for the selected text sticker of the host's StickerView.
package com.android.editor.sticker.textutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.TextSticker;
import com.android.editor.sticker.utils.StickerUtils;

import java.util.Arrays;

public class DialogSelectFont extends DialogFragment {
    private static final String[] FONTS = {"sans-serif", "serif", "monospace", "cursive"};

    public static DialogSelectFont newInstance(String font, String title, String text) {
        DialogSelectFont dialog = new DialogSelectFont();
        Bundle args = new Bundle();
        args.putString("font", font);
        args.putString("title", title);
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setSingleChoiceItems(FONTS, Arrays.asList(FONTS).indexOf(requireArguments().getString("font")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StickerView view = TextStyleTarget.find(getActivity());
                                if (view != null && view.getCurrentSticker() instanceof TextSticker) {
                                    TextSticker sticker = (TextSticker) view.getCurrentSticker();
                                    sticker.setFont(FONTS[which], StickerUtils.loadTypeface(FONTS[which]));
                                    sticker.refresh();
                                    view.invalidate();
                                }
                                dismiss();
                            }
                        })
                .create();
    }
}
