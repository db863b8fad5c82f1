package core.framework.base.network.model;

/**
 * The outcome of a login step: the server's code (200 for success), its description and, for a
 * requested code, the code's length.
 */
public class LoginResponse {
    private final int responseCode;
    private final String description;
    private final int passLength;

    public LoginResponse(int responseCode, String description, int passLength) {
        this.responseCode = responseCode;
        this.description = description;
        this.passLength = passLength;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDescription() {
        return description;
    }

    public int getPassLength() {
        return passLength;
    }
}
