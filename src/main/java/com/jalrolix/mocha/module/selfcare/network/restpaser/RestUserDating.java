/*
 * A reply whose data is left as an untyped JSON element.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.JsonElement;

public class RestUserDating extends RestSCResponse<JsonElement> {
}
