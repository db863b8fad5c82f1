package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;

import java.util.ArrayList;

/**
 * The music catalogue's song search reply: the matching songs ("data", as every catalogue list)
 * and the search index's hits grouped by type ("grouped.type.groups[].doclists.resSearchQuerys").
 */
public class ResfulSearchQueryObj extends RestAllModel {
    private Grouped grouped;

    public Grouped getGrouped() {
        return grouped;
    }

    public static class Grouped {
        private Type type;

        public Type getType() {
            return type;
        }
    }

    public static class Type {
        private ArrayList<Groups> groups;

        public ArrayList<Groups> getGroups() {
            return groups;
        }
    }
}
