/* Stand-in for the Qihoo 360 game SDK's screen, which can't be had here: an empty Activity (see README). */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
