// Stand-in for the chat library's obfuscated call-out stanza, written from its callers.
package org.jivesoftware.smack.w;

public class w extends z {
    public enum a_2 {
        invite, receive_status, stop_call, data_sdp, data_canditate
    }

    public enum b_2 {
        ringing_183, connecting, connected, timeConnect, disconnect, failed, close, endCall, busyCall, restartICE, restartSuccess;

        /** Whether the status ends the call. */
        public static boolean a(b_2 status) {
            return status == endCall || status == busyCall || status == failed || status == close;
        }
    }

    private String D0Value;

    public String D0() {
        return D0Value;
    }

    private String P3Value;

    public String P3() {
        return P3Value;
    }

    private String Q3Value;

    public String Q3() {
        return Q3Value;
    }

    private w.a_2 R3Value;

    public w.a_2 R3() {
        return R3Value;
    }

    private String S3Value;

    public String S3() {
        return S3Value;
    }

    private boolean T3Value;

    public boolean T3() {
        return T3Value;
    }

    private String U3Value;

    public String U3() {
        return U3Value;
    }

    private String V3Value;

    public String V3() {
        return V3Value;
    }

    private String W3Value;

    public String W3() {
        return W3Value;
    }
}
