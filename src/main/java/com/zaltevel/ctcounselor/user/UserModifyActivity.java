/*
 * Loads the signed-in user's profile from the server, lets the user edit nickname, education
 * level, major, brief, sex, avatar and, optionally, password, and then posts the changes back.
 * initData fetches GET_INFO and fills the fields. btnSex, btnMajor and btnHead change the local
 * state (sexCode, major_pos with tv_learn, and imgPath with headBitmap) that save() later sends.
 * The avatar comes either from the camera, through onActivityResult (TAKE_PICTURE, then the crop,
 * then PHOTO_CROP), or from AlbumActivity, picked up in onResume through the shared
 * Bimp.tempSelectBitmap list. Focusing the new-password field asks the server to check the old
 * password and sets isOldPwdRight, which save requires whenever a new password is typed.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.PublishSeekHelpAdapter;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.bean.UserBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.photo.AlbumActivity;
import com.zaltevel.ctcounselor.photo.Bimp;
import com.zaltevel.ctcounselor.photo.ImageItem;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.SaveImageUtil;
import com.zaltevel.ctcounselor.utils.Utility;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ModelDialog;
import com.zaltevel.ctcounselor.view.TopBar;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class UserModifyActivity extends FinalActivity {
	/**
	 * Request codes that let onActivityResult tell a camera return (1) from a crop return (2).
	 */
	private static final int TAKE_PICTURE = 1;
	/* 请求识别码 */
	private static final int PHOTO_CROP = 2;
	private ImageLoader imageLoader;
	@ViewInject(id = R.id.menu_top_right)
	TextView menu_top_right;
	@ViewInject(id = R.id.tv_menu_top_left)
	TextView tv_menu_top_left;
	@ViewInject(id = R.id.et_realname)
	EditText et_realname;
	@ViewInject(id = R.id.et_nickname)
	EditText et_nickname;
	@ViewInject(id = R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(id = R.id.et_brief)
	EditText et_brief;
	@ViewInject(id = R.id.tv_sex)
	TextView tv_sex;
	@ViewInject(id = R.id.tv_learn)
	TextView tv_learn;
	@ViewInject(id = R.id.img_head)
	ImageView img_head;
	@ViewInject(id = R.id.et_major)
	EditText et_major;
	@ViewInject(id = R.id.et_new_pwd)
	EditText et_new_pwd;
	@ViewInject(id = R.id.et_old_pwd)
	EditText et_old_pwd;
	@ViewInject(id = R.id.img_judge)
	ImageView img_judge;
	@ViewInject(id = R.id.lt_learn)
	LinearLayout lt_learn;

	/**
	 * Rebuilt each time the list dialog is built; its confirm button reads the chosen index from
	 * this adapter, so it always belongs to the dialog now shown.
	 */
	private PublishSeekHelpAdapter adapter;

	/**
	 * Profile parsed from the GET_INFO reply; null until that callback runs, or if the reply does
	 * not parse.
	 */
	private UserBean bean;
	private Dialog photoDialog;
	/**
	 * Trimmed new-password text, captured on the save click and used only for the strength check;
	 * save() reads the field again, untrimmed.
	 */
	private String Password;
	/**
	 * Image sent with save: first the camera target path, then replaced by the cropped file path;
	 * set to "" on a cancelled camera or on delete.
	 */
	private String imgPath;
	// The cropped avatar, shown and uploaded; kept locally after saving
	private Bitmap headBitmap;
	// 要显示的列表内容
	private String[] majors = { "中专", "大专", "本科", "硕士", "博士" };
	/**
	 * Index into majors that matches tv_learn; it preselects the row in the list dialog. The
	 * default 0 matches majors[0], which is shown when the server has no value.
	 */
	private int major_pos = 0;// 专业
	private int sexCode = 0;

	/**
	 * Marks that the photo dialog was opened, so onResume may treat an album pick as new; cleared
	 * once the pick is consumed.
	 */
	private boolean isSelectPic = false;
	/**
	 * Result of the last server check of the old password.
	 */
	private boolean isOldPwdRight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify);
		// Must exist before initData, because the GET_INFO callback uses it to show the avatar.
		imageLoader = new ImageLoader(this);
		initData();
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		// The camera and album choices both clear Bimp.tempSelectBitmap, so a non-empty list here
		// holds the album's pick. The first item is sent to the crop. The flag is cleared before
		// the crop starts, so the resume that follows the crop's return does not start a second
		// crop.
		if (Bimp.tempSelectBitmap.size() > 0 && isSelectPic) {
			isSelectPic = false;
			Bitmap bmp = Bimp.tempSelectBitmap.get(0).getBitmap();
			imgPath = Bimp.tempSelectBitmap.get(0).imagePath;
			startPhotoZoom(Uri.fromFile((new File(imgPath))));
		}
		super.onResume();
	}

	// 统计分析
	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	/**
	 * Wires the listeners and fetches the profile; the fields stay blank until the GET_INFO
	 * callback fills them.
	 */
	private void initData() {
		TopBar.setTitle(this, "修改资料");
		et_old_pwd.setOnFocusChangeListener(focusChangeListener);
		et_new_pwd.setOnFocusChangeListener(focusChangeListener);
		// The phone comes from local preferences, not from the server, and is shown in a TextView
		// rather than an editable field.
		tv_phone.setText(new SharePreferencesUser(this).getUserPhone());
		tv_menu_top_left.setVisibility(View.VISIBLE);
		menu_top_right.setVisibility(View.VISIBLE);
		menu_top_right.setText("保存");
		tv_menu_top_left.setOnClickListener(onClickTopBar);
		menu_top_right.setOnClickListener(onClickTopBar);

		Map<String, String> map = new HashMap<String, String>();
		// The session value from SharePreferencesUser.GetUserInfo identifies the user to the
		// server; save and judgeOldPassword send it too.
		map.put(CST.JSON_SESSIONID, new SharePreferencesUser(this).GetUserInfo());
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "请稍等...";
		wbs.getJsonFormNet(this, map,
				CST_url.GET_INFO, true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						JSONUtil<UserBean> jsonUtil = new JSONUtil<UserBean>();
						bean = jsonUtil.JsonStrToObject(json, UserBean.class);
						if (bean != null) {
							imageLoader.displayImage(bean.avatars, img_head);
							tv_sex.setText(UserApi.getGender(bean.sex));
							sexCode = bean.sex;
							// With no stored value, the label falls back to majors[0], which
							// agrees with major_pos still being 0.
							if (TextUtils.isEmpty(bean.learning)) {
								tv_learn.setText(majors[0]);
							} else {
								tv_learn.setText(bean.learning);
								// The loop keeps the last matching index. A value not in majors is
								// still shown as text, but major_pos stays 0, so the dialog
								// preselects the first row.
								for (int i = 0; i < majors.length; i++) {
									if (majors[i].equals(bean.learning)) {
										major_pos = i;
									}
								}
							}
							et_major.setText(bean.specialty);
							et_brief.setText(bean.brief);
							et_realname.setText(bean.real_name);
							et_nickname.setText(bean.nickname);
						}
					}
				});
	}

	View.OnClickListener onClickTopBar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_menu_top_left:
				finish();
				break;
			case R.id.menu_top_right:
				// 保存
				Password = et_new_pwd.getText().toString().trim();
				// An empty new password means no change is asked for, and the profile is saved at
				// once. A non-empty one needs a strength grade above zero and a verified old
				// password. With grade 0 the length hint is shown. With a grade above zero but no
				// verification, the "old password wrong" toast is shown.
				if (Password.length() > 0 && Password != null) {
					int grade = Validate.getPwdStrength(Password);
					if (grade > 0 && isOldPwdRight) {
						save();
					} else if (grade > 0) {
						Validate.Toast(UserModifyActivity.this, "旧密码错误");
					} else {
						Validate.Toast(UserModifyActivity.this, "请输入六位或以上密码");
					}
				} else {
					save();
				}
				break;

			default:
				break;
			}

		}
	};

	/*
	 * 修改性别
	 */
	public void btnSex(View v) {
		// The incremented code is passed through UserApi.getGenderCode, and its result becomes the
		// code that save() sends; the label comes from getGender for that same code.
		sexCode++;
		sexCode = UserApi.getGenderCode(sexCode);
		tv_sex.setText(UserApi.getGender(sexCode));
		// A one-second fade from transparent to opaque marks the new value.
		AnimationSet animationset = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		animationset.addAnimation(alphaAnimation);
		tv_sex.startAnimation(animationset);
	}

	public void btnHead(View v) {
		isSelectPic = true;
		ShowPhotoDailog(this);
	}

	/*
	 * 修改专业
	 */
	public void btnMajor(View v) {
		ShowSortDialog(this, majors);
	}

	/*
	 * 专业dialog
	 */
	private ModelDialog selectdialog;

	/**
	 * Builds the selection dialog at full display width. The layout is inflated here and passed to
	 * setContentView, so initdialog can wire that same view before show(). Tapping outside
	 * dismisses it.
	 */
	private Dialog ShowSortDialog(Activity context, String[] option) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_list, null);
		selectdialog = new ModelDialog(context, R.layout.dialog_list,
				R.style.dialog_theme, 1);
		selectdialog
				.setContentView(
						view,
						new ViewGroup.LayoutParams(context.getWindowManager()
								.getDefaultDisplay().getWidth(),
								ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = selectdialog.getWindow();
		initdialog(view, option);

		// 获取界面
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		window.setWindowAnimations(R.style.dialog_appear_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window by the full display height and applies it together with the appear
		// animation style.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		selectdialog.onWindowAttributesChanged(wl);
		selectdialog.setCanceledOnTouchOutside(true);
		selectdialog.show();
		return selectdialog;
	}

	private void initdialog(View view, String[] option) {
		TextView menu_right = (TextView) view.findViewById(R.id.menu_top_right);
		ImageView menu_left = (ImageView) view.findViewById(R.id.menu_top_left);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.flt_topbar);
		TextView title = (TextView) view.findViewById(R.id.menu_top_title);
		menu_left.setVisibility(View.VISIBLE);
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setText("确定");
		title.setVisibility(View.VISIBLE);
		menu_left.setOnClickListener(mOnClickListener);
		menu_right.setOnClickListener(mOnClickListener);
		// The current major_pos preselects its row, so reopening shows the last confirmed choice.
		int select_pos = major_pos;
		title.setText("专业");

		ListView mlistView = (ListView) view.findViewById(R.id.lv_select);
		List<String> list = Arrays.asList(option);
		adapter = new PublishSeekHelpAdapter(this, list, select_pos);
		adapter.notifyDataSetChanged();
		mlistView.setAdapter(adapter);
		new Utility().setListViewHeightBasedOnChildren(mlistView);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_top_left:
				selectdialog.dismiss();
				break;
			case R.id.menu_top_right:
				// Confirm copies the adapter's index into both the label and major_pos, keeping
				// them in step. The left button dismisses without changing either.
				int selected = adapter.getposition();
				tv_learn.setText(majors[selected]);
				major_pos = selected;
				selectdialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks nickname, major and brief in that order and shows a toast only for the first empty
	 * one. The password is sent untrimmed, and even when empty. Sex is sent as a decimal string.
	 * The education level is sent as the label text, not the index.
	 */
	private void save() {
		String Nickname = et_nickname.getText().toString();
		String Major = et_major.getText().toString();
		String Brief = et_brief.getText().toString();
		if (TextUtils.isEmpty(Nickname)) {
			Validate.Toast(this, "请设置昵称！");
		} else if (TextUtils.isEmpty(Major)) {
			Validate.Toast(this, "请填写个人专业信息！");
		} else if (TextUtils.isEmpty(Brief)) {
			Validate.Toast(this, "请完善个人简介！");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.JSON_SESSIONID, new SharePreferencesUser(this).GetUserInfo());
			map.put(CST.JSON_NICKNAME, Nickname);
			map.put(CST.JSON_LEARNING, tv_learn.getText().toString());
			map.put(CST.JSON_MAJOR, Major);
			map.put(CST.JSON_BRIEF, Brief);
			map.put(CST.JSON_PASSWORD, et_new_pwd.getText().toString());

			map.put(CST.JSON_SEX, sexCode + "");

			WebServiceUtil wbs = new WebServiceUtil();
			wbs.loadingHint = "正在保存信息";
			// These flags and imgPath are handed to WebServiceUtil along with the form, for the
			// avatar file.
			wbs.isOnlyHead = true;
			wbs.isUploadPic = true;
			wbs.imgPath = imgPath;
			wbs.getJsonFormNet(this, map,
					CST_url.MODIFY_INFO,
					true, new WebServiceUtil.HttpCallBack() {
						@Override
						public void callback(String json) {
							JSONUtil<BaseBean> jutil = new JSONUtil<BaseBean>();
							BaseBean base = jutil.JsonStrToObject(json,
									BaseBean.class);
							// Only status 0 counts as success: the cropped avatar is kept locally
							// under CST.UserHeadName, a success toast shows and the screen closes.
							// Any other status, or an unparsable reply, leaves the screen open
							// with no message from here.
							if (base != null && base.status == 0) {
								if (headBitmap != null) {
									SaveImageUtil.saveBitmap(headBitmap,CST.UserHeadName);
								 }
								CustomHint.showWarnToast(UserModifyActivity.this, "修改成功", R.drawable.ic_do_success);
								UserModifyActivity.this.finish();
							}
						}
					});
		}
	}

	/**
	 * Same construction as the list dialog, but sized to the full display width and height.
	 */
	private Dialog ShowPhotoDailog(Activity context) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_accessory_select, null);
		photoDialog = new Dialog(context, R.style.Theme_dialog);
		photoDialog.setContentView(view, new ViewGroup.LayoutParams(context
				.getWindowManager().getDefaultDisplay().getWidth(), context
				.getWindowManager().getDefaultDisplay().getHeight()));
		Window window = photoDialog.getWindow();
		initView(view);
		// 获取界面
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		photoDialog.onWindowAttributesChanged(wl);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
		return photoDialog;
	}

	private void initView(View view) {
		LinearLayout lt_photograph_del = (LinearLayout) view
				.findViewById(R.id.lt_photograph_del);
		LinearLayout lt_photograph = (LinearLayout) view
				.findViewById(R.id.lt_photograph);
		LinearLayout lt_photo_album = (LinearLayout) view
				.findViewById(R.id.lt_photo_album);
		LinearLayout lt_cancel = (LinearLayout) view
				.findViewById(R.id.lt_cancel);

		lt_photograph.setOnClickListener(photoClick);
		lt_photo_album.setOnClickListener(photoClick);
		lt_cancel.setOnClickListener(photoClick);
		lt_photograph_del.setOnClickListener(photoClick);
	}

	/**
	 * Camera and album both clear the shared pick list first, so onResume cannot reuse an earlier
	 * album pick. Delete only sets imgPath to "", so no file goes with the save; img_head is left
	 * as it was.
	 */
	View.OnClickListener photoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_photograph:
				Bimp.tempSelectBitmap.clear();
				photo();
				photoDialog.dismiss();
				break;
			case R.id.lt_photo_album:
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(UserModifyActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				photoDialog.dismiss();
				break;
			case R.id.lt_photograph_del:
				imgPath = "";
				 photoDialog.dismiss();
				break;
			case R.id.lt_cancel:
				photoDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 照相获取图片
	 */
	public void photo() {
		// The camera writes into MyApplication.SD_DIR_IMG under a name built from the current time
		// in milliseconds plus ".jpeg". mkdir creates only the last directory level.
		String SDPATH = MyApplication.SD_DIR_IMG + "/";
		String fileName = System.currentTimeMillis() + ".jpeg";
		File SDfile = new File(SDPATH);
		SDfile.mkdir();
		// The path is stored before launch, because the camera result carries no path and
		// TAKE_PICTURE needs it to start the crop.
		imgPath = SDPATH + fileName;
		File cameraFile = new File(SDPATH, fileName);
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled camera leaves no picture to crop or send
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile((new File(imgPath))));
			} else {
				imgPath = "";
			}
			break;
		case PHOTO_CROP: // 取得裁剪后的图片
			if (resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// 得到bitmap用于展示
				Bitmap bm = data.getExtras().getParcelable("data");
				String path = FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				imgPath = path;
				img_head.setImageBitmap(bm);
				headBitmap = bm;
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square (1:1) crop scaled to 150 by 150 pixels and returned as a bitmap in the
		// result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_CROP);
	}

	/**
	 * Focusing the old-password field hides the tick or cross. Focusing the new-password field
	 * starts a server check when the old field is filled; otherwise it shows a prompt and drops
	 * the focus.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_old_pwd:
				if (hasFocus) {
					img_judge.setVisibility(View.GONE);
				}
				break;
			case R.id.et_new_pwd:// 密码
				LogUtil.LogE("hasFocus", hasFocus + "");
				if (hasFocus) {
					LogUtil.LogE("hasFocus", hasFocus + "");
					if (!TextUtils.isEmpty(et_old_pwd.getText().toString()
							.trim())) {
						judgeOldPassword();
					} else {
						Validate.Toast(UserModifyActivity.this, "请输入旧密码");
						// Keeps the new-password field unfocused until an old password has been
						// typed.
						et_new_pwd.clearFocus();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 判断旧密码是否正确
	 */
	private void judgeOldPassword(){
		// Posts the session and the old password, untrimmed, to CHECK_PWD.
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, new SharePreferencesUser(this).GetUserInfo());
		map.put(CST.JSON_PASSWORD, et_old_pwd.getText().toString());
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "正在验证密码";
		wbs.getJsonFormNet(this, map,
				CST_url.CHECK_PWD,
				true, new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						JSONUtil<SoftRegisterBean> jutil = new JSONUtil<SoftRegisterBean>();
						SoftRegisterBean base = jutil.JsonStrToObject(
								json, SoftRegisterBean.class);
						if (base != null) {
							// Status 0 with result 0 means correct: focus returns to the new
							// field, a tick shows and the flag is set. Any non-zero status means
							// wrong: a cross shows and the flag is cleared. Status 0 with a
							// non-zero result changes neither the icon nor the flag.
							if (base.status == 0) {
								if (base.result == 0) {
									et_new_pwd.requestFocus();
									img_judge.setVisibility(View.VISIBLE);
									img_judge.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
									Validate.Toast(UserModifyActivity.this, "旧密码正确");
									isOldPwdRight = true;
								}
							} else {
								et_new_pwd.clearFocus();
								img_judge.setVisibility(View.VISIBLE);
								Validate.Toast(UserModifyActivity.this, "旧密码错误");
								img_judge.setImageDrawable(getResources().getDrawable(R.drawable.icon_mistake));
								isOldPwdRight = false;
							}
						}
					}
				});
	}
}
