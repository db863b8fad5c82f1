/*
 * Event object carrying a service code, stored exactly as passed.
 */
package com.mq.myvtg.service.event;

public class NotiEvent {
    public String serviceCode;
    public NotiEvent(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
