/*
 * Collects a free-text feedback message and posts it to CST_url.SHITS. findView reuses the
 * evaluation layout: it hides the score row, shows the hint and the confirm row, and attaches one
 * click listener to both that row and its button. The listener rejects empty text and otherwise
 * calls shits(). shits() sends the content, the fixed type "3" and the stored session value
 * through WebServiceUtil. Its callback parses a BaseBean, returns to SettingActivity on status 0
 * and shows a failure toast on any other status.
 */
package com.zaltevel.ctcounselor.system;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomButton;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

public class ShitsActivity extends Activity {

    private EditText etContent;
    private String Sessionid;
    private TextView tvHint;
    private LinearLayout ltShits, ltScore;
    private Button btnShits;
    private Drawable drawable;
    private int colorValue;
    private CustomButton btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_evaluate);
        findView();
    }

    private void findView() {
        TopBar.back(this);
        TopBar.setTitle(this, "吐槽产品经理");
        SharePreferencesUser spu = new SharePreferencesUser(this);
        // Read once at creation, and shits() sends this value as the session id; the cash screen
        // sends GetUserInfo the same way.
        Sessionid = spu.GetUserInfo();
        colorValue = R.color.background_green;
        TopBar.setbackgroundColor(this, colorValue);
        // Builds the confirm row's background from the same green colour id used for the top bar,
        // passed to Validate.SetDrawable together with 10.
        drawable = Validate.SetDrawable(this, colorValue, 10);
        tvHint = (TextView) this.findViewById(R.id.tv_hint);
        tvHint.setVisibility(View.VISIBLE);
        ltScore = (LinearLayout) this.findViewById(R.id.lt_score);
        etContent = (EditText) this.findViewById(R.id.et_evaluate_content);
        // Clears the hint set in the shared evaluation layout, so the feedback box starts with no
        // placeholder text.
        etContent.setHint("");
        ltShits = (LinearLayout) this.findViewById(R.id.lt_sure);
        ltShits.setVisibility(View.VISIBLE);
        ltShits.setBackgroundDrawable(drawable);
        // The row and the button share one listener, so tapping either one runs the same
        // empty-text check.
        ltShits.setOnClickListener(onClick);
        btnShits = (Button) this.findViewById(R.id.bt_sure);
        btnShits.setOnClickListener(onClick);
        ltScore = (LinearLayout) this.findViewById(R.id.lt_score);
        ltScore.setVisibility(View.GONE);
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks the untrimmed text, so input made only of spaces is not empty and gets sent.
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                CustomHint.showWarnToast(ShitsActivity.this, "至少得吐槽几句吧！", R.drawable.ic_do_fail);
            } else {
                shits();
            }
        }
    };

    private void shits() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.JSON_CONTENT, etContent.getText().toString());
        // Sends the same type value with every feedback request from this screen.
        map.put(CST.JSON_TYPE, "3");
        map.put(CST.JSON_SESSIONID, Sessionid);
        WebServiceUtil wbs = new WebServiceUtil();
        wbs.loadingHint = "正在吐槽产品经理";
        wbs.getJsonFormNet(this, map, CST_url.SHITS, true,
                new WebServiceUtil.HttpCallBack() {

                    @Override
                    public void callback(String json) {
                        JSONUtil<BaseBean> conJson = new JSONUtil<BaseBean>();
                        BaseBean bean = conJson.JsonStrToObject(json,
                                BaseBean.class);
                        // When JsonStrToObject returns null, neither toast is shown and the user
                        // stays on this screen.
                        if (bean != null) {
                            if (bean.status == 0) {
                                // On status 0, shows the success text and starts SettingActivity
                                // through ToActivity.withStartToast.
                                ToActivity.withStartToast(ShitsActivity.this,
                                        "吐槽成功 ! ", SettingActivity.class, true);
                            } else {
                                CustomHint.showWarnToast(ShitsActivity.this,
                                        "吐槽失败了...", R.drawable.ic_do_fail);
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
