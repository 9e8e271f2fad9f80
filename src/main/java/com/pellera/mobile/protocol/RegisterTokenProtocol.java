/*
 * Requests a registration token for a phone number. Only userPhoneNum is sent, under the
 * "registerAuth" action, and the reply is parsed into a TokenPojo.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.TokenPojo;

import java.util.HashMap;
import java.util.Map;

public class RegisterTokenProtocol extends BasePostEntityProvider<TokenPojo> {
    public RegisterTokenProtocol(String userPhone, IProviderCallback<TokenPojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("userPhoneNum", userPhone);
        setParam(params, "registerAuth");
    }

    @Override
    public void onResponse(String text) {
        try {
            // A parse failure only prints the stack trace; no result is set.
            setResult(new Gson().fromJson(text, TokenPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
