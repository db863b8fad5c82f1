package com.jalrolix.mocha.module.news.listener;

import com.jalrolix.mocha.module.news.model.Category;

/** Told when a category of the list is picked or dropped. */
public interface CategoryListener {
    void onCategoryChanged(Category category, int position);
}
