/*
 * One callback receiving an int position; usable as a lambda.
 */
package app.chat;

public interface PositionListener {

    void onPositionSelected(int position);
}
