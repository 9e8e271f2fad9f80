package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.PayPojo;

import java.util.HashMap;
import java.util.Map;

public class PrepayProtocol extends BasePostEntityProvider<PayPojo> {

    public PrepayProtocol(int payType, int payWay, String product, IProviderCallback<PayPojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("payType", String.valueOf(payType));
        params.put("payWay", String.valueOf(payWay));
        params.put("product", product);
        setParam(params, "prepay");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, PayPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
