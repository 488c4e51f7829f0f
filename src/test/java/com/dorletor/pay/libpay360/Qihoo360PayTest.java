/*
 * Robolectric tests of the 360 pay channel, run against the stub SDK and a local user-info server.
 * Before each test, startChannel clears the PayManager singleton, resets the stub answers to pay
 * error -1 and quit answer 1, and creates a new game activity. It then starts the server on the
 * meta-data port, loads the pay codes and registers the channel as "Qihoo360". Tests drive the
 * channel through its screens and through pay, login and exit. They read the outcome from started
 * intents, toasts, logs and the result list the listener fills, and mOther acts as a second
 * channel.
 */
package com.dorletor.pay.libpay360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.demosp.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.userinfo.UserInfoServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kengsdk.dorletor.general.RUtils;
import kengsdk.dorletor.pay.Pay;
import kengsdk.dorletor.pay.PayCodeManager;
import kengsdk.dorletor.pay.manager.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Qihoo360PayTest {

	/**
	 * Each listener call is recorded as "success:id", for example "false:1", so the order and the
	 * values compare as one list.
	 */
	private final List<String> mResults = new ArrayList<String>();
	/**
	 * Ids the second channel was asked to pay, used to check a hand-over.
	 */
	private final List<Integer> mOtherPaid = new ArrayList<Integer>();
	private Activity mGame;
	private Qihoo360Pay mPay;
	private HttpServer mUserInfoServer;

	/**
	 * A minimal second channel whose context and listener are null; its pay only records the id.
	 */
	private final Pay mOther = new Pay(null, null) {
		@Override protected void onInit() {}
		@Override public int getPayChannel() { return 1; }
		@Override public void query(int id) {}
		@Override public void destroy() {}
		@Override public void pay(int id) { mOtherPaid.add(id); }
	};

	@Before
	public void startChannel() throws Exception {
		// Clearing the singleton first keeps channels or a mandatory name from an earlier test out
		// of this one.
		newPayManager();
		// The stub answers are static and survive between tests, so each one is reset here.
		Matrix.setPayErrorCode(-1);
		Matrix.setQuitWhich(1);
		mGame = Robolectric.buildActivity(Activity.class).setup().get();
		// The port is taken from the same meta-data URL that QihooUserInfoTask requests, so the
		// server and the request agree.
		mUserInfoServer = UserInfoServer.start(
				Uri.parse(RUtils.getMetaDataKey(mGame, "QHOPENSDK_USERINFO_URL")).getPort());
		PayCodeManager.init(mGame);
		mPay = new Qihoo360Pay(mGame, (success, id) -> mResults.add(success + ":" + id));
		// Adding the channel runs its init through Pay.init.
		PayManager.getInstance().addPay("Qihoo360", mPay);
	}

	@After
	public void stopServer() {
		mUserInfoServer.stop(0);
	}

	/** Robolectric keeps the singleton from one test to the next. */
	private static void newPayManager() throws Exception {
		// mInstance is private and nothing resets it, so reflection sets it to null and the next
		// getInstance builds a new, empty manager.
		Field instance = PayManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private Intent nextStarted() {
		// Takes the next intent the game started off the queue, or null if there is none; each
		// call consumes one intent.
		return shadowOf(mGame).getNextStartedActivity();
	}

	private static void awaitUserInfo() throws InterruptedException {
		// Polls up to 200 times at 25 ms each, about 5 s in all. Each round sleeps so the
		// background request can finish, then idles the main looper so the posted result runs and
		// the dialog can close.
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the dialog is still showing once that budget is used up.
		assertFalse(progress.isShowing());
	}

	@Test
	public void startMakesQihooMandatoryAndOpensLoginAfter300ms() {
		// Mode "" is not "ignore", so a mandatory name, if one is set, would be returned here.
		assertEquals("Qihoo360", PayManager.getInstance().getPayChannelString(""));
		// After 299 ms nothing may have started, and the last 1 ms must start LoginActivity, which
		// pins the delay at exactly 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void payOpensPayScreenWithId() {
		mPay.pay(2);
		Intent intent = nextStarted();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		// 0 is the default when the extra is absent, so 2 proves the id was passed.
		assertEquals(2, intent.getIntExtra("payid", 0));
	}

	@Test
	public void billingInfoComesFromPayCodesWithAppLabel() {
		// The expected values are those of entry 2 in the pay-code asset, with the app's label as
		// the app name. Id 9 has no entry and gives null.
		Qihoo360BillingInfo info = Qihoo360BillingInfoConfig.getInstance(mGame).getBillingInfo(2);
		assertEquals("500金币", info.getProductName());
		assertEquals("2", info.getProductId());
		assertEquals("400", info.getAmount());
		assertEquals("Dorletor Demo Game", info.getAppName());
		assertNull(Qihoo360BillingInfoConfig.getInstance(mGame).getBillingInfo(9));
	}

	@Test
	public void smsPayShowsToastWithOnlyQihooElseHandsOnToOtherChannel() {
		Intent intent = new Intent().putExtra("payid", 3);
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// With only this channel registered, the button shows a toast and the screen stays open.
		screen.findViewById(R.id.ImageButton01).performClick();
		assertEquals("抱歉，暂不支持短信支付", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Once a second channel exists, the same button hands item 3 to it and closes the screen.
		PayManager.getInstance().addPay("Other", mOther);
		screen.findViewById(R.id.ImageButton01).performClick();
		assertEquals(Arrays.asList(3), mOtherPaid);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ignoreModeNamesOtherChannelRegisteredFirst() throws Exception {
		// The channels are registered again in the other order. With "ignore", any mandatory name
		// is skipped and the first other registration, Other, is returned.
		newPayManager();
		PayManager.getInstance().addPay("Other", mOther);
		PayManager.getInstance().addPay("Qihoo360", mPay);
		assertEquals("Other", PayManager.getInstance().getPayChannelString("ignore"));
	}

	@Test
	public void loginLayoutFollowsRequestedOrientation() {
		// The default orientation gives a vertical root, and landscape requested before setup
		// gives a horizontal one.
		LoginActivity portrait = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(LinearLayout.VERTICAL, rootOf(portrait).getOrientation());

		ActivityController<LoginActivity> landscape = Robolectric.buildActivity(LoginActivity.class);
		// The orientation is requested before setup, so the layout is built in landscape from the
		// start.
		landscape.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		assertEquals(LinearLayout.HORIZONTAL, rootOf(landscape.setup().get()).getOrientation());
	}

	private static LinearLayout rootOf(Activity activity) {
		// The first child of the content frame is the root view the activity set.
		return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void loginButtonLogsInKeepsUserAndCloses() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login button starts the SDK with code 257 and finishes the screen at once, before
		// the user info arrives.
		screen.findViewById(R.id.imageButton1).performClick();
		assertEquals(257, nextStarted().getIntExtra("function_code", 0));
		assertTrue(screen.isFinishing());
		awaitUserInfo();
		// No log line may contain the token's parameter name, so the token itself never reaches
		// the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("access_token"));
		}

		// With a user kept, pay(1, true) starts code 1025. Compare loginWithoutUserInfoServer,
		// where the same call starts 257.
		mPay.pay(1, true);
		assertEquals(1025, nextStarted().getIntExtra("function_code", 0));
	}

	@Test
	public void loginWithoutUserInfoServerKeepsNoUser() throws Exception {
		// With the server down the request fails, so the listener gets null and a toast reports
		// it.
		mUserInfoServer.stop(0);
		mPay.login();
		// Discards the login intent so the later check sees only what pay starts.
		nextStarted();
		awaitUserInfo();
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());

		mPay.pay(1, true);
		assertEquals(257, nextStarted().getIntExtra("function_code", 0));
	}

	@Test
	public void loginCloseButtonClosesAndBackIsSwallowed() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Back returns false and leaves the screen open; only the close button finishes it.
		assertFalse(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.ImageButton01).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void qihooPayLogsInFirstThenPaysUnpaid() throws Exception {
		// Flow without a user: the pay screen's first button logs in, and once the user info
		// arrives the pay request follows on its own.
		mPay.pay(1);
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, nextStarted()).setup().get();
		screen.findViewById(R.id.imageButton1).performClick();
		assertEquals(257, nextStarted().getIntExtra("function_code", 0));
		awaitUserInfo();

		Intent sdkPay = nextStarted();
		// The SDK container must receive entry 1's price, name and id, the app name, the notify
		// address and an order id ending in the item id.
		assertEquals("com.qihoo.gamecenter.sdk.activity.ContainerActivity", sdkPay.getComponent().getClassName());
		Bundle extras = sdkPay.getExtras();
		assertEquals(1025, extras.getInt("function_code"));
		assertEquals("100", extras.getString("amount"));
		assertEquals("100金币", extras.getString("product_name"));
		assertEquals("1", extras.getString("product_id"));
		assertEquals("Dorletor Demo Game", extras.getString("app_name"));
		assertEquals("http://127.0.0.1:18360/pay/notify", extras.getString("notify_uri"));
		assertTrue(extras.getString("app_order_id").endsWith("1"));
		// Stub error -1 gives one failed result for item 1.
		assertEquals(Arrays.asList("false:1"), mResults);

		// Error -2 also counts as a failure and adds a second "false:1".
		Matrix.setPayErrorCode(-2);
		mPay.pay(1, true);
		assertEquals(Arrays.asList("false:1", "false:1"), mResults);
	}

	@Test
	public void paidAnswerReportsSuccessAndUnknownIdStartsNoPay() throws Exception {
		mPay.login();
		nextStarted();
		awaitUserInfo();
		// 0 is the only error code these tests see turned into a success.
		Matrix.setPayErrorCode(0);
		// pay(2) opens the pay screen, whose intent is discarded, while pay(2, true) starts the
		// SDK request directly.
		mPay.pay(2);
		nextStarted();
		mPay.pay(2, true);
		assertEquals(1025, nextStarted().getIntExtra("function_code", 0));
		assertEquals(Arrays.asList("true:2"), mResults);

		// Id 9 has no pay-code entry, so nothing is started.
		mPay.pay(9, true);
		assertNull(nextStarted());
	}

	@Test
	public void exitAsksSdkToQuit() {
		// The stub answers this request with the quit value 1 set in startChannel.
		assertTrue(mPay.exit());
		Intent quit = nextStarted();
		assertEquals("com.qihoo.gamecenter.sdk.activity.ContainerActivity", quit.getComponent().getClassName());
		assertEquals(2050, quit.getIntExtra("function_code", 0));
	}
}
