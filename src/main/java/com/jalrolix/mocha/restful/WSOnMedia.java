package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.app.ApplicationController;
import androidx.fragment.app.Fragment;
import app.chat.FeedContentListener;
import com.android.volley.Response;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionLogApp;
import java.util.ArrayList;

public class WSOnMedia {
    private final ApplicationController app;

    public WSOnMedia(ApplicationController app) {
        this.app = app;
    }
    // FILLED

    public void uploadAlbumToOnMedia(ArrayList<String> a, String b, Response.Listener<String> c, Response.ErrorListener d) { /*FILL wsOnMedia.uploadAlbumToOnMedia(profileAlbumLinks, "profile_album",*/
    }

    public void logAppV6(String a, String b, Object c, ActionLogApp d, String e, String f, String g, Object h, Response.Listener<String> i, Response.ErrorListener j) { /*FILL onMediaWs.logAppV6(currentUrl, "", null, action, "", "",*/
    }

    public void getNumberNotify(Response.Listener<String> a, Response.ErrorListener b) { /*FILL rest.getNumberNotify(new Response.Listener<String>() {*/
    }

    public void getFeedNotify(FeedContentListener.FeedsCallback a, Response.ErrorListener b, String c) { /*FILL onMediaService.getFeedNotify(new FeedContentListener.FeedsCallback() {*/
    }

    public void getDetailUrl(Fragment a, Fragment b, String c, boolean d) { /*FILL onMediaService.getDetailUrl(this, this, url, true);*/
    }

    public void getListComment(String a, String b, FeedContentListener.ActionsCallback c, String d, boolean e) { /*FILL onMediaService.getListComment(url, rowId, new FeedContentListener.ActionsCallback() {*/
    }

    public void resetNotify(String a, String b, Response.Listener<String> c, Response.ErrorListener d) { /*FILL onMediaService.resetNotify(rowId, "onmedia", new Response.Listener<String>() {*/
    }

    public void getFeedById(String a, Fragment b, Fragment c) { /*FILL onMediaService.getFeedById(rowId, this, this);*/
    }

    public void getContentDiscovery(Response.Listener<String> a, Response.ErrorListener b, int c) { /*FILL rest.getContentDiscovery(new Response.Listener<String>() {*/
    }

    public void getListSuggestFriend(FeedContentListener.UsersCallback a, int b) { /*FILL onMediaService.getListSuggestFriend(new FeedContentListener.UsersCallback() {*/
    }

    public void getLikeOrShare(String a, int b, FeedContentListener.FeedActionCallback c, Response.ErrorListener d, boolean e) { /*FILL onMediaV5.getLikeOrShare(feedId, page, new FeedContentListener.FeedActionCallback() {*/
    }

    public void getMetaData(String a, Response.Listener<String> b, Response.ErrorListener c, boolean d) { /*FILL rest.getMetaData(content, new Response.Listener<String>() {*/
    }

    // LAMBDA getFeedOnMedia(String,int,(restAllFe[...]; } },(error)->{[...])); }) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:300
    // LAMBDA getNumberNotify((response)[...]; } },(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:434
    // LAMBDA resetNotify(String,String,(response)[...]onse),(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:647
    // LAMBDA reportViolation(FeedModelOnMedia,(onRespons[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:884
    // LAMBDA reportViolation(FeedModelOnMedia,(response)[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:736
    // LAMBDA getUserTimeLine(String,String,(response)[...]; } },(error)->{[...]"); }) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:1222
}
