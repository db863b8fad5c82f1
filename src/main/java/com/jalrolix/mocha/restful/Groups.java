/*
 * Read-only holder: doclists wraps the list of SearchQuery hits. Neither class has setters, so the
 * fields are only read here.
 */
package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.database.model.SearchQuery;

import java.util.ArrayList;

/** One group of a search reply: its hits. */
public class Groups {
    private Doclists doclists;

    public Doclists getDoclists() {
        return doclists;
    }

    public static class Doclists {
        private ArrayList<SearchQuery> resSearchQuerys;

        public ArrayList<SearchQuery> getResSearchQuerys() {
            return resSearchQuerys;
        }
    }
}
