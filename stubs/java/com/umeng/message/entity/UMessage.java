// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity), written from the app's
// reads: one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	/** The message text (custom messages, or the text a tapped notification carried). */
	public String custom;
	/** Key/value pairs sent with the message, e.g. "order_id". */
	public Map<String, String> extra = new HashMap<String, String>();
	/**
	 * For a notification tap: the screen the notification opens. null means the tap runs the
	 * click handler's custom action.
	 */
	public String activity;
}
