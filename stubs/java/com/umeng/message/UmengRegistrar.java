// Stand-in for the Umeng push SDK's UmengRegistrar (com.umeng.message), written from the app's
// call. There is no push service here, so registration never completes and the id stays empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
