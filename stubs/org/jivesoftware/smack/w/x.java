// Stand-in for the chat library's obfuscated call stanza, written from its callers.
package org.jivesoftware.smack.w;

import org.jivesoftware.smack.model.CallData;

public class x extends z {
    public enum a_2 {
        invite, ringing, connecting, connected, timeConnect, disconnect, failed, close, endCall, busyCall, restartICE, restartSuccess, videoEnable, videoDisable
    }

    public enum b_2 {
        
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

    private CallData R3Value;

    public CallData R3() {
        return R3Value;
    }

    private String S3Value;

    public String S3() {
        return S3Value;
    }

    private String T3Value;

    public String T3() {
        return T3Value;
    }

    private String U3Value;

    public String U3() {
        return U3Value;
    }

    private String V0Value;

    public String V0() {
        return V0Value;
    }

    private String V3Value;

    public String V3() {
        return V3Value;
    }

    private String W0Value;

    public String W0() {
        return W0Value;
    }

    private String W3Value;

    public String W3() {
        return W3Value;
    }

    private String X3Value;

    public String X3() {
        return X3Value;
    }

    private String Y3Value;

    public String Y3() {
        return Y3Value;
    }

    private String Z3Value;

    public String Z3() {
        return Z3Value;
    }

    private String a4Value;

    public String a4() {
        return a4Value;
    }

    private String b4Value;

    public String b4() {
        return b4Value;
    }

    private String c4Value;

    public String c4() {
        return c4Value;
    }

    private int d1Value;

    public int d1() {
        return d1Value;
    }

    private String d4Value;

    public String d4() {
        return d4Value;
    }

    private String e4Value;

    public String e4() {
        return e4Value;
    }

    private String f4Value;

    public String f4() {
        return f4Value;
    }

    private String g4Value;

    public String g4() {
        return g4Value;
    }

    private String h4Value;

    public String h4() {
        return h4Value;
    }

    private String i4Value;

    public String i4() {
        return i4Value;
    }

    private String j4Value;

    public String j4() {
        return j4Value;
    }

    private String k4Value;

    public String k4() {
        return k4Value;
    }

    private String l4Value;

    public String l4() {
        return l4Value;
    }

    private boolean m4Value;

    public boolean m4() {
        return m4Value;
    }

    private boolean n4Value;

    public boolean n4() {
        return n4Value;
    }

    private boolean o4Value;

    public boolean o4() {
        return o4Value;
    }

    private String p4Value;

    public String p4() {
        return p4Value;
    }

    private String x4Value;

    public void x4(String value) {
        this.x4Value = value;
    }

    private String y4Value;

    public void y4(String value) {
        this.y4Value = value;
    }

    private String zValue;

    public String z() {
        return zValue;
    }
}
