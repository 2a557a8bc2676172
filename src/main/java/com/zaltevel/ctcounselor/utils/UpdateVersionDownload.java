/*
 * Checks the server for a newer app version and, when one is offered, shows an upgrade dialog with
 * the version and its notes. On upgrade it either hands the download to the DownAPKByNotification
 * service or downloads the APK in the dialog with a progress bar. An APK already on disk is opened
 * instead when its size reaches the recorded total and its signature matches the installed app;
 * otherwise it is deleted and downloaded again. All state is held in static fields: CkeckVersion
 * sets the context, mode and parsed version, UpdateDialog binds the views, and the click listener
 * and download callbacks read them later. CST.IS_DOWMLOAD, set by the download callbacks, decides
 * which buttons a reopened dialog shows.
 */
package com.zaltevel.ctcounselor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.CheckVersionBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.view.CustomButton;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ModelDialog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: UpdateVersionDownload
 * @Description: 版本更新工具类
 */
public class UpdateVersionDownload {
    /**
     * Context from the latest CkeckVersion call; the click listener, the SharedPreferences access
     * and the download callbacks all use it.
     */
    private static Context mContext;
    /**
     * Holds openDialog. When true, an "already latest" toast is shown, the dialog stays open and
     * the download runs in the page. When false, the dialog closes and the service downloads.
     */
    private static boolean isdismiss;
    /**
     * Dialog and views from the most recent UpdateDialog call. The callbacks read these fields
     * when they fire, so they always act on the newest dialog.
     */
    private static ModelDialog modeldialog;
    private static CustomButton customButton, backgroundDownload;
    private static TextView tv_version, tv_cancel, tv_update_content;
    /**
     * Parsed server reply. Its version also names the local file: version "2.1" gives
     * CST.UpdatePath + "2.1CTCounselor.apk".
     */
    private static CheckVersionBean versionbean;
    private static ProgressBar progressBar;

    /**
     * @param openDialog 是否提示已经是最新版本
     * @Title: CkeckVersion
     * @Description: 检测新版本
     * @return void
     */
    public static void CkeckVersion(final Context context, boolean openDialog) {
        // Stored before the request because the response callback and the click listener read
        // these fields later, not the arguments.
        mContext = context;
        isdismiss = openDialog;
        WebServiceUtil wbs = new WebServiceUtil();
        wbs.loadingHint = "正在检测新版本";
        // No parameter map is sent; the query is encoded in the path RELEASE + APP_VERSION +
        // "/type/3".
        wbs.getJsonFormNet(context, null,
                CST_url.RELEASE + CST_url.APP_VERSION + "/type/3",
                openDialog, new WebServiceUtil.HttpCallBack() {
            @Override
            public void callback(String json) {
                // A reply that fails to parse leaves versionbean null, and nothing further
                // happens, not even a toast.
                versionbean = new JSONUtil<CheckVersionBean>().JsonStrToObject(
                        json, CheckVersionBean.class);
                if (versionbean != null) {
                    // A non-empty download_url is the only signal that an upgrade exists. An empty
                    // one counts as up to date.
                    if (!TextUtils.isEmpty(versionbean.download_url)) {
                        // 有升级版本显示升级框
                        UpdateVersionDownload.UpdateDialog(context);
                    } else if (isdismiss) {
                        CustomHint.showWarnToast(context, "已经是最新版本", R.drawable.ic_do_success);
                    }
                }
            }
        });
    }

