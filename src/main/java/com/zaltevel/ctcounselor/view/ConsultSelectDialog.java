/*
 * Shows a dialog of consultation methods for one consultant, with hourly prices, a pay-explanation
 * link and cancel. Showdialog runs only when online; it stores the context, consultant id, session
 * id and background drawable in static fields, then initView hides methods by State and
 * cert_status and wires every control to one shared listener. Each consult button dismisses the
 * dialog, checks login, and posts the session id and consultant id to its step-one URL, parsing
 * the reply into registerbean.
 */
package com.zaltevel.ctcounselor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.user.UsingHelpActivity;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.NetWorkManager;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

public class ConsultSelectDialog {
    /**
     * colorValue is a color resource id read from preferences; drawable is the background built
     * from it and shared by the three method sections.
     */
    private static int colorValue, price;
    private static Drawable drawable;
    /**
     * Set by Showdialog and read by dialogListener when a click happens, so they always reflect
     * the latest dialog shown.
     */
    static Context mContext;
    static Dialog dialog;
    static String sessionId;
    static int id;
    /**
     * Holds the parsed reply of whichever step-one request answered most recently.
     */
    static SoftRegisterBean registerbean;

    static View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dialog.dismiss();
                    break;
                case R.id.bt_immediately_consult: // 立即咨询
                    // The dialog closes before the login check, so it is gone even when the user
                    // is not logged in. The request is sent only when UserApi.isLogin returns
                    // true.
                    dialog.dismiss();
                    if (UserApi.isLogin(mContext, "您还没有登录")) {
                        Map<String, String> immediatelyMap = new HashMap<String, String>();
                        // Both values are sent as strings, so consultant id 42 becomes "42".
                        immediatelyMap.put(CST.JSON_SESSIONID, sessionId);
                        immediatelyMap.put(CST.JSON_CONSULTANT_ID, id + "");
                        WebServiceUtil wbs = new WebServiceUtil();
                        wbs.getJsonFormNet(mContext, immediatelyMap,
                                CST_url.IMMEDIATE_STEP1, true,
                                new WebServiceUtil.HttpCallBack() {
                                    @Override
                                    public void callback(String json) {
                                        LogUtil.LogE("json---->", json + "");
                                        registerbean = new JSONUtil<SoftRegisterBean>()
                                                .JsonStrToObject(json, SoftRegisterBean.class);
                                        if (registerbean != null) {
                                            @SuppressWarnings("unused")
                                            int State = registerbean.status;
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.bt_reservation_consult: // 预约咨询
                    dialog.dismiss();
                    if (UserApi.isLogin(mContext, "您还没有登录")) {
                        Map<String, String> reservationMap = new HashMap<String, String>();
                        reservationMap.put(CST.JSON_SESSIONID, sessionId);
                        reservationMap.put(CST.JSON_CONSULTANT_ID, id + "");
                        WebServiceUtil wbs = new WebServiceUtil();
                        wbs.getJsonFormNet(mContext, reservationMap,
                                CST_url.RESERVE_STEP1, true,
                                new WebServiceUtil.HttpCallBack() {
                                    @Override
                                    public void callback(String json) {
                                        LogUtil.LogE("json---->", json + "");
                                        registerbean = new JSONUtil<SoftRegisterBean>()
                                                .JsonStrToObject(json, SoftRegisterBean.class);
                                        if (registerbean != null) {
                                            int State = registerbean.status;
                                            // On status 0 the app_id and msg are logged; no other
                                            // handling follows here.
                                            if (State == 0) {
                                                LogUtil.LogE("registerbean.status--->",
                                                        registerbean.app_id + "");
                                                LogUtil.LogE("registerbean--->",
                                                        registerbean.msg);
                                            }
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.bt_meet_consult: // 面对面咨询
                    dialog.dismiss();
                    if (UserApi.isLogin(mContext, "您还没有登录")) {
                        Map<String, String> meetMap = new HashMap<String, String>();
                        meetMap.put(CST.JSON_SESSIONID, sessionId);
                        meetMap.put(CST.JSON_CONSULTANT_ID, id + "");
                        WebServiceUtil wbs = new WebServiceUtil();
                        wbs.getJsonFormNet(mContext, meetMap,
                                CST_url.MEET_STEP1, true,
                                new WebServiceUtil.HttpCallBack() {
                                    @Override
                                    public void callback(String json) {
                                        LogUtil.LogE("json---->", json + "");
                                        registerbean = new JSONUtil<SoftRegisterBean>()
                                                .JsonStrToObject(json, SoftRegisterBean.class);
                                        if (registerbean != null) {
                                            int State = registerbean.status;
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.lt_cost_pay_explain: // 费用支付说明
                    // The dialog is not dismissed here. Because mContext is the Activity given to
                    // Showdialog, startActivity needs no new-task flag.
                    Intent help = new Intent();
                    help.setClass(mContext, UsingHelpActivity.class);
                    help.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 若页面已在栈中，则关闭其上的页面
                    help.putExtra(CST.JSON_ID, CST.HELP_PAY_ID);// 传入支付说明
                    mContext.startActivity(help);
                    break;
            }
        }
    };

    /**
     * State 1 hides immediate consulting and cert_status 0 hides face-to-face; any other values
     * show them. Price is shown multiplied by 60 as a float, so 2.5 appears as "150.0元/小时".
     */
    public static void Showdialog(final Activity context, int State, int Consultantid,
                                  float Price, int cert_status) {
        // When offline, only a toast is shown and none of the static fields are updated.
        if (NetWorkManager.isOnLine(context)) {
            View view = context.getLayoutInflater().inflate(R.layout.dialog_select_call_way, null);
            dialog = new Dialog(context, R.style.dialog_tran);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.lt_select_dialog);
            Window window = dialog.getWindow();
            id = Consultantid;
            mContext = context;
            // The preference stores a color resource id, defaulting to R.color.yellow; SetDrawable
            // turns it into the background drawable with the value 50.
            colorValue = new SharePreferenceUtil(context).getPreferences(CST.COLOR).getInt(
                    CST.COLOR_VALUE, R.color.yellow);
            // The stored user info is sent as the session id in every step-one request.
            sessionId = new SharePreferencesUser(context).GetUserInfo();
            drawable = Validate.SetDrawable(context, colorValue, 50);
            TextView ImmediatelyPrice = (TextView) view.findViewById(R.id.tv_immediately_price);
            TextView ReservationPrice = (TextView) view.findViewById(R.id.tv_reservation_price);
            // Immediate and reservation consulting show the same rate.
            ImmediatelyPrice.setText(60 * Price + "元/小时");
            ReservationPrice.setText(60 * Price + "元/小时");
            // Must run after drawable is assigned, because initView uses it for the section
            // backgrounds.
            initView(view, State, cert_status); // 设置各咨询方式的显示与点击事件

            // Asks for the full display width and centers the window; the attributes are applied
            // before show.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = context.getWindowManager().getDefaultDisplay().getWidth();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            Validate.Toast(context, "请检查网络设置 !");
        }

    }

    private static void initView(View view, int State, int cert_status) {
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView view1 = (TextView) view.findViewById(R.id.tv_immediately_price);
        TextView view2 = (TextView) view.findViewById(R.id.tv_reservation_price);
        LinearLayout lt_appoint = (LinearLayout) view.findViewById(R.id.lt_appoint);
        LinearLayout lt_immediately_consult = (LinearLayout) view
                .findViewById(R.id.lt_immediately_consult);
        LinearLayout lt_immediately = (LinearLayout) view.findViewById(R.id.lt_immediately);
        LinearLayout lt_meet = (LinearLayout) view.findViewById(R.id.lt_meet);
        LinearLayout lt_meet_consult = (LinearLayout) view.findViewById(R.id.lt_meet_consult);
        LinearLayout lt_cost = (LinearLayout) view.findViewById(R.id.lt_cost_pay_explain);
        Button bt_immediately = (Button) view.findViewById(R.id.bt_immediately_consult);
        Button bt_reservation = (Button) view.findViewById(R.id.bt_reservation_consult);
        Button bt_meet = (Button) view.findViewById(R.id.bt_meet_consult);

        // Only State 1 hides the immediate-consult section.
        if (State == 1)
            lt_immediately_consult.setVisibility(View.GONE);
        else
            lt_immediately_consult.setVisibility(View.VISIBLE);

        // Only cert_status 0 hides the face-to-face section.
        if (cert_status == 0)
            lt_meet_consult.setVisibility(View.GONE);
        else
            lt_meet_consult.setVisibility(View.VISIBLE);

        lt_immediately.setBackgroundDrawable(drawable);
        lt_appoint.setBackgroundDrawable(drawable);
        lt_meet.setBackgroundDrawable(drawable);

        // All five controls share dialogListener, which tells them apart by view id.
        bt_reservation.setOnClickListener(dialogListener);
        bt_immediately.setOnClickListener(dialogListener);
        bt_meet.setOnClickListener(dialogListener);
        lt_cost.setOnClickListener(dialogListener);
        tv_cancel.setOnClickListener(dialogListener);
    }

}
