package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.database.model.MediaModel;

import java.util.ArrayList;

/** The music catalogue's top songs reply. */
public class RestTopModel {
    private ArrayList<MediaModel> data;

    public ArrayList<MediaModel> getData() {
        return data;
    }
}
