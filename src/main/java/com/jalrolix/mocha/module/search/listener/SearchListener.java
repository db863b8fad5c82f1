/*
 * Base selection callback, taking any result item, that the typed search listeners extend.
 */
package com.jalrolix.mocha.module.search.listener;

public interface SearchListener {
    void onSelected(Object item);
}
