// Stand-in for the chat library's obfuscated advertise packet, written from its callers.
package org.jivesoftware.smack.w;

/** One advertise item of a packet: its four texts in the order that the Advertise model takes them. */
public class AdvertisePacket {
    private final String action;
    private final String description;
    private final String imageUrl;
    private final String title;

    public AdvertisePacket(String title, String description, String imageUrl, String action) {
        this.action = action;
        this.description = description;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
