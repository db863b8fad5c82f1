/*
 * Maps the grouped suggestion reply for Gson: each Group names its kind in groupValue and wraps
 * its hits in a DocList, so a hit is reached through groups, doclist and docs.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.SearchModel;

import java.io.Serializable;
import java.util.ArrayList;

/** The music service's grouped suggestion reply: one group per kind ("song", "video") with its docs. */
public class RestSearchSuggest extends AbsResultData {
    /**
     * The SerializedName keys must match the reply's JSON field names.
     */
    @SerializedName("groups")
    private ArrayList<Group> groups;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public static class Group implements Serializable {
        @SerializedName("groupValue")
        public String groupValue;
        @SerializedName("doclist")
        public DocList doclist;
    }

    public static class DocList implements Serializable {
        @SerializedName("docs")
        public ArrayList<SearchModel> docs;
    }
}
