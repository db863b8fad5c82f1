/*
 * A reply whose data is the subscriber's name, avatar and sub type.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class RestSCSubMainInfo extends RestSCResponse<SubMainInfo> {
}
