/*
 * Holds one item that can be bought: its product name and id, its price, and the app and user it
 * is billed to. All values are set once in the constructor and are then only read through getters.
 */
package com.dorletor.pay.libpay360;

public class Qihoo360BillingInfo {

	private String mProductName;
	private String mProductId;
	private String mAmount;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;
	private String mExtra;

	/**
	 * The amount stays the string it was given, for example "400" for item 2 in the tests; this
	 * class never parses or checks it.
	 */
	public Qihoo360BillingInfo(String productName, String productId, String amount, String appName,
			String appUserName, String appUserId, String extra) {
		mProductName = productName;
		mProductId = productId;
		mAmount = amount;
		mAppName = appName;
		mAppUserName = appUserName;
		mAppUserId = appUserId;
		mExtra = extra;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAppUserName() {
		return mAppUserName;
	}

	public String getAppUserId() {
		return mAppUserId;
	}
}
