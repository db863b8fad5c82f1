/*
 * Pairs a ReengMessage with its list position; the constructor sets both, and only getters are
 * exposed, so callers cannot change either afterwards.
 */
package app.chat;

import com.jalrolix.mocha.database.model.ReengMessage;

public class MessageHolder {
    /**
     * No code here assigns this field, so getFlags returns the int default of 0.
     */
    private int flags;
    private int position = -1;
    private ReengMessage message;

    public MessageHolder(int position, ReengMessage message) {
        this.position = position;
        this.message = message;
    }

    public int getPosition() {
        return this.position;
    }

    public ReengMessage getMessage() {
        return this.message;
    }

    public int getFlags() {
        return this.flags;
    }
}
