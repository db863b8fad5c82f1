package com.jalrolix.mocha.module.keeng.model;

/**
 * One music-service search hit (song 1, playlist 3, album 4, video 20 or 100, lyric 909, ...): a
 * music item as the search service returns it.
 */
public class SearchModel extends AllModel {
}
