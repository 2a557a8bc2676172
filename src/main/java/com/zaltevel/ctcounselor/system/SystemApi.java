/*
 * Holds static helpers for the settings and agreement screens, all built on the Context and
 * Handler that init stores. Whichever activity calls init last becomes the context for every
 * method: share casts it to Activity, and exit and the area methods use it as a Context. clear
 * deletes the cache on a background thread, then posts R.id.doSuccess to the handler. The handler
 * closes the loading dialog and shows a toast. The area methods write and read one JSON string
 * under CST.SP_AREA in the CST.USERS_INFO preferences, and getListArea parses it into Area items.
 */
package com.zaltevel.ctcounselor.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.Area;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.share.ShareDialog;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.DataCleanManager;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.UpdateVersionDownload;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class SystemApi {

    /**
     * Overwritten by every init call, so each method acts on the activity that called init most
     * recently.
     */
    private static Context mContext;
    private static Handler mHandler;

    public static void init(Context context) {
        mContext = context;
        // The no-argument Handler binds to the Looper of the calling thread; because init runs in
        // onCreate, handleMessage runs on the main thread and can close the dialog there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Handles only R.id.doSuccess; any other message code is ignored.
                switch (msg.what) {
                    case R.id.doSuccess:
                        Validate.closeLoadingDialog();
                        CustomHint.showWarnToast(mContext, "清除完毕",
                                R.drawable.ic_do_success);
                        break;
                }
            }
        };
    }

    // 清除缓存
    public static void clear() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits half a second before deleting anything; interruption during this wait
                    // skips all of the clearing.
                    Thread.sleep(500);

                    DataCleanManager.cleanCustomCache(MyApplication.SD_DIR);
                    DataCleanManager.cleanCustomCache(MyApplication.SD_DIR_IMG);
                    DataCleanManager.cleanCustomCache(MyApplication.SD_DIR_VOICE);
                    DataCleanManager.cleanCustomCache(MyApplication.SD_DIR_CACHE);
                    // the pictures Universal Image Loader cached, wherever its disk cache is
                    ImageLoader.getInstance().clearDiskCache();

                    // Reached only after every clear call returns; if an InterruptedException is
                    // caught, no message is sent.
                    Message msg = Message.obtain();
                    msg.what = R.id.doSuccess;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void update() {
        UpdateVersionDownload.CkeckVersion(mContext, true);
    }

    public static void share() {
        // The cast succeeds only when the last init call received an Activity.
        ShareDialog shareDialog = new ShareDialog((Activity) mContext, mContext
                .getResources().getString(R.string.app_name), mContext
                .getResources().getString(R.string.share_content),
                CST_url.APP_DOWNLOAD, new UMImage(mContext,
                        CST_url.IMAGE_URL));
        shareDialog.openDialog();
    }

    public static void exit() {
        // Re-initialises UserApi with the stored context before logging out.
        UserApi.init(mContext);
        UserApi.exitLogin();
    }

    public static void setArea(String json) {
        SharedPreferences UserInfo = mContext.getSharedPreferences(
                CST.USERS_INFO, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread and replaces any area JSON already
        // stored.
        UserInfo.edit().putString(CST.SP_AREA, json).commit();
    }

    public static String getArea() {
        SharedPreferences spf = mContext.getSharedPreferences(CST.USERS_INFO,
                Context.MODE_PRIVATE);
        return spf.getString(CST.SP_AREA, "");
    }

    public static List<Area.AreaItem> getListArea() {
        SharedPreferences spf = mContext.getSharedPreferences(CST.USERS_INFO,
                Context.MODE_PRIVATE);
        String area = spf.getString(CST.SP_AREA, "");
        JSONUtil<Area> conJson = new JSONUtil<Area>();
        Area bean = conJson.JsonStrToObject(area, Area.class);
        // Returns null when the parser yields no bean; otherwise returns the bean's area list as
        // it was parsed.
        return bean == null ? null : bean.area;
    }
}
