package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.ChargeDataPojo;

import java.util.HashMap;
import java.util.Map;

public class ChargeDataProtocol extends BasePostEntityProvider<ChargeDataPojo> {

    public ChargeDataProtocol(int payType, IProviderCallback<ChargeDataPojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("payType", String.valueOf(payType));
        setParam(params, "chargeData");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, ChargeDataPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
