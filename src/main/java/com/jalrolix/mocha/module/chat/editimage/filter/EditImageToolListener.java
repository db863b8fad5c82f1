package com.jalrolix.mocha.module.chat.editimage.filter;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Told which filter the user picked in the editor's filter list.
 */
public interface EditImageToolListener {
    void onFilterSelected(PhotoFilter filter);
}
