package core.sdk.base.network.http.request;

/** How a request sends its parameters: in the query, as a form, or as a multipart form with files. */
public enum RequestType {
    GET, POST, FILE
}
