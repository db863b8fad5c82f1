package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelPromotion;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the list loaded so far, and whether more can be loaded.
 */
public class ModelOffersCache extends ModelCacheExt {
    public List<ModelPromotion> listPromotion = new ArrayList<>();
    public int currentPage;
    public boolean needLoadMore;
}
