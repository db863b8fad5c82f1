/*
 * One no-argument action callback; a lambda can implement it.
 */
package app.chat;

public interface SimpleActionListener {

    void onAction();
}
