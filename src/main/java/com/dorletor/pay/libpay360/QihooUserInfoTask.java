/*
 * Finds out which user owns an access token, away from the main thread, and hands the answer back
 * on the main thread. doRequest builds the request URL from the app's meta-data and starts a new
 * thread. That thread reads the whole response, parses it as JSON into a QihooUserInfo and posts
 * the result to a Handler on the main looper, so the listener can update the UI.
 */
package com.dorletor.pay.libpay360;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kengsdk.dorletor.general.RUtils;

import org.json.JSONObject;

/** Asks the user-info server (meta-data QHOPENSDK_USERINFO_URL) who owns an access token. */
public class QihooUserInfoTask {

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/** In the background; the listener gets the user, or null on any failure, on the main thread. */
	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		// If the meta-data key is missing, getMetaDataKey gives null and Uri.parse throws on the
		// caller's thread, before any thread is started.
		final String url = Uri.parse(RUtils.getMetaDataKey(context, "QHOPENSDK_USERINFO_URL")).buildUpon()
				.appendQueryParameter("access_token", accessToken)
				.appendQueryParameter("app_key", appKey).build().toString();
		// The Handler is bound to the main looper rather than the caller's looper, so the result
		// lands on the main thread whichever thread calls doRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				QihooUserInfo userInfo = null;
				// An HTTP error status such as the stub server's 400 makes openStream throw, so
				// the listener gets null. A 200 body without "id" still gives a non-null user,
				// whose isValid() is false.
				try (InputStream in = new URL(url).openStream()) {
					userInfo = new QihooUserInfo(new JSONObject(
							new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				} catch (Exception e) {
					// Only the exception class is logged. For an HTTP error the exception message
					// holds the request URL, and with it the token, which the tests check never
					// reaches the log.
					Log.e("KengSDK", "360用户信息请求失败：" + e.getClass().getName());
				}
				// userInfo is reassigned above, so a final copy is needed before the anonymous
				// Runnable can capture it.
				final QihooUserInfo result = userInfo;
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onGotUserInfo(result);
					}
				});
			}
		}).start();
	}
}
