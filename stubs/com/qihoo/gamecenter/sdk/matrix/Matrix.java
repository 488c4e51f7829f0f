/* Stand-in for the Qihoo 360 game SDK, a sign-in and billing service that can't be had here (see README). */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class Matrix {

	private static int sPayErrorCode = -1;
	private static int sQuitWhich = 2;

	/** For tests only. */
	public static void setPayErrorCode(int errorCode) {
		sPayErrorCode = errorCode;
	}

	/** For tests only. */
	public static void setQuitWhich(int which) {
		sQuitWhich = which;
	}

	public static void init(Activity activity) {
	}

	public static void destroy(Context context) {
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		// Unlike the real SDK, which answers only after the user finishes its screen, this stub
		// calls back at once with a canned answer.
		context.startActivity(intent);
		switch (intent.getIntExtra("function_code", 0)) {
		case 257:
			callback.onFinished("{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}");
			break;
		case 1025:
			callback.onFinished("{\"error_code\":" + sPayErrorCode + ",\"error_msg\":\"code "
					+ sPayErrorCode + "\"}");
			break;
		case 2050:
			callback.onFinished("{\"which\":" + sQuitWhich + "}");
			break;
		default:
			break;
		}
	}
}
