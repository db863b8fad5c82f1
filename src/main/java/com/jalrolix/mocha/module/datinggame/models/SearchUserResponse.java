/*
 * Serializable wrapper holding one list of user search results.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchUserResponse implements Serializable {
    public ArrayList<UserSearching> listUserSearch;
}
