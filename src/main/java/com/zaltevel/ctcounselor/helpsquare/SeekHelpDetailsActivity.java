/*
 * Shows one help post and its paged comments in an auto-loading list, and lets a logged-in user
 * post a top-level comment or a reply to a comment. Creation reads the post id, display type and
 * member id from the Intent, binds the views to one shared click listener, then fetches page 1.
 * Each fetch puts the post itself in row 0 of listComment on page 1 and appends that page's
 * comments after it. Page 1 builds a new adapter; later pages hand the adapter a copy of the whole
 * list. A successful comment or reply is inserted into listComment locally instead of reloading,
 * while the bottom bar and the two input panels are swapped in and out.
 */
package com.zaltevel.ctcounselor.helpsquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.SeekHelpDetailsAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.CommentBean;
import com.zaltevel.ctcounselor.bean.SeekHelpDetailsBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * 求助帖子详细内容
 */
public class SeekHelpDetailsActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Created in setView and used only to delay refresh and load-more requests by 500 ms.
	 */
	private Handler mHandler;
	/**
	 * Post id from the Intent, defaulting to 0. It is part of the content URL and is sent with
	 * every comment and reply.
	 */
	private int hollowId;
	private XListView xlistview;
	private SeekHelpDetailsAdapter seekhelpdetailsAdapter;// 帖子详细Adapter
	private SeekHelpDetailsBean seekhelpdetailsbean;
	private int colorValue;
	private TextView tv_comments, tv_hits;// 评论数量,点击量
	private boolean openDialog = true;
	/**
	 * 1-based page of comments; the value 1 makes the next response rebuild listComment from
	 * scratch.
	 */
	private int page=1;// 下标
	/**
	 * Row 0 is always the post built from the detail fields, and comments follow from index 1.
	 * Position indexes into this list.
	 */
	private List<SeekHelpDetailsBean.Comment> listComment = new LinkedList<SeekHelpDetailsBean.Comment>();
	/**
	 * isOpen is passed as the loading-dialog flag of the content request, so only the first fetch
	 * shows a dialog, since refresh and load-more set it to false.
	 */
	private boolean isOpen=true,isOpenKey = true; //用于第一进入显示dialog
	private boolean isMore=false;//刷新是否更多
	/**
	 * From the Intent, default 0; a value of 1 makes fillData select list position 2 once the
	 * first page is shown.
	 */
	private int type=0;//1查看全部评论，0直接显示帖子详情
	private ImageView imgComment; // 评论图标
	private EditText et_input;// 评论输入框
	private LinearLayout ltShare, ltInput,ltPhoneTalk; // 分享,评论输入框
	private RelativeLayout ltComment;// 评论整层
	private LinearLayout mLt_input_reply;
	private TextView mImg_comment,mImg_comment_reply;
	private TextView tv_close,tv_close_reply;
	private RelativeLayout mLt_comment_reply;//底层回复布局
	private SharePreferencesUser sharepreferenceUser;
	private LinearLayout ltCallConsult;//底部呼叫布局
	private ImageView img_consult;//立即咨询
	private String reply_nickName;
	/**
	 * Filled from the tapped view's tags by the click listener and read later by StartReply.
	 * Position is the listComment index whose comment list receives the new reply.
	 */
	private int    parent_id,memberId,reply_id,Position,reply_type; //reply_id:回复的Id 
	private FrameLayout frameButtom;//底侧布局
	private Drawable drawable;
	private View viewLine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_details);
		initActivity();
	}

	/**
	 * 初始化
	 */
	private void initActivity() {
		sharepreferenceUser=new SharePreferencesUser(this);
		TopBar.back(this);
		TopBar.setTitle(this, "求助");
		colorValue = R.color.background_green;
		// The order matters: views must exist before the fetch callback writes to tv_comments and
		// xlistview, and hollowId must be read before startGetInfo builds the URL.
		findView();//初始化控件
		getHollowId();//获取传递值
		startGetInfo();//获取帖子的详细内容
		ltInput.setVisibility(View.GONE);
		CST.ISPLAY = true;
	}

	private void getHollowId(){
		Intent intent=getIntent();
		// Missing extras give 0 for the post id and type, and -1 for the member id.
		hollowId=intent.getIntExtra(CST.HOLLOWID, 0);
		type=intent.getIntExtra(CST.JSON_TYPE, 0);
		memberId=intent.getIntExtra(CST.MEMBER_ID, -1);
	}
	
	protected void onStart() {
		super.onStart();
	};

	/**
	 * One listener serves both this screen's buttons and the adapter's rows, which receive it in
	 * fillData. Row clicks carry their ids and position in view tags.
	 */
	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_phone_talk://语音按钮
				openComment();
				break;
			case R.id.img_consult://立即咨询
				Intent consultIntent=new Intent(SeekHelpDetailsActivity.this, ImmediatelyConsultActivity.class);
				consultIntent.putExtra(CST.MEMBER_ID, memberId);
				startActivity(consultIntent);
				break;
			case R.id.img_comment://提交评论按钮
				startComment();
				break;
			case R.id.tv_close://关闭评论按钮
				// The bottom bar comes back only if the comment panel was open, but the text is
				// cleared and the keyboard hidden in every case.
				if (ltInput.getVisibility() == View.VISIBLE) {
					frameButtom.setVisibility(View.VISIBLE);
					ltInput.setVisibility(View.GONE);
					mLt_input_reply.setVisibility(View.GONE);
				}
				et_input.setText("");
				et_input.clearFocus();
				InputMethodManager im = (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				break;
			case R.id.img_comment_reply://发布回复
				StartReply();
				break;
			case R.id.tv_close_reply:
				if (mLt_input_reply.getVisibility() == View.VISIBLE) {
					frameButtom.setVisibility(View.VISIBLE);
					ltInput.setVisibility(View.GONE);
					mLt_input_reply.setVisibility(View.GONE);
				}
				mEt_input_reply.setText("");
				mEt_input_reply.clearFocus();
				InputMethodManager inputManager = (InputMethodManager) mEt_input_reply.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mEt_input_reply.getWindowToken(), 0);
				break;
			case R.id.tv_reply://点击帖子
				// Tapping a post or comment text replies to that comment itself, so reply_id is 0.
				// The nickname is used for the hint inside ClickReply and then reset, so a reply
				// sent from this path carries an empty reply_nickname.
				reply_nickName=(String) v.getTag(R.id.Reply_name);
				parent_id=(Integer) v.getTag(R.id.Parent_Id);//父级切换为本身
				reply_id=0;
				Position=(Integer) v.getTag(R.id.Position);
				reply_type = (Integer) v.getTag(R.id.Reply_type);
				if(UserApi.isLoginTip(SeekHelpDetailsActivity.this, "请先登录再回复")){
					ClickReply();
				}
				reply_nickName="";
				break;
			case R.id.lt_reply_item://点击回复
				reply_nickName="";
				parent_id=(Integer) v.getTag(R.id.Parent_Id);//父级切换为本身
				reply_id=(Integer) v.getTag(R.id.Reply_Id);
				int itemPosition=(Integer) v.getTag(R.id.Position);
				reply_nickName=(String) v.getTag(R.id.Reply_name);
				// Position comes from the parent's row index, not the tapped reply's, so
				// StartReply appends to the parent comment's list.
				Position = (Integer) v.getTag(R.id.Parent_Position);
				
				reply_type = (Integer) v.getTag(R.id.Reply_type);
				LogUtil.LogE("reply_type-->", String.valueOf(reply_type));
				// The reply panel opens only when the user is logged in and the tapped reply_id
				// differs from the stored client id parsed as an integer.
				if(UserApi.isLoginTip(SeekHelpDetailsActivity.this, "请先登录再回复")&&reply_id!=Integer.valueOf(sharepreferenceUser.getClientID())){
					ClickReply();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends by calling setView, so xlistview and mHandler exist once findView returns.
	 */
	private void findView() {
		ltShare = (LinearLayout) findViewById(R.id.lt_share);
		ltShare.setVisibility(View.GONE);
		ltCallConsult = (LinearLayout) findViewById(R.id.lt_call_consult);
		ltCallConsult.setVisibility(View.GONE);
		img_consult = (ImageView) findViewById(R.id.img_consult);//立即咨询
		img_consult.setOnClickListener(mOnclickListener);
		viewLine = (View) findViewById(R.id.view_line_vertical);
		viewLine.setVisibility(View.GONE);
		ltPhoneTalk = (LinearLayout) findViewById(R.id.lt_phone_talk);
		ltInput = (LinearLayout) findViewById(R.id.lt_input);
		et_input = (EditText) findViewById(R.id.et_input);
		frameButtom=(FrameLayout) findViewById(R.id.frame_buttom);
		ltPhoneTalk.setOnClickListener(mOnclickListener);
		ltComment = (RelativeLayout) findViewById(R.id.lt_comment);
		mImg_comment = (TextView) findViewById(R.id.img_comment);// 提交评论按钮
		ltShare.setOnClickListener(mOnclickListener);
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_hits = (TextView) findViewById(R.id.tv_hits);
		tv_close_reply=(TextView) findViewById(R.id.tv_close_reply);
		tv_close = (TextView) findViewById(R.id.tv_close);
		mLt_input_reply=(LinearLayout) findViewById(R.id.lt_input_reply);
		mEt_input_reply=(EditText) findViewById(R.id.et_input_reply);
		mLt_comment_reply=(RelativeLayout) findViewById(R.id.lt_comment_reply);
		mImg_comment_reply=(TextView) findViewById(R.id.img_comment_reply);
		tv_close_reply.setOnClickListener(mOnclickListener);
		tv_close.setOnClickListener(mOnclickListener);
		mImg_comment_reply.setOnClickListener(mOnclickListener);
		mImg_comment.setOnClickListener(mOnclickListener);
		setView();
	}

	private void setView(){
		mHandler = new Handler();
		xlistview = (XListView) findViewById(R.id.pull_xlistview);
		// Pull-down refresh is off; the list only loads further pages, automatically when scrolled
		// to the end.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);//设置自动加载
		xlistview.setXListViewListener(this);
	}
	
	/**
	 * A new adapter is built over the shared listComment on every page-1 load, replacing any
	 * previous one.
	 */
	private void fillData() {
		seekhelpdetailsAdapter=new SeekHelpDetailsAdapter(this, listComment,mOnclickListener);
		xlistview.setAdapter(seekhelpdetailsAdapter);
		if(type==1){
			xlistview.setSelection(2);
		}
		seekhelpdetailsAdapter.notifyDataSetChanged();	
	}
	
	private void startGetInfo()
	{
		Map<String, String> map = new HashMap<String, String>();
		WebServiceUtil wbs = new WebServiceUtil();
		// The request sends an empty map and puts the post id and page in the path. For example,
		// id 35 and page 2 give HOLLOW_CONTENT_V2 + "35/p/2".
		wbs.getJsonFormNet(this,map,CST_url.HOLLOW_CONTENT_V2+hollowId+"/p/"+page, isOpen, new WebServiceUtil.HttpCallBack() {
			@Override
			public void callback(String jsonStr) {
				seekhelpdetailsbean = new JSONUtil<SeekHelpDetailsBean>().JsonStrToObject(jsonStr, SeekHelpDetailsBean.class);
				if (null != seekhelpdetailsbean) {
					tv_comments.setText(seekhelpdetailsbean.comments + "");
					tv_hits.setText(seekhelpdetailsbean.hits + "");
					// Only the first page clears the list and rebuilds row 0 by copying the post's
					// fields into a Comment.
					if(page==1){//第一次加载
						listComment.clear();
						SeekHelpDetailsBean.Comment comment=new SeekHelpDetailsBean.Comment();
						comment.avatars=seekhelpdetailsbean.avatars;
						comment.add_time=seekhelpdetailsbean.add_time;
						comment.title=seekhelpdetailsbean.title;
						comment.pic=seekhelpdetailsbean.pic;
						comment.voice=seekhelpdetailsbean.voice;
						comment.content=seekhelpdetailsbean.content;
						comment.nickname=seekhelpdetailsbean.nickname;
						comment.member_id=seekhelpdetailsbean.member_id;
						listComment.add(comment);
					}
					if(seekhelpdetailsbean.comment!=null){
						// A page with fewer than 10 comments is treated as the last one. For
						// example, 7 comments on page 3 turn load-more off, while exactly 10 leave
						// it on. A null comment array also turns it off.
						if(seekhelpdetailsbean.comment.size()<10){
							xlistview.setPullLoadEnable(false);
						}else{
							xlistview.setPullLoadEnable(true);
						}
						listComment.addAll(seekhelpdetailsbean.comment);
					}else{
						xlistview.setPullLoadEnable(false);
					}
					if(page==1){
						fillData();
					}else{
						// Later pages pass a copy of the whole accumulated list, not just the new
						// page, to the adapter.
						List<SeekHelpDetailsBean.Comment> mList=new LinkedList<SeekHelpDetailsBean.Comment>();
						mList.addAll(listComment);
						seekhelpdetailsAdapter.addData(mList);
					}
				}
				// Runs even when the response can't be parsed, so the refresh and load-more
				// indicators always stop.
				onLoad();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				isOpen=false;
				startGetInfo();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request and is not stepped back if the response
				// can't be parsed.
				page++;
				isOpen=false;
				startGetInfo();
			}
		}, 500);
	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	
	private EditText mEt_input_reply;
	/**
	 * Hides the bottom bar and comment panel, shows the reply panel with the hint "回复 name:" when
	 * a nickname is set, and raises the keyboard.
	 */
	private void ClickReply() {
		frameButtom.setVisibility(View.GONE);
		mLt_input_reply.setVisibility(View.VISIBLE);
		ltInput.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(reply_nickName)) {
			mEt_input_reply.setHint("回复 "+reply_nickName+":");
		}else{
			mEt_input_reply.setHint("");
		}
		mEt_input_reply.setFocusable(true);
		mEt_input_reply.setFocusableInTouchMode(true);
		// Focus has to be on the field before showSoftInput, or the keyboard has no target.
		mEt_input_reply.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mEt_input_reply.getContext().getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEt_input_reply, 0);
	}
	
	private void openComment(){
		frameButtom.setVisibility(View.GONE);
		ltInput.setVisibility(View.VISIBLE);
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_input, 0);
	}
	
	/**
	 * Needs a logged-in user and non-blank trimmed text. It sends the session, post id, parent_id,
	 * reply_id and content collected by the last row tap.
	 */
	private void StartReply() {
		if (UserApi.isLoginTip(SeekHelpDetailsActivity.this, "请先登录再回复")) {
			final String ReplyContent =mEt_input_reply.getText().toString().trim();
			if (!TextUtils.isEmpty(ReplyContent)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(CST.JSON_SESSIONID, sharepreferenceUser.GetUserInfo());
				map.put(CST.JSON_HOLLOW_ID,hollowId+"");
				map.put(CST.JSON_PARENT_ID,parent_id+"");
				map.put(CST.JSON_CONTENT, ReplyContent);
				map.put(CST.JSON_REPLY_ID,reply_id+"");
				WebServiceUtil wbs=new WebServiceUtil();
				wbs.loadingHint="正在发表回复";
				wbs.getJsonFormNet(this, map,CST_url.HOLLOW_COMMENT_V2 ,true, new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String jsonStr) {
						CommentBean commentBean = new JSONUtil<CommentBean>().JsonStrToObject(jsonStr, CommentBean.class);
						if (commentBean != null && commentBean.status == 0) {
							mEt_input_reply.setText("");
							frameButtom.setVisibility(View.VISIBLE);
							ltInput.setVisibility(View.GONE);
							mLt_input_reply.setVisibility(View.GONE);
							// On status 0 the reply is built locally with type 2, the current time
							// as "MM-dd HH:mm" and the returned comment id as parent_id. It is
							// appended under the comment at Position, so Position must still point
							// at that row.
							SeekHelpDetailsBean.ReplyComment replycomment=new SeekHelpDetailsBean.ReplyComment();
							replycomment.content=ReplyContent;
							replycomment.add_time=Validate.getNowTimeCustomFormat("MM-dd HH:mm");
							replycomment.nickname=sharepreferenceUser.getUserNickName();
							replycomment.reply_nickname=reply_nickName;
							replycomment.member_id=Integer.valueOf(sharepreferenceUser.getClientID());
							replycomment.parent_id=commentBean.id;
							replycomment.type=2;
							replycomment.reply_id = reply_id;
							replycomment.reply_type = reply_type;
							listComment.get(Position).comment.add(replycomment);
							seekhelpdetailsAdapter.notifyDataSetChanged();
						}
					}
				});
				
			} else {
				Validate.Toast(this, "评价内容不能为空!");
			}
		}
	}
	
	/**
	 * Posts a top-level comment to a different endpoint with no parent or reply id, using isLogin
	 * rather than isLoginTip.
	 */
	private void startComment() {
		if (UserApi.isLogin(SeekHelpDetailsActivity.this, "您尚未登录,请登录后重试!")) {
			final String Content =et_input.getText().toString().trim();
			if (!TextUtils.isEmpty(Content)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(CST.JSON_SESSIONID, sharepreferenceUser.GetUserInfo());
				map.put(CST.JSON_HOLLOW_ID,hollowId+"");
				map.put(CST.JSON_CONTENT, Content);
				WebServiceUtil wbs=new WebServiceUtil();
				wbs.getJsonFormNet(this, map, CST_url.HOLLOW_COMMENT, true, new WebServiceUtil.HttpCallBack() {
					public void callback(String jsonStr) {
						BaseBean basebean = new JSONUtil<BaseBean>().JsonStrToObject(jsonStr, BaseBean.class);
						if (null != basebean) {
							if (basebean.status == 0) {
								Validate.Toast(SeekHelpDetailsActivity.this, "评论成功!");
								et_input.setText("");
								frameButtom.setVisibility(View.VISIBLE);
								ltInput.setVisibility(View.GONE);
								String add_time =Validate.getToday();
								// The avatar URL is built from CST.HeadUrl and CST.UserHeadName
								// with a ".JPEG" suffix, not taken from the response.
								String avatars=CST.HeadUrl+CST.UserHeadName+".JPEG";
								SharePreferencesUser sharePreferenceUser=new SharePreferencesUser(SeekHelpDetailsActivity.this);
								String nickname=sharePreferenceUser.getUserNickName();
								String certification=sharePreferenceUser.getUserCertificate();
								SeekHelpDetailsBean.Comment comment=new SeekHelpDetailsBean.Comment();
								comment.avatars=avatars;
								comment.add_time=add_time;
								comment.type=3;
								comment.nickname=nickname;
								comment.content=Content;
								comment.certificate=certification;
								// Shown at once only over a loaded post
								if (seekhelpdetailsAdapter != null) {
									// Index 1 places the new comment directly below the post row,
									// ahead of the comments already loaded.
									listComment.add(1,comment);
									seekhelpdetailsAdapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero status shows the server's message, and an unparseable
								// response shows nothing.
								Validate.Toast(SeekHelpDetailsActivity.this,basebean.msg);
							}
						}
					}
				});
			}else{
				Validate.Toast(this, "评价内容不能为空!");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while either input panel is open, restoring the bottom bar without
		// hiding the keyboard. Otherwise the default handling runs.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (ltInput.getVisibility() == View.VISIBLE || mLt_input_reply.getVisibility() == View.VISIBLE)) {
			frameButtom.setVisibility(View.VISIBLE);
			ltInput.setVisibility(View.GONE);
			mLt_input_reply.setVisibility(View.GONE);
			flag = true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onPause() {
		// Statistics pause and resume hooks are paired here with the lifecycle calls.
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
}
