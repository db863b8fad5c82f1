/*
 * Builds the sheet's whole layout in code each time onCreateView runs: the shared palette, two
 * seek bars and a row of shape radio buttons. Every control calls the listener field at the moment
 * of change, so changes made before setPropertiesChangeListener, or while the listener is null,
 * are dropped. Nothing stores the last choices, so a freshly built sheet shows both bars at their
 * maximum and no shape checked.
 */
package com.jalrolix.mocha.module.chat.editimage.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrolix.mocha.module.chat.editimage.ColorPalette;
import com.vtg.app.mynatcom.R;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

/**
 * The brush's settings in a bottom sheet: its colour, opacity (0-100), size (1-25) and the shape
 * it draws; each change goes to the listener at once.
 */
public class PropertiesBSFragment extends BottomSheetDialogFragment {
    /**
     * Parallel to SHAPES, so entry i labels shape i; both arrays must keep the same length and
     * order.
     */
    private static final int[] SHAPE_LABELS = {R.string.edit_image_shape_brush, R.string.edit_image_shape_line,
            R.string.edit_image_shape_oval, R.string.edit_image_shape_rectangle, R.string.edit_image_shape_arrow};
    /**
     * Arrow is created here as a new instance, while the other four use the INSTANCE objects.
     */
    private static final ShapeType[] SHAPES = {ShapeType.Brush.INSTANCE, ShapeType.Line.INSTANCE,
            ShapeType.Oval.INSTANCE, ShapeType.Rectangle.INSTANCE, new ShapeType.Arrow()};
    private PropertiesListener listener;

    public interface PropertiesListener {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);

        void onShapeChanged(ShapeType shapeType);
    }

    public void setPropertiesChangeListener(PropertiesListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        root.addView(ColorPalette.create(requireContext(), color -> {
            if (listener != null) listener.onColorChanged(color);
        }));
        root.addView(label(R.string.edit_image_opacity));
        root.addView(seekBar(0, 100, value -> {
            if (listener != null) listener.onOpacityChanged(value);
        }));
        root.addView(label(R.string.edit_image_brush_size));
        root.addView(seekBar(1, 25, value -> {
            if (listener != null) listener.onBrushSizeChanged(value);
        }));
        RadioGroup shapes = new RadioGroup(requireContext());
        shapes.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < SHAPES.length; i++) {
            RadioButton button = new RadioButton(requireContext());
            // Each button gets a generated id, which RadioGroup needs in order to keep only one
            // button checked.
            button.setId(View.generateViewId());
            button.setText(SHAPE_LABELS[i]);
            final ShapeType shape = SHAPES[i];
            // Tapping a button reports its shape even when it was already checked.
            button.setOnClickListener(v -> {
                if (listener != null) listener.onShapeChanged(shape);
            });
            shapes.addView(button);
        }
        root.addView(shapes);
        return root;
    }

    private TextView label(int text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        return view;
    }

    private SeekBar seekBar(int min, int max, java.util.function.IntConsumer onValue) {
        SeekBar bar = new SeekBar(requireContext());
        // The bar runs from 0 to max - min and min is added back later; for size 1-25 the bar
        // spans 0-24, and progress 0 reports 1.
        bar.setMax(max - min);
        // Starts at the top of the range, 100 for opacity and 25 for size; this start is not
        // reported, because onProgressChanged passes on only user changes.
        bar.setProgress(max - min);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code, including the starting one, are ignored.
                if (fromUser) onValue.accept(min + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
