/*
 * Prepayment reply with order ids, partner id, nonce and timestamp, plus subject, body, price,
 * notify URL, partner and seller strings.
 */
package com.pellera.mobile.protocol.pojo;

/**
 * 预支付
 */
public class PayPojo extends BasePojo {
    /**
     * 商户号
     */
    public String partnerid;

    /**
     * 预支付id
     */
    public String prepayid;

    /**
     * nonceStr
     */
    public String noncestr;

    /**
     * timeStamp
     */
    public String timestamp;

    /**
     * out_trade_no 唯一订单
     */
    public String out_trade_no;

    public String subject;
    public String body;
    public String price;
    public String notifyUrl;
    public String partner;
    public String seller_id;
}
