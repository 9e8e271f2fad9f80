package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.AppInfoPojo;

public class VerInfoUpdateProtocol extends BasePostEntityProvider<AppInfoPojo> {

    public VerInfoUpdateProtocol(IProviderCallback<AppInfoPojo> callback) {
        super(callback);
        setParam(null, "verInfoUpdate");
    }

    @Override
    public void onResponse(String text) {
        try {
            AppInfoPojo appInfoPojo = new Gson().fromJson(text.toString(), AppInfoPojo.class);
            setResult(appInfoPojo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
