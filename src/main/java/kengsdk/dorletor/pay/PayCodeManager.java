/*
 * Loads the pay codes from a JSON asset into one static object and looks up a single entry by
 * name.
 */
package kengsdk.dorletor.pay;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCodeManager {

	private static JSONObject mPayData = new JSONObject();

	/** Reads the pay codes from assets/paycode.json. */
	public static void init(Context context) {
		try (InputStream in = context.getAssets().open("paycode.json")) {
			mPayData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			// If the file is missing or malformed, the earlier data stays (an empty object at
			// first), so lookups give null instead of failing.
			e.printStackTrace();
		}
	}

	public static JSONObject getObjectPayData(String name) {
		// Gives null when the name is absent or its value is not a JSON object.
		return mPayData.optJSONObject(name);
	}
}
