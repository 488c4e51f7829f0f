/*
 * Full-screen login prompt. One button closes it; the other asks the "Qihoo360" pay registered in
 * PayManager to start the SDK login, passing this activity so the login callback can finish it
 * once a token is parsed.
 */
package com.dorletor.pay.libpay360;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.demosp.R;

import kengsdk.dorletor.pay.manager.PayManager;

public class LoginActivity extends Activity {

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView to pick the _l or _p layout; any requested orientation other
		// than landscape, including unspecified, gets portrait.
		Boolean isLandScape = (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView((isLandScape) ? 
				R.layout.qihoo_login_activity_l : R.layout.qihoo_login_activity_p);
		Log.i("KengSDK", "360登录页面启动");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Button) findViewById(R.id.ImageButton01)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((Button) findViewById(R.id.imageButton1)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Qihoo360Pay) PayManager.getInstance().getPayAtName("Qihoo360")).login(LoginActivity.this);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Nothing is passed to super, so views and the default back handling never see keys; back
		// returns false and every other key returns true.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			
			return false;
		case KeyEvent.KEYCODE_MENU:
			
			return true;
		}
		return true;
	}
	
}
