package com.mq.myvtg.observer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens register under a key and receive notifications (an Integer code in data[0] and its
 * arguments) sent to that key or to all of them.
 */
public final class ObserverManager {
    private static final Map<String, ObserverObj> observers = new LinkedHashMap<>();

    public static void register(ObserverObj obj, String key) {
        observers.put(key, obj);
    }

    /**
     * Registers obj under key; with replace false a key already held is kept.
     */
    public static void resgiter(ObserverObj obj, String key, boolean replace) {
        if (replace || !observers.containsKey(key)) {
            observers.put(key, obj);
        }
    }

    public static void unregister(String key) {
        observers.remove(key);
    }

    public static void notifyOne(String key, Object... data) {
        ObserverObj obj = observers.get(key);
        if (obj != null) {
            obj.notification(data);
        }
    }

    public static void notifyAll(Object... data) {
        List<ObserverObj> all = new ArrayList<>(observers.values());
        for (ObserverObj obj : all) {
            obj.notification(data);
        }
    }

    public interface ObserverObj {
        void notification(Object... data);
    }
}
