/*
 * Shows the details of one consultation order fetched from the server and lets the user act on it.
 * onCreate reads the order id and flags from the launching Intent, binds the views, then posts the
 * session id and order id to the detail endpoint. When the reply parses to an OrderBean, setView
 * fills the screen and updateOrderStauts picks the status icon, text and buttons from
 * order_status, position and member_type. The cancel, accept and reject listeners call AdvisoryApi
 * and, on success, write the new status into the shared bean and rerun the hint and status steps.
 * backActivity decides whether leaving should start the launcher when the screen came from a push.
 */
package com.zaltevel.ctcounselor.advisory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.LanucherActivity;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.OrderBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ListDetailsActivity extends FinalActivity {
	/**
	 * Filled from SharePreferencesUser in initActivity and sent as the session field of the detail
	 * request; it stays empty until then.
	 */
	private String SessionId = "";
	/**
	 * Order id from the Intent, 0 if absent; used by the detail request and the cancel, accept and
	 * reject calls, and passed as the trade number to the evaluation screen.
	 */
	private int listId = 0;
	/**
	 * Milliseconds the click thread in mOnClickListener sleeps before acting.
	 */
	private int delay = 200;
	private ImageView img_remark,img_state;
	private LinearLayout lt_affrim, lt_adr, lt_book,lt_brief;
	private Button bt_affirm, bt_Cancel;
	private TextView tv_hint, tv_consult_time_show, tv_my_phonenmber,	tv_reservation_state, tv_reservation_time,tv_consult_price,tv_listdetails_tip,tv_state,tv_brief;
	private RelativeLayout rlt_myphone;
	@ViewInject(id=R.id.rlt_consult_time)
	RelativeLayout rlt_consult_time;
	private TextView tv_consult_local, tv_consultlor_name,tv_consult_type, tv_consult_time;

	/**
	 * Null until the detail callback parses a reply; the action listeners change its order_status
	 * in place so the hint and status views are recomputed from the same object.
	 */
	private OrderBean bean;
	private Drawable drawable;
	/**
	 * Holds a color resource id, not a resolved color, so every use goes through
	 * getResources().getColor.
	 */
	private int colorValue;
	/**
	 * True when the Intent marks the screen as opened from a push; backActivity then checks
	 * whether the app is already open.
	 */
	private boolean isPush = false; 
	private int cert_state = 0 ;//咨询师认证状态
	private int counselor_id = 0;//咨询师ID

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The click is handled on a new background thread after a 200 ms pause, so finish()
			// and backActivity() run off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Both buttons reach this listener only while updateOrderStauts has not given
					// them another one.
					switch (v.getId()) {
					
					case R.id.bt_affrim:
						finish();
						break;
						
					case R.id.bt_cancel:
						finish();	
						break;
						
					case R.id.menu_top_left: //返回
						backActivity();
						break;
					}
				}
			}).start();
		}
	};
	
	private void getListId() {
		Intent intent = ListDetailsActivity.this.getIntent();
		// Each extra falls back to 0 or false when missing, so an Intent without an id requests
		// order 0.
		listId = intent.getIntExtra(CST.LISTID, 0);
		isPush = intent.getBooleanExtra(CST.IS_PUSH, false);
		cert_state = intent.getIntExtra(CST.CERT_STATUS, 0);
		counselor_id = intent.getIntExtra(CST.COUNSELOR_ID, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_details);
		initActivity();
	}

	private void initActivity() {
		// Must run first so listId and the flags are set before the request is built.
		getListId();
		SessionId = new SharePreferencesUser(this).GetUserInfo(); //获取SessionId
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(mOnClickListener);
		TopBar.setTitle(this, "订单详情");

		// colorValue and drawable must be set before findView, which uses them for the tip text,
		// the cancel text and the button row background.
		colorValue = R.color.background_green;
		drawable = Validate.SetDrawable(this, colorValue, 10);// 设置圆角矩形背景
		
		// Views are bound before the request starts so they exist when the callback calls setView.
		findView();
		StartGetData();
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


	private void findView() {
		img_remark=(ImageView) findViewById(R.id.img_remark); //重要提示圖標
		img_state=(ImageView) findViewById(R.id.img_state);
		lt_affrim = (LinearLayout) findViewById(R.id.lt_affrim); //确认取消按钮布局
		lt_adr = (LinearLayout) findViewById(R.id.lt_adr); //机构地址布局
		lt_book=(LinearLayout) findViewById(R.id.lt_book); //预约时间布局
		bt_affirm = (Button) findViewById(R.id.bt_affrim);
		bt_Cancel = (Button) findViewById(R.id.bt_cancel);
		tv_hint=(TextView) findViewById(R.id.tv_hint);  //重要提示
		lt_brief=(LinearLayout) findViewById(R.id.lt_brief);  //问题描述布局
		tv_consult_time_show=(TextView) findViewById(R.id.tv_consult_time_show);//咨询时间label或者发起时间labl
		rlt_myphone=(RelativeLayout) findViewById(R.id.rlt_myphone); //我的手机布局
		tv_reservation_state=(TextView) findViewById(R.id.tv_reservation_state); //预约状态
		tv_reservation_time=(TextView) findViewById(R.id.tv_reservation_time); //预约或者发起时间
		tv_consult_price=(TextView) findViewById(R.id.tv_consult_price); //每小时费用
		tv_listdetails_tip=(TextView) findViewById(R.id.tv_listdetails_tip); //textview_listdetails_tip
		tv_state=(TextView) findViewById(R.id.tv_state); //预约状态文本
		tv_brief=(TextView) findViewById(R.id.tv_brief); //问题描述
		tv_consult_local=(TextView) findViewById(R.id.tv_consult_local); //预约地点
		tv_my_phonenmber=(TextView) findViewById(R.id.tv_my_phonenmber); //求助者电话
		tv_consult_type=(TextView) findViewById(R.id.tv_consult_type); //咨询类型
		tv_consultlor_name=(TextView) findViewById(R.id.tv_consultlor_name); //求助者名称
		tv_consult_time=(TextView) findViewById(R.id.tv_consult_time); //咨询时间
		tv_listdetails_tip.setTextColor(getResources().getColor(colorValue)); //贴士颜色
		lt_affrim.setBackgroundDrawable(drawable);// 确认取消按钮布局背景
		// Default labels and listener; lt_affrim starts hidden and is shown again only by
		// updateOrderStauts for some states.
		bt_affirm.setText("继 续 等 待");
		bt_Cancel.setText("取 消 预 约");
		bt_Cancel.setTextColor(getResources().getColor(colorValue));
		bt_affirm.setOnClickListener(mOnClickListener);
		bt_Cancel.setOnClickListener(mOnClickListener);
		lt_affrim.setVisibility(View.GONE);
	}

	/**
	 * 开始从网络获取订单详情数据
	 */
	private void StartGetData() {
		// The request carries only the session id and the order id as strings, so listId 42 is
		// sent as "42".
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		map.put(CST.JSON_ID, listId + "");
		WebServiceUtil util = new WebServiceUtil();
		util.getJsonFormNet(this, map, CST_url.DETAIL, true, new WebServiceUtil.HttpCallBack() {
			@Override
			public void callback(String json) {

				// A null parse result skips setView, leaving the views as findView set them, with
				// no message shown.
				bean = new JSONUtil<OrderBean>().JsonStrToObject(json,OrderBean.class); // 返回数据
				if (bean != null) {
					setView();
				}
			}
		});
	}
	
	private void setView() {
		// Stored as tags so code holding the button can read the counselor status, id and price;
		// this same button is passed to AdvisoryApi.btnReCall in the rejected and unfinished
		// states.
		bt_affirm.setTag(R.id.CERT_STATUS, cert_state);
		bt_affirm.setTag(R.id.tag_member_id, counselor_id);
		bt_affirm.setTag(R.id.PRICE, bean.price);
		lt_affrim.setVisibility(View.GONE);
		bt_Cancel.setVisibility(View.VISIBLE);
		tv_reservation_time.setText(bean.add_time); // 嵌入预约时间
		tv_reservation_state.setText(AdvisoryApi.getOrderDescription(bean.position,bean.type)); // 预约状态信息
		tv_consult_price.setText(AdvisoryApi.getPrice(bean.price)); // 设置每小时费用

		// Type 3 shows the address and consult time rows; every other type hides the address and
		// booking rows, and type 0 also hides the consult time row.
		if (bean.type == 3) { //面询
			rlt_myphone.setVisibility(View.GONE);
			rlt_consult_time.setVisibility(View.VISIBLE); //预约时间
			lt_adr.setVisibility(View.VISIBLE);
			tv_consult_local.setText(bean.address); // 设置地址信息
		} else {
			lt_adr.setVisibility(View.GONE);
			lt_book.setVisibility(View.GONE);
			if(bean.type ==0){ //即时咨询状态
				rlt_consult_time.setVisibility(View.GONE); //预约时间
			}
		}

		// Must run after the type-based visibility block above, because getTimeLabel() can hide
		// rlt_consult_time again for position 1.
		tv_consult_time_show.setText(getTimeLabel(bean.position)); //显示发起时间，否则是显示咨询时间
		tv_consult_time.setText(bean.book_date);
		
		tv_consultlor_name.setText(bean.nickname); //求助者名称
		tv_consult_type.setText(AdvisoryApi.getOrderType(bean.type,bean.position)); //类型名称
		tv_my_phonenmber.setText(bean.mobile); 
		// getHint has no side effects, so both calls return the same text; an empty result hides
		// the hint icon.
		if(!TextUtils.isEmpty((getHint(bean.position, bean.order_status, bean.type)))){
			img_remark.setVisibility(View.VISIBLE);
			tv_hint.setText(getHint(bean.position, bean.order_status, bean.type)); //重要提示文字
		}else{
			img_remark.setVisibility(View.GONE);
		}
		
		if(isShowBrief(bean.position, bean.type)){
			lt_brief.setVisibility(View.VISIBLE);//问题描述
			tv_brief.setText(bean.brief); //问题描述
		}else{
			lt_brief.setVisibility(View.GONE);//问题描述
		}	
		// Runs last because it can override button and row visibility set earlier in this method.
		updateOrderStauts(img_state,tv_state,bean.position,bean.member_type,bean.order_status);
	}
	
	/**
	 * Besides returning the label, hides the consult time row when position is 1, so calling it
	 * changes the layout.
	 */
	private String getTimeLabel(int position) {
		String original;
		if (position == 1) {
			rlt_consult_time.setVisibility(View.GONE);
			original="发起时间";
		}else{
			original="咨询时间";
		}
		return original;
	}

	
	//是否显示问题描述 (当position为1或者type为0即时咨询 都不显示)
	private boolean isShowBrief(int position,int type) {
		// For example position 2 with type 1 shows the brief, while position 1 or type 0 hides it.
		if (position==1||type==0) {		
			return false;
		}
		return true;
	}
	/**
	 * 
	 * @param imgStatus
	 * @param tvStatus
	 * @param poistion :订单位置
	 * @param member_type:角色
	 * @param order_status:订单状态
	 */
	private void updateOrderStauts(ImageView imgStatus,TextView tvStatus,int poistion,int member_type,int order_status){
		// An order_status outside 1 to 6 leaves the icon, text and buttons as setView left them.
		switch (order_status) {
		case 1:
			imgStatus.setImageResource(R.drawable.ic_order_status_call_big);
			tvStatus.setText("已发起");
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_orange_text));
			// Position 1 keeps a single cancel button; any other position shows lt_affrim with
			// accept and reject listeners.
			if(poistion==1){
				bt_Cancel.setText("取  消");
				bt_Cancel.setOnClickListener(onClickCancel);
			}else{
				tvStatus.setText("未处理");
				lt_affrim.setVisibility(View.VISIBLE);
				bt_affirm.setText("接受");
				bt_Cancel.setText("拒绝");
				bt_Cancel.setOnClickListener(onClickReject);
				bt_affirm.setOnClickListener(onClickAccept);
			}
			
			break;
		case 2:	
			imgStatus.setImageResource(R.drawable.ic_order_status_accept_big);
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_orange_text));
			
			if(poistion==1){
				tvStatus.setText("被接受");
				// member_type 1 can still cancel an accepted order at position 1; other roles lose
				// both buttons.
				if(member_type==1){
					
					bt_Cancel.setText("取消预约");
					bt_Cancel.setOnClickListener(onClickCancel);
				}else
				{
					lt_affrim.setVisibility(View.GONE);
					bt_Cancel.setVisibility(View.GONE);
				}
			}else{
				tvStatus.setText("已接受");
				lt_affrim.setVisibility(View.GONE);
				bt_Cancel.setVisibility(View.GONE);
			}
			break;
			
		case 3:
			imgStatus.setImageResource(R.drawable.ic_order_status_reject_big);
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_red_text));
			
			// At position 1 the confirm button becomes a re-book button handled by
			// AdvisoryApi.btnReCall; other positions hide both buttons.
			if(poistion==1){
				tvStatus.setText("被拒绝");
				lt_affrim.setVisibility(View.VISIBLE);
				bt_affirm.setText("重新约");
				AdvisoryApi.btnReCall(this,bt_affirm);
				bt_Cancel.setVisibility(View.GONE);
			}else{
				tvStatus.setText("已拒绝");
				lt_affrim.setVisibility(View.GONE);
				bt_Cancel.setVisibility(View.GONE);
			}
			break;
			
		case 4:
			imgStatus.setImageResource(R.drawable.ic_order_status_complete_big);
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_green_text));
			tvStatus.setText("已完成");
			
			// The evaluate listener goes to member_type 1 at position 1 and to member_type 2 at
			// other positions; every branch here sets lt_affrim to GONE.
			if(poistion==1){
				if(member_type==1){
					lt_affrim.setVisibility(View.GONE);
					bt_affirm.setText("去评价");
					bt_affirm.setOnClickListener(onClickEvaluate);
					bt_Cancel.setVisibility(View.GONE);
				}else{
					lt_affrim.setVisibility(View.GONE);
					bt_Cancel.setVisibility(View.GONE);
				}
		
			}else{
				if (member_type==2) {
					lt_affrim.setVisibility(View.GONE);
					bt_affirm.setText("去评价");
					bt_affirm.setOnClickListener(onClickEvaluate);
					bt_Cancel.setVisibility(View.GONE);
				}else{
					lt_affrim.setVisibility(View.GONE);
					bt_Cancel.setVisibility(View.GONE);
				}
				
			}
			break;
			
		case 5:
			imgStatus.setImageResource(R.drawable.ic_order_status_reject_big);
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_orange_text));
			tvStatus.setText("未完成");
			
			if(poistion==1){
				lt_affrim.setVisibility(View.VISIBLE);
				AdvisoryApi.btnReCall(this,bt_affirm);
				bt_affirm.setText("重新约");
				bt_Cancel.setVisibility(View.GONE);
			}else{
				lt_affrim.setVisibility(View.GONE);
				bt_Cancel.setVisibility(View.GONE);
			}
			break;
			
		case 6:
			imgStatus.setImageResource(R.drawable.ic_order_status_reject_big);
			tvStatus.setTextColor(getResources().getColor(R.color.cloudTree_color_orange_text));
			
			// Both positions hide the buttons; only the label differs by position.
			if(poistion==1){
				tvStatus.setText("已取消");
				lt_affrim.setVisibility(View.GONE);
				bt_Cancel.setVisibility(View.GONE);
			}else{
				tvStatus.setText("被取消");
				lt_affrim.setVisibility(View.GONE);
				bt_Cancel.setVisibility(View.GONE);
			}
			break;
		}
	}
	/**
	 * 
	 * @param balance
	 * @param consult_price
	 * @return 余额提示信息
	 */
	private String getBalanceHint(float balance, float consult_price) {
		// The float quotient is truncated: balance 25.5 and price 2 give 12; a price of 0 gives
		// Infinity, cast to Integer.MAX_VALUE, and 0 over 0 gives NaN, cast to 0.
		int time=(int) (balance/consult_price);
		// Keeps two to three decimals: 25.5 prints as "25.50" and 3.14159 as "3.142".
		DecimalFormat format = new DecimalFormat("####0.00#");
		String strBalance=format.format(balance);
		String hint="您的云树话费余额："+strBalance+" 元，预计可通话 "+time+" 分钟";
		return hint;
	}
	
	/**
	 * 三种状态提示信息
	 * @param position 订单位置
	 * @param status
	 * @param type
	 */
	private String getHint(int position, int status,int type) {
		// Stays empty when no branch matches, for example type 3 with status 4 or a type other
		// than 0, 1 or 3, and callers then hide the hint icon.
		String hintContent = "";
		if (position==1) {
			
			if(status==1){
				hintContent="求助者接受后立即建立通话；咨询结束后系统将根据通话时间自动将咨询费划入您的账户。";
			}else if(status==3){
				hintContent="您的邀请已被拒绝，可重新邀请";
			}else if(status==6){
				hintContent="您已取消此订单";
			}else if(status==4){
				hintContent="此订单已完成，咨询费已划入您的账户，请注意查收";
			}
			
		}else{
			
			// Outside position 1 the text depends on type first, then on status; type 0 gives the
			// same text for status 5 and 1.
			if(type==0){ //即时语音
				
				if (status==5) {
					hintContent="接受后立即建立通话；咨询结束后系统将根据通话时间自动将咨询费划入您的账户。";
				}else if(status==1){
					hintContent="接受后立即建立通话；咨询结束后系统将根据通话时间自动将咨询费划入您的账户。";
				}else if(status==3){
					hintContent="您已拒绝此即时通话订单";
				}else if(status==4){
					hintContent="此订单已完成，咨询费已划入您的账户，请注意查收";
				}
				
			}else if(type==1){ //预约语音
				
				if (status==1) {
					hintContent="到达预约时间，系统将自动为双方建立起通话。";
				}else if(status==2){
					hintContent="咨询结束后系统将根据通话时间自动将咨询费划入您的账户。";
				}else if(status==3){
					hintContent="您已拒绝此预约电话订单";
				}else if(status==4){
					hintContent="此订单已完成，咨询费已划入您的账户，请注意查收";
				}
				
			}else if(type==3){ //面询
				
				if (status==1) {
					hintContent="选择接受后，求助者将会在预约时间到您的机构地址见面咨询，并线下支付咨询费。";
				}else if(status==2){
					hintContent="求助者将会在预约时间到您的机构地址见面咨询，并线下支付咨询费。";
				}
				
				else if(status==3){
					hintContent="您已拒绝此预约见面订单";
				}else if(status==4){
					hintContent="";
				}
			}
		}
		
		return hintContent;
	}

	
	  /**
     * 去评价
     */
	View.OnClickListener onClickEvaluate=new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra(CST.COUNSELOR_ID, counselor_id);
            intent.putExtra(CST.COUNSEL_TRADE_NO, listId);
            // CLEAR_TOP plus finish() leaves the evaluation screen in place of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(ListDetailsActivity.this, PublishEvaluateActivity.class);
            
            startActivity(intent);
            finish();
        }
    };
    
    /**
     * 取消事件监听
     */
    View.OnClickListener onClickCancel=new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // On success the bean moves to status 6 and the hint and status views are rebuilt from
            // it; on failure only the returned message is shown as a toast.
            AdvisoryApi.cancel(ListDetailsActivity.this,listId, new AdvisoryApi.AdvisoryCallBack() {
                
                @Override
                public void callback(boolean isSuccess, String msg) {
                   if(isSuccess){
                       // updateOrderStauts rewrites this label for status 6 according to position.
                       tv_state.setText("已取消");
					bean.order_status=6;
					if(!TextUtils.isEmpty((getHint(bean.position, bean.order_status, bean.type)))){
						img_remark.setVisibility(View.VISIBLE);
						tv_hint.setText(getHint(bean.position, bean.order_status, bean.type)); //重要提示文字
						
					}else{
						img_remark.setVisibility(View.GONE);
					}
					
					updateOrderStauts(img_state,tv_state,bean.position,bean.member_type,bean.order_status);
                   }else{
                       Validate.Toast(ListDetailsActivity.this, msg);
                   }
                }
            });
            
            
        }
    };
    
    
    /**
     * 接受
     */
    View.OnClickListener onClickAccept=new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // Accept is only wired when status is 1 and position is not 1, so the status 2 rerun
            // below takes the branch that hides both buttons.
            AdvisoryApi.accept(ListDetailsActivity.this, listId, new AdvisoryApi.AdvisoryCallBack() {
                
                @Override
                public void callback(boolean isSuccess, String msg) {
                    if(isSuccess){
                        tv_state.setText("已接受");
                        lt_affrim.setVisibility(View.GONE);
					lt_adr.setVisibility(View.GONE);
					// Changed before getHint and updateOrderStauts, which both read the new status
					// from the bean.
					bean.order_status=2;
					if(!TextUtils.isEmpty((getHint(bean.position, bean.order_status, bean.type)))){
						img_remark.setVisibility(View.VISIBLE);
						tv_hint.setText(getHint(bean.position, bean.order_status, bean.type)); //重要提示文字
						
					}else{
						img_remark.setVisibility(View.GONE);
					}
					
					updateOrderStauts(img_state,tv_state,bean.position, bean.member_type,bean.order_status);
                    }else{
                        Validate.Toast(ListDetailsActivity.this, msg);
                    }
                }
            });
        }
    };
    
    /**
     * 拒绝
     */
    View.OnClickListener onClickReject=new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // Like accept, reject is only wired outside position 1, so the status 3 rerun hides
            // both buttons and sets the refused label.
            AdvisoryApi.reject(ListDetailsActivity.this,listId, new AdvisoryApi.AdvisoryCallBack() {
                
                @Override
                public void callback(boolean isSuccess, String msg) {
                    if(isSuccess){
                        tv_state.setText("已拒绝");
                        lt_affrim.setVisibility(View.GONE);
					lt_adr.setVisibility(View.GONE);
					bean.order_status=3;
					if(!TextUtils.isEmpty((getHint(bean.position, bean.order_status, bean.type)))){
						img_remark.setVisibility(View.VISIBLE);
						tv_hint.setText(getHint(bean.position, bean.order_status, bean.type)); //重要提示文字
						
					}else{
						img_remark.setVisibility(View.GONE);
					}
					
					updateOrderStauts(img_state,tv_state,bean.position, bean.member_type,bean.order_status);
                    }else{
                        Validate.Toast(ListDetailsActivity.this, msg);
                    }
                }
            });
        }
    };
    
    @Override
	public void onBackPressed() {
		// backActivity may finish or start the launcher before super.onBackPressed runs its
		// default handling.
		backActivity();
		super.onBackPressed();
	}
	
	private void backActivity(){
		// Not opened from a push: just close. From a push: close if the stored open flag is true,
		// otherwise start LanucherActivity with CLEAR_TOP, close, and slide in from the right.
		if(!isPush){
			finish();
		}else{
			if(AppisOpen()){
				finish();
			}else{
				Intent mIntent = new Intent(this , LanucherActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	private boolean AppisOpen(){
		// Reads APPISOPEN from the APPOPENINFO preferences, giving false when the key is unset.
		return new SharePreferenceUtil(this).getPreferences(CST.APPOPENINFO).getBoolean(CST.APPISOPEN, false);
	}
}
