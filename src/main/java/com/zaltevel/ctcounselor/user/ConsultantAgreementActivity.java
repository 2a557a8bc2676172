/*
 * Shows one of two agreements, chosen by the CST.JSON_TYPE extra, and lets the user accept it.
 * Type 2 is the consultant entry agreement. With AGREE_BUTTON set to 1 it is read-only and has a
 * normal back button. Otherwise the confirm button stays visible, and the top-left button logs out
 * through SystemApi.exit. Any other type shows the service agreement read-only. Confirm posts to
 * CONSULTANT_ACCEPT, and on status 0 it stores accept status 1; for type 2 it then opens
 * PriceSettingActivity marked as the first visit.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Res;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

public class ConsultantAgreementActivity extends Activity {

    private String agreementValue;
    private TextView tv_agreement;
    private int type, agree_Button;
    private SoftRegisterBean agreementBean;
    private boolean isopenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        setContentView(R.layout.activity_consultant_agreement);
        // Must run before initActivity, which branches on type and agree_Button.
        getType();
        initActivity();
        // Gives SystemApi this activity so that the type-2 back button's SystemApi.exit call
        // works.
        SystemApi.init(this);
        // Asks UserApi to load the agreement text for this type into tv_agreement.
        UserApi.GetAgreement(this, type, tv_agreement);
    }

    private void getType() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which selects the service-agreement branch.
        type = intent.getIntExtra(CST.JSON_TYPE, 0);
        agree_Button = intent.getIntExtra(CST.AGREE_BUTTON, 0);
    }

    private void initActivity() {
        tv_agreement = (TextView) findViewById(R.id.tv_consult_agreement);
        if (type == 2) {
            TopBar.setTitle(this, "云树心理咨询师入驻协议");
            if (agree_Button == 1) {
                TopBar.back(this);
                Res.visibility("btn_confirm", View.GONE);
            } else {
                ImageView back = (ImageView) findViewById(R.id.menu_top_left);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On this screen, back logs the user out instead of finishing the
                        // activity.
                        SystemApi.exit();
                    }
                });
            }
        } else {
            TopBar.back(this);
            TopBar.setTitle(this, "云树心理咨询服务协议");
            Res.visibility("btn_confirm", View.GONE);
        }
    }

    // 确认
    public void btnConfirm(View v) {
        agreeConsult();
    }

    //同意入驻协议
    private void agreeConsult() {
        Map<String, String> map = new HashMap<String, String>();
        SharePreferencesUser spu = new SharePreferencesUser(
                ConsultantAgreementActivity.this);
        // The stored account from GetUserAccount is what gets sent under the session-id key.
        map.put(CST.JSON_SESSIONID, spu.GetUserAccount());
        WebServiceUtil wbs = new WebServiceUtil();
        wbs.loadingHint = "请稍等...";
        wbs.getJsonFormNet(this, map, CST_url.CONSULTANT_ACCEPT, true,
                new WebServiceUtil.HttpCallBack() {

            @Override
            public void callback(String json) {
                JSONUtil<BaseBean> conJson = new JSONUtil<BaseBean>();
                BaseBean bean = conJson.JsonStrToObject(json, BaseBean.class);
                if (bean != null) {
                    if (bean.status == 0) {
                        new SharePreferencesUser(
                                ConsultantAgreementActivity.this)
                                .setUserAcceptStatus(1);
                        if (type == 2) {
                            Intent intent = new Intent();
                            intent.setClass(ConsultantAgreementActivity.this,
                                    PriceSettingActivity.class);
                            intent.putExtra(CST.IS_FIRST_TIME, true);
                            // If a PriceSettingActivity already exists in the task, CLEAR_TOP
                            // removes the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // Shows the server's msg and keeps the agreement open so the user can
                        // confirm again.
                        Validate.Toast(ConsultantAgreementActivity.this,
                                bean.msg);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        UserApi.setUmengStaticOnPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        UserApi.setUmengStaticOnResume(this);
        super.onResume();
    }
}
