/*
 * Activity that takes all its behaviour from Umeng's WeChat callback activity and adds nothing.
 */
package com.zaltevel.ctcounselor.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
