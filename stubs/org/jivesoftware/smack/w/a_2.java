// Stand-in for the chat library's obfuscated advertise packet, written from its callers.
package org.jivesoftware.smack.w;

/** One advertise item of a packet: its four texts in the order that the Advertise model takes them. */
public class a_2 {
    private final String a;
    private final String b;
    private final String c;
    private final String d;

    public a_2(String d, String b, String c, String a) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }
}
