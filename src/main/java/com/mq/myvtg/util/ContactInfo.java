package com.mq.myvtg.util;

/**
 * A contact picked from the phone book.
 */
public class ContactInfo {
    public String name;
    public String phone;
}
