/*
 * A reply whose data is the subscriber's balances and data package.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class RestSCSubAccountInfo extends RestSCResponse<SubAccountInfo> {
}
