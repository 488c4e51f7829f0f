package com.dorletor.pay.libpay360;

import org.json.JSONObject;

/** The 360 user, as the user-info server answers it. */
public class QihooUserInfo {

	private String mId;

	public QihooUserInfo(JSONObject json) {
		mId = json.optString("id", null);
	}

	public boolean isValid() {
		return mId != null && mId.length() > 0;
	}

	public String getId() {
		return mId;
	}

	@Override
	public String toString() {
		return "id=" + mId;
	}
}
