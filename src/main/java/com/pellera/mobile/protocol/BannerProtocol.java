package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BannerPojo;

public class BannerProtocol extends BasePostEntityProvider<BannerPojo> {

    public BannerProtocol(IProviderCallback<BannerPojo> callback) {
        super(callback);
        setParam(null, "banner");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, BannerPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
