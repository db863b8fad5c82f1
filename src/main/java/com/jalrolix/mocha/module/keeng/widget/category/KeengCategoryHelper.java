/*
 * Builds the entries of a media item's action menu as new lists of CategoryModel. Each entry pairs
 * an action number with a string resource and the item, and the list order is the order in which
 * the menu shows them. Every list ends with the close entry.
 */
package com.jalrolix.mocha.module.keeng.widget.category;

import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** The actions of a media item's menu, by kind of item. */
public class KeengCategoryHelper {
    /**
     * The add-to-playing entry comes first, and only when addPlaying is true; download and close
     * are always added after it.
     */
    public static List<CategoryModel> getSongCategories(AllModel song, boolean showTitle, boolean addPlaying,
                                                        boolean share, boolean info, boolean favourite) {
        List<CategoryModel> list = new ArrayList<>();
        if (addPlaying) list.add(new CategoryModel(6, R.string.keeng_add_playing, song));
        list.add(new CategoryModel(4, R.string.keeng_download, song));
        list.add(new CategoryModel(40, R.string.close, song));
        return list;
    }

    /**
     * An album gets add-to-playing, then close.
     */
    public static List<CategoryModel> getAlbumCategories(AllModel album) {
        List<CategoryModel> list = new ArrayList<>();
        list.add(new CategoryModel(6, R.string.keeng_add_playing, album));
        list.add(new CategoryModel(40, R.string.close, album));
        return list;
    }

    /**
     * A video gets report, then close.
     */
    public static List<CategoryModel> getVideoCategories(AllModel video) {
        List<CategoryModel> list = new ArrayList<>();
        list.add(new CategoryModel(639, R.string.report_video, video));
        list.add(new CategoryModel(40, R.string.close, video));
        return list;
    }

    /**
     * A playlist gets download, then close; the entries carry the PlayListModel as their item.
     */
    public static List<CategoryModel> getPlaylistCategories(PlayListModel playlist) {
        List<CategoryModel> list = new ArrayList<>();
        list.add(new CategoryModel(4, R.string.keeng_download, playlist));
        list.add(new CategoryModel(40, R.string.close, playlist));
        return list;
    }
}
