/*
 * System message reply holding a content-type string and the content.
 */
package com.pellera.mobile.protocol.pojo;

/**
 * 系统消息
 */
public class ServMsgContentPojo extends BasePojo {

    public String msgContentType;
    public String msgContent;
}
