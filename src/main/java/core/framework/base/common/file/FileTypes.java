package core.framework.base.common.file;

import java.util.Locale;

/** The kinds of file the chat sends, by file extension. */
public final class FileTypes {

    private FileTypes() {
    }

    /** The office documents, PDF and plain text a chat takes as a file message. */
    public enum Document {
        doc, docx, xls, xlsx, ppt, pptx, pdf, txt;

        /** The extension with or without its dot, in any case. */
        public static boolean isSupported(String extension) {
            if (extension == null) return false;
            String ext = extension.toLowerCase(Locale.US);
            if (ext.startsWith(".")) ext = ext.substring(1);
            for (Document type : values()) {
                if (type.name().equals(ext)) return true;
            }
            return false;
        }
    }
}
