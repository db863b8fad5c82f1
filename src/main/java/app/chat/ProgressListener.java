/*
 * Status code with message, and progress as count, total and bytes.
 */
package app.chat;

public interface ProgressListener {

    void onStatusChanged(int status, String message);

    void onProgressUpdated(int progress, int total, long bytes);
}
