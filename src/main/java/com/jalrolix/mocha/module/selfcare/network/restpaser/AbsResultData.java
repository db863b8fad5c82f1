package com.jalrolix.mocha.module.selfcare.network.restpaser;

/** The self-care backend's reply to an action (register, cancel, gift ...): its error code and message. */
public class AbsResultData extends RestSCResponse<Object> {
}
