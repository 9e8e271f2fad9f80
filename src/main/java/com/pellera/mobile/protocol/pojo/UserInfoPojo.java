/*
 * User profile reply parsed from registration. Remaining flow, charge and minutes arrive as
 * strings and need parsing before arithmetic.
 */
package com.pellera.mobile.protocol.pojo;

public class UserInfoPojo extends BasePojo{

    public String remainFlow;
    public String flowStatus;
    public String remainCharge;
    public String clientNumber;
    public String nickName;
    public String signDateTime;
    public String userID;
    public String remainMinutes;
    public String userStatus;
}
