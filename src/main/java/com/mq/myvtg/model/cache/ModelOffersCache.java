package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelPromotion;

import java.util.List;

/**
 * The pages of the list loaded so far, and whether more can be loaded.
 */
public class ModelOffersCache extends ModelCacheExt {
    public List<ModelPromotion> listPromotion;
    public int currentPage;
    public boolean needLoadMore;
}
