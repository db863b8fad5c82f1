package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelServiceItem;

import java.util.List;

/**
 * The services list of a screen, kept with the language it was loaded in.
 */
public class ModelServicesSubscribedCache extends ModelCacheExt {
    public List<ModelServiceItem> listPackage;

    public void setListPackage(List<ModelServiceItem> list, String lang) {
        listPackage = list;
        language = lang;
    }

    public List<ModelServiceItem> getListPackage(String lang) {
        return isCacheValid(lang) ? listPackage : null;
    }
}
