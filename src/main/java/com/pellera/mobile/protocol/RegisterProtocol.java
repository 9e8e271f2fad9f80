/*
 * Registers a user. The constructor puts phone number, password and nickname into a map under the
 * "register" action. onResponse parses the reply with Gson into a UserInfoPojo and passes it to
 * setResult.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;

import java.util.HashMap;
import java.util.Map;

public class RegisterProtocol extends BasePostEntityProvider<UserInfoPojo> {
    public RegisterProtocol(String userPhone, String password, String nickName, IProviderCallback<UserInfoPojo> callback) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        params.put("userPhoneNum", userPhone);
        params.put("password", password);
        params.put("nickName", nickName);
        setParam(params, "register");
    }

    @Override
    public void onResponse(String text) {
        try {
            // If parsing throws, the stack trace is printed and setResult is skipped, so this
            // response yields no result.
            setResult(new Gson().fromJson(text, UserInfoPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
