package com.mq.myvtg.api;

import org.json.JSONObject;

/**
 * Response parser for requests whose answer is only success or an error: success gets the
 * answer's "result" (a JSONObject, JSONArray or null).
 */
public abstract class ResponseDefault extends AsyncJsonParsingResponseHandler {

    @Override
    protected Object parseJson(JSONObject jsonObj) throws ClientException {
        checkResponseError(jsonObj);
        return jsonObj.opt("result");
    }
}
