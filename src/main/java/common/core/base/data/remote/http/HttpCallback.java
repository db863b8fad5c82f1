package common.core.base.data.remote.http;

/**
 * The answer of an HttpRequest: the body on success (an exception thrown by the handler counts as
 * a failure), the error's text on failure, then onCompleted either way.
 */
public interface HttpCallback {
    void onSuccess(String body) throws Exception;

    default void onFailure(String message) {
    }

    default void onCompleted() {
    }
}
