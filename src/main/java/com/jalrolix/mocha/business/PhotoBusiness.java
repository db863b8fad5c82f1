package com.jalrolix.mocha.business;

import com.jalrolix.mocha.activity.ChatActivity;

public class PhotoBusiness {
    // FILLED

    public static void getInstance(ChatActivity a) { /*FILL PhotoBusiness.getInstance(ChatActivity.this).setCurrentIndex(-1);*/
    }
}
