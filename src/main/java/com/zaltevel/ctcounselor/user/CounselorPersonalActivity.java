/*
 * Shows the signed-in counselor's own profile: a header with name, gender, city and a work/busy
 * icon over a pull-to-zoom list, plus a dialog for setting a do-not-disturb time window. onResume
 * calls judgeDisplayData, which first renders JSON cached in preferences and then, when online,
 * fetches fresh data for the same session. setView builds the list and header only on the first
 * successful parse (guarded by isFirst); later loads just refresh the adapter and, for network
 * loads, the header. The busy icon opens a dialog whose four fields are clamped by setRegion
 * watchers and checked by isCurrent before the window is posted as two HHMM strings.
 */
package com.zaltevel.ctcounselor.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.UserCommentAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.ConsultantHomeBean;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.mentailtynotes.MentalityNoteActivity;
import com.zaltevel.ctcounselor.mentailtynotes.MentalityNoteDetailsActivity;
import com.zaltevel.ctcounselor.pullrefresh.XScrollView;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.MeasureUtil;
import com.zaltevel.ctcounselor.utils.NetWorkManager;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil.HttpCallBack;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ModelDialog;
import com.zaltevel.ctcounselor.view.PullToZoomListView;
import com.zaltevel.ctcounselor.view.RoundedImageView;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 咨询师个人信息页面
 */
public class CounselorPersonalActivity extends Activity implements  PullToZoomListView.IXListViewListener, OnClickListener{
    
