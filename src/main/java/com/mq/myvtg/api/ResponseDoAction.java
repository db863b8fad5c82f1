/*
 * Turns a do-action JSON response into a ModelDoAction. It runs the shared error check first, then
 * maps the "result" object with Jackson. JSON or mapping failures become a ClientException with
 * code 3.
 */
package com.mq.myvtg.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response parser for do-action requests
 */
public abstract class ResponseDoAction extends AsyncJsonParsingResponseHandler {

    @Override
    protected Object parseJson(JSONObject jsonObj) throws ClientException {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Runs before "result" is read, so the error check sees the whole response first.
            checkResponseError(jsonObj);
            JSONObject jsonData = jsonObj.getJSONObject("result");
            if (jsonData == null) {
                return null;
            }
            return objectMapper.readValue(jsonData.toString(), ModelDoAction.class);
        } catch (JSONException | IOException e) {
            // The exception text becomes the message, and no user-facing message is passed.
            throw new ClientException(3, LogUtil.getThrowableString(e), null);
        }
    }
}
