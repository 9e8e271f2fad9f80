package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.UserConfig;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdProtocol extends BasePostEntityProvider<BasePojo> {
    private String mPwd;

    public ModifyPwdProtocol(String pwd, IProviderCallback<BasePojo> callback) {
        super(callback);
        mPwd = pwd;
        Map<String, String> params = new HashMap<>();
        params.put("password", pwd);
        setParam(params, "modifyPwd");
    }

    @Override
    public void onResponse(String text) {
        try {
            BasePojo item = new Gson().fromJson(text, BasePojo.class);
            if (item.code == 0) {
                UserConfig.saveClientPwd(PublicResources.getContext(), mPwd);
            }
            setResult(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
