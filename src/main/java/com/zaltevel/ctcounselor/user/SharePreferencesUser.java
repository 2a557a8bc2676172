/*
 * Stores and reads the user's data and a few app values in one private SharedPreferences file
 * named by CST.USERS_INFO. Every setter opens that file, writes one key and commits at once; every
 * getter reads one key with a fixed default. The object caches no values, so each getter returns
 * the file's current value. clearUserInfo removes every key in the file at once, including the app
 * ID, the app key and the APK size.
 */
package com.zaltevel.ctcounselor.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.push.PushApi;

public class SharePreferencesUser {
	/**
	 * Used only to open the preferences file; RegActivity passes its activity here.
	 */
	private Context mcontext;
	public SharePreferencesUser(Context context) {
		this.mcontext=context;
	}
	/**
	 * 设置AppID
	 * @param appid
	 */
	public void setAppID(String appid){
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// commit() writes before it returns; its boolean result is ignored here and in every other
		// setter.
		UserInfo.edit().putString(CST.APP_ID, appid).commit();
	}
	/**
	 * 设置AppKey
	 * @param appkey
	 */
	public void setAppKey(String appkey){
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.APP_KEY, appkey).commit();
	}
	/**
	 * 得到AppID
	 * @return AppID
	 */
	public String getAppID(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// An empty string when no app ID has been saved; getAppKey uses the same default.
		String appid=spf.getString(CST.APP_ID, "");
		return appid;
	}
	/**
	 * 得到AppKey
	 * @return AppKey
	 */
	public String getAppKey(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String appkey=spf.getString(CST.APP_KEY, "");
		return appkey;
	}
	/**
	 * 单推消息ID
	 * 
	 * @param clientID
	 */
	public void setClientID(String clientID) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Stored under PushApi.ALIAS_CLIENT_ID instead of a CST key; RegActivity saves the
		// registration uid here.
		UserInfo.edit().putString(PushApi.ALIAS_CLIENT_ID, clientID).commit();
	}

	public String getClientID() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Returns "guest" when no client ID has been saved.
		String clientID = spf.getString(PushApi.ALIAS_CLIENT_ID, "guest");
		return clientID;
	}
	
	// 会话ID
	public void SaveUserInfo(String sessionid) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.SESSION_ID, sessionid).commit();
	}
	public String GetUserInfo() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Null rather than an empty string when no session is saved, so callers must check for
		// null.
		String sessionId = spf.getString(CST.SESSION_ID, null);
		return sessionId;
	}
	// 清空用户数据
	public void clearUserInfo() {
		SharedPreferences clearInfo = mcontext
				.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = clearInfo.edit();
		// Empties the whole CST.USERS_INFO file, including the app ID, app key, APK size and both
		// status values, not only the login data.
		editor.clear().commit();
	}
	// 保存用户名
	public void saveUserAccount(String account) {
		SharedPreferences UserAccount = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// RegActivity writes the session value here after registering, the same value that
		// SaveUserInfo stores.
		UserAccount.edit().putString(CST.USERACCOUNT, account).commit();
	}

	public String GetUserAccount() {
		SharedPreferences spfAccount = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String Account = spfAccount.getString(CST.USERACCOUNT, "");
		return Account;
	}
	
	public void SaveUserPassword(String password) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.USERPASSWORD, password).commit();
	}
	public String GetUserPassword() {
		SharedPreferences spfPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Null when no password has been saved, unlike the empty-string defaults of the other text
		// getters.
		String password = spfPassword.getString(CST.USERPASSWORD, null);
		return password;
	}
	
	/**
	 * Stores the picture address string as given; getUserPic returns an empty string when none is
	 * saved.
	 */
	public void SaveUserPic(String picUrl) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.USERPICURL, picUrl).commit();
	}
	public String getUserPic(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String PicUrl=spf.getString(CST.USERPICURL, "");
		return PicUrl;
	}
	
	public void SaveUserNickName(String NickName) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.USERNICKNAME, NickName).commit();
	}
	public String getUserNickName(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String nickName=spf.getString(CST.USERNICKNAME, "");
		return nickName;
	}
	public void SaveUserPhone(String phone) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.USER_PHONE_NUMBER, phone).commit();
	}
	public String getUserPhone(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String phoneNumber=spf.getString(CST.USER_PHONE_NUMBER, "");
		return phoneNumber;
	}
	
	public void SaveUserSignature(String Signature) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.SIGNATURE, Signature).commit();
	}
	public String getUserSignature(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String signature=spf.getString(CST.SIGNATURE, "");
		return signature;
	}
	//获取apk大小
	public long getApkSize(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// 0 when no size has been stored, so a stored zero cannot be told from a missing value.
		long size=spf.getLong(CST.APK_SIZE, 0);
		return size;
	}	
	public void setApkSize(long size){
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserInfo.edit().putLong(CST.APK_SIZE, size).commit();
	}
	public int getUserAuthStatus() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// 0 when no status has been saved; getUserAcceptStatus uses the same default.
		int status = spf.getInt(CST.USER_AUTH_STATUS, 0);
		return status;
	}
	public void setUserAuthStatus(int status) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserInfo.edit().putInt(CST.USER_AUTH_STATUS, status).commit();
	}
	
	public int getUserAcceptStatus(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		int status=spf.getInt(CST.USER_ACCEPT_STATUS, 0);
		return status;
	}	
	public void setUserAcceptStatus(int status){
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		UserInfo.edit().putInt(CST.USER_ACCEPT_STATUS, status).commit();
	}
	
	public void SaveUserAuthMsg(String msg) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Stored under CST.MSG, the same key ReviewActivity uses for its message extra.
		UserPassword.edit().putString(CST.MSG, msg).commit();
	}
	public String getUserAuthMsg(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String msg=spf.getString(CST.MSG, "");
		return msg;
	}
	public void SaveUserCertificate(String certificate) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		// Stored under CST.CERTIFICATION; getUserCertificate returns an empty string when nothing
		// has been saved.
		UserPassword.edit().putString(CST.CERTIFICATION, certificate).commit();
	}
	public String getUserCertificate(){
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String certificate=spf.getString(CST.CERTIFICATION, "");
		return certificate;
	}
}
