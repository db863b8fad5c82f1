/*
 * Nine callbacks for content picked to share, each in its own shape: a DocumentModel, a Uri, file
 * path with name and extension, file info with size and type, a split first and last name, contact
 * details, several paths, a link with title and MIME type, or a single string.
 */
package app.chat;

import android.net.Uri;

import com.jalrolix.mocha.database.model.DocumentModel;

import java.util.ArrayList;

public interface ShareListener {

    void onAttachmentSelected(DocumentModel document);

    void onUriSelected(Uri uri);

    /** A document file picked to send, with its extension. */
    void onFileSelected(String path, String name, String extension);

    /**
     * Size arrives as an int, alongside the path, name and an int type code.
     */
    void onFileInfoReceived(String path, String name, int size, int type);

    void onNameSelected(String first, String last);

    void onContactShared(String name, String phone, String email);

    /**
     * Several paths in one list, unlike the single-file callbacks above.
     */
    void onMultipleFilesSelected(ArrayList<String> paths);

    void onLinkShared(String url, String title, String mimeType);

    void onPathSelected(String mediaId);
}
