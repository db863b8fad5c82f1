// Stand-in for the chat library's obfuscated IQ stanza, written from its callers.
package org.jivesoftware.smack.w;

/** An IQ stanza: its id, its type and the namespaced query that it carries. */
public class IqPacket {
    /** The IQ types: a get, b set, c error, d result. */
    public enum Type {
        a("get"), b("set"), c("error"), d("result");

        public final String wire;

        Type(String wire) {
            this.wire = wire;
        }

        public static Type of(String wire) {
            for (Type value : values()) if (value.wire.equals(wire)) return value;
            return null;
        }
    }

    private String id;
    private Type type = Type.a;

    public String getPacketId() {
        return id;
    }

    public void setPacketId(String id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** The query element inside the IQ. */
    protected String query() {
        return "";
    }

    /** The IQ as XML. */
    public String toXML() {
        StringBuilder sb = new StringBuilder("<iq");
        if (id != null) sb.append(" id='").append(MessagePacket.escape(id)).append('\'');
        sb.append(" type='").append(type.wire).append("'>");
        return sb.append(query()).append("</iq>").toString();
    }

    @Override
    public String toString() {
        return toXML();
    }
}
