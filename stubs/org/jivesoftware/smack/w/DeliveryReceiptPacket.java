// Stand-in for the chat library's obfuscated delivery-receipt stanza, written from its callers.
package org.jivesoftware.smack.w;

public class DeliveryReceiptPacket extends SeenReceiptPacket {
}
