/*
 * Carries the values that a pay request is built from: the item, its price, the app and its user,
 * the access token, the notify address and the order id. Every field starts as null and is changed
 * only through its setter. Nothing here checks that a field was set before it is read, so a getter
 * for a field that was never set gives null. The money amount is kept as a string, in the same
 * form as the amount in a billing info.
 */
package com.dorletor.pay.libpay360;

public class QihooPayInfo {

	private String mProductName;
	private String mProductId;
	private String mAppName;
	private String mAppUserId;
	private String mAppUserName;
	private String mMoneyAmount;
	private String mAccessToken;
	private String mQihooUserId;
	private String mNotifyUri;
	private String mAppOrderId;

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getAppUserId() {
		return mAppUserId;
	}

	public void setAppUserId(String appUserId) {
		mAppUserId = appUserId;
	}

	public String getAppUserName() {
		return mAppUserName;
	}

	public void setAppUserName(String appUserName) {
		mAppUserName = appUserName;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		mMoneyAmount = moneyAmount;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getQihooUserId() {
		return mQihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		mQihooUserId = qihooUserId;
	}

	public String getNotifyUri() {
		return mNotifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		mNotifyUri = notifyUri;
	}

	public String getAppOrderId() {
		return mAppOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		mAppOrderId = appOrderId;
	}
}
