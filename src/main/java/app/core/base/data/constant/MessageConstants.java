package app.core.base.data.constant;

import com.vtg.app.mynatcom.R;

import java.util.Locale;

/**
 * Constants of chat messages: their types, directions, file types, the actions on a message, and
 * the queries of the message table.
 */
public final class MessageConstants {
    /** Every message, in the column order that MessageDao.cursorToMessage reads. */
    public static final String SQL_GET_MESSAGES = "SELECT * FROM message ORDER BY time ASC";
    /** Packet ids of a thread's messages; takes the thread id (%d). */
    public static final String SQL_GET_PACKET_ID_LIST_IN_THREAD = "SELECT packet_id FROM message WHERE thread_id = %d";

    private MessageConstants() {
    }

    /** Kind of a message; its name is what the message table's "type" column holds. */
    public enum MessageType {
        text, image, file, voicemail, voiceSticker, shareContact, shareLocation, shareVideo,
        inviteShareMusic, actionShareMusic, suggestShareMusic, watch_video, notification,
        notification_fake_mo, fake_mo, restore, lixi, transfer_umoney, gift, crbt_gift, bank_plus,
        deep_link, image_link, call, talk_stranger, event_follow_room, update_app, pin_message,
        enable_e2e, poll_create, poll_action, luckywheel_help, greeting_voicesticker,
        suggest_voice_sticker, message_banner, advertise;

        /** The type a stored name stands for; text for a name that is none. */
        public static MessageType fromString(String name) {
            if (name != null) {
                for (MessageType type : values()) {
                    if (type.name().equals(name)) return type;
                }
            }
            return text;
        }

        public static boolean isTextOrContact(MessageType type) {
            return type == text || type == shareContact;
        }

        /** Messages that carry a file to upload or download. */
        public static boolean isFileTransfer(MessageType type) {
            return type == image || type == file || type == voicemail || type == shareVideo;
        }

        /** Messages the system writes into a thread, not a person. */
        public static boolean isNotificationType(MessageType type) {
            return type == notification || type == notification_fake_mo || type == poll_action
                    || type == pin_message || type == enable_e2e;
        }

        /** The string naming this kind of message to the user ("photo", "file" ...). */
        public static int getNameRes(MessageType type) {
            if (type == null) return R.string.message_type_message;
            switch (type) {
                case image:
                case image_link:
                    return R.string.message_type_image;
                case file:
                    return R.string.message_type_file;
                case voicemail:
                    return R.string.message_type_voicemail;
                case voiceSticker:
                case greeting_voicesticker:
                    return R.string.message_type_sticker;
                case shareContact:
                    return R.string.message_type_contact;
                case shareLocation:
                    return R.string.message_type_location;
                case shareVideo:
                case watch_video:
                    return R.string.message_type_video;
                default:
                    return R.string.message_type_message;
            }
        }
    }

    /** The table's name-to-type reading, as MessageDao calls it. */
    public static final class MESSAGE_TYPE {
        private MESSAGE_TYPE() {
        }

        public static MessageType fromString(String name) {
            return MessageType.fromString(name);
        }
    }

    public enum MessageDirection {
        send, received;

        public static MessageDirection fromString(String name) {
            return "received".equals(name) ? received : send;
        }
    }

    /** What the user chose on a message about a contact's changed number. */
    public enum MessageState {
        saveContact, createChat, syncChat
    }

    /** Kind of a sent file, by its extension. */
    public enum FileType {
        doc, docx, pdf, xls, xlsx, ppt, pptx, txt, zip, rar, apk, other;

        public static FileType fromExtension(String extension) {
            if (extension != null) {
                String ext = extension.toLowerCase(Locale.US);
                if (ext.startsWith(".")) ext = ext.substring(1);
                for (FileType type : values()) {
                    if (type.name().equals(ext)) return type;
                }
            }
            return other;
        }
    }
}
