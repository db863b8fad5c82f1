/*
 * Shows a ListView of one folder at a time, rebuilt by open() and starting at the external storage
 * root. The entries list and the shown names are filled side by side, so a row's position indexes
 * both, and a null entry is the parent row. Taps go up a level, into a folder, or to
 * onFileSelected for a file.
 */
package com.jalrolix.mocha.ui.choosefile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Browses the device storage folder by folder and hands the tapped file to the listener. Folders
 * come first; files show only when setShowFiles(true) and, with a filter, only those whose name
 * matches it (a regular expression such as ".*pdf|.*txt").
 */
public class ChooseFileDialog extends Dialog {

    public interface FileSelectedListener {
        void onFileSelected(Dialog dialog, File file);

        void onFileSelectedWithName(Dialog dialog, File file, String name);
    }

    private static final String PARENT = "..";
    private FileSelectedListener listener;
    private Pattern fileFilter;
    private boolean showFiles;
    private File currentFolder;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();

    public ChooseFileDialog(Context context) {
        super(context);
        currentFolder = Environment.getExternalStorageDirectory();
    }

    public void setListener(FileSelectedListener listener) {
        this.listener = listener;
    }

    public void setFileFilter(String regex) {
        // Matched case-insensitively against the whole file name: ".*pdf" matches "report.PDF" but
        // not "pdf.txt".
        fileFilter = regex == null ? null : Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(getContext());
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file == null) {
                open(currentFolder.getParentFile());
            } else if (file.isDirectory()) {
                open(file);
            } else if (listener != null) {
                listener.onFileSelected(this, file);
            }
        });
        open(currentFolder);
    }

    private void open(File folder) {
        // A null folder, or one that cannot be read, is ignored and the current listing stays.
        if (folder == null || !folder.canRead()) return;
        currentFolder = folder;
        setTitle(folder.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<>();
        // The root has no parent, so it gets no ".." row.
        if (folder.getParentFile() != null) {
            entries.add(null);
            names.add(PARENT);
        }
        // listFiles gives null when the folder cannot be listed, and then only the ".." row shows.
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> {
                // Folders come before files, then entries sort by lower-cased name, so "b" sorts
                // after "A".
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().toLowerCase(Locale.US).compareTo(b.getName().toLowerCase(Locale.US));
            });
            for (File child : children) {
                // Hidden entries, such as dot-files, never show.
                if (child.isHidden()) continue;
                // Folders show whatever the filter is; files appear only with showFiles on and a
                // matching name.
                if (child.isDirectory()) {
                    entries.add(child);
                    names.add(child.getName() + "/");
                } else if (showFiles && (fileFilter == null || fileFilter.matcher(child.getName()).matches())) {
                    entries.add(child);
                    names.add(child.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
