package com.jalrolix.mocha.database.model.guestbook;

public class MemoryCommonInfo {
    // FILLED

    public static String getText() { /*FILL String defaultText = guestBook.getCommonInfo().getText();*/
        return null;
    }

    public static String getFont() { /*FILL String defaultFont = guestBook.getCommonInfo().getFont();*/
        return null;
    }
}
