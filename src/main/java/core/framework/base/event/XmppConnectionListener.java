package core.framework.base.event;

/** Hears the chat connection come up and go down. */
public interface XmppConnectionListener {
    void onXmppConnected();

    void onXmppDisconnected();
}
