package com.jalrolix.mocha.ui.choosefile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/***********************************************************************************
 * Visual representation of a file item.
 * <p>
 * A FileItem object can be of any file, but it is rendered accordingly to the fact
 * that it is a folder or not, and if this or not is to be considered selectable.
 * <p>
 * It is not intended to control the file choosing activity itself. To and from
 * this view internal events, this widget supports listeners to which events are
 * forwarded, leaving the above-mentioned activity to manage what to do with the
 * events.
 */
public class FileItem extends LinearLayout {

    /***********************************************************************************
     * Interface intended to define callbacks invoked by a FileItem object on click.
     * <p>
     * This interface is especially intended to notify the FileItem object container
     * of click events.
     */
    public static interface FileItemClickListener {
        /***********************************************************************************
         * Method intended to be the callback for click events.
         * <p>
         * This method is intended to be implemented when creating the FileItem object's
         * container, and to be called by such FileItem objects on click events.
         *
         * @param item FileItem being clicked.
         */
        public void onFileItemClick(FileItem item);
    }

    /**
     * The represented file. It stays null until setFile gets a non-null file, and a later null
     * leaves the current file in place.
     */
    private File file;
    private boolean selectable;
    /**
     * Listeners run in the order they were added. A listener added twice is called twice for each
     * click.
     */
    private List<FileItemClickListener> listeners;

    private ImageView iconView;
    private TextView labelView;

    /***********************************************************************************
     * Listener bound to the FileItem itself.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on a non-selectable item end here, so no listener receives them.
            if (selectable) {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileItemClick(FileItem.this);
            }
        }
    };

    /***********************************************************************************
     * Creates an empty FileItem object based on the given Context.
     * <p>
     * The internal File is set to null, the label displays nothing, and it is
     * selectable.
     *
     * @param context Context on which this widget is created.
     */
    public FileItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout.
        // The findViewById calls below rely on that, so this step must come first.
        inflater.inflate(R.layout.daidalos_file_item, this, true);

        // No appearance update happens here. The icon keeps the layout's own image until setFile
        // or setSelectable calls updateAppearance.
        file = null;
        selectable = true;

        iconView = findViewById(R.id.imageViewIcon);
        labelView = findViewById(R.id.textViewLabel);

        listeners = new LinkedList<>();

        setOnClickListener(clickListener);
    }

    /***********************************************************************************
     * Creates a FileItem object based on a given file and a given context.
     * <p>
     * The label displayed is the file name, which is positioned next to an icon
     * representing the type of the file (which is rendered accordingly to the fact
     * that the file is a folder or not, by other methods).
     *
     * @param context Context on which this widget is created.
     * @param file    File to be represented by this widget.
     */
    public FileItem(Context context, File file) {
        this(context);
        // setFile ignores null, so a null file leaves the label empty and the icon as the layout
        // gives it.
        setFile(file);
    }

    /***********************************************************************************
     * Creates a FileItem object based on a given file and a given label, on a given
     * context.
     * <p>
     * The label displayed is the given label, which is positioned next to an icon
     * representing the type of the file (which is rendered accordingly to the fact
     * that the file is a folder or not, by other methods).
     *
     * @param context Context on which this widget is created.
     * @param file    File to be represented by this widget.
     * @param label   String to set as label for this widget.
     */
    public FileItem(Context context, File file, String label) {
        // The label is set after setFile so that it replaces the file name setFile has just
        // written.
        this(context, file);
        setLabel(label);
    }

    /***********************************************************************************
     * Intended to update the visual appearance.
     * <p>
     * Basically, updates the image of the icon (accordingly to the attributes internal
     * file and selectable), and the text color of the label (accordingly to the
     * attribute selectable only).
     */
    private void updateAppearance() {

        int background;

        // A null file or any non-directory, including a path that does not exist, gets the plain
        // file icon.
        if (file != null && file.isDirectory()) {
            if (selectable)
                background = R.drawable.ic_file_folder_24dp;
            else
                background = R.drawable.ic_file_folder_brown_24dp;
        } else {
            if (selectable)
                background = R.drawable.ic_file_insert_drive_file_24dp;
            else
                background = R.drawable.ic_file_insert_drive_file_grey_24dp;
        }

        iconView.setImageDrawable(getResources().getDrawable(background));

        if (background == R.drawable.ic_file_insert_drive_file_24dp || background == R.drawable.ic_file_folder_24dp)
            labelView.setTextColor(getResources().getColor(R.color.daidalos_inactive_file));
        else
            labelView.setTextColor(getResources().getColor(R.color.daidalos_active_file));

    }

    /***********************************************************************************
     * Adds a listener to which click events are to be forwarded.
     *
     * @param listener FileItemClickListener to be added.
     */
    public void addListener(FileItemClickListener listener) {
        listeners.add(listener);
    }

    /***********************************************************************************
     * Returns the internal file to be represented by the FileItem object.
     *
     * @return The internal file.
     */
    public File getFile() {
        return file;
    }

    /***********************************************************************************
     * Sets the file to be represented by the FileItem object.
     * <p>
     * If the File object given is not null, the internal file is set, the label is
     * set to the file name and the appearance is updated accordingly; a null file
     * is ignored.
     *
     * @param file File to be set.
     */
    public void setFile(File file) {
        if (file != null) {
            this.file = file;
            // Setting a file always resets the label to the file name and drops any custom label.
            setLabel(file.getName());
            updateAppearance();
        }
    }

    /***********************************************************************************
     * Sets the label displayed by this FileItem object.
     *
     * @param label String to set as label.
     */
    public void setLabel(String label) {
        // A null label is shown as empty text rather than passed to the TextView.
        if (label == null)
            label = "";
        labelView.setText(label);
    }

    /***********************************************************************************
     * Sets the FileItem selectable or not.
     * <p>
     * If a FileItem is made intentionally not selectable, it will not call callbacks
     * on the listeners onClick.
     * It will be rendered accordingly to the degree of interaction allowed (its icon
     * and its label color).
     *
     * @param isSelectable Selectable state of the FileItem.
     */
    public void setSelectable(boolean isSelectable) {
        selectable = isSelectable;

        // A file-less item is still redrawn here, with the plain file icon matching the new state.
        updateAppearance();
    }

}
