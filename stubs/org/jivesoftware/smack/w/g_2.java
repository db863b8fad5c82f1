// Stand-in for the chat library's obfuscated IQ stanza, written from its callers.
package org.jivesoftware.smack.w;

/** An IQ stanza: its id, its type and the namespaced query that it carries. */
public class g_2 {
    /** The IQ types: a get, b set, c error, d result. */
    public enum a_2 {
        a("get"), b("set"), c("error"), d("result");

        public final String wire;

        a_2(String wire) {
            this.wire = wire;
        }

        public static a_2 of(String wire) {
            for (a_2 value : values()) if (value.wire.equals(wire)) return value;
            return null;
        }
    }

    private String id;
    private a_2 type = a_2.a;

    public String g() {
        return id;
    }

    public void p(String id) {
        this.id = id;
    }

    public a_2 x() {
        return type;
    }

    public void B(a_2 type) {
        this.type = type;
    }

    /** The query element inside the IQ. */
    protected String query() {
        return "";
    }

    /** The IQ as XML. */
    public String s() {
        StringBuilder sb = new StringBuilder("<iq");
        if (id != null) sb.append(" id='").append(z.escape(id)).append('\'');
        sb.append(" type='").append(type.wire).append("'>");
        return sb.append(query()).append("</iq>").toString();
    }

    @Override
    public String toString() {
        return s();
    }
}
