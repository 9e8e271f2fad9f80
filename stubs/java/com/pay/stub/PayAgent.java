// Stand-in for the payment SDKs (Alipay, WeChat Pay): it never completes a payment and always answers unpaid.
package com.pay.stub;

import com.pellera.mobile.protocol.pojo.PayPojo;

public class PayAgent {

	public interface PayCallback {
		void onPayResult(boolean paid);
	}

	public static void pay(PayPojo order, int payWay, PayCallback callback) {
		callback.onPayResult(false);
	}
}
