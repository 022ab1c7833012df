/*
 * Offers a public constructor and a static pay entry point that takes an Activity, the caller's
 * Intent, callback data and a price, the same parameters as CMGameDJ.paySDK.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;

public class MarsSDK {
	public MarsSDK() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.martd cannot be resolved\n\tMiddlewareDefinition cannot be resolved\n");
	}

	public static void paySDK(final Activity mActivity,Intent intent,
			String callBackData,
			String price){
		throw new Error("Unresolved compilation problem: \n\tMiddlewareDefinition cannot be resolved\n");
	}

}
