/*
 * Dialog outcome: a dismiss event, or confirmation with name, url and flag.
 */
package app.chat;

public interface DialogListener {

    void onDialogDismissed();

    void onDialogConfirmed(String name, String url, boolean accepted);
}
