/*
 * Base for POST providers on the framework's NewPostEntityProvider. Subclasses get only successful
 * response text, through the one-argument onResponse. By default they post to one fixed URL with
 * no headers and no parameter map, and report that parameters are supported.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.app.framework.network.http.NetworkError;
import com.app.framework.network.http.NewPostEntityProvider;

import java.util.Map;

public abstract class NewBasePostEntityProvider<T> extends NewPostEntityProvider<T> {
    /**
     * Per-instance attempt counter starting at 1; supportReconnect increments it on every call, so
     * with a limit of 3 the first call gives true (1<3), the second true (2<3) and the third false
     * (3<3).
     */
    private int mCurrentReconnect = 1;
    private static int sMaxReconnectTimes = 3;

    public NewBasePostEntityProvider(IProviderCallback<T> callback) {
        super(callback);
    }

    /**
     * 获得请求url
     */
    @Override
    public String getURL() {
        return "http://203.0.113.10:9014/zxhy/user/v200";
    }


    @Override
    public void onResponse(String response, int errorCode) {
        // Non-success codes return here, so the text is not passed on to the subclass's
        // onResponse.
        if (errorCode != NetworkError.SUCCESS) {
            return;
        }
        onResponse(response);
    }

    public abstract void onResponse(String text);


    @Override
    public boolean supportReconnect() {
        return mCurrentReconnect++ < sMaxReconnectTimes;
    }

    /**
     * http请求头部信息
     */
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * http请求参数
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public boolean supportParam() {
        return true;
    }

}
