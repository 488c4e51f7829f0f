/*
 * Lets the player pay for the goods id in the "payid" extra (0 if absent), either through
 * Qihoo360Pay.pay(id, true) or through the channel PayManager names for "ignore".
 */
package com.dorletor.pay.libpay360;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.demosp.R;

import kengsdk.dorletor.general.RUtils;
import kengsdk.dorletor.pay.manager.PayManager;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qihoo_pay_activity);
		Log.i("KengSDK", "360支付页面启动");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		((Button) findViewById(R.id.imageButton1)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Qihoo360Pay) PayManager.getInstance().getPayAtName("Qihoo360"))
					.pay(getIntent().getIntExtra("payid", 0), true);
				// Closing right away works because pay(id, true) only launches login or the SDK
				// pay screen; results arrive through Qihoo360Pay's callbacks.
				finish();
			}
		});
		
		((Button) findViewById(R.id.ImageButton01)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pName = PayManager.getInstance().getPayChannelString("ignore");
				Log.i("KengSDK", "短信支付请求：" + pName);
				// Forwarding to "Qihoo360" would reach Qihoo360Pay.pay(id), which just reopens
				// this screen, so a toast is shown and the screen stays open.
				if (pName.equals("Qihoo360")) {
					RUtils.showLongToast(PayActivity.this, "抱歉，暂不支持短信支付");
				}
				else {
					PayManager.getInstance().getPayAtName(pName)
						.pay(getIntent().getIntExtra("payid", 0));
					finish();
				}
			}
		});
		
	}
}
