/*
 * String constants naming one store (SP_NAME) and three keys; stored data is keyed by these
 * values.
 */
package com.pellera.mobile.protocol.pojo;

public class Config {
    public static final String  SP_KEY_ADVERT = "SP_KEY_ADVERT";
    public static final String  SP_KEY_FLOW_UPDATE = "SP_KEY_FLOW_UPDATE";
    public static final String  SP_KEY_FLOW = "SP_KEY_FLOW";

    public static final String  SP_NAME = "SP_HYT";
}
