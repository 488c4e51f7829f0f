/*
 * Runs the SDK's login, payment and quit flows behind the Pay interface. onInit initialises
 * Matrix, makes "Qihoo360" the mandatory channel and opens LoginActivity 300 ms later. pay(id)
 * records the goods id and shows PayActivity; pay(id, true) either starts login and sets isPay, or
 * builds the order from the billing table and hands it to Matrix. The login callback parses
 * access_token, getUserInfo fetches the user and resumes a pending purchase, and the pay callback
 * reports the outcome to the OnPayListener with the stored goods id.
 */
package com.dorletor.pay.libpay360;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kengsdk.dorletor.general.RUtils;
import kengsdk.dorletor.pay.OnPayListener;
import kengsdk.dorletor.pay.Pay;
import kengsdk.dorletor.pay.PayExtraFeatures;
import kengsdk.dorletor.pay.manager.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo360Pay extends Pay implements PayExtraFeatures {

	/**
	 * Null until getUserInfo receives a valid user; pay(id, true) uses it to decide whether login
	 * is still needed.
	 */
	private QihooUserInfo mUserInfo;
	/**
	 * Overwritten by every login result, even with null when parsing fails; sent with the
	 * user-info request and set on each order.
	 */
	private String mAccessToken;

	/**
	 * Goods id last passed to pay(int), -1 before any call. The pay callback and the post-login
	 * retry use this value, not the id given to pay(int, Boolean).
	 */
	private int mGoodsId = -1;

	public Qihoo360Pay(Context context, OnPayListener payListener) {
		super(context, payListener);
	}

	@Override
	protected void onInit() {
		Log.i("KengSDK", "360初始化");
		Matrix.init((Activity) mContext);
		PayManager.getInstance().setMandatoryPayString("Qihoo360");
		// The Handler binds to the thread running onInit, so that thread needs a Looper;
		// LoginActivity is started from mContext after 300 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 Intent intent = new Intent(mContext,LoginActivity.class);
				 mContext.startActivity(intent);
			}
		}, 300);
	}

	@Override
	public int getPayChannel() {
		return 11;
	}

	@Override
	public void query(int id) {
	}

	@Override
	public void destroy() {
		Matrix.destroy(mContext);
	}

	@Override
	public Boolean openMoreGame() {
		return false;
	}

	@Override
	public void pay(int id) {
		mGoodsId = id;
		// Only opens the chooser screen; PayActivity reads "payid" back and then calls pay(id,
		// true) or another channel.
		Intent intentPay = new Intent(mContext,PayActivity.class);
		intentPay.putExtra("payid", id);
		mContext.startActivity(intentPay);
	}
	
	public void pay(int id,Boolean bool) {
		 // With no user yet, login starts and isPay tells getUserInfo to call pay again once a
		 // valid user arrives.
		 if (mUserInfo == null) {
	            doSdkLogin(true);
	            isPay = true;
	        } else {
	            Qihoo360BillingInfo billingInfo = Qihoo360BillingInfoConfig
						.getInstance(mContext).getBillingInfo(id);
	            // Ids absent from the billing table are only logged; the listener gets no result.
	            if (billingInfo != null) {
	                Intent intent = getPayIntent(true, billingInfo);
	                // getPayIntent already put function_code 1025 in the bundle; this repeats it
	                // and adds login_bg_transparent.
	                intent.putExtra("function_code", 1025);
	                intent.putExtra("login_bg_transparent", false);
	                Matrix.invokeActivity(mContext, intent, mPayCallback);
	            } else {
	                Log.e("KengSDK", "payCode is null.");
	            }
	        }
	}

	/**
	 * error_code 0 reports success; 1, -1 and -2 log error_msg and report failure. Any other code,
	 * non-JSON data, or a failure code without error_msg reaches the listener with nothing and
	 * logs the format error instead.
	 */
	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			boolean isCallbackParseOk = false;
			try {
				JSONObject jsonRes = new JSONObject(data);
				// error_code 状态码： 0 支付成功， -1 支付取消， -2 支付失败
				int errorCode = jsonRes.getInt("error_code");
				switch (errorCode) {
				case 0:
					isCallbackParseOk = true;
					mOnPayListener.onPostPay(true,mGoodsId);
					break;
				case 1:
					String errorMsg = jsonRes.getString("error_msg");
					Log.i("KengSDK","Pay360: 状态码: " + errorCode + ", 状态描述: " + errorMsg);
					isCallbackParseOk = true;
					mOnPayListener.onPostPay(false,mGoodsId);
					break;
				case -1:
					// 支付取消
					errorMsg = jsonRes.getString("error_msg");
					Log.i("KengSDK","Pay360: 状态码: " + errorCode + ", 状态描述: " + errorMsg);
					isCallbackParseOk = true;
					mOnPayListener.onPostPay(false,mGoodsId);
					break;
				case -2:
					// 支付失败
					errorMsg = jsonRes.getString("error_msg");
					Log.i("KengSDK","Pay360: 状态码: " + errorCode + ", 状态描述: " + errorMsg);
					isCallbackParseOk = true;
					mOnPayListener.onPostPay(false,mGoodsId);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!isCallbackParseOk) {
				Log.i("KengSDK","Pay360: 严重错误！！接口返回数据格式错误！！");
			}
		}
	};

	/**
	 * Marks a purchase waiting on login; cleared after every user-info reply and by a cancelled
	 * login in mLoginCallbackSupportOffline.
	 */
	private boolean isPay = false;

	/**
	 * Toasts the raw result and fetches user info, but unlike mLoginCallbackSupportOffline it
	 * neither finishes mLoginActivity nor clears isPay.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {

			if (isCancelLogin(data)) {
				return;
			}
			Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();

			mAccessToken = parseAccessTokenFromLoginResult(data);

			if (!TextUtils.isEmpty(mAccessToken)) {

				getUserInfo();
			} else {
				Toast.makeText(mContext, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Activity passed to login(Activity); finished and reset to null once a login yields a token.
	 */
	private Activity mLoginActivity = null;

	/**
	 * The progress dialog stays up until the user-info request answers; the listener dismisses it
	 * on every reply, valid or not.
	 */
	private void getUserInfo() {
		QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(mContext, "提示", "正在努力加载信息");
		mUserInfoTask.doRequest(mContext, mAccessToken, Matrix.getAppKey(mContext),
				new QihooUserInfoListener() {
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();

						if (userInfo != null && userInfo.isValid()) {
							Log.i("KengSDK", "360登录成功，用户信息：" + userInfo);
							mUserInfo = userInfo;
							// Re-enters pay(int, Boolean) with mGoodsId; mUserInfo is now set, so
							// it goes straight to building the order.
							if (isPay ) {
								pay(mGoodsId, true);
							}
						} else {
							Toast.makeText(mContext, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG)
									.show();
						}
						// Cleared on success and on failure alike, so a failed user fetch drops
						// the pending purchase.
						isPay = false;
					}
				});
	}

	/**
	 * Expects an object whose "data" holds "access_token"; any missing part or non-JSON input
	 * yields null, which callers treat like an empty token.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes); // org.json
			JSONObject data = jsonRes.getJSONObject("data");
			accessToken = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * A JSON result whose errno is -1, absent or not a number counts as cancelled and is toasted;
	 * input that isn't JSON returns false and goes on to token parsing.
	 */
	private boolean isCancelLogin(String loginRes) {
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(mContext, loginRes, Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private Intent getPayIntent(boolean isFixed, Qihoo360BillingInfo payInfo) {
		QihooPayInfo pPay = new QihooPayInfo();
		pPay.setProductName(payInfo.getProductName());
		pPay.setProductId(payInfo.getProductId());
		pPay.setAppName(payInfo.getAppName());
		pPay.setAppUserId(payInfo.getAppUserId());
		pPay.setAppUserName(payInfo.getAppUserName());
		pPay.setMoneyAmount(payInfo.getAmount());
		pPay.setAccessToken(mAccessToken);

		// Without user info the id stays null and null is still set on the order.
		String qihooUserId = null;
		if (null != mUserInfo) {
			qihooUserId = mUserInfo.getId(); // 获取用户360ID
		}
		if (null == mUserInfo) {
			Log.i("JIONGJIONG", "UserInfo is Null");
		}
		pPay.setQihooUserId(qihooUserId);

		pPay.setNotifyUri(RUtils.getMetaDataKey(mContext, "QHOPENSDK_URL"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Log.i("KengSDK", "360订单号：" + sdf.format(new Date()) + payInfo.getProductId());
		// Order id is the local time to the millisecond (17 digits) followed by the product id, so
		// product "3" gives an 18-character id.
		pPay.setAppOrderId(sdf.format(new Date()) + payInfo.getProductId());

		return getOnlinePayIntent(pPay);
	}

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				// Only which == 2 ends the process, 100 ms later on a Timer thread; any other
				// value leaves the app running.
				if (jsonRes.getInt("which") == 2) {
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							// 结束整个应用的进程
							Log.i("KengSDK", "360EXIT");
							System.exit(0);
						}
					};

					Timer timer = new Timer();
					timer.schedule(task, 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always reports true because the outcome arrives later in mLoginCallbackSupportOffline.
	 */
	@Override
	public Boolean login() {
		doSdkLogin(true);
		return true;
	}
	
	/**
	 * Stores the screen so the login callback can finish it after a token is parsed.
	 */
	public void login(Activity activity) {
		mLoginActivity = activity;
		login();
	}

	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			System.out.print("360登录结束");
			// A cancel also drops any pending purchase.
			if (isCancelLogin(data)) {
				isPay = false;
				return;
			}

			mAccessToken = parseAccessTokenFromLoginResult(data);
			Log.i("JIONGJIONG", "登陆数据已返回");
			if (!TextUtils.isEmpty(mAccessToken)) {

				getUserInfo();
				// The login screen closes as soon as the token is known, before user info has
				// arrived.
				if(mLoginActivity != null){
					mLoginActivity.finish();
					mLoginActivity = null;
				}
			} else {
				Toast.makeText(mContext, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 构造登陆接口Intent
	 * 
	 * @return Intent
	 */
	private Intent getLoginIntent() {
		// Casting mContext requires this Pay to be built with an Activity context, as onInit also
		// assumes.
		boolean isLandScape = (((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent mLoginIntent = new Intent(mContext, ContainerActivity.class);
		mLoginIntent.putExtra("screen_orientation", isLandScape);
		mLoginIntent.putExtra("function_code", 257);
		mLoginIntent.putExtra("login_show_close_icon", true);
		mLoginIntent.putExtra("support_offline", false);
		mLoginIntent.putExtra("show_autologin_switch", false);
		mLoginIntent.putExtra("hide_wellcom", true);
		mLoginIntent.putExtra("social_share_debug", false);

		return mLoginIntent;
	}

	/** 调用360接口 */
	protected void doSdkLogin(boolean isLandScape) {
		Intent loginIntent = getLoginIntent();
		Matrix.execute(mContext, loginIntent, mLoginCallbackSupportOffline);
	}

	@Override
	public Boolean exit() {
		doSdkQuit();
		return true;
	}

	/** 调用360接口 */
	protected void doSdkQuit() {
		// The quit screen's JSON result goes to mQuitCallback, which may end the process.
		boolean isLandScape = (((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Bundle mExtras = new Bundle();
		mExtras.putBoolean("screen_orientation", isLandScape);
		mExtras.putInt("function_code", 2050);

		Intent i = new Intent(mContext, ContainerActivity.class);
		i.putExtras(mExtras);
		Matrix.invokeActivity(mContext, i, mQuitCallback);
	}

	/**
	 * Copies the order fields into the extras read by ContainerActivity, along with the current
	 * orientation.
	 */
	protected Intent getOnlinePayIntent(QihooPayInfo payInfo) {

		Bundle mExtras = new Bundle();

		boolean isLandScape = (((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mExtras.putBoolean("screen_orientation", isLandScape);

		mExtras.putString("qihoo_user_id", payInfo.getQihooUserId());
		mExtras.putString("amount", payInfo.getMoneyAmount());
		mExtras.putString("product_name", payInfo.getProductName());
		mExtras.putString("product_id", payInfo.getProductId());
		mExtras.putString("notify_uri", payInfo.getNotifyUri());
		mExtras.putString("app_name", payInfo.getAppName());
		mExtras.putString("app_user_name", payInfo.getAppUserName());
		mExtras.putString("app_user_id", payInfo.getAppUserId());
		mExtras.putString("app_order_id", payInfo.getAppOrderId());
		mExtras.putInt("function_code", 1025);

		Intent mLaunchIntent = new Intent(mContext, ContainerActivity.class);
		mLaunchIntent.putExtras(mExtras);

		return mLaunchIntent;
	}

}
