// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): a dialog to type a text sticker's text; the host activity (a TextEditorListener)
// gets the confirmed text, or is told that the dialog was dismissed.
package com.android.editor.sticker.textutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.utils.StickerAction;

public class DialogTextEditor extends DialogFragment {

    public static DialogTextEditor newInstance(String text, StickerAction.ActionType type, String ok,
                                               String cancel, String hint) {
        DialogTextEditor dialog = new DialogTextEditor();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("type", type.name());
        args.putString("ok", ok);
        args.putString("cancel", cancel);
        args.putString("hint", hint);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final EditText input = new EditText(requireContext());
        input.setText(args.getString("text"));
        input.setHint(args.getString("hint"));
        return new AlertDialog.Builder(requireContext())
                .setView(input)
                .setPositiveButton(args.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (!text.isEmpty() && getActivity() instanceof TextEditorListener) {
                            ((TextEditorListener) getActivity()).onTextConfirmed(text,
                                    StickerAction.ActionType.valueOf(args.getString("type")));
                        }
                    }
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof TextEditorListener) {
            ((TextEditorListener) getActivity()).onDismissEditor();
        }
    }
}
