/*
 * Keeps a process-wide registry of payment channels by name, in the order they were registered,
 * plus an optional mandatory name that overrides which channel is chosen.
 */
package kengsdk.dorletor.pay.manager;

import java.util.LinkedHashMap;

import kengsdk.dorletor.pay.Pay;

public class PayManager {

	private static PayManager mInstance = null;

	private LinkedHashMap<String, Pay> mPays = new LinkedHashMap<String, Pay>();
	private String mMandatoryPayString = null;

	public static PayManager getInstance() {
		if (mInstance == null) {
			mInstance = new PayManager();
		}
		return mInstance;
	}

	public void addPay(String name, Pay pay) {
		// A repeated name replaces the old channel but keeps its first position in the iteration
		// order; init runs on every add.
		mPays.put(name, pay);
		pay.init();
	}

	public Pay getPayAtName(String name) {
		return mPays.get(name);
	}

	public void setMandatoryPayString(String name) {
		mMandatoryPayString = name;
	}

	/**
	 * Unless mode is "ignore", a mandatory name that has been set wins, even if no channel is
	 * registered under it. Otherwise the result is the first registered name other than the
	 * mandatory one, falling back to the mandatory name or null. For example, with Other added
	 * before Qihoo360 and mode "ignore", the result is Other.
	 */
	public String getPayChannelString(String mode) {
		if (mMandatoryPayString != null && !"ignore".equals(mode)) {
			return mMandatoryPayString;
		}
		for (String name : mPays.keySet()) {
			if (!name.equals(mMandatoryPayString)) {
				return name;
			}
		}
		return mMandatoryPayString;
	}
}
