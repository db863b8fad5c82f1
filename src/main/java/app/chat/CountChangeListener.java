/*
 * One callback receiving an int count; usable as a lambda.
 */
package app.chat;

public interface CountChangeListener {

    void onCountChanged(int count);
}
