/*
 * A province reply whose data is left as an untyped JSON element.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.JsonElement;

public class RestSCProvince extends RestSCResponse<JsonElement> {
}
