/*
 * Asks the server for app version update info, which is parsed into an AppInfoPojo.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.AppInfoPojo;

public class VerInfoUpdateProtocol extends BasePostEntityProvider<AppInfoPojo> {

    public VerInfoUpdateProtocol(IProviderCallback<AppInfoPojo> callback) {
        super(callback);
        // The null map means the verInfoUpdate action is sent without parameters.
        setParam(null, "verInfoUpdate");
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, AppInfoPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
