// Stand-in for the calling SDK (Stringee): an ICE server of a call (url, user name, password).
package com.stringee;

public class StringeeIceServer {
    public final String uri;
    public final String username;
    public final String password;

    public StringeeIceServer(String uri, String username, String password) {
        this.uri = uri;
        this.username = username;
        this.password = password;
    }
}
