package com.pellera.mobile.protocol;

import android.content.Context;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.UserConfig;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.LoginPojo;

import java.util.HashMap;
import java.util.Map;

public class LoginProtocol extends BasePostEntityProvider<LoginPojo> {
    private String mPhone;
    private String mPwd;

    public LoginProtocol(String phone, String pwd, IProviderCallback<LoginPojo> callback) {
        super(callback);
        mPhone = phone;
        mPwd = pwd;
        Map<String, String> params = new HashMap<>();
        params.put("userPhoneNum", phone);
        params.put("password", pwd);
        setParam(params, "login");
    }

    @Override
    public void onResponse(String text) {
        try {
            LoginPojo item = new Gson().fromJson(text, LoginPojo.class);
            if (item.code == 0) {
                Context cxt = PublicResources.getContext();
                UserConfig.saveClientPhone(cxt, mPhone);
                UserConfig.saveClientPwd(cxt, mPwd);
                UserConfig.saveClientToken(cxt, item.token);
                UserConfig.saveClientUid(cxt, item.userId);
                UserConfig.saveAcPwd(cxt, item.acKey);
                UserConfig.saveFlowStatus(cxt, item.flowStatus);
            }
            setResult(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
