/*
 * Reply carrying a token string; LoginPojo extends it.
 */
package com.pellera.mobile.protocol.pojo;

public class TokenPojo extends BasePojo {
    public String token;
}
