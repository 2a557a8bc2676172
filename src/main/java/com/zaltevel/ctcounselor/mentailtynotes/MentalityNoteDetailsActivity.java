/*
 * Shows one note, picked by the diary_id intent extra, with its comments in a paged XListView, and
 * lets the user comment on it, reply to comments, share it, or delete it through the lt_share
 * view. startGetData requests the note and one page of comments. On the first page it rebuilds
 * mList with the note itself as element 0 and then adds that page's comments. onLoadMore raises
 * page and repeats the request in append mode. One click listener serves both the activity's views
 * and the adapter's rows, whose view tags carry parent_id, reply_id, Position and reply type into
 * fields that StartReply later sends. A successful comment or reply is inserted into mList locally
 * and the adapter is notified, with no refetch.
 */
package com.zaltevel.ctcounselor.mentailtynotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.NoteDetailsAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.CommentBean;
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.share.ShareDialog;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MentalityNoteDetailsActivity extends Activity implements XListView.IXListViewListener {
	private ImageView imgBg;
	private ListView mListView;
	private TextView tvNickname, tvHits, tvComments, tvTitle, tvNoteTime,
			tvBrief;
	// 评论
	private EditText et_input, mEt_input_reply;
	/**
	 * ltInput is the new-comment bar, mLt_input_reply the reply bar and frameButtom the default
	 * bottom bar. The open and close handlers below switch between them so that one is shown at a
	 * time.
	 */
	private LinearLayout ltConsultantInfo, ltInput, lt_share,mLt_input_reply;
	private LinearLayout ltPhoneTalk;
	private RelativeLayout ltComment,mLt_comment_reply;
	// 评论
	private TextView  mImg_comment, mImg_comment_reply, tv_close,tv_close_reply;
	private ImageView menu_top_right;
	/**
	 * Element 0 is a Comment built from the note's own fields, and server comments follow it.
	 * fillData hands this list to the adapter, and local inserts mutate it and then call
	 * notifyDataSetChanged.
	 */
	private List<IndexBean.Comment> mList = new LinkedList<IndexBean.Comment>();
	private Handler mHandler;
	/**
	 * Position is an index into mList, and StartReply sends parent_id and reply_id as request
	 * params. All of them are set from row tags and stay 0 until a reply row is tapped.
	 */
	private int diary_id,parent_id,reply_id,Position;
	private NoteDetailsAdapter noteDetailsAdapter;
	private IndexBean indexbean;
	private FrameLayout frameButtom;
	/**
	 * Stays false until the first load-more and is never reset. After that, every response appends
	 * to the list instead of rebuilding it.
	 */
	private boolean isMore = false;
	/**
	 * Page numbers start at 1 and are put in the request URL. onLoadMore increments the page just
	 * before each further request.
	 */
	private int page = 1;
	private XListView xlistview;
	/**
	 * Passed to getJsonFormNet. It is true for the first request and switched to false before any
	 * load-more request, and it is never set back.
	 */
	private boolean openDialog = true;
	private float price;
	private int cert_status,reply_type;
	private String reply_nickName;
	private Drawable drawable;
	/**
	 * type comes from the JSON_TYPE extra, and a value of 1 makes fillData jump the list to
	 * position 2.
	 */
	private int colorValue,type = 0;
	private SharePreferencesUser sharepreferencesUser;
	private View view_line_vertical;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_details);
		initActivity();
	}

	/**
	 * Order matters here. diary_id must be read before startGetData builds the URL from it.
	 * mHandler must exist before onLoadMore posts to it. findView must bind xlistview and the text
	 * views before the response callback writes to them.
	 */
	private void initActivity() {
		sharepreferencesUser = new SharePreferencesUser(this);
		getIntentData();
		dataHandler();
		TopBar.back(this);
		TopBar.setTitle(this, "笔记详情");
		colorValue = R.color.background_green;
		menu_top_right = (ImageView) findViewById(R.id.img_menu_top_right);
		menu_top_right.setVisibility(View.VISIBLE);
		menu_top_right.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_share_white));
		menu_top_right.setOnClickListener(mOnclickListener);

		
		findView();
		startGetData();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		// A missing extra yields 0, which is still put in the request URL.
		diary_id = intent.getIntExtra(CST.DIARY_ID, 0);
		type = intent.getIntExtra(CST.JSON_TYPE, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void findView() {
		lt_share = (LinearLayout) findViewById(R.id.lt_share);
		ltConsultantInfo = (LinearLayout) findViewById(R.id.lt_consultant_info);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvNickname = (TextView) findViewById(R.id.tv_nickname); // 作者
		tvNoteTime = (TextView) findViewById(R.id.tv_note_time);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		tvBrief = (TextView) findViewById(R.id.tv_brief);
		tvHits = (TextView) findViewById(R.id.tv_hits);
		tvComments = (TextView) findViewById(R.id.tv_comments);
		ltInput = (LinearLayout) findViewById(R.id.lt_input);
		et_input = (EditText) findViewById(R.id.et_input);
		frameButtom = (FrameLayout) findViewById(R.id.frame_buttom);
		ltPhoneTalk = (LinearLayout) findViewById(R.id.lt_phone_talk);
		ltPhoneTalk.setOnClickListener(mOnclickListener);
		
		// 评论部分
				ltComment = (RelativeLayout) findViewById(R.id.lt_comment); // 评论
				mImg_comment = (TextView) findViewById(R.id.img_comment);
				view_line_vertical = findViewById(R.id.view_line_vertical);
				view_line_vertical.setVisibility(View.VISIBLE);
				
				mLt_input_reply = (LinearLayout) findViewById(R.id.lt_input_reply);
				mEt_input_reply = (EditText) findViewById(R.id.et_input_reply);
				mLt_comment_reply = (RelativeLayout) findViewById(R.id.lt_comment_reply); // 评论
				mImg_comment_reply = (TextView) findViewById(R.id.img_comment_reply);
				tv_close_reply = (TextView)findViewById(R.id.tv_close_reply);
				tv_close = (TextView)findViewById(R.id.tv_close);

				lt_share.setVisibility(View.VISIBLE);
				lt_share.setOnClickListener(mOnclickListener);
				mImg_comment_reply.setOnClickListener(mOnclickListener);
				mImg_comment.setOnClickListener(mOnclickListener);
				tv_close_reply.setOnClickListener(mOnclickListener);
				tv_close.setOnClickListener(mOnclickListener);
				
		setView();
		
	}

	private void setView() {
		xlistview = (XListView) findViewById(R.id.pull_xlistview);
		// Pull-to-refresh is off, which matches the empty onRefresh. Load-more and auto-load are
		// on, so reaching the list end calls onLoadMore.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);
	}

	/**
	 * Runs only for first-page responses and creates a new adapter over mList each time.
	 */
	private void fillData() {
		noteDetailsAdapter = new NoteDetailsAdapter(
				MentalityNoteDetailsActivity.this, mList,mOnclickListener);
		noteDetailsAdapter.notifyDataSetChanged();
		xlistview.setAdapter(noteDetailsAdapter);
		// For example, the note plus 5 comments gives size 6, so with type 1 the list opens at
		// position 2. With 2 or fewer items it stays at the top.
		if(type ==1 && mList.size() > 2){
			xlistview.setSelection(2);
		}
	}

	private void dataHandler() {
		// Used mainly to delay load-more requests. A doSuccess message only stops the load-more
		// footer.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doSuccess:
					xlistview.stopLoadMore();
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Setting isMore before the delay switches the coming response to append mode. page++ runs
		// inside the runnable, so the increment and the request always happen together after the
		// 500 ms delay.
		isMore = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openDialog = false;
				page++;
				startGetData();
			}
		}, 500);
	}

	public void startGetData() {
		// The params map is empty, and all input goes in the URL: DIARY_CONTENT_V2 + diary_id +
		// "/p/" + page. For example, diary 42 on page 3 ends in "42/p/3".
		Map<String, String> map = new HashMap<String, String>();
		new WebServiceUtil()
				.getJsonFormNet(
						this,
						map,
						CST_url.DIARY_CONTENT_V2
								+ diary_id + "/p/" + page, openDialog,
						new WebServiceUtil.HttpCallBack() {
							@Override
							public void callback(String json) {
								indexbean = new JSONUtil<IndexBean>()
										.JsonStrToObject(json, IndexBean.class);
								// When parsing yields null, everything is skipped except stopping
								// the load-more footer.
								if (indexbean != null) {
									// A status of 0 means success. Any other status only shows the
									// server's msg, and only if it is non-empty.
									if (indexbean.status == 0) {
										price = indexbean.price;
										cert_status = indexbean.cert_status;
										tvHits.setText(indexbean.hits + "");
										tvComments.setText(indexbean.comments
												+ "");

										// On the first page only, the list is cleared and the note
										// is added as element 0. Server comments therefore start
										// at index 1.
										if (!isMore) {
											mList.clear();
											IndexBean.Comment comment = new IndexBean.Comment();
											comment.nickname = indexbean.nickname;
											comment.title = indexbean.title;
											comment.pic = indexbean.pic;
											comment.content = indexbean.content;
											comment.add_time = indexbean.add_time;
											mList.add(comment);
										}
										if (indexbean.comment != null) {
											// 不足一页时不再加载更多
											if (indexbean.comment.size() < 10) {
												xlistview
														.setPullLoadEnable(false);
											} else {
												xlistview
														.setPullLoadEnable(true);
											}
											mList.addAll(indexbean.comment);
										} else {
											xlistview.setPullLoadEnable(false);
										}

										// The first page builds a fresh adapter through fillData.
										// Later pages pass addData a copy of the whole accumulated
										// mList, not only the new page.
										if (!isMore) {
											fillData();
										} else {
											List<IndexBean.Comment> commentList = new LinkedList<IndexBean.Comment>();
											commentList.addAll(mList);
											noteDetailsAdapter
													.addData(commentList);
										}
									} else {
										if (!TextUtils.isEmpty(indexbean.msg)) {
											Validate.Toast(
													MentalityNoteDetailsActivity.this,
													indexbean.msg);
										}
									}
								}
								// Runs after each response, whether it succeeded, failed or could
								// not be parsed, so the footer leaves its loading state.
								xlistview.stopLoadMore();
							}
						});
	}

	private void fillUserInfo() {
		// Fills the header views from indexbean, so it needs a loaded note. The image view is
		// hidden when pic is empty and otherwise loaded through ImageLoader.
		ltConsultantInfo.setVisibility(View.VISIBLE);
		tvTitle.setText(indexbean.title);
		tvNickname.setText(indexbean.nickname);
		tvNoteTime.setText(indexbean.add_time);
		tvBrief.setText(indexbean.content);
		if (!TextUtils.isEmpty(indexbean.pic)) {
			imgBg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(indexbean.pic, imgBg);
		} else {
			imgBg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击回复
	 */
	private void ClickReply() {

		// Replaces the bottom frame with the reply bar and hides the comment bar. The hint names
		// the target only when reply_nickName is non-empty.
		frameButtom.setVisibility(View.GONE);
		mLt_input_reply.setVisibility(View.VISIBLE);
		ltInput.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(reply_nickName)){
			mEt_input_reply.setHint("回复 " + reply_nickName + ":");
		}else{
			mEt_input_reply.setHint("");
		}
		// The field is made focusable before requestFocus so that focus is actually taken. The
		// keyboard is then shown for this field.
		mEt_input_reply.setFocusable(true);
		mEt_input_reply.setFocusableInTouchMode(true);
		mEt_input_reply.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mEt_input_reply
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEt_input_reply, 0);
	}
	
	
	/**
	 * 点击事件
	 */
	View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows from NoteDetailsAdapter get this same listener, so the tv_reply and
			// lt_reply_item cases read their row's data from view tags.
			switch (v.getId()) {
			case R.id.img_comment:
				startComment();
				break;
			case R.id.lt_phone_talk:
				ClickComment();
				break;
			case R.id.lt_share:
				// Calls UserApi.DeleteNotes for this diary_id. On status 0 it moves to
				// MentalityNoteActivity with the server's msg as a toast. Other statuses do
				// nothing here.
				UserApi.DeleteNotes(MentalityNoteDetailsActivity.this, diary_id, new UserApi.DeleteNoteListener() {
					
					@Override
					public void DeleteNoteResult(BaseBean result) {
						if(result.status == 0){
							ToActivity.withStartToast(MentalityNoteDetailsActivity.this, result.msg, MentalityNoteActivity.class, true);
						}
					}
				});
				break;
			case R.id.img_comment_reply:
				StartReply();
				break;
			case R.id.tv_reply:
				reply_nickName = (String) v.getTag(R.id.Reply_name);
				parent_id = (Integer) v.getTag(R.id.Parent_Id);
				// For a top-level comment, reply_id is reset to 0, so StartReply sends 0 together
				// with this comment's parent_id.
				reply_id = 0;
				Position = (Integer) v.getTag(R.id.Position);
				reply_type = (Integer) v.getTag(R.id.Reply_type);
				LogUtil.LogE("parent_id--->", parent_id + "");
				LogUtil.LogE("reply_id--->", reply_id + "");
				LogUtil.LogE("Position--->", Position +"");
				ClickReply();
				// Cleared right after ClickReply has used it for the hint. A reply sent from this
				// path therefore stores an empty reply_nickname in its local ReplyComment.
				reply_nickName = "";
				break;
			case R.id.lt_reply_item:
				reply_nickName = "";
				parent_id = (Integer) v.getTag(R.id.Parent_Id);
				reply_id = (Integer) v.getTag(R.id.Reply_Id);
				// Child_Position is only logged. Position comes from Parent_Position, so
				// StartReply adds the new reply under the parent comment in mList.
				int Child_Position = (Integer) v.getTag(R.id.Position);
				reply_nickName = (String) v.getTag(R.id.Reply_name);
				Position = (Integer) v.getTag(R.id.Parent_Position);
				reply_type = (Integer) v.getTag(R.id.Reply_type);
				// Comparing an int with an Integer unboxes it, so this is a value comparison. When
				// reply_id equals the stored client ID, the reply bar stays closed, though the
				// fields above are still overwritten.
				if(reply_id != Integer.valueOf(new SharePreferencesUser(MentalityNoteDetailsActivity.this)
				.getClientID())){
				ClickReply();
				}
				LogUtil.LogE("reply_nickName--->", reply_nickName + "");
				LogUtil.LogE("parent_id--->", parent_id + "");
				LogUtil.LogE("reply_id--->", reply_id + "");
				LogUtil.LogE("Position--->", Position +"");
				LogUtil.LogE("Child_Position--->", Child_Position + "");
				break;
			case R.id.img_menu_top_right:
				// Nothing to share until the note has loaded
				if (indexbean == null) {
					break;
				}
				UMImage umImage = null;
				// Without a note picture, the share uses the fixed IMAGE_URL image. The shared
				// link is NOTE_SHARE + diary_id.
				if(!Validate.IsEmpty(indexbean.pic)){
					umImage = new UMImage(MentalityNoteDetailsActivity.this, indexbean.pic);
				}else{
					umImage = new UMImage(MentalityNoteDetailsActivity.this, CST_url.IMAGE_URL);
				}
				
                final ShareDialog shareDialog = new ShareDialog(MentalityNoteDetailsActivity.this, indexbean.title.toString(), indexbean.content.toString(), CST_url.NOTE_SHARE + diary_id, umImage);
                shareDialog.openDialog();
				
				break;
			case R.id.tv_close_reply:
				// The bottom frame is restored only if the reply bar was open. Clearing the text
				// and hiding the keyboard run either way.
				if(mLt_input_reply.getVisibility() == View.VISIBLE){
					frameButtom.setVisibility(View.VISIBLE);
					ltInput.setVisibility(View.GONE);
					mLt_input_reply.setVisibility(View.GONE);
				}
				mEt_input_reply.setText("");
				mEt_input_reply.clearFocus();
				InputMethodManager inputManager = (InputMethodManager) mEt_input_reply
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mEt_input_reply.getWindowToken(),0);
				break;
			case R.id.tv_close:
				// Same steps as above, for the comment bar and et_input.
				if(ltInput.getVisibility() == View.VISIBLE){
					frameButtom.setVisibility(View.VISIBLE);
					ltInput.setVisibility(View.GONE);
					mLt_input_reply.setVisibility(View.GONE);
				}
				et_input.setText("");
				et_input.clearFocus();
				InputMethodManager im = (InputMethodManager) et_input
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(et_input.getWindowToken(),0);
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 点击评论
	 */
	private void ClickComment() {

		// Counterpart of ClickReply for the comment bar. The reply bar is hidden so the two inputs
		// are not shown together.
		frameButtom.setVisibility(View.GONE);
		mLt_input_reply.setVisibility(View.GONE);
		ltInput.setVisibility(View.VISIBLE);
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_input
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_input, 0);
	}

	/**
	 * 系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open comment or reply bar and consumes the key. Only when both are
		// closed does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ltInput.getVisibility() == View.VISIBLE) {
				frameButtom.setVisibility(View.VISIBLE);
				ltInput.setVisibility(View.GONE);
				mLt_input_reply.setVisibility(View.GONE);
				return true;
			}else if (mLt_input_reply.getVisibility() == View.VISIBLE) {
				frameButtom.setVisibility(View.VISIBLE);
				ltInput.setVisibility(View.GONE);
				mLt_input_reply.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 点击评论的发表
	 */
	private void startComment() {
		// Proceeds only when UserApi.isLogin returns true for this prompt.
		if (UserApi.isLogin(MentalityNoteDetailsActivity.this,
				"您尚未登录,请登录后重试!")) {
			// The text is trimmed, so input made only of whitespace counts as empty and gets the
			// toast below.
			final String Content = et_input.getText().toString().trim();
			if (!TextUtils.isEmpty(Content)) {

				Map<String, String> map = new HashMap<String, String>();
				map.put(CST.JSON_SESSIONID, sharepreferencesUser.GetUserInfo());
				map.put(CST.DIARY_ID, diary_id + "");
				map.put(CST.JSON_CONTENT, Content);
				WebServiceUtil wbs = new WebServiceUtil();
				wbs.loadingHint = "正在发表评论";
				wbs.getJsonFormNet(this, map,
						CST_url.DIARY_COMMENT, true,
						new WebServiceUtil.HttpCallBack() {

							@Override
							public void callback(String json) {
								BaseBean basebean = new JSONUtil<BaseBean>()
										.JsonStrToObject(json, BaseBean.class);
								if (basebean != null) {
									if (basebean.status == 0) {
										Validate.Toast(
												MentalityNoteDetailsActivity.this,
												"评论成功!");
										et_input.setText("");
										frameButtom
												.setVisibility(View.VISIBLE);
										ltInput.setVisibility(View.GONE);

										// The local comment is built from stored profile data. Its
										// avatar URL is CST.HeadUrl + CST.UserHeadName + ".JPEG",
										// and it is given type 3.
										String add_time = Validate
												.getTodayExactToMin();
										SharePreferencesUser sharePreferenceUser = new SharePreferencesUser(
												MentalityNoteDetailsActivity.this);
										String avatars = CST.HeadUrl
												+ CST.UserHeadName + ".JPEG";
										String nickname = sharePreferenceUser
												.getUserNickName();
										String certification = sharePreferenceUser
												.getUserCertificate();

										IndexBean.Comment comment = new IndexBean.Comment();
										comment.avatars = avatars;
										comment.add_time = add_time;
										comment.nickname = nickname;
										comment.content = Content;
										comment.certificate = certification;
										comment.type = 3;
										// Shown at once only over a loaded note
										if (noteDetailsAdapter != null) {
											// Index 1 puts the new comment right after the note at
											// index 0, ahead of older comments. The list then
											// scrolls to position 2.
											mList.add(1, comment);
											noteDetailsAdapter
													.notifyDataSetChanged();
											xlistview.smoothScrollToPosition(2);
										}
									} else {
										// A non-zero status shows the server's msg. A null
										// basebean does nothing, and the input bar stays open.
										Validate.Toast(
												MentalityNoteDetailsActivity.this,
												basebean.msg);
									}
								}
							}
						});
			} else {
				Validate.Toast(this, "评价内容不能为空!");
			}
		}
	}

	/**
	 * 友盟的方法
	 */
	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	/**
	 * 友盟onResume()方法
	 */
	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
	

	private void StartReply() {
        // Uses isLoginTip rather than isLogin. Text is trimmed, and empty text shows a toast with
        // no request made.
        if (UserApi.isLoginTip(MentalityNoteDetailsActivity.this, "请先登录再回复")) {
            final String ReplyContent = mEt_input_reply.getText().toString().trim();
            if(!TextUtils.isEmpty(ReplyContent)){
                Map<String, String> map = new HashMap<String, String>();
                map.put(CST.JSON_SESSIONID, sharepreferencesUser.GetUserInfo());
                map.put(CST.DIARY_ID, diary_id + "");
                // parent_id and reply_id are whatever the last tv_reply or lt_reply_item tap
                // stored.
                map.put(CST.JSON_PARENT_ID, parent_id+ "");
                map.put(CST.JSON_CONTENT, ReplyContent);
	                map.put(CST.JSON_REPLY_ID, reply_id + "");
                WebServiceUtil wbs = new WebServiceUtil();
                wbs.loadingHint = "正在发表回复";
                wbs.getJsonFormNet(this, map,
                        CST_url.COMMENT_V2, true,
                        new WebServiceUtil.HttpCallBack() {
                    
                            @Override
                            public void callback(String json) {
                                CommentBean commentBean = new JSONUtil<CommentBean>()
                                .JsonStrToObject(json, CommentBean.class);
                                if (commentBean != null) {
                                    if (commentBean.status == 0) {
                                        mEt_input_reply.setText("");
                                        frameButtom.setVisibility(View.VISIBLE);
                                        ltInput.setVisibility(View.GONE);
                                        mLt_input_reply.setVisibility(View.GONE);
                                        // The local reply gets its member_id from the stored
                                        // client ID, its parent_id from the id in the returned
                                        // CommentBean, type 2, and reply_type from the tapped
                                        // row's tag.
                                        IndexBean.ReplyComment replycomment = new IndexBean.ReplyComment();
        								replycomment.content = ReplyContent;
        								replycomment.add_time = Validate.getNowTimeCustomFormat("MM-dd HH:mm");
        								replycomment.nickname = sharepreferencesUser.getUserNickName();
        								replycomment.reply_nickname = reply_nickName;
        								replycomment.member_id = Integer.valueOf(sharepreferencesUser.getClientID());
        								LogUtil.LogE("member_id--->", replycomment.member_id + "");
        								replycomment.parent_id = commentBean.id;
        								replycomment.type = 2;
        								replycomment.reply_id = reply_id;
        								replycomment.reply_type = reply_type;
        								// Appended to the comment list of element Position, so
        								// Position must point at a comment whose comment list is
        								// non-null. A non-zero status leaves everything unchanged.
        								mList.get(Position).comment.add(replycomment);
        								noteDetailsAdapter.notifyDataSetChanged();
                                    } 
                                }
                            }
                        });
            }else{
                Validate.Toast(this, "回复内容不能为空!");
            }
        }
    }	
}
