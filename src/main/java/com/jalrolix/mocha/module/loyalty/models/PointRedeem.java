package com.jalrolix.mocha.module.loyalty.models;

public class PointRedeem {

}
