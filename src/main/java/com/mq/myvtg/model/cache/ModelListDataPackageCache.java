package com.mq.myvtg.model.cache;

import com.mq.myvtg.model.ModelDataPackage;

import java.util.List;

/**
 * The data plans list kept between runs, with the language it was loaded in.
 */
public class ModelListDataPackageCache extends ModelCacheExt {
    public List<ModelDataPackage> listPackage;

    public void setListPackage(List<ModelDataPackage> list, String lang) {
        this.listPackage = list;
        this.language = lang;
    }

    /**
     * The plans when they were loaded in this language, else null.
     */
    public List<ModelDataPackage> getListPackage(String lang) {
        return isCacheValid(lang) ? listPackage : null;
    }
}
