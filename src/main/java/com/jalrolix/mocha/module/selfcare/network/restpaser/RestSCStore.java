/*
 * A store list reply whose data is kept as an untyped JSON element.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.JsonElement;

public class RestSCStore extends RestSCResponse<JsonElement> {
}
