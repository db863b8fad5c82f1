/*
 * SMS callbacks; only the chat callback returns a boolean to its caller.
 */
package app.chat;

public interface SmsReceiverListener {

    boolean onSmsChatReceived(String sender, String content);

    void onSmsPasswordLixiReceived(String code);

    void onSmsPasswordReceived(String code);
}
