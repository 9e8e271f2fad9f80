/*
 * Login reply: TokenPojo's code, msg and token plus user and flow fields.
 */
package com.pellera.mobile.protocol.pojo;

public class LoginPojo extends TokenPojo {
    public String userId;
    public String acKey;
    public String flowStatus;
}