	private PullToZoomListView mListView;  
	private ListView mlistView;
	private Handler mHandler;  
	private UserCommentAdapter usercommentAdapter;
	/**
	 * Holds at most one ConsultantHomeBean, because both load paths clear it before adding; the
	 * adapter shares this list, so it is redrawn via notifyDataSetChanged after each change.
	 */
	private List<ConsultantHomeBean> mList=new LinkedList<ConsultantHomeBean>();
	private XScrollView mXScrollView;
	private View mHeaderView;
	private TextView tvCounselorName,tvCounselorGender,tvCounselorLocal,tv_modification_info;
	private ImageView img_consult_state;
	private RoundedImageView head_img;
	private ConsultantHomeBean consultantHomebean;
	private int ConsultantId;
	private Drawable drawable;
	/**
	 * Guards setView so list and header wiring happens once; whichever of the cache or network
	 * load succeeds first consumes it.
	 */
	private boolean isFirst=true;//首次判断
	/**
	 * Passed to each profile request; set false after a non-first network load, so later refreshes
	 * request without the dialog.
	 */
	private boolean isOpenDialog=true;
	private String SessionId;
	private Dialog dialog;
	private SoftRegisterBean registerbean;
	private LinearLayout lt_Notes,lt_Evaluate;
	private LinearLayout menu_top;
	private ModelDialog setTimeDialog;
	private LinearLayout lt_sure;
	private EditText et_first_hour,et_first_minute,
	et_end_hour,et_end_minute;
	private String first_hour,first_minute,
	end_hour,end_minute;
	/**
	 * Parsed from the dialog by isCurrent and read right after it by the confirm listener, so they
	 * hold the last validated window.
	 */
	private int firstHour,firstMinute,endHour,endMinute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conselor_personal);
		initActivity();
	}


	/**
	 * head_img is bound here rather than in setView because onResume hands it to judgeHeadDisplay
	 * even when no data has loaded and setView has not run; the other header views wait for
	 * setView.
	 */
	@SuppressLint("ResourceAsColor")
	private void initActivity() {
		
		GetIntentData();
		// Read once at creation and sent as the session field with both the profile request and
		// the do-not-disturb request.
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		mHeaderView = getLayoutInflater().inflate(
				R.layout.layout_top_userinfo, null);
		head_img=(RoundedImageView)mHeaderView.findViewById(R.id.img_counselor_headpic);
		TopBar.back(this);
		TopBar.setTitle(this, "");
		menu_top=(LinearLayout)findViewById(R.id.lt_topbar);
	}

	private void GetIntentData() {
        Intent intent=getIntent();
        // Defaults to 0 when the extra is absent; it is only forwarded to the evaluation screen.
        ConsultantId=intent.getIntExtra(CST.CONSULTANT_ID, 0);
        LogUtil.LogE("ConsultantId",String.valueOf(ConsultantId));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the matching call in onPause.
		UserApi.setUmengStaticOnResume(this);
		// Runs on every resume, so returning from the edit screens reloads cache and network data.
		judgeDisplayData();
		UserApi.judgeHeadDisplay(this, head_img);
	}


	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	/**
	 * Needs consultantHomebean already parsed, since it ends with SetTopInfo reading it.
	 */
	private void setView() {
		mHandler = new Handler();
		mListView = (PullToZoomListView) findViewById(R.id.conselor_pulltozoom);
		// The adapter gets this activity as its click listener, so most ids handled in onClick
		// come from its rows, not from views bound here.
		usercommentAdapter=new UserCommentAdapter(this, mList,this);
		mListView.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		mListView.getHeaderView().setImageDrawable(
				getResources().getDrawable(R.drawable.bg_help_green));
		 // 260dp converted to pixels for the current screen density.
		 mListView.setmHeaderHeight((int)MeasureUtil.dip2px(this,260));
		tvCounselorName = (TextView) mHeaderView
				.findViewById(R.id.tv_counselor_name);
		tvCounselorGender=(TextView)mHeaderView.findViewById(R.id.tv_counselor_gender);
		tvCounselorLocal=(TextView)mHeaderView.findViewById(R.id.tv_counselor_local);
		tv_modification_info=(TextView)mHeaderView.findViewById(R.id.tv_modification_info);
		img_consult_state = (ImageView) mHeaderView.findViewById(R.id.img_consult_state);
		img_consult_state.setOnClickListener(this);
		head_img.setOnClickListener(this);
		
		mListView.getHeaderContainer().addView(mHeaderView);  
		mListView.setHeaderView();
		
		tv_modification_info.setOnClickListener(this);
		mListView.setXListViewListener(this);         
		// Pull-up loading is disabled, so onLoadMore below only stops the footer indicator.
		mListView.setPullLoadEnable(false);
		mListView.setmenuTop(menu_top);
		mListView.setAdapter(usercommentAdapter); 
		SetTopInfo();
	}

	/**
	 * Maps sex 1 to male, 2 to female and any other value to unknown; a null city shows the
	 * country instead; cur_status 0 shows the working icon, any other value the busy icon.
	 */
	private void SetTopInfo() {
		tvCounselorName.setText(consultantHomebean.nickname);
		int sex=consultantHomebean.sex;
		if(sex==1){
			tvCounselorGender.setText("男");
		}else if(sex==2){
			tvCounselorGender.setText("女");
		}else{
			tvCounselorGender.setText("未知");
		}
		if(consultantHomebean.city !=null){
			tvCounselorLocal.setText(consultantHomebean.city);
		}else{
			tvCounselorLocal.setText("中国");
		}
		
		if(consultantHomebean.cur_status ==0){
			img_consult_state.setBackgroundResource(R.drawable.ic_work_status);
		}else{
			img_consult_state.setBackgroundResource(R.drawable.ic_busy);
		}
	}



	@Override
	public void onLoadMore() {
		// Fetches nothing; it just ends the load-more state after 1.5 seconds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();  
			}
		}, 1500);
	}

	@Override
	public void onClick(View v) {
		// Only the three views registered in setView reach this from this file; row ids depend on
		// the adapter setting this listener on them.
		switch (v.getId()) {
		case R.id.rlt_consult_info://咨询信息
			ToActivity.startActivity(this, CounselorPersonalInfoActivity.class,false);
			break;
		case R.id.tv_price:
			ToActivity.startActivity(this, PriceSettingActivity.class,false);
			break;
			case R.id.lt_good_at_direction:
				ToActivity.startActivity(this, FieldSettingActivity.class,false);
				break;
			case R.id.lt_counselor_info:
				Intent infointent=new Intent(this,CounselorPersonalInfoActivity.class);
				startActivity(infointent);
				break;
			case R.id.tv_pay_help:
				Intent help = new Intent();
				help.setClass(this, UsingHelpActivity.class);
				help.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				help.putExtra(CST.JSON_ID,CST.HELP_PAY_ID);
				startActivity(help);
				break;
			case R.id.lt_support_language:
				ToActivity.startActivity(this, LanguageActivity.class,false);
				break;
			case R.id.lt_consult_organization:
				// Static flag set before opening the organization screen.
				CST.isOrgAuthFirst=true;
				ToActivity.startActivity(this, OrgAuthActivity.class,false);
				break;
			case R.id.lt_notes:
				Intent NotesIntent=new Intent(this,MentalityNoteActivity.class);
				startActivity(NotesIntent);
				break;
			case R.id.lt_note_latest:
				// The row must carry an Integer under the Diaryid tag; it is unboxed here and
				// passed on as the diary id.
				int diary = (Integer) v.getTag(R.id.Diaryid);
				Intent itemIntent = new Intent(this,
						MentalityNoteDetailsActivity.class);
				itemIntent.putExtra(CST.DIARY_ID, diary);
				startActivity(itemIntent);
				break;
			case R.id.rlt_serve_evaluates:
				Intent evaluateIntent = new Intent(this,
						CounselorEvaluateActivity.class);
				evaluateIntent.putExtra(CST.COUNSELOR_ID, ConsultantId);
				startActivity(evaluateIntent);
				break;
			case R.id.img_consult_state:
				 SetBusyTime();
				break;
			case R.id.tv_modification_info:
				ToActivity.startActivity(this, UserModifyActivity.class,false);
				break;
		default:
			break;
		}
	}
	
	/**
	 * The result is accepted only when parsing succeeds and status is 0; otherwise the screen
	 * keeps whatever it showed.
	 */
	private void StartGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		new WebServiceUtil().getJsonFormNet(this, map,
				CST_url.CONSULTANT_HOME, isOpenDialog,
				new HttpCallBack() {
					@Override
					public void callback(String json) {
						consultantHomebean = new JSONUtil<ConsultantHomeBean>()
								.JsonStrToObject(json, ConsultantHomeBean.class);
						if(null!=consultantHomebean && consultantHomebean.status ==0){
							// Only accepted responses overwrite the cache, so a failed request
							// leaves the last good JSON for the next resume.
							CachePersonInfo(json);
							if (mList.size() > 0) {
								mList.clear();
							}
							mList.add(consultantHomebean);
							// After a cache render isFirst is already false, so a network load
							// then takes the else branch and updates the header in place.
							if (isFirst) {
								setView();//首次加载数据
								isFirst = false;
							} else {
								usercommentAdapter.notifyDataSetChanged();
								SetTopInfo();
								isOpenDialog=false;
							}
						}
					}
				});
	}
	
	// 缓存咨询师个人信息
	  private void CachePersonInfo(final String cacheData){
		  // The write happens on a background thread, so a read soon after may still return the
		  // previous cache.
		  new Thread(new Runnable() {
			@Override
			public void run() {
				new SharePreferenceUtil(CounselorPersonalActivity.this).setPreferences(
						CST.CACHEDATA,
						CST.CACHE_PERSONINFO,
						cacheData);
			}
		}).start();
	  }
	  
	  //获取咨询师个人信息
	  private String GetPersonInfo(){
		  // Returns an empty string when nothing has been cached yet.
		  String result=new SharePreferenceUtil(CounselorPersonalActivity.this).getPreferences(
				  CST.CACHEDATA).getString(
				  CST.CACHE_PERSONINFO, "");
		  return result;
	  }
	  
	  //使用缓存数据
	  private void UseCacheData(String cacheData){
		  // Mirrors the network path but does not re-cache the JSON, and on non-first loads it
		  // does not call SetTopInfo.
		  consultantHomebean = new JSONUtil<ConsultantHomeBean>()
							.JsonStrToObject(cacheData, ConsultantHomeBean.class);
					if(null!=consultantHomebean && consultantHomebean.status ==0){
						if (mList.size() > 0) {
							mList.clear();
						}
						mList.add(consultantHomebean);
						if (isFirst) {
							setView();//首次加载数据
							isFirst = false;
						} else {
							usercommentAdapter.notifyDataSetChanged();
						}
					}
	  }
	  
	  //先显示缓存数据，联网时再从网络获取
	  private void judgeDisplayData(){
		  // Cached and online: the cache renders at once and the network result replaces it;
		  // cached and offline: only the cache; no cache and offline: nothing loads and setView
		  // never runs.
		  String cacheData=GetPersonInfo();
		  if(!TextUtils.isEmpty(cacheData)){
			  UseCacheData(cacheData);
				 if(NetWorkManager.isOnLine(this)){
					 StartGetData();
				 }
		  }else{
			  if(NetWorkManager.isOnLine(this)){
				 StartGetData();
			 	}  
		  }
	  }
	  
	  // 弹出设置忙时的Dialog
		private void SetBusyTime() {
			// A new dialog is built on every tap, and the four field references are rebound to the
			// newest dialog's views before the watchers are attached.
			setTimeDialog = new ModelDialog(this,
					R.layout.dialog_busytimeselect,
					R.style.dialog_tran);
			setTimeDialog.setCancelable(true);
			setTimeDialog.show();
			et_first_hour = (EditText) setTimeDialog.findViewById(R.id.et_first_hour);
			et_first_minute = (EditText) setTimeDialog.findViewById(R.id.et_first_minute);
			et_end_hour = (EditText) setTimeDialog.findViewById(R.id.et_end_hour);
			et_end_minute = (EditText) setTimeDialog.findViewById(R.id.et_end_minute);
			lt_sure = (LinearLayout) setTimeDialog.findViewById(R.id.lt_sure);
			lt_sure.setOnClickListener(mOnclickListener);
			// Hours may reach 24 so a window can end at midnight; minutes stop at 59.
			setRegion(et_first_hour, 24, 0);
			setRegion(et_first_minute, 59, 0);
			setRegion(et_end_hour, 24, 0);
			setRegion(et_end_minute, 59, 0);
		}
		
		/**
		 * Sends each bound as hour and minute zero-padded and concatenated, e.g. 9:05 becomes
		 * "0905" and 22:30 becomes "2230".
		 */
		OnClickListener mOnclickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 switch (v.getId()) {
				case R.id.lt_sure:
					    // isCurrent must run first because it fills firstHour to endMinute used
					    // just below.
					    if(isCurrent()){
					    	Map<String, String> map = new HashMap<String, String>();
							map.put(CST.JSON_SESSIONID, SessionId);
							map.put(CST.NOT_DISTURB_BEGIN, Number(firstHour)+ Number(firstMinute)+"");
							map.put(CST.NOT_DISTURB_END, Number(endHour)+ Number(endMinute)+"");
							new WebServiceUtil().getJsonFormNet(CounselorPersonalActivity.this, map,
									CST_url.SET_DISTURB, true,
									new HttpCallBack() {
								@Override
								public void callback(String json) {
									BaseBean basebean = new JSONUtil<BaseBean>()
											.JsonStrToObject(json, BaseBean.class);
									// A null parse shows nothing and keeps the dialog open; only
									// status 0 closes it.
									if(null!=basebean){
										if(basebean.status==0){
											setTimeDialog.dismiss();
											CustomHint.showWarnToast(CounselorPersonalActivity.this, basebean.msg,R.drawable.ic_do_success);
											// The returned cur_status picks the icon with the same
											// rule as SetTopInfo.
											if(basebean.cur_status ==0){
												img_consult_state.setBackgroundResource(R.drawable.ic_work_status);
											}else{
												img_consult_state.setBackgroundResource(R.drawable.ic_busy);
											}
										}else{
											CustomHint.showWarnToast(CounselorPersonalActivity.this, basebean.msg,R.drawable.ic_do_fail);
										}
									}
								}
							});
					    }
					break;

				default:
					break;
				}
			}
		};
		
		/**
		 * Attaches a watcher that clamps the field to Max_mark; -1 for either bound disables all
		 * checks.
		 */
		private void setRegion(final EditText et, 
				final int Max_mark, final int Min_mark) {
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// start > 1 means the edit began at the third character or later, e.g. typing
					// "100" in a minute field parses 100 and resets the text to "59".
					if (start > 1) {
						if (Min_mark != -1 && Max_mark != -1) {
							int num = Integer.parseInt(s.toString());
							if (num > Max_mark) {
								String s1 = String.valueOf(Max_mark);
								et.setText(s1);
							} else if (num < Min_mark) {
								String s2 = String.valueOf(Min_mark);
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && !s.equals("")) {
						if (Min_mark != -1 && Max_mark != -1) {
							int markVal = 0;
							try {
								// Text that does not parse leaves markVal at 0, so it passes every
								// check below.
								markVal = Integer.parseInt(s.toString());
							} catch (NumberFormatException e) {

							}
							String unit = "";
							if (markVal > Max_mark) {
								// The unit word is chosen by the bound: 24 for hour fields, 59 for
								// minute fields.
								if (Max_mark == 24) {
									unit = "小时";
								} else if (Max_mark == 59) {
									unit = "分钟";
								}
							
								Validate.Toast(CounselorPersonalActivity.this, 
										unit + "不能超过" + Max_mark);
								// setText re-enters this watcher, but the new text equals the
								// bound and passes, so the recursion stops there.
								et.setText(String.valueOf(Max_mark));
							}
							// When the paired hour reads "24", any minute above 0 resets to "00",
							// so 24 is allowed only as 24:00.
							if (et.equals(et_first_minute)) {
								if (et_first_hour.getText().toString().equals("24")
										&& markVal > 0) {
									Validate.Toast(CounselorPersonalActivity.this, "请输入正确的时间段!");
									et.setText("00");
								}
							}
							if (et.equals(et_end_minute)) {
								if (et_end_hour.getText()
										.toString().trim().equals("24")
										&& markVal > 0) {
									Validate.Toast(CounselorPersonalActivity.this, "请输入正确的时间段!");
									et.setText("00");
								}
							}
						}
					}
				}
			});
		}
		
		/**
		 * Pads values under 10 with one leading zero, e.g. 7 gives "07" and 15 gives "15".
		 */
		private String Number(int number) {
			String currentTime = "";
			if (number < 10) {
				currentTime += "0" + number;
			} else {
				currentTime = String.valueOf(number);
			}
			return currentTime;
		}
		
		/**
		 * Empty start or end fields stop with a toast before any parsing.
		 */
		private boolean isCurrent() {
			boolean result = false;
			first_hour = et_first_hour.getText().toString().trim();
			first_minute = et_first_minute.getText().toString().trim();
			end_hour = et_end_hour.getText().toString().trim();
			end_minute = et_end_minute.getText().toString().trim();
			if(!TextUtils.isEmpty(first_hour)
					&&!TextUtils.isEmpty(first_minute)){
			}else{
				Validate.Toast(CounselorPersonalActivity.this, "起始时间不能为空!");
				return  false;
			}
			if(!TextUtils.isEmpty(end_hour)
					&&!TextUtils.isEmpty(end_minute)){
			}else{
				Validate.Toast(CounselorPersonalActivity.this, "结束时间不能为空!");
				return  false;
			}
			firstHour=Integer.valueOf(first_hour);
			firstMinute=Integer.valueOf(first_minute);
			endHour=Integer.valueOf(end_hour);
			endMinute=Integer.valueOf(end_minute);
			// Requires start hour ≤ end hour, both ≤ 24, and end minute 0 when the end hour is 24,
			// so windows cannot cross midnight: 22:00 to 02:00 fails, 08:00 to 24:00 passes, 08:00
			// to 24:10 fails.
			if(firstHour<=endHour&&firstHour<=24&&endHour<=24&&(endHour<24||endMinute==0)){
				// Within one hour the start minute must be strictly earlier: 9:30 to 9:15 fails
				// and 9:30 to 9:30 fails, while 9:30 to 10:15 passes through the other branch.
				if(firstHour == endHour){
					if(firstMinute<endMinute&&firstMinute<60&&endMinute<60){
						result=true;
					} else {
						Validate.Toast(CounselorPersonalActivity.this, "请输入正确的时间段");
						return result;
					}
				} else {
					      if(firstMinute<60&&endMinute<60){
							result=true;
						} else {
							Validate.Toast(CounselorPersonalActivity.this, "请输入正确的时间段");
							return result;
						}
				}
			} else {
				Validate.Toast(CounselorPersonalActivity.this, "请输入正确的时间段");
				return false;
			}
			return result;
		}
}
