/*
 * One callback receiving the changed text; usable as a lambda.
 */
package app.chat;

public interface TextListener {

    void onTextChanged(String text);
}