    public static void UpdateDialog(Context context) {
        // The context is cast to Activity, so CkeckVersion must be given an Activity when an
        // upgrade can be offered.
        modeldialog = new ModelDialog((Activity) context,
                R.layout.update_dialog, R.style.dialog_tran);
        modeldialog.setCancelable(true);
        LinearLayout layout = (LinearLayout) modeldialog
                .findViewById(R.id.lt_dialog);
        modeldialog.show();

        tv_version = (TextView) modeldialog.findViewById(R.id.tv_version);
        tv_cancel = (TextView) modeldialog.findViewById(R.id.tv_cancel);
        tv_update_content = (TextView) modeldialog.findViewById(R.id.tv_update_content);
        customButton = (CustomButton) modeldialog
                .findViewById(R.id.custom_button);
        customButton.setText("升    级");
        backgroundDownload = (CustomButton) modeldialog.findViewById(R.id.background_download);
        progressBar = (ProgressBar) modeldialog.findViewById(R.id.download_progress);
        // The cancel, upgrade and background buttons share one listener that switches on the view
        // id.
        tv_cancel.setOnClickListener(mOnClickListener); // 取消
        customButton.setOnClickListener(mOnClickListener); // 确定按钮 点击升级

        backgroundDownload.setOnClickListener(mOnClickListener);
        // 显示修改过后的版本内容
        tv_version.setText("新版本：" + versionbean.version);
        //显示更新版本信息
        String[] lines = versionbean.remark.split(";");
        String UpdateInfo = "";
        for (int i = 0; i < lines.length; i++) {
            UpdateInfo = UpdateInfo + lines[i] + "\n";
        }

        tv_update_content.setText(UpdateInfo);
        // Runs last so that reopening the dialog during a running download shows the progress bar
        // and the background button instead of upgrade and cancel.
        initViewState();
    }

    /**
     *
     * @Title: initViewState
     * @Description: 初始化升级视图
     * @return void
     */
    private static void initViewState() {
        // 处于后台 下载状态
        if (CST.IS_DOWMLOAD) {
            customButton.setVisibility(View.GONE);
            backgroundDownload.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
        } else {
            customButton.setVisibility(View.VISIBLE);
            backgroundDownload.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
        }
    }

    static View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel: // 取消
                    modeldialog.dismiss();
                    break;
                case R.id.custom_button:
                    // In service mode the dialog closes at once. In page mode it stays open to
                    // show progress.
                    if (!isdismiss)
                        modeldialog.dismiss();
                    // Only the last path level is created, via mkdir; failures are ignored.
                    makeRootDirectory(CST.UpdatePath);
                    File file = new File(CST.UpdatePath + versionbean.version + "CTCounselor.apk");
                    if (!file.exists()) {
                        if (!isdismiss)
                            // 后台服务下载
                            OpenLoadByNotification(versionbean.download_url,
                                    versionbean.version);
                        else
                            // 页面下载
                            downloadNewApk();
                    } else {
                        // 判断当前存在的APK文件是否是最新的更新文件
                        try {
                            SharePreferencesUser mPrefUser = new SharePreferencesUser(mContext);
                            long appSize = mPrefUser.getApkSize();
                            long fileSize = FileUtils.getFileSizes(file);
                            // The file is reused only if its size is at least the total saved by
                            // the last onLoading and it carries the installed app's signature. For
                            // example, a saved total of 6,000,000 bytes and a 3,200,000-byte file
                            // means the file is deleted and downloaded again.
                            if (fileSize < appSize || !DownAPKByNotification.matchesInstalledSignature(mContext, file)) {
                                //不是最新APK或不是本应用签名的APK 重新下载
                                file.delete();
                                if (!isdismiss)
                                    OpenLoadByNotification(versionbean.download_url,
                                            versionbean.version);
                                else
                                    downloadNewApk();
                            } else {
                                FileUtils.APKopenFile(mContext, file);
                                modeldialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.background_download:
                    // Only closes the dialog. Nothing here stops the download, and its callbacks
                    // keep updating the stored views.
                    modeldialog.dismiss();
                    break;
            }
        }
    };

    /**
     *
     * @Title: downloadNewApk
     * @Description: 下载新版本
     * @return void
     */
    private static void downloadNewApk() {
        // Starts the download, then switches to the same layout initViewState uses while
        // CST.IS_DOWMLOAD is true.
        UpdateVersionDownload.downloadNewVersion(versionbean.download_url);
        // 下载点击
        customButton.setVisibility(View.GONE); // 升级按钮
        tv_cancel.setVisibility(View.GONE); // 取消按钮
        progressBar.setVisibility(View.VISIBLE); // 进度条
        backgroundDownload.setVisibility(View.VISIBLE); // 后台下载按钮
        tv_version.setText("下载中");
    }

