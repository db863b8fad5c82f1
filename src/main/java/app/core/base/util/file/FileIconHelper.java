/*
 * Maps a file name's extension to one of the file-type drawables and can set that drawable on an
 * ImageView: getFileIcon does the lookup and setFileIcon applies it.
 */
package app.core.base.util.file;

import android.widget.ImageView;

import com.jalrolix.mocha.helper.FileHelper;
import com.vtg.app.mynatcom.R;

/** The icon of a shared file by its extension, as the file message rows show it. */
public final class FileIconHelper {

    private FileIconHelper() {
    }

    public static int getFileIcon(String fileName) {
        // Matching is exact against lower-case labels, and a String switch needs a non-null
        // extension. Any other extension, including audio other than mp3 and wav, gets
        // ic_file_other.
        switch (FileHelper.getExtension(fileName)) {
            case "doc":
            case "docx":
                return R.drawable.ic_file_doc;
            case "mp3":
            case "wav":
                return R.drawable.ic_file_mp3;
            case "pdf":
                return R.drawable.ic_file_pdf;
            case "ppt":
            case "pptx":
                return R.drawable.ic_file_ppt;
            case "psd":
                return R.drawable.ic_file_psd;
            case "rar":
                return R.drawable.ic_file_rar;
            case "txt":
                return R.drawable.ic_file_txt;
            case "xls":
            case "xlsx":
                return R.drawable.ic_file_xls;
            case "zip":
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file_other;
        }
    }

    public static void setFileIcon(String fileName, ImageView imageView) {
        // A null view is ignored.
        if (imageView != null) imageView.setImageResource(getFileIcon(fileName));
    }
}
