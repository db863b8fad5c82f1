// Stand-in for the chat library's obfuscated stanza parser, written from its callers.
package org.jivesoftware.smack.y;

import org.jivesoftware.smack.w.MessagePacket;
import org.xmlpull.v1.XmlPullParser;

public class PacketParser {
    /**
     * Reads the message stanza at the parser's START_TAG up to its end tag: the address, id and
     * type attributes and the child elements' texts.
     */
    public static Object parseMessage(XmlPullParser parser, MessagePacket.SubType subType, String external, String subtype) throws Exception {
        MessagePacket message = subType == MessagePacket.SubType.call_rtc_2 ? new org.jivesoftware.smack.w.CallRtcPacket()
                : subType == MessagePacket.SubType.call_out || subType == MessagePacket.SubType.call_in ? new org.jivesoftware.smack.w.CallOutPacket() : new MessagePacket();
        message.setPacketId(parser.getAttributeValue("", "id"));
        message.setFrom(parser.getAttributeValue("", "from"));
        message.setTo(parser.getAttributeValue("", "to"));
        String type = parser.getAttributeValue("", "type");
        if (type != null) {
            for (MessagePacket.Type value : MessagePacket.Type.values()) {
                if (value.name().equals(type)) message.setType(value);
            }
        }
        message.setSubType(subType);
        message.setExternal(external);
        int depth = parser.getDepth();
        String child = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                child = parser.getName();
                text.setLength(0);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    message.set(child + "@" + parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            } else if (event == XmlPullParser.TEXT && child != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getDepth() == depth) break;
                if (child != null) message.set(child, text.toString());
                child = null;
            }
        }
        return message;
    }
}
