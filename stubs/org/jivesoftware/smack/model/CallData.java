// Stand-in for the chat library's call data model, written from its callers.
package org.jivesoftware.smack.model;

/** One piece of call signalling data: its type ("sdp" or a candidate), its content and the peer it goes to. */
public class CallData {
    private final String type;
    private final String data;
    private final String to;

    public CallData(String type, String data, String to) {
        this.type = type;
        this.data = data;
        this.to = to;
    }

    public String a() {
        return data;
    }

    public String b() {
        return type;
    }

    public String g() {
        return to;
    }
}
