/*
 * Update-check reply with two int flags, one for call and flow data and one for adverts.
 */
package com.pellera.mobile.protocol.pojo;

public class CheckPojo extends BasePojo {

    private int callFlowUpdate;

    /**
     * The reply key that fills this field is matched by the field name as spelled here.
     */
    private int advertUpdaet;

    public int getCallFlowUpdate() {
        return callFlowUpdate;
    }

    public void setCallFlowUpdate(int callFlowUpdate) {
        this.callFlowUpdate = callFlowUpdate;
    }

    public int getAdvertUpdaet() {
        return advertUpdaet;
    }

    public void setAdvertUpdaet(int advertUpdaet) {
        this.advertUpdaet = advertUpdaet;
    }
}
