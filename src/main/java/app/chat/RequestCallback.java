/*
 * Request outcome: an error with code and message, or a success response string.
 */
package app.chat;

public interface RequestCallback {

    void onError(int code, String message);

    void onSuccess(String response);
}
