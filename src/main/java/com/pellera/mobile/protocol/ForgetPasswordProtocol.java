package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordProtocol extends BasePostEntityProvider<BasePojo> {

    public ForgetPasswordProtocol(String phone, String code, String pwd, IProviderCallback<BasePojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("userPhoneNum", phone);
        params.put("code", code);
        params.put("password", pwd);
        setParam(params, "forgetPassword");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, BasePojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
