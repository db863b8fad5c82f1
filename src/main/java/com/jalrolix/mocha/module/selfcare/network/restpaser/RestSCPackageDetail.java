/*
 * A reply whose data is a single package with its descriptions.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

public class RestSCPackageDetail extends RestSCResponse<SCPackage> {
}
