// Stand-in for the chat library's obfuscated seen-receipt stanza (a receipt that MessageRetryBusiness queues as a seen packet), written from its callers.
package org.jivesoftware.smack.w;

public class SeenReceiptPacket extends ReceiptPacket {
}
