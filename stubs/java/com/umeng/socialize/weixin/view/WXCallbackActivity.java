// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): the
// screen WeChat calls back after a share. No WeChat exists here, so it does nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
