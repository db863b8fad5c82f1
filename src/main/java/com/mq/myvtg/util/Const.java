package com.mq.myvtg.util;

/**
 * Phone number forms: the characters dropped from a typed number and the country prefixes
 * replaced by the local form (parallel arrays).
 */
public final class Const {
    public static final String[] UNUSED_PHONE_CHARS = {" ", "-", "(", ")", "."};
    public static final String[] COUNTRY_CODES = {"+509", "00509"};
    public static final String[] REPLACE_CODES = {"", ""};
}
