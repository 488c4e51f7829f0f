/*
 * Base for one payment channel. It keeps the context and the result listener, and leaves setup,
 * paying, querying and teardown to subclasses; init only forwards to onInit.
 */
package kengsdk.dorletor.pay;

import android.content.Context;

public abstract class Pay {

	protected Context mContext;
	protected OnPayListener mOnPayListener;

	public Pay(Context context, OnPayListener payListener) {
		mContext = context;
		mOnPayListener = payListener;
	}

	/** Called by PayManager when the channel is registered. */
	public void init() {
		onInit();
	}

	protected abstract void onInit();

	public abstract int getPayChannel();

	public abstract void query(int id);

	public abstract void destroy();

	public abstract void pay(int id);
}
