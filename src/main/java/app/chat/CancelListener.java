/*
 * One no-argument cancel callback; a lambda can implement it.
 */
package app.chat;

public interface CancelListener {

    void onCancel();
}
