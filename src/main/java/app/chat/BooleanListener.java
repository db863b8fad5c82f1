/*
 * Single callback receiving a boolean; usable as a lambda target.
 */
package app.chat;

public interface BooleanListener {

    void onStateChanged(boolean enabled);
}
