/*
 * Shows the launch splash, then routes either to the intro pages or straight to UserApi.userEntry.
 * onCreate records the screen width, starts the push agent, imports the bundled database, sets the
 * analytics channel and stores an "app opened" preference. The splash runs two chained animations.
 * At the end of the 500 ms fade-in the background starts a 3000 ms fade-and-scale, and when that
 * ends ToActivity.isFirst decides the route. The non-first route posts R.id.doSuccess to a
 * Handler, which calls userEntry.
 */
package com.zaltevel.ctcounselor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaltevel.ctcounselor.bean.Area;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class LanucherActivity extends Activity {

	private FinalDb db;
	private ImageView bg_img;
	private ImageView imageView1;//过滤背景
	private Animation mFadeIn;
	private Animation mFadeInScale;
	/**
	 * Static, so other classes can read the width measured here after this activity has run.
	 */
	public static int screenWidth;
	public  static String ALIAS_CLIENT_ID="client_id";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserApi.init(this);
		setContentView(R.layout.activity_lanucher);
		DisplayMetrics dm = new DisplayMetrics();     // 获取屏幕信息
        // Reads the default display's metrics to get its width in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);                
        screenWidth = dm.widthPixels;     
		// The push agent from MyApplication is started and enabled before the device's
		// registration id is read.
		MyApplication.mpushAgent.onAppStart();
		MyApplication.mpushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.e("device_token", device_token); 
		MyApplication.mpushAgent.isEnabled();
		initView();
		// Copies or opens the bundled database through FileUtils before any later screen needs it.
		FileUtils.imporDatabase(this);
		ManageActivity.getInstance().addExitActivity(this);
		AnalyticsConfig.setChannel("ctcloudtree");
		// Stores true under CST.APPISOPEN in the CST.APPOPENINFO preferences each time this
		// activity is created.
		new SharePreferenceUtil(this).setPreferences(CST.APPOPENINFO, CST.APPISOPEN,true);  
	}

	private void initView(){
		bg_img=(ImageView) findViewById(R.id.img_bg);
		imageView1=(ImageView) findViewById(R.id.imageView1);
		initAnim();
		// Both views share one Animation instance, and its listener is attached in the same
		// onCreate call, before any frame plays it.
		bg_img.startAnimation(mFadeIn);
		imageView1.startAnimation(mFadeIn);
		startAnimtionListener();
	}
	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		// Overrides whatever duration the XML resource declares, as does the 3000 ms value below.
		mFadeIn.setDuration(500);
		mFadeInScale = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in_scale);
		mFadeInScale.setDuration(3000);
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
	/**
	 * 给动画设置监听
	 */
	private void startAnimtionListener() {
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only bg_img goes on to the scaling animation; imageView1 stays at the end of its
				// fade-in.
				bg_img.startAnimation(mFadeInScale);
			}
		});
		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On a first launch the intro pages open and the splash is finished; the true flag
				// is passed to ToActivity.startActivity for that.
				if (ToActivity.isFirst(LanucherActivity.this) ) {
					ToActivity.startActivity(LanucherActivity.this,IntroActivity.class, true);
				} else if (ToActivity.isFirst(LanucherActivity.this) ){
					ToActivity.startActivity(LanucherActivity.this,IntroActivity.class, true);
					File file=new File(CST.HeadUrl + CST.UserHeadName + ".JPEG");
					Validate.DeleteFile(file);
				} else {
					// Routed through the Handler so that userEntry runs from the message queue of
					// the thread that created the handler.
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Created as a field, so it binds to the thread constructing the activity, normally the main
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.doSuccess:
				UserApi.userEntry();
				break;
			}
		}
	};
	
	private void start() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (ToActivity.isFirst(LanucherActivity.this)) {
					ToActivity.startActivity(LanucherActivity.this,
							IntroActivity.class, true);
				} else {
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 初始化地址信息表
	 */
	private void initAdr() {
		List<Area.AreaItem> ltArea = db.findAllByWhere(Area.AreaItem.class,"parent_id = 0");
		if (ltArea == null) {
			updateAdr();
		} else if (ltArea.size() == 0) {
			updateAdr();
		}
	}

	/**
	 * 更新地址信息表
	 */
	private void updateAdr() {
		final WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(this, null, CST_url.GET_AREA, false,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						Area bean = new JSONUtil<Area>().JsonStrToObject(json,
								Area.class);
						if (bean != null) {
							if (bean.area != null) {
								SystemApi.setArea(json);
								wbs.updateAdr(LanucherActivity.this);
							}
						}
					}
				});
	}
}
