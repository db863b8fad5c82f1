package core.common.base.network.response;

/**
 * The result of a chat operation on the server (create or leave a group, invite...): the server's
 * code (200 on success) and what the operation gave (the thread...).
 */
public class ChatOperationResult {
    private final int code;
    private final Object data;

    public ChatOperationResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
