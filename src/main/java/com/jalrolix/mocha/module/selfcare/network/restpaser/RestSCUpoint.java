/*
 * A points reply whose data stays raw JSON for the caller.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.JsonElement;

public class RestSCUpoint extends RestSCResponse<JsonElement> {
}
