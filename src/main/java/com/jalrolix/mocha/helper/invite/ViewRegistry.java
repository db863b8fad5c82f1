/*
 * Keeps a static two-way map between message ids and their row views, plus a shared main-looper
 * Handler, so other code can find the current row for a message and post UI work to it.
 */
package com.jalrolix.mocha.helper.invite;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ConcurrentHashMap;

public class ViewRegistry {
    private static ConcurrentHashMap<Integer, View> viewById = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<View, Integer> idByView = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    /**
     * Both directions are overwritten; if the view was registered under an earlier id, that id
     * still maps to it, which is why callers check getIdByView.
     */
    public static void register(int idMessage, View rowView) {
        viewById.put(idMessage, rowView);
        idByView.put(rowView, idMessage);
    }

    /**
     * Also drops the handler, so callers must call initHandler before posting again.
     */
    public synchronized static void clear() {
        viewById.clear();
        idByView.clear();
        mainHandler = null;
    }

    public static View getView(int messageId) {
        return viewById.containsKey(messageId) ? viewById.get(messageId) : null;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * -1 when the view was never registered or after clear.
     */
    public static int getIdByView(View rowView) {
        Integer id = idByView.get(rowView);
        return id != null ? id : -1;
    }

    public synchronized static void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
