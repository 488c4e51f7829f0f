/*
 * Optional channel actions; each returns a boxed Boolean, which may be null.
 */
package kengsdk.dorletor.pay;

public interface PayExtraFeatures {

	Boolean openMoreGame();

	Boolean login();

	Boolean exit();
}
