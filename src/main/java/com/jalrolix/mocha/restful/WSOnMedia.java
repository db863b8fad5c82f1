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

    public void uploadAlbumToOnMedia(ArrayList<String> a, String b, Response.Listener<String> c, Response.ErrorListener d) {
    }

    public void logAppV6(String a, String b, Object c, ActionLogApp d, String e, String f, String g, Object h, Response.Listener<String> i, Response.ErrorListener j) {
    }

    public void getNumberNotify(Response.Listener<String> a, Response.ErrorListener b) {
    }

    public void getFeedNotify(FeedContentListener.FeedsCallback a, Response.ErrorListener b, String c) {
    }

    public void getDetailUrl(Fragment a, Fragment b, String c, boolean d) {
    }

    public void getListComment(String a, String b, FeedContentListener.ActionsCallback c, String d, boolean e) {
    }

    public void resetNotify(String a, String b, Response.Listener<String> c, Response.ErrorListener d) {
    }

    public void getFeedById(String a, Fragment b, Fragment c) {
    }

    public void getContentDiscovery(Response.Listener<String> a, Response.ErrorListener b, int c) {
    }

    public void getListSuggestFriend(FeedContentListener.UsersCallback a, int b) {
    }

    public void getLikeOrShare(String a, int b, FeedContentListener.FeedActionCallback c, Response.ErrorListener d, boolean e) {
    }

    public void getMetaData(String a, Response.Listener<String> b, Response.ErrorListener c, boolean d) {
    }

    // LAMBDA getFeedOnMedia(String,int,(restAllFe[...]; } },(error)->{[...])); }) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:300
    // LAMBDA getNumberNotify((response)[...]; } },(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:434
    // LAMBDA resetNotify(String,String,(response)[...]onse),(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:647
    // LAMBDA reportViolation(FeedModelOnMedia,(onRespons[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:884
    // LAMBDA reportViolation(FeedModelOnMedia,(response)[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:736
    // LAMBDA getUserTimeLine(String,String,(response)[...]; } },(error)->{[...]"); }) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:1222
}
