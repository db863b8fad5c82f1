/*
 * Checks the string lookups in MessageConstants. Every message type reads back from its own name.
 * Unknown or null input falls back to a default: text for types, send for directions and other for
 * file extensions.
 */
package app.core.base.data.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageConstantsTest {

    @Test
    public void storedNamesReadBackAndUnknownOnesFallBack() {
        for (MessageConstants.MessageType type : MessageConstants.MessageType.values()) {
            assertEquals(type, MessageConstants.MESSAGE_TYPE.fromString(type.toString()));
        }
        assertEquals(MessageConstants.MessageType.text, MessageConstants.MESSAGE_TYPE.fromString("sticker_v9"));
        assertEquals(MessageConstants.MessageDirection.received, MessageConstants.MessageDirection.fromString("received"));
        assertEquals(MessageConstants.MessageDirection.send, MessageConstants.MessageDirection.fromString(null));
        // The extension lookup accepts a leading dot and any letter case.
        assertEquals(MessageConstants.FileType.pdf, MessageConstants.FileType.fromExtension(".PDF"));
        assertEquals(MessageConstants.FileType.other, MessageConstants.FileType.fromExtension("exe"));
        assertTrue(MessageConstants.MessageType.isFileTransfer(MessageConstants.MessageType.voicemail));
        assertFalse(MessageConstants.MessageType.isFileTransfer(MessageConstants.MessageType.text));
        // The SQL constant is a format string whose placeholder takes the thread id.
        assertEquals("SELECT packet_id FROM message WHERE thread_id = 7",
                String.format(MessageConstants.SQL_GET_PACKET_ID_LIST_IN_THREAD, 7));
    }
}
