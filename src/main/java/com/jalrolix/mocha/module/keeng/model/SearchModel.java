package com.jalrolix.mocha.module.keeng.model;

/**
 * One music-service search hit (song 1, video 2, playlist 3, album 4, ...): a music item as the
 * search service returns it.
 */
public class SearchModel extends AllModel {
}
