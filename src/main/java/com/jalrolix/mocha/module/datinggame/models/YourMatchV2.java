/*
 * Plain data record of a matched user, filled through public fields.
 */
package com.jalrolix.mocha.module.datinggame.models;

public class YourMatchV2 {
    public String idObjectMatch;
    public String msisdn;
    public String name;
    public int gender;
    public String similar;
    public String icon;
}
