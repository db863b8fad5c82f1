// Stand-in for the chat library's obfuscated seen-receipt stanza, written from its callers.
package org.jivesoftware.smack.w;

public class SeenReceiptPacket extends MessagePacket {
}
