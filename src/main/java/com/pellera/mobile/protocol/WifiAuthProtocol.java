/*
 * Builds a WiFi authentication request. The constructor only stores phone and sign. getParam then
 * builds a query string of n, u, t and l fields, hex-encodes it as the href value, and appends a
 * fixed id and the sign. The reply is parsed into a WifiAuthPojo.
 */
package com.pellera.mobile.protocol;

import com.app.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.pellera.mobile.protocol.pojo.WifiAuthPojo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WifiAuthProtocol extends NewBasePostEntityProvider<WifiAuthPojo> {
    private String mPhoneNum;
    private String mSign;

    public WifiAuthProtocol(String phone, String sign, IProviderCallback<WifiAuthPojo> callback) {
        super(callback);
        mPhoneNum = phone;
        mSign = sign;
    }

    @Override
    public boolean supportParam() {
        return true;
    }

    @Override
    public String getParam() {
        StringBuilder builder = new StringBuilder();
        builder.append("n=" + mPhoneNum);
        builder.append("&u=" + mPhoneNum + "u");
        // Formatted with the device's default time zone; for a four-digit year this pattern is 19
        // characters.
        builder.append("&t=" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
        // l is the builder's length before this append plus 2; for an 11-character phone the
        // prefix is 13+15+22=50 characters, so l=52.
        builder.append("&l=" + (builder.length() + 2));
        return "href=" + toHexString(builder.toString()) + "&id=testid&sign=" + mSign;
    }

    /**
     * Appends each char's hex value with no zero padding, so an ASCII letter gives two digits ("n"
     * gives "6e") but a char below 0x10 gives one. The result is uppercased with the default
     * locale ("6E").
     */
    private String toHexString(String param) {
        String result = "";
        for (int i = 0; i < param.length(); i++) {
            result = result + Integer.toHexString(param.charAt(i));
        }
        return result.toUpperCase(Locale.getDefault());
    }

    @Override
    public void onResponse(String text) {
        try {
            setResult(new Gson().fromJson(text, WifiAuthPojo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getURL() {
        return "http://203.0.113.20/wx.html";
    }
}
