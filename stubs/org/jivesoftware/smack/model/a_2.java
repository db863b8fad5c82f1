// Stand-in for the chat library's obfuscated ICE server item of a call, written from its callers.
package org.jivesoftware.smack.model;

/** One ICE server of a call: its url, user name and credential. */
public class a_2 {
    private final String url;
    private final String user;
    private final String credential;

    public a_2() {
        this(null, null, null);
    }

    public a_2(String url, String user, String credential) {
        this.url = url;
        this.user = user;
        this.credential = credential;
    }

    public String a() {
        return url;
    }

    public String b() {
        return user;
    }

    public String c() {
        return credential;
    }
}
