/*
 * Small Android helpers: one shows a long toast, the other reads one value from the app's manifest
 * meta-data as a string.
 */
package kengsdk.dorletor.general;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class RUtils {

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static String getMetaDataKey(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = (metaData == null) ? null : metaData.get(key);
			// A non-string value such as a number comes back through toString. A missing key,
			// absent meta-data or an unknown package name each give null.
			return (value == null) ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
