/*
 * Common code and msg fields that most reply classes here extend.
 */
package com.pellera.mobile.protocol.pojo;

/**
 * 服务器的响应
 */
public class BasePojo{

    public int code;
    public String msg;
}
