/*
 * Callback interface with one method per server request outcome, such as login, registration,
 * password change, balance, recharge, goods list and sign; implementers receive result codes and
 * messages.
 */
package com.brisavo.listener;

import com.brisavo.model.GoodsModel;

import java.util.ArrayList;

public interface HttpResponseListener {

	public void onLogin(int code,int subCode,String msg);
	
	public void onRegister(int code,String msg);
	
	public void onModifyPwd(int code,String msg);
	
	public void onBalance(String msg);
	
	public void onForwardingState(boolean bSet);
	
	public void onRecharge(int code,String msg);
	
	/**
	 * Two separate codes, codeNum and codeFlow, arrive with one shared message.
	 */
	public void onShowMumber(int codeNum,int codeFlow,String msg);
	
	public void onGoods(ArrayList<GoodsModel> lis);
	
	public void onSign(int code,String msg);
}
