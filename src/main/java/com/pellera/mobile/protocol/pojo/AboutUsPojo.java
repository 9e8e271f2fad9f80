/*
 * Reply that adds an about-us text to the inherited code and msg.
 */
package com.pellera.mobile.protocol.pojo;

public class AboutUsPojo extends BasePojo{

    public String aboutUs;
}
