package com.jalrolix.mocha.module.response;

import com.jalrolix.mocha.module.news.model.Category;

import java.io.Serializable;
import java.util.ArrayList;

/** The list of news categories, as the server sends it and the cache keeps it. */
public class CategoryResponse implements Serializable {
    private ArrayList<Category> categories = new ArrayList<>();

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
