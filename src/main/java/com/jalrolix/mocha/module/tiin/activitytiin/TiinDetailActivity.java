package com.jalrolix.mocha.module.tiin.activitytiin;

import android.content.Intent;

import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;

/** One Tiin article (extra "module"): its page shown in place, under its name. */
public class TiinDetailActivity extends NewsDetailActivity {

    @Override
    protected String[] page(Intent intent) {
        Object item = intent.getSerializableExtra("module");
        return item instanceof ContactItem ? new String[]{((ContactItem) item).getName(), ((ContactItem) item).getUrl()} : null;
    }
}
