/*
 * One no-argument completion callback; a lambda can implement it.
 */
package app.chat;

public interface CompleteListener {

    void onComplete2();
}
