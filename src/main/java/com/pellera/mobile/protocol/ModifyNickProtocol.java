package com.pellera.mobile.protocol;

import android.content.Context;
import android.content.Intent;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.UserConfig;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

public class ModifyNickProtocol extends BasePostEntityProvider<BasePojo> {
    private String mNick;

    public ModifyNickProtocol(String nick, IProviderCallback<BasePojo> callback) {
        super(callback);
        mNick = nick;
        Map<String, String> params = new HashMap<>();
        params.put("nickName", nick);
        setParam(params, "modifyNick");
    }

    @Override
    public void onResponse(String text) {
        try {
            BasePojo item = new Gson().fromJson(text, BasePojo.class);
            if (item.code == 0) {
                Context cxt = PublicResources.getContext();
                UserConfig.saveClientNick(cxt, mNick);
                cxt.sendBroadcast(new Intent(GetUserInfoProtocol.ACTION_GET_USERINFO));
            }
            setResult(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
