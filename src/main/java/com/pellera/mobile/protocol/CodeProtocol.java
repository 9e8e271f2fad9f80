package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

public class CodeProtocol extends BasePostEntityProvider<BasePojo> {

    public CodeProtocol(String phone, IProviderCallback<BasePojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("userPhoneNum", phone);
        setParam(params, "code");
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
