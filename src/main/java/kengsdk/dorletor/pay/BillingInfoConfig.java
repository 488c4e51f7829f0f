/*
 * Maps int item ids to billing info. The constructor fills the table through the subclass's
 * initBillingInfo, which runs before the subclass's own field initializers.
 */
package kengsdk.dorletor.pay;

import android.util.SparseArray;

public abstract class BillingInfoConfig<T> {

	private SparseArray<T> mBillingInfoConfig = new SparseArray<T>();

	public BillingInfoConfig() {
		initBillingInfo(mBillingInfoConfig);
	}

	protected abstract void initBillingInfo(SparseArray<T> billingInfoConfig);

	public T getBillingInfo(int id) {
		return mBillingInfoConfig.get(id);
	}
}
