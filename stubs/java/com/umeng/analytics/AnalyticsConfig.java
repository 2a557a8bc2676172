// Stand-in for the Umeng analytics SDK's AnalyticsConfig (com.umeng.analytics), written from the
// app's call. Usage statistics go nowhere here, so the channel is not used.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
