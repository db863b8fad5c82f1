/*
 * Builds its layout in code: a text field, the shared palette and a Done button. The chosen colour
 * is kept in colorCode, which the palette updates and Done reads. The listener is read only when
 * Done is tapped, so calling setOnTextEditorListener on the fragment that showDialog returns is
 * enough.
 */
package com.jalrolix.mocha.module.chat.editimage.text;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.module.chat.editimage.ColorPalette;
import com.vtg.app.mynatcom.R;

/**
 * Asks for a text to put on the image and its colour; Done hands both to the listener (an empty
 * text is not handed on) and closes the dialog.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    private TextEditorListener listener;
    /**
     * Black until a swatch is tapped, and the field's text colour follows it.
     */
    private int colorCode = Color.BLACK;

    public interface TextEditorListener {
        void onDone(String inputText, int colorCode);
    }

    public static TextEditorDialogFragment showDialog(AppCompatActivity activity) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        // show only commits the fragment transaction and the view is created later, which is why
        // the listener can still be set on the returned fragment.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        EditText input = new EditText(requireContext());
        input.setTextColor(colorCode);
        root.addView(input);
        root.addView(ColorPalette.create(requireContext(), color -> {
            colorCode = color;
            input.setTextColor(color);
        }));
        Button done = new Button(requireContext());
        done.setText(R.string.edit_image_done);
        done.setOnClickListener(v -> {
            String text = input.getText().toString();
            // isEmpty checks only for null or zero length, so text made only of spaces is still
            // handed on.
            if (!TextUtils.isEmpty(text) && listener != null) listener.onDone(text, colorCode);
            // Runs whether or not the text was handed on, so tapping Done with empty text just
            // closes the dialog.
            dismiss();
        });
        root.addView(done);
        return root;
    }
}
