/*
 * Fills the billing table from the "360Online" JSON block that PayCodeManager supplies: each key
 * becomes an integer pay id mapped to a Qihoo360BillingInfo built from its productName and amount,
 * the key as product id and the app's label.
 */
package com.dorletor.pay.libpay360;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import java.util.Iterator;

import kengsdk.dorletor.pay.BillingInfoConfig;
import kengsdk.dorletor.pay.PayCodeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo360BillingInfoConfig extends BillingInfoConfig<Qihoo360BillingInfo> {

	private static Context mContext;
	private static Qihoo360BillingInfoConfig mSingleConfig = null;
	
	/**
	 * Only the first call stores the context, which initBillingInfo casts to Activity; later calls
	 * ignore their argument and return the same instance.
	 */
	public static Qihoo360BillingInfoConfig getInstance(Context context) {
		if (mSingleConfig == null) {
			mContext = context;
			mSingleConfig = new Qihoo360BillingInfoConfig();
		}
		return mSingleConfig;
	}
	
	@Override
	protected void initBillingInfo(SparseArray<Qihoo360BillingInfo> billingInfoConfig) {
		
		JSONObject pObject = PayCodeManager.getObjectPayData("360Online");
		// Stays the literal "null" if the package lookup fails, and is then used in every entry.
		String appName = "null";
		
		try {
			PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
					((Activity) mContext).getApplication().getPackageName(), 0);
			appName = pkg.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("KengSDK", "appName:" + appName);
		String key;
		Iterator<String> keys = pObject.keys();
		JSONObject pOb;
		while (keys.hasNext()) {
			key = keys.next();
			try {
				pOb = pObject.getJSONObject(key);
				// A member missing productName or amount is skipped with a stack trace, while a
				// non-numeric key throws NumberFormatException, which is not caught here. Key "3"
				// with amount "6" becomes entry 3.
				billingInfoConfig.put(Integer.parseInt(key), 
						new Qihoo360BillingInfo(pOb.getString("productName"), 
								key,
								pOb.getString("amount"), 
								appName, 
								appName, 
								"dorletor"
								,"0"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
