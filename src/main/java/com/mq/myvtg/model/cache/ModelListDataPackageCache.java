package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelDataPackage;

import java.util.List;

/**
 * The data packages offered, kept with the language they were loaded in.
 */
public class ModelListDataPackageCache extends ModelCacheExt {
    public List<ModelDataPackage> listPackage;

    public void setListPackage(List<ModelDataPackage> list, String lang) {
        listPackage = list;
        language = lang;
    }

    public List<ModelDataPackage> getListPackage(String lang) {
        return isCacheValid(lang) ? listPackage : null;
    }
}
