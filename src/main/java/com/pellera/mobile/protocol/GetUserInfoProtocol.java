package com.pellera.mobile.protocol;

import android.content.Context;
import android.content.Intent;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.UserConfig;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;

public class GetUserInfoProtocol extends BasePostEntityProvider<UserInfoPojo> {
    public static final String ACTION_GET_USERINFO = "com.pellera.mobile.action_get_userinfo";
    private boolean mQuiet;

    public GetUserInfoProtocol(IProviderCallback<UserInfoPojo> callback) {
        this(false, callback);
    }

    /**
     * @param quiet true for a balance check only (Wi-Fi authentication): saves but sends no broadcast
     */
    public GetUserInfoProtocol(boolean quiet, IProviderCallback<UserInfoPojo> callback) {
        super(callback);
        mQuiet = quiet;
        setParam(null, "getUserInfo");
    }

    @Override
    public void onResponse(String text) {
        try {
            UserInfoPojo item = new Gson().fromJson(text, UserInfoPojo.class);
            if (item.code == 0) {
                Context cxt = PublicResources.getContext();
                UserConfig.saveClientNick(cxt, item.nickName);
                UserConfig.saveClientRemainCharge(cxt, item.remainCharge);
                UserConfig.saveClientRemainMinutes(cxt, item.remainMinutes);
                UserConfig.saveClientRemainFlow(cxt, item.remainFlow);
                UserConfig.saveClientStatus(cxt, item.userStatus);
                UserConfig.saveClientNumber(cxt, item.clientNumber);
                UserConfig.saveFlowStatus(cxt, item.flowStatus);
                if (!mQuiet) {
                    cxt.sendBroadcast(new Intent(ACTION_GET_USERINFO));
                }
            }
            setResult(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
