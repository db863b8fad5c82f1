/*
 * Serializable record of one contact search: the mixed-type result list, the key searched, the
 * previous key, and a search time. Only the key and results can be read back; the previous key and
 * time appear only in toString.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultSearchContact implements Serializable {
    /**
     * Holds the very list the caller set, with whatever objects it contains.
     */
    private ArrayList<Object> result;
    private String keySearch;
    private String oldKeySearch;
    private long timeSearch;

    public String getKeySearch() {
        return keySearch;
    }

    public ArrayList<Object> getResult() {
        return result;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public void setOldKeySearch(String oldKeySearch) {
        this.oldKeySearch = oldKeySearch;
    }

    public void setResult(ArrayList<Object> result) {
        this.result = result;
    }

    public void setTimeSearch(long timeSearch) {
        this.timeSearch = timeSearch;
    }

    @Override
    public String toString() {
        return "ResultSearchContact{" +
                "result=" + result +
                ", keySearch='" + keySearch + '\'' +
                ", oldKeySearch='" + oldKeySearch + '\'' +
                ", timeSearch=" + timeSearch +
                '}';
    }
}
