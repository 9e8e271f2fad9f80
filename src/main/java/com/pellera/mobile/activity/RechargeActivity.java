/*
 * Loads the recharge options for the chosen kind and lists them as radio buttons. On pay it asks
 * the service for a prepay order, which is then handed to PayAgent with the chosen pay way. Each
 * option's tag carries the product value sent in the order. One progress dialog at a time covers
 * the loading and ordering steps, and a non-zero code in a reply shows the server's message
 * instead.
 */
package com.pellera.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.api.CustomProgressDialogModel;
import com.pay.stub.PayAgent;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.ChargeDataProtocol;
import com.pellera.mobile.protocol.PrepayProtocol;
import com.pellera.mobile.protocol.pojo.ChargeDataPojo;
import com.pellera.mobile.protocol.pojo.PayPojo;

/**
 * Recharge: extra "payType" 1 for call credit, 2 for data. The options come from the service,
 * the prepay order goes to the billing SDK.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private int payType;
	// 1 支付宝 (rl_item1), 2 微信 (rl_item2)
	private int payWay;
	private RadioGroup ll_item;
	private ImageView iv_arrow1, iv_arrow2;
	private CustomProgressDialogModel mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		// Without the extra, the screen acts as call-credit recharge.
		payType = getIntent().getIntExtra("payType", 1);
		findViewById(R.id.back_image).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText(payType == 1 ? "话费充值" : "流量充值");
		ll_item = (RadioGroup) findViewById(R.id.ll_item);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);
		findViewById(R.id.rl_item1).setOnClickListener(this);
		findViewById(R.id.rl_item2).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		// The first pay way is preselected, so payWay is always 1 or 2 when paying.
		setPayWay(1);
		getChargeData();
	}

	private void setPayWay(int way) {
		payWay = way;
		iv_arrow1.setVisibility(way == 1 ? View.VISIBLE : View.INVISIBLE);
		iv_arrow2.setVisibility(way == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	private void addOption(String text, String product) {
		RadioButton option = new RadioButton(this);
		option.setText(text);
		// btn_pay reads this tag back as the product for the order.
		option.setTag(product);
		ll_item.addView(option);
	}

	private void getChargeData() {
		showProgressDialog("加载中...");
		new ChargeDataProtocol(payType, new IProviderCallback<ChargeDataPojo>() {
			@Override
			public void onSuccess(ChargeDataPojo pojo) {
				closeProgressDialog();
				if (pojo.code != 0) {
					Toast.makeText(RechargeActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// For call credit the fee is both label and product: a fee of 50 gives the text
				// "50元" and the tag "50". A payType other than 1 or 2 adds no options.
				if (payType == 1 && pojo.getCalls() != null) {
					for (ChargeDataPojo.CallBean call : pojo.getCalls()) {
						addOption(call.getCall_fee() + "元", String.valueOf(call.getCall_fee()));
					}
				} else if (payType == 2 && pojo.getProducts() != null) {
					for (ChargeDataPojo.ProductsBean product : pojo.getProducts()) {
						addOption(product.getName() + " " + product.getPrice() + "元", product.getProduct_id());
					}
				}
			}

			@Override
			public void onFailed(int code, String error, Object obj) {
				closeProgressDialog();
				// Every failure code gets the same message.
				Toast.makeText(RechargeActivity.this, "网络中断，加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				closeProgressDialog();
			}
		}).send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.rl_item1:
			setPayWay(1);
			break;
		case R.id.rl_item2:
			setPayWay(2);
			break;
		case R.id.btn_pay:
			// The options are added without ids, and RadioGroup gives each child an id when it is
			// added, which is why findViewById can find the checked one.
			int checked = ll_item.getCheckedRadioButtonId();
			if (checked == View.NO_ID) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			pay((String) findViewById(checked).getTag());
			break;
		}
	}

	private void pay(String product) {
		showProgressDialog("正在下单...");
		new PrepayProtocol(payType, payWay, product, new IProviderCallback<PayPojo>() {
			@Override
			public void onSuccess(PayPojo pojo) {
				closeProgressDialog();
				if (pojo.code != 0) {
					Toast.makeText(RechargeActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// The progress dialog is already closed here, so the payment UI runs without it;
				// the result is only shown as a toast.
				PayAgent.pay(pojo, payWay, new PayAgent.PayCallback() {
					@Override
					public void onPayResult(boolean paid) {
						Toast.makeText(RechargeActivity.this, paid ? "支付成功" : "支付未完成", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onFailed(int code, String error, Object obj) {
				closeProgressDialog();
				Toast.makeText(RechargeActivity.this, "网络中断，下单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				closeProgressDialog();
			}
		}).send();
	}

	private void showProgressDialog(String message) {
		// Closing first keeps a second call from leaving an earlier dialog on screen.
		closeProgressDialog();
		mProgressDialog = CustomDialog.createCustomProgressDialog(this, message);
		mProgressDialog.show();
	}

	private void closeProgressDialog() {
		// The reference is kept after dismiss, so a later close dismisses the same dialog again.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
