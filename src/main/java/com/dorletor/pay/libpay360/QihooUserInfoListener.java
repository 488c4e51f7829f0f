package com.dorletor.pay.libpay360;

public interface QihooUserInfoListener {

	/** userInfo is null when the request failed. */
	void onGotUserInfo(QihooUserInfo userInfo);
}
