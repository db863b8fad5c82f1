/*
 * Parses a gateway answer for Client. parseJson first lets checkResponseError throw on a failing
 * errorCode. It may then check a status code inside result, narrow to a sub-path, and map what
 * remains with Jackson (one object or a list) or Gson. success and failed are forwarded to the
 * Listener from setListener, which BaseFrgmt uses to report each request's outcome.
 */
package com.mq.myvtg.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.mq.myvtg.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Response parser that maps the answer's "result" onto a model class (Object), a list of it
 * (List), or reads it with Gson (GsonObject); a null class gives the raw result.
 */
public class Response extends AsyncJsonParsingResponseHandler {
    public enum ResponseType {
        Object, List, GsonObject
    }

    /**
     * One mapper is shared by every parser; fields of the answer that cls lacks are skipped
     * instead of failing the mapping.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final ResponseType type;
    private final Class<?> cls;
    private final String codeField;
    private final String dataPath;
    private final String messagePath;

    public Response(ResponseType type, Class<?> cls) {
        this(type, cls, null, null, null);
    }

    /**
     * For answers whose result carries its own status: codeField (a dotted path in the result)
     * must hold "0", dataPath leads to the data and messagePath to the text shown when it fails.
     */
    public Response(ResponseType type, Class<?> cls, String codeField, String dataPath, String messagePath) {
        this.type = type;
        this.cls = cls;
        this.codeField = codeField;
        this.dataPath = dataPath;
        this.messagePath = messagePath;
    }

    private Listener listener;

    /**
     * A parser made without overriding success and failed reports to the listener.
     */
    public Response setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void success(Object data) {
        if (listener != null) {
            listener.done(true, data, null);
        }
    }

    @Override
    protected void failed(String code, String message, int type) {
        if (listener != null) {
            listener.done(false, null, message);
        }
    }

    public interface Listener {
        void done(boolean success, Object data, String message);
    }

    /**
     * Walks a dotted path key by key: "data.items" reads opt("data"), then opt("items") on that.
     * It gives null as soon as a step is not a JSONObject, which covers a null start, a missing
     * key and JSON null.
     */
    private static Object path(Object obj, String path) {
        for (String key : path.split("\\.")) {
            if (!(obj instanceof JSONObject)) {
                return null;
            }
            obj = ((JSONObject) obj).opt(key);
        }
        return obj;
    }

    @Override
    protected Object parseJson(JSONObject jsonObj) throws ClientException {
        checkResponseError(jsonObj);
        Object result = jsonObj.opt("result");
        // String.valueOf lets both a numeric 0 and the string "0" pass, while a missing field
        // becomes "null" and fails. For example, codeField "status" with result {"status":1}
        // throws a type 1 error carrying the text found at messagePath.
        if (codeField != null && !"0".equals(String.valueOf(path(result, codeField)))) {
            Object msg = messagePath == null ? null : path(result, messagePath);
            throw new ClientException(1, "Error in result of " + codeField, msg == null ? null : msg.toString());
        }
        if (dataPath != null) {
            result = path(result, dataPath);
        }
        // JSON null counts as no data, so success gets null and no mapping is tried.
        if (result == null || result == JSONObject.NULL) {
            return null;
        }
        if (cls == null) {
            return result;
        }
        try {
            switch (type) {
                case List: {
                    List<Object> list = new ArrayList<>();
                    // A single object where a list was expected is treated as a one-item list.
                    JSONArray arr = result instanceof JSONArray ? (JSONArray) result : new JSONArray().put(result);
                    for (int i = 0; i < arr.length(); i++) {
                        // Each element is turned back into JSON text for Jackson to map onto cls.
                        list.add(MAPPER.readValue(arr.get(i).toString(), cls));
                    }
                    return list;
                }
                case GsonObject:
                    return new Gson().fromJson(result.toString(), cls);
                default:
                    return MAPPER.readValue(result.toString(), cls);
            }
        } catch (IOException | org.json.JSONException | RuntimeException e) {
            // A mapping failure becomes a type 3 error (unreadable answer) with no text for the
            // user.
            throw new ClientException(3, LogUtil.getThrowableString(e), null);
        }
    }
}
