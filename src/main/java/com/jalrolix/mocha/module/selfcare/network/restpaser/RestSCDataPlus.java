/*
 * A reply listing the DataPlus volume levels offered on top of a package.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.DataPlus;

import java.util.ArrayList;

public class RestSCDataPlus extends RestSCResponse<ArrayList<DataPlus>> {
}
