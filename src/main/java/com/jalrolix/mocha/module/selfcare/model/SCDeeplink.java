package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/** A link row of a self-care list, handed to DeeplinkListener. */
public class SCDeeplink implements Serializable {
}
