/*
 * A typed reply whose data is the list of airtime offers.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

import java.util.ArrayList;

public class RestAirTimeInfo extends RestSCResponse<ArrayList<SCAirTimeInfo>> {
}
