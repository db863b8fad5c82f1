/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.jalrolix.mocha.module.network.interceptor;

public class Chain {

}
