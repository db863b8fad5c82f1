/*
 * One callback receiving a query and position; usable as a lambda.
 */
package app.chat;

public interface TextIndexListener {

    void onTextIndexChanged(String query, int position);
}
