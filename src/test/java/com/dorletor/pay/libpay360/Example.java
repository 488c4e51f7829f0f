/*
 * Walks through the host game's side under Robolectric. It starts a local user-info server on the
 * port named in the app's meta-data, loads the pay codes and registers the 360 channel with a
 * listener that prints results. It then advances the main looper 300 ms and prints the first
 * screen the channel opened. Finally it asks to pay for item 1 and prints the pay screen that was
 * started, with its payid extra.
 */
package com.dorletor.pay.libpay360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.userinfo.UserInfoServer;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import kengsdk.dorletor.general.RUtils;
import kengsdk.dorletor.pay.PayCodeManager;
import kengsdk.dorletor.pay.manager.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host's part: a game starts the 360 channel and asks it to pay for item 1. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output so the run can be followed in the console.
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HttpServer userInfoServer = UserInfoServer.start(
				Uri.parse(RUtils.getMetaDataKey(game, "QHOPENSDK_USERINFO_URL")).getPort());
		PayCodeManager.init(game);
		PayManager.getInstance().addPay("Qihoo360", new Qihoo360Pay(game,
				(success, id) -> System.out.println("onPostPay: success=" + success + ", id=" + id)));
		// The first screen opens only after 300 ms of looper time; the main tests check that
		// nothing has started at 299 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		PayManager.getInstance().getPayAtName("Qihoo360").pay(1);
		Intent payScreen = shadowOf(game).getNextStartedActivity();
		System.out.println("opened: " + payScreen.getComponent().getClassName()
				+ " with payid " + payScreen.getIntExtra("payid", 0));
		// Frees the port so a later run can bind it again.
		userInfoServer.stop(0);
	}
}
