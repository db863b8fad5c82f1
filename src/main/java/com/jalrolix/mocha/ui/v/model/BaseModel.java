/*
 * Empty Serializable base that the response models below extend.
 */
package com.jalrolix.mocha.ui.v.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
