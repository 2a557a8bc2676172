/*
 * Submits a withdrawal request. On creation it reads the balance from the CST.BALANCE extra and
 * loads the session from SharePreferencesUser. It also fetches the account holder's real name from
 * GET_CASH_INFO and follows the agreement checkbox through AgreementModule. A TextWatcher keeps
 * the amount no higher than the balance. btnNext requires an amount, a bank and an account, in
 * that order, and then requires the agreement to be accepted before getCash posts everything to
 * GET_CASH. On success, getCash flags MyAccountActivity for refresh and finishes.
 */
package com.zaltevel.ctcounselor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.UserBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.AgreementModule;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CashActivity extends FinalActivity {
    /**
     * FinalActivity fills these annotated fields from their ids after setContentView, which is why
     * initData can use them right away.
     */
    @ViewInject(id = R.id.et_cash)
    EditText et_cash;
    @ViewInject(id = R.id.et_bank)
    EditText et_bank;
    @ViewInject(id = R.id.et_account)
    EditText et_account;
    @ViewInject(id = R.id.tv_account_name)
    TextView tv_account_name;
    /**
     * Starts as true, so the agreement check passes until AgreementModule's listener reports a
     * change.
     */
    private boolean isAccept = true;
    /**
     * Stays 0 when the intent carries no balance, so any positive amount entered is reset to 0.0.
     */
    private float balance = 0f;
    private String session;
    private UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initData();
    }

    private void initData() {
        TopBar.setTitle(this, "提现");
        TopBar.back(this);
        et_cash.addTextChangedListener(textWatcher);

        Intent in = getIntent();
        balance = in.getFloatExtra(CST.BALANCE, 0f);

        session = new SharePreferencesUser(this).GetUserInfo();
        WebServiceUtil wbs = new WebServiceUtil();
        wbs.loadingHint = "请稍等，正在获取个人账户信息";
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.JSON_SESSIONID, session);
        wbs.getJsonFormNet(this, map, CST_url.GET_CASH_INFO, true,
                new WebServiceUtil.HttpCallBack() {

                    @Override
                    public void callback(String json) {
                        JSONUtil<UserBean> conJson = new JSONUtil<UserBean>();
                        // Kept in the field, but this screen uses only real_name; a null parse
                        // leaves the name label unchanged.
                        bean = conJson.JsonStrToObject(json, UserBean.class);
                        if (bean != null) {
                            // Shows the holder name from the server; the user cannot edit it on
                            // this screen.
                            tv_account_name.setText(bean.real_name);
                        }
                    }
                });

        AgreementModule.CheckConsult(this, new AgreementModule.SelectedListener() {

            @Override
            public void Select(boolean bool) {
                isAccept = bool;
            }
        });
    }

    public void btnNext(View v) {
        // Only the first empty field is reported; trimmed text is tested, but getCash sends the
        // untrimmed text.
        if (TextUtils.isEmpty(et_cash.getText().toString().trim())) {
            CustomHint.showWarnToast(this, "请输入提现金额",
                    R.drawable.ic_do_fail);
        } else if (TextUtils.isEmpty(et_bank.getText().toString().trim())) {
            CustomHint.showWarnToast(this, "请输入开户行", R.drawable.ic_do_fail);
        } else if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
            CustomHint.showWarnToast(this, "请输入账号", R.drawable.ic_do_fail);
        } else if (isAccept) {
            getCash();
        } else {
            CustomHint.showWarnToast(this, "您未同意协议", R.drawable.ic_do_fail);
        }
    }

    public void btnCancel(View v) {
        this.finish();
    }

    private void getCash() {
        WebServiceUtil wbs = new WebServiceUtil();
        wbs.loadingHint = "请稍等，正在为您提现";
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.JSON_SESSIONID, session);
        map.put(CST.JSON_BANK, et_bank.getText().toString());
        map.put(CST.JSON_BANKCARD, et_account.getText().toString());
        // Sends the raw text as typed, not the float that the watcher parsed.
        map.put(CST.JSON_MONEY, et_cash.getText().toString());
        wbs.getJsonFormNet(this, map, CST_url.GET_CASH, true,
                new WebServiceUtil.HttpCallBack() {

            @Override
            public void callback(String json) {
                UserBean bean = null;
                JSONUtil<UserBean> conJson = new JSONUtil<UserBean>();
                bean = conJson.JsonStrToObject(json, UserBean.class);
                if (bean != null) {
                    if (bean.status == 0) {
                        CustomHint.showWarnToast(CashActivity.this, "提交成功！",
                                R.drawable.ic_do_success);
                        // Sets a static flag in MyAccountActivity before this screen closes.
                        MyAccountActivity.isReflesh = true;
                        CashActivity.this.finish();
                    } else {
                        // Shows the server's own msg on failure and leaves the form filled in for
                        // another try.
                        CustomHint.showWarnToast(CashActivity.this, bean.msg,
                                R.drawable.ic_do_fail);
                    }
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stays 0 when the text is empty or not a number, so such input never triggers the
            // cap.
            float cash = 0;
            try {
                cash = Float.parseFloat(et_cash.getText().toString().trim());
            } catch (Exception e) {
            }
            if (cash > balance) {
                CustomHint.Toast(CashActivity.this, "提现金额须小于等于账户余额");
                // For example, with a balance of 50, typing 60 rewrites the field to "50.0". The
                // rewrite fires this watcher again, but 50.0 is not above 50, so it stops there.
                et_cash.setText(balance + "");
            }
        }
    };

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
