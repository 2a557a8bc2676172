/*
 * Shows the signed-in user's own paged list of notes under a header with their profile, and lets
 * them publish, delete or open a note. Setup reads the session id, wires the list, sends the first
 * page request and then binds the header views. One callback handles every response: a first or
 * refreshed page rebuilds the header and the list, and a load-more page is appended. The fields
 * page, isMore and openDialog carry the paging state between the list's load-more and refresh
 * callbacks and that response handler.
 */
package com.zaltevel.ctcounselor.mentailtynotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.MentalityNotesAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.MentalityNoteBean;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.user.PublishNotesActivity;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MentalityNoteActivity extends Activity implements XListView.IXListViewListener {
	private String SessionId;
	private int ConsultantId;
	private String Nickname;
	private XListView xlistview;
	private MentalityNotesAdapter mentalityNotesAdapter;
	private Handler mHandler;
	private LinearLayout menuTop;
	private RelativeLayout rlt_consultant_info ;
	private LinearLayout ltNoData;
	private Dialog dialog;
	private Boolean flag = true;
	private int page = 1;
	private TextView tv_counselor_name;
	private TextView tv_certification;
	private TextView tv_good_at_direction;
	private TextView tv_local;
	private ImageView img_headpic;
	private ImageView img_consult_way;
	private MentalityNoteBean mentalitynotebean;
	private SoftRegisterBean registerbean;
	/**
	 * Holds every note shown so far; the adapter built in fillData is given this list, and
	 * deletion removes from it by position.
	 */
	private List<MentalityNoteBean.Diary> mList = new ArrayList<MentalityNoteBean.Diary>();
	private ImageLoader imageLoader;
	private ImageView img_good_at_direction ;
	private ImageView img_local ;
	private LinearLayout lt_consult ;
	private LinearLayout lt_good_at_direction ;
	private RelativeLayout lt_local ;
	private Drawable drawable;
	private TextView menu_top_right ;
	/**
	 * Chooses the append branch of the response handler when true and the replace branch when
	 * false; set by onLoadMore and cleared by onRefresh.
	 */
	private boolean isMore = false;
	/**
	 * Stays true only for the first request from setup, so just that request asks WebServiceUtil
	 * for its dialog; the paging runnables set it false.
	 */
	private boolean openDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treehole);
		initActivity();
	}

	/**
	 * The response callback writes to header views and imageLoader, which are assigned in
	 * findView, so it must not run before findView returns.
	 */
	private void initActivity() {
		SharePreferencesUser pfuser = new SharePreferencesUser(this);
		SessionId = pfuser.GetUserInfo();
		SetView();
		StartGetData();
		findView();
	}

	private void GetIntentData() {
		Intent intent = this.getIntent();
		ConsultantId = intent.getIntExtra(CST.CONSULTANT_ID, 0);
		Nickname = intent.getStringExtra(CST.USERNICKNAME);

	}

	@SuppressLint("ResourceAsColor")
	private void findView() {
		imageLoader = new ImageLoader(this);
		dataHandler();
		TopBar.back(this);
		TopBar.setTitle(this, "我的心理笔记");
		menu_top_right = (TextView)findViewById(R.id.menu_top_right);
		menu_top_right.setVisibility(View.VISIBLE);
		menu_top_right.setText("发布");
		menu_top_right.setOnClickListener(ClickListener);
		tv_counselor_name = (TextView)findViewById(R.id.tv_counselor_name);
		tv_certification = (TextView)findViewById(R.id.tv_certification);
		tv_good_at_direction = (TextView)findViewById(R.id.tv_good_at_direction);
		img_consult_way = (ImageView)findViewById(R.id.img_consult_way);
		img_headpic = (ImageView)findViewById(R.id.img_headpic);
		tv_local = (TextView)findViewById(R.id.tv_local);
		ltNoData = (LinearLayout) findViewById(R.id.lt_no_data);
		lt_good_at_direction =(LinearLayout)findViewById(R.id.lt_good_at_direction);
		lt_local =(RelativeLayout)findViewById(R.id.lt_local);
		img_good_at_direction = (ImageView)findViewById(R.id.img_good_at_direction);
		img_local = (ImageView)findViewById(R.id.img_local);
	}

	private void SetView() {
		rlt_consultant_info = (RelativeLayout)findViewById(R.id.rlt_consultant_info);
		xlistview = (XListView) findViewById(R.id.treehole_xlistview);
		// Only loading more by an explicit pull is enabled here; the response handler later turns
		// it off when a page comes back short.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(false);
		xlistview.setXListViewListener(this);
	}

	/**
	 * Builds a new adapter over mList each time it runs, so the list view shows mList's full
	 * current content rather than only the newest page.
	 */
	private void fillData() {
		mentalityNotesAdapter = new MentalityNotesAdapter(this, mList,ClickListener);
		mentalityNotesAdapter.notifyDataSetChanged();
		xlistview.setAdapter(mentalityNotesAdapter);
	}

	/**
	 * The handler also runs the delayed paging runnables, so it must exist before the list can
	 * call onLoadMore or onRefresh.
	 */
	private void dataHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess: {
					onLoad();
					break;
				}
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * Moves to the next page after a 500 ms delay; page is raised before the request, and the
	 * handler lowers it again if that page comes back with no note list.
	 */
	@Override
	public void onLoadMore() {
		isMore = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openDialog = false;
				page = page+1;
				StartGetData();
			}
		}, 500);

	}

	/**
	 * Every request sends only the session id, with the page number appended to the path, so page
	 * 3 asks for DIARY_INDEX + "/p/3".
	 */
	private void StartGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		WebServiceUtil wsu = new WebServiceUtil();
		wsu.getJsonFormNet(this, map, CST_url.DIARY_INDEX + "/p/"+page,openDialog, new WebServiceUtil.HttpCallBack() {
			@Override
			public void callback(String json) {
				JSONUtil<MentalityNoteBean> ju = new JSONUtil<MentalityNoteBean>();
				mentalitynotebean = ju.JsonStrToObject(json, MentalityNoteBean.class);
				if (mentalitynotebean != null) {
					// Status 0 means a usable page; any other status ends paging during load-more,
					// or otherwise shows the header with an empty list.
					if (mentalitynotebean.status == 0) {
						if (!isMore) {
							xlistview.setPullLoadEnable(true);
							// Only page 1 resets mList and redraws the header, so a refresh always
							// starts from an empty list.
							if (page==1) {
								mList.clear();
								rlt_consultant_info.setVisibility(View.VISIBLE);
								tv_counselor_name.setText(mentalitynotebean.nickname+"");
								tv_counselor_name.setTextColor(getResources().getColor(R.color.background_green));
								tv_certification.setText(mentalitynotebean.certificate);
								tv_certification.setTextSize(12);
								
								// The org and city rows are hidden together only when both values
								// are empty; if either is present both rows are shown, so one may
								// show empty text.
								if (TextUtils.isEmpty(mentalitynotebean.org)
										&& TextUtils.isEmpty(mentalitynotebean.city)) {
									lt_good_at_direction.setVisibility(View.INVISIBLE);
									lt_local.setVisibility(View.INVISIBLE);
									img_good_at_direction.setVisibility(View.GONE);
									img_local.setVisibility(View.GONE);
								}else {
									lt_good_at_direction.setVisibility(View.VISIBLE);
									lt_local.setVisibility(View.VISIBLE);
									img_good_at_direction.setVisibility(View.VISIBLE);
									img_local.setVisibility(View.VISIBLE);
									tv_good_at_direction.setTextSize(12);
									tv_good_at_direction.setText(mentalitynotebean.org);
									tv_local.setText(mentalitynotebean.city);
								}
									imageLoader.displayImage(mentalitynotebean.avatars,img_headpic);
									// fewer than a full page means there is nothing more to load
									if (mentalitynotebean.diary == null || mentalitynotebean.diary.size()<10){
										xlistview.setPullLoadEnable(false);
									}
							}
							// An empty first page swaps the list for the no-data view instead of
							// adding nothing.
							if (mentalitynotebean.diary != null && mentalitynotebean.diary.size()>0) {
								mList.addAll(mentalitynotebean.diary);
								fillData();
								xlistview.setVisibility(View.VISIBLE);
								ltNoData.setVisibility(View.GONE);
							}else {
								xlistview.setVisibility(View.GONE);
								ltNoData.setVisibility(View.VISIBLE);
							}
						}else {
							// Lowering page here means the next load-more asks for the same page
							// number again instead of skipping past it.
							if (mentalitynotebean.diary == null) {
								page = page-1;
							}else {
								mentalityNotesAdapter.addData(mentalitynotebean.diary);
							}
						}
						// Stops the list's refresh and load-more indicators after every status-0
						// response, whichever branch ran.
						onLoad();
					}else {
						if (isMore) {
							Validate.Toast(MentalityNoteActivity.this, "全部加载完成");
							onLoad();
						}else {
							if (TextUtils.isEmpty(mentalitynotebean.org)
									&& TextUtils.isEmpty(mentalitynotebean.city)) {
								lt_good_at_direction.setVisibility(View.INVISIBLE);
								lt_local.setVisibility(View.INVISIBLE);
							}else {
								lt_good_at_direction.setVisibility(View.VISIBLE);
								lt_local.setVisibility(View.VISIBLE);
								tv_good_at_direction.setTextSize(12);
								tv_good_at_direction.setText(mentalitynotebean.org);
								tv_local.setText(mentalitynotebean.city);
							}
							rlt_consultant_info.setVisibility(View.VISIBLE);
							tv_counselor_name.setText(mentalitynotebean.nickname+"");
							tv_counselor_name.setTextColor(getResources().getColor(R.color.background_green));
							tv_certification.setText(mentalitynotebean.certificate);
							imageLoader.displayImage(mentalitynotebean.avatars,img_headpic);
							xlistview.setVisibility(View.GONE);
							ltNoData.setVisibility(View.VISIBLE);
						}
					}
					
				} else {
					xlistview.setVisibility(View.GONE);
					ltNoData.setVisibility(View.VISIBLE);
					onLoad();
				}
			}
		});

	}

	/**
	 * Starts again from page 1 after a 500 ms delay; isMore is cleared at once so the next
	 * response takes the replace branch.
	 */
	@Override
	public void onRefresh() {
		isMore = false;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				openDialog = false;
				page = 1;
				StartGetData();
			}
		}, 500);
	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	
	/**
	 * One listener serves the publish button and the controls inside each list row; row controls
	 * carry the note id, and for deletion the row position, as view tags under R.id.Diaryid and
	 * R.id.Position.
	 */
	View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.menu_top_right:
				ToActivity.startActivity(MentalityNoteActivity.this,
						PublishNotesActivity.class, false);
				break;
			case R.id.lt_share:
				// The tags are unboxed from Integer, so a clicked view without them throws instead
				// of being ignored.
				int position = (Integer) v.getTag(R.id.Position);
				int Diaryid = (Integer) v.getTag(R.id.Diaryid);
				UserApi.DeleteNotes(MentalityNoteActivity.this, Diaryid, new UserApi.DeleteNoteListener() {
					@Override
					public void DeleteNoteResult(BaseBean basebean) {
						// The row is removed only when the delete call returns status 0; on any
						// other status the list stays as it was and no message is shown.
						if (basebean.status==0){
							CustomHint.showWarnToast(MentalityNoteActivity.this,basebean.msg, R.drawable.ic_do_success);
							// Removes the entry at the position recorded when the row was drawn,
							// so it relies on mList not having changed since that row was drawn.
							mList.remove(position);
							mentalityNotesAdapter.notifyDataSetChanged();
						}
					}
				});
				break;
			case R.id.lt_phone_talk:
				int Diaryid1 = (Integer) v.getTag(R.id.Diaryid);
				Intent commentsIntent = new Intent(MentalityNoteActivity.this, MentalityNoteDetailsActivity.class);
				commentsIntent.putExtra(CST.DIARY_ID, Diaryid1);
				// JSON_TYPE 1 is what sets this route apart from a plain row click, which opens
				// the same detail screen without that extra.
				commentsIntent.putExtra(CST.JSON_TYPE, 1);
				startActivity(commentsIntent);
				break;
			case R.id.lt_item_click:
				int Diaryid2 = (Integer) v.getTag(R.id.Diaryid);
				Intent intent = new Intent(MentalityNoteActivity.this, MentalityNoteDetailsActivity.class);
				intent.putExtra(CST.DIARY_ID, Diaryid2);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onPause() {
		// Statistics hooks run on every pause and resume, so each visible period of this screen is
		// reported.
		UserApi.setUmengStaticOnPause(this);//umeng统计
		super.onPause();
	}
	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);//umeng统计
		super.onResume();
	}
}
