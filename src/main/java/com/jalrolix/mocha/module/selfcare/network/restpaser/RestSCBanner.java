/*
 * A reply whose data is the list of banners to show.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCBanner;

import java.util.ArrayList;

public class RestSCBanner extends RestSCResponse<ArrayList<SCBanner>> {
}
