// Stand-in for the chat library's obfuscated ICE server item of a call, written from its callers.
package org.jivesoftware.smack.model;

/** One ICE server of a call: its url, user name and credential. */
public class IceServer {
    private final String url;
    private final String user;
    private final String credential;

    public IceServer() {
        this(null, null, null);
    }

    public IceServer(String url, String user, String credential) {
        this.url = url;
        this.user = user;
        this.credential = credential;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getCredential() {
        return credential;
    }
}
