/*
 * A reply listing service groups, each with its code, name and services.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCServiceGroup;

import java.util.ArrayList;

public class RestSCService extends RestSCResponse<ArrayList<SCServiceGroup>> {
}
