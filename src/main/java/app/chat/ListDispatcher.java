/*
 * Utility class whose one static method takes a ChatScreenListener and an untyped ArrayList.
 */
package app.chat;

import java.util.ArrayList;

public final class ListDispatcher {

    public static void dispatchList(ChatScreenListener listener, ArrayList list) {
    }
}
