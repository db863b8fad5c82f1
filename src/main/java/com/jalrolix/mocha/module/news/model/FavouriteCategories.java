package com.jalrolix.mocha.module.news.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The ids of the user's favourite news categories. */
public class FavouriteCategories implements Serializable {
    private List<String> ids = new ArrayList<>();

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