    /**
     * @param url
     * @Title: downloadNewVersion
     * @Description: 下载新版本
     * @return void
     */
    private static void downloadNewVersion(String url) {
        FinalHttp fh = new FinalHttp();
        // 调用download方法开始下载
        fh.download(url, CST.UpdatePath + versionbean.version + "CTCounselor.apk",
                false, new AjaxCallBack<File>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Cleared so the next dialog shows the upgrade button again.
                        CST.IS_DOWMLOAD = false;
                        Validate.Toast(mContext, strMsg);
                        LogUtil.LogE("strMsg--->", strMsg + "");
                        // 下载失败 若存在不完整的APK则删除
                        File file = new File(CST.UpdatePath + versionbean.version + "CTCounselor.apk");
                        // A partial file smaller than the saved total is removed so a later
                        // upgrade click does not treat it as complete. A file already at full size
                        // is kept.
                        if (file.exists()) {
                            try {
                                SharePreferencesUser mPrefUser = new SharePreferencesUser(mContext);
                                long appSize = mPrefUser.getApkSize();
                                long fileSize = FileUtils.getFileSizes(file);
                                // 判断当前下载的文件是否完整 若不完整则删除文件
                                if (fileSize < appSize) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        SharePreferencesUser mPrefUser = new SharePreferencesUser(mContext);
                        // The total byte count is saved on every progress call. Later size checks
                        // compare the file against this value.
                        mPrefUser.setApkSize(count);
                        LogUtil.LogE("SettingActivity", "下载进度：" + current + "/" + count);
                        CST.IS_DOWMLOAD = true;
                        progressBar.setVisibility(View.VISIBLE);
                        // The long sizes are cast to int, which holds their value only while they
                        // stay under Integer.MAX_VALUE bytes.
                        progressBar.setMax((int) count);
                        progressBar.setProgress((int) current);
                        // Percentage example: current 1,500,000 of count 6,000,000 gives 25%. With
                        // count 0 and current 0 the division yields NaN, which Math.round turns
                        // into 0.
                        float countNum = (float) count;
                        float currentNum = (float) current;
                        tv_update_content.setText("下载进度："
                                + Math.round(currentNum / countNum * 100.0f)
                                + "%");
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        // Runs the same size and signature test as the click handler. A failing
                        // file is deleted and the dialog stays open.
                        CST.IS_DOWMLOAD = false;
                        File file = new File(CST.UpdatePath + versionbean.version + "CTCounselor.apk");
                        if (file.exists()) {
                            try {
                                SharePreferencesUser mPrefUser = new SharePreferencesUser(mContext);
                                long appSize = mPrefUser.getApkSize();
                                long fileSize = FileUtils.getFileSizes(file);
                                // 判断当前下载的文件是否完整且与本应用签名一致 否则删除文件
                                if (fileSize < appSize || !DownAPKByNotification.matchesInstalledSignature(mContext, file)) {
                                    file.delete();
                                } else {
                                    // 下载完成
                                    FileUtils.APKopenFile(mContext, file);
                                    modeldialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public AjaxCallBack<File> progress(boolean progress, int rate) {
                        return super.progress(progress, rate);
                    }
                });
    }

    /**
     * @param filePath
     * @Title: makeRootDirectory
     * @Description: 创建根本目录
     * @return void
     */
    public static void makeRootDirectory(String filePath) {
        // mkdir creates only the final directory; if a parent is missing it returns false, which
        // is ignored. Exceptions are swallowed too, so callers continue either way.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 后台APK下载
     */
    private static void OpenLoadByNotification(String APK_URL,
                                               String APK_VERSION) {
        // URL and version reach the service as the extras "APK_URL" and "APK_VERSION".
        Intent DownAPKIntent = new Intent(mContext, DownAPKByNotification.class);
        DownAPKIntent.putExtra("APK_URL", APK_URL);
        DownAPKIntent.putExtra("APK_VERSION", APK_VERSION);
        mContext.startService(DownAPKIntent);
        Toast.makeText(mContext, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT).show();
    }
}
