/* Stand-in for the Qihoo 360 game SDK's callback type, which can't be had here (see README). */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
