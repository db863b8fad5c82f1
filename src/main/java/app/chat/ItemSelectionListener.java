/*
 * Reports the selected AlbumItem and a count; usable as a lambda.
 */
package app.chat;

import com.jalrolix.mocha.helper.capture.AlbumItem;

public interface ItemSelectionListener {

    void onSelectionChanged(AlbumItem selected, int count);
}
