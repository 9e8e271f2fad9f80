/*
 * WiFi auth reply with no code or msg; success is false when absent.
 */
package com.pellera.mobile.protocol.pojo;

/**
 * WiFi认证
 */
public class WifiAuthPojo {
    public boolean success;
}
