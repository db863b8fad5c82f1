/*
 * Declares an empty class with no fields or methods.
 */
package com.mq.myvtg.api;

public class TrustManager {
}
