package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.CheckPojo;

public class CheckUpdateProtocol extends BasePostEntityProvider<CheckPojo> {

    public CheckUpdateProtocol(IProviderCallback<CheckPojo> callback) {
        super(callback);
        setParam(null, "checkUpdate");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, CheckPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
