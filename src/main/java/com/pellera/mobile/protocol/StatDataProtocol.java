/*
 * Reports a statistics event for a message id. It posts under the "dataStat" action to its own
 * URL, and the reply parses into a bare BasePojo.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计
 */
public class StatDataProtocol extends BasePostEntityProvider<BasePojo> {

    public StatDataProtocol(IProviderCallback<BasePojo> callback, String msgId) {
        super(callback);
        Map<String, String> params = new HashMap<>();
        // statType is the same literal for every request built here; only msgId changes between
        // calls.
        params.put("statType", "201");
        params.put("msgId", msgId);
        setParam(params, "dataStat");
    }

    @Override
    public String getURL() {
        // Replaces the inherited URL, so this request goes to the statistics endpoint.
        return "http://203.0.113.10:9014/zxhy/stat";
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
