package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the saved token; type 1 expired login, 2 signed in elsewhere.
 */
public class LogoutProtocol extends BasePostEntityProvider<BasePojo> {

    public LogoutProtocol(IProviderCallback<BasePojo> callback, int type) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        setParam(params, "logout");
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
