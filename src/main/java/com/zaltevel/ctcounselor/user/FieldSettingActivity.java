/*
 * Lets the counselor choose expertise fields from a fixed list of seven and save them to the
 * server. fieldArray and typeIDs are parallel arrays, so index i is both a grid label and its
 * category ID. initData fills the labels and fetches the saved categories from FIELD_GETTING,
 * whose callback hands the adapter a map from index to selected flag. initView creates that
 * adapter after the fetch has been started. Grid taps toggle entries through updateMap, and the
 * save button turns the adapter's map into an ID list posted to FIELD_SETTING.
 */
package com.zaltevel.ctcounselor.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.SimpleGridAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.FieldBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.MyGridView;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FieldSettingActivity extends FinalActivity {
	public final static int FIELD_SETTING = -1;
	/**
	 * Both arrays must keep the same length and order, because the fetch callback and
	 * getFieldSequence index them with the same i.
	 */
	public static String[] fieldArray = { "亲子咨询", "婚姻家庭", "恋爱情感", "职场发展","人际关系","人生困惑","两性关系"};
	public static String[] typeIDs = {"57","58","59","60","61","62","63"};

	private SimpleGridAdapter fieldAdapter;
	
	@ViewInject(id = R.id.gv_field)
	MyGridView gv_field;
	@ViewInject(id = R.id.menu_top_right)
	TextView menu_top_right;
	private List<String> listField = new ArrayList<String>();
	private String session = "";
	View.OnClickListener btnSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendField(getFieldSequence(fieldAdapter.map));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_setting);
        initData();
        initView();
	}

	private void initData(){
		session = new SharePreferencesUser(this).GetUserInfo();
		for (int i=0;i<fieldArray.length;i++){
			listField.add(fieldArray[i]);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(CST.JSON_SESSIONID,session);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "请稍等...";
		wbs.getJsonFormNet(this, params, CST_url.FIELD_GETTING,
				true, new WebServiceUtil.HttpCallBack() {
			@Override
			public void callback(String json) {
				// Every index starts false, so fields absent from the reply show unselected and
				// each later maps.get(i) returns a Boolean rather than null.
				HashMap<Integer,Boolean> maps = new HashMap<Integer, Boolean>();
				for (int i=0;i<typeIDs.length;i++){
					maps.put(i, false);
				}
				FieldBean fieldbean = new JSONUtil<FieldBean>()
						.JsonStrToObject(json,FieldBean.class);
				if (fieldbean != null&&fieldbean.catelist != null){
					for (int i=0;i<fieldbean.catelist.size();i++){
						for (int j=0;j<fieldArray.length;j++){
							// The server ID is trimmed before comparing, so a cat_id of " 59"
							// matches index 2. The else branch only rewrites false to false, so a
							// field set true by an earlier entry stays true.
							if (typeIDs[j].equals(fieldbean.catelist.get(i).cat_id.trim())){// 科目id对了-显示
								maps.put(j, true);
							}else if(!maps.get(j)){
								maps.put(j, false);
							}
						}
						// The same map is handed to the adapter once per returned category. With
						// an empty or missing list, the adapter keeps the map it started with.
						fieldAdapter.reSetMap(maps);
					}
				}
			}
		});
	}
	private void initView() {
		TopBar.back(this);
		TopBar.setTitle(this, "擅长领域");
		menu_top_right.setText("保存");
		menu_top_right.setOnClickListener(btnSave);
		menu_top_right.setVisibility(View.VISIBLE);
		fieldAdapter = new SimpleGridAdapter(this, listField, FIELD_SETTING, onClick);
		gv_field.setAdapter(fieldAdapter);
	}

	/** 发送修改信息 */
	private void sendField(String fieldsequence) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(CST.JSON_SESSIONID,
				new SharePreferencesUser(this).GetUserInfo());
		params.put("cat_id", fieldsequence);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "正在保存...";
		wbs.getJsonFormNet(this, params, CST_url.FIELD_SETTING,
				true, new WebServiceUtil.HttpCallBack() {
			@Override
			public void callback(String json) {
				BaseBean consultantbean = new JSONUtil<BaseBean>()
						.JsonStrToObject(json, BaseBean.class);
				if (consultantbean != null) {
					// Only status 0 shows the success toast and closes the screen. An unparsable
					// reply or any other status leaves it open with no message.
					if (consultantbean.status == 0) {
						CustomHint.showWarnToast(FieldSettingActivity.this,"保存成功", R.drawable.ic_do_success);
						FieldSettingActivity.this.finish();
					}
				}

			}
		});
	}
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's list position is read from its R.id.Position tag, and the cast
			// unboxes it.
			int Position = (Integer) v.getTag(R.id.Position);
			fieldAdapter.updateMap(Position);
		}
	};

	/**
	 * Walks indexes 0 to 6 and appends the ID of each selected field followed by a comma. With
	 * indexes 0 and 3 selected the result is "57,60,", and with none selected it is an empty
	 * string. Every index needs an entry, since a null would fail when unboxed in the if.
	 */
	private String getFieldSequence(HashMap<Integer, Boolean> maps) {
		String fieldsequence = "";
		for (int i=0;i<fieldArray.length;i++){
			if (maps.get(i)){
				fieldsequence = fieldsequence+typeIDs[i]+",";
			}
		}
		LogUtil.SystemOut(fieldsequence);
		return fieldsequence;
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
