package com.zaltevel.ctcounselor.push;

public class PushApi {
	// Alias type of the push client id, the same value as MyApplication.ALIAS_CLIENT_ID.
	public static final String ALIAS_CLIENT_ID = "client_id";
}
