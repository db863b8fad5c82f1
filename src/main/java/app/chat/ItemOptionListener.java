/*
 * Reports an AlbumItem, the ImageItem it applies to, and its position.
 */
package app.chat;

import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;

public interface ItemOptionListener {

    void onItemOptionSelected(AlbumItem optionId, ImageItem item, int position);
}
