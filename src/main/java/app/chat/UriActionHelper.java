/*
 * Utility class whose one static method takes a ShareListener and a Uri.
 */
package app.chat;

import android.net.Uri;

public final class UriActionHelper {

    public static void dispatchUri(ShareListener listener, Uri uri) {
    }
}
