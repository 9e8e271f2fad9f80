/*
 * Version-update reply read by VerInfoUpdateProtocol: description, download URL and type strings.
 */
package com.pellera.mobile.protocol.pojo;

public class AppInfoPojo extends BasePojo{
    public String verDesc;
    public String downUrl;
    public String instType;
    public String downType;
}
