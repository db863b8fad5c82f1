// Stand-in for the chat library's obfuscated music action stanza, written from its callers.
package org.jivesoftware.smack.w;

public class a0 extends z {
    public enum a_2 {
        invite, change
    }

    public enum b_2 {
        available
    }

    private String D0Value;

    public String D0() {
        return D0Value;
    }

    private String S3Value;

    public String S3() {
        return S3Value;
    }

    private String U3Value;

    public String U3() {
        return U3Value;
    }

    private String b4Value;

    public String b4() {
        return b4Value;
    }

    private String f4Value;

    public String f4() {
        return f4Value;
    }

    private String h4Value;

    public void h4(String value) {
        this.h4Value = value;
    }

    private String i4Value;

    public void i4(String value) {
        this.i4Value = value;
    }

    private String j4Value;

    public void j4(String value) {
        this.j4Value = value;
    }

    private a_2 k4Value;

    public void k4(a_2 value) {
        this.k4Value = value;
    }

    private String q4Value;

    public void q4(String value) {
        this.q4Value = value;
    }

    private String r4Value;

    public void r4(String value) {
        this.r4Value = value;
    }

    private String s4Value;

    public void s4(String value) {
        this.s4Value = value;
    }

    private String t4Value;

    public void t4(String value) {
        this.t4Value = value;
    }

    private String u4Value;

    public void u4(String value) {
        this.u4Value = value;
    }

    private String w4Value;

    public void w4(String value) {
        this.w4Value = value;
    }
}
