// Stand-in for the calling SDK (Stringee): a plain interface that lets the project's code run.
package com.stringee;

public interface StringeeCallListener {
    enum StringeeConnectionState {
        CHECKING, CLOSED, CONNECTED, DISCONNECTED, FAILED, RESTARTICE_CONNECTED, RESTARTICE_ONFAIL
    }
}
