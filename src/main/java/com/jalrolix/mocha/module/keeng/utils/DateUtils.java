package com.jalrolix.mocha.module.keeng.utils;

public class DateUtils {

}
