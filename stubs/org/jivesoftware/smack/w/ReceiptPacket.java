// Stand-in for the chat library's obfuscated receipt stanza (the kind MessageRetryBusiness keeps and resends), written from its callers.
package org.jivesoftware.smack.w;

public class ReceiptPacket extends MessagePacket {
}
