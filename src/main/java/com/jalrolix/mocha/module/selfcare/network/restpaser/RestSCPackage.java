/*
 * A reply whose data is a list of packages or services.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import java.util.ArrayList;

public class RestSCPackage extends RestSCResponse<ArrayList<SCPackage>> {
}
