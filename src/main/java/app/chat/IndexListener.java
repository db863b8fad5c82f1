/*
 * Two position callbacks, one for selection and one for change.
 */
package app.chat;

public interface IndexListener {

    void onIndexSelected(int position);

    void onIndexChanged(int position);
}
