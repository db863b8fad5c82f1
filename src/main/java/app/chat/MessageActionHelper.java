/*
 * Utility class whose one static method takes a MessageActionListener and a packet string.
 */
package app.chat;

public final class MessageActionHelper {

    public static void dispatchMessageAction(MessageActionListener listener, String packet) {
    }
}
