/*
 * Serializable base for search result sections; itemCount tells how many display blocks a section
 * yields.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public abstract class SearchSection implements Serializable {
    public abstract int itemCount();
}
