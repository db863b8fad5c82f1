/*
 * Twelve screen callbacks with no default bodies: open, close, navigation, title, tab, scroll and
 * retry events, picked ImageItem lists, and text sending with a type code and extra string.
 */
package app.chat;

import com.jalrolix.mocha.helper.capture.ImageItem;

import java.util.ArrayList;

public interface ChatScreenListener {

    void onOpen();

    void onClose();

    void onStart2();

    void onTitleChanged(String title);

    void onItemsSelected(ArrayList<ImageItem> items);

    void onTabChanged(int index);

    void onBack();

    void onNewMessage();

    void onScrolled();

    void onRetry();

    void onTextSent(String text, int type, String extra);

    void onAttach2();
}
