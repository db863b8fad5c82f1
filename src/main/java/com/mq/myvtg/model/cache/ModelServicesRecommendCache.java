package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelServiceGroup;

import java.util.List;

/**
 * The recommended service groups last loaded.
 */
public class ModelServicesRecommendCache extends ModelCacheExt {
    public List<ModelServiceGroup> listServicesRecommend;
}
