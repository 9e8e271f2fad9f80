package com.pellera.mobile.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.UserConfig;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the user service: form fields are the method, its params and, once logged in,
 * the saved phone and token.
 */
public abstract class BasePostEntityProvider<T> extends NewBasePostEntityProvider<T> {
    private final Map<String, byte[]> mEntities = new LinkedHashMap<>();

    public BasePostEntityProvider(IProviderCallback<T> callback) {
        super(callback);
    }

    public void setParam(Map<String, String> params, String method) {
        mEntities.clear();
        put("method", method);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        Context cxt = PublicResources.getContext();
        if (cxt == null) {
            return;
        }
        String phone = UserConfig.getClientPhone(cxt);
        String token = UserConfig.getClientToken(cxt);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            if (!mEntities.containsKey("userPhoneNum")) {
                put("userPhoneNum", phone);
            }
            put("token", token);
        }
    }

    private void put(String key, String value) {
        mEntities.put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Map<String, byte[]> getPostEntities() {
        return mEntities;
    }
}
