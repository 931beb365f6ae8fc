/*
 * A mutable pair passed with an event name to the web hosts' postWebEvent.
 */
package com.dalterio.module.account.bean;

/**
 * A key/value result handed to web content.
 */
public class WebResult {
    public String key;
    public String value;
}
