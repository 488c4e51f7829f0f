/*
 * Callback that reports whether paying for item id succeeded.
 */
package kengsdk.dorletor.pay;

public interface OnPayListener {

	void onPostPay(boolean success, int id);
}
