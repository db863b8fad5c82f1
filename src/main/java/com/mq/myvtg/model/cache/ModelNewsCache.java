package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelNews;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the list loaded so far, and whether more can be loaded.
 */
public class ModelNewsCache extends ModelCacheExt {
    public List<ModelNews> listNews = new ArrayList<>();
    public int currentPage;
    public boolean needLoadMore;
}
