/*
 * Collects a note title and body plus at most one photo, and posts them to the server as a signed
 * multipart upload. The photo comes from the shared Bimp.tempSelectBitmap list, which the album
 * screen fills or which onActivityResult fills after a camera capture. onResume shows the first
 * item of that list as the thumbnail, and onPause empties the list. Publishing checks both fields,
 * then startGetData creates a UI-thread Handler and starts a DataThread that compresses the image,
 * uploads it and reports back to that Handler. The imgPath field is shared by the camera launch,
 * the delete row and the worker thread.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.PublishSeekHelpAdapter;
import com.zaltevel.ctcounselor.bean.MyAccountBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.mentailtynotes.MentalityNoteActivity;
import com.zaltevel.ctcounselor.photo.AlbumActivity;
import com.zaltevel.ctcounselor.photo.Bimp;
import com.zaltevel.ctcounselor.photo.ImageItem;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Sign;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PublishNotesActivity extends Activity implements
		View.OnClickListener {

	public static Bitmap bimap;

	private TextView tv_publish;
	/** img/video/voice叠加 */
	private ImageView img_accessory_photo, img_accessory_voice;

	/** type选择 */
	private TextView tv_type_sort;
	/**
	 * Worker for one publish attempt; a new one is created on every tap of the publish button.
	 */
	private DataThread dTask;
	/** 设置答案是否私密 */
	private TextView  tv_privacy_set_select;
	private RelativeLayout rlt_pivacy_set , rlt_sort;
	private EditText et_title,et_content;
	/** 选择的类型位置 */
	private int sort_pos = 0;
	/** 私密设置 */
	private int privacySet_pos = 0;
	private String typeID = "57", audioPath = "", imgPath = "";
	private Handler handler;
	private int colorValue;


	/**
	 * Bottom attachment menu, rebuilt by Showdialog on every thumbnail tap; the dialog rows in
	 * onClick dismiss it, so it must have been shown first.
	 */
	private Dialog dialog;
	private LinearLayout lt_photo_album, lt_photograph_del, lt_photograph,
			lt_cancel, lt_voice, lt_publish;
	/**
	 * Request code that onActivityResult matches to recognise a camera capture.
	 */
	private static final int  TAKE_PICTURE = 1;
	private PublishSeekHelpAdapter adapter;
	private Dialog sortdialog;
	private int type;
	private ImageView img_background;
	private ImageView img_back;
	private Button bt_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_seekhelp);
		initActivity();
	}

	private void initActivity() {
		// The left top-bar button works as a cancel that finishes the screen and discards the
		// typed text.
		TextView tv_menu_top_left = (TextView) findViewById(R.id.tv_menu_top_left);
		tv_menu_top_left.setVisibility(View.VISIBLE);
		tv_menu_top_left.setText("取消");
		tv_menu_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TopBar.setTitle(this, "心理笔记");
		findView();

	}


	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		// The selection survives a pause only if something refills it before onResume, as the
		// album screen or onActivityResult does.
		Bimp.tempSelectBitmap.clear();
		super.onPause();

	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		// Only item 0 is displayed, which matches the single image that the upload sends.
		if (Bimp.tempSelectBitmap.size() > 0) {
			// This row is part of the dialog layout, so it stays null until Showdialog has
			// inflated the menu at least once.
			if (lt_photograph_del != null) {
				lt_photograph_del.setVisibility(View.VISIBLE);
			}

			Bitmap bitmap = Bimp.tempSelectBitmap.get(0).getBitmap();
			img_accessory_photo.setImageBitmap(bitmap);
		} else {
			img_accessory_photo.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_camera));
		}
		super.onResume();
	};

	private void findView() {
		// The top-right menu view acts as the publish button; its id is handled in onClick.
		tv_publish = (TextView) findViewById(R.id.menu_top_right);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		img_accessory_photo = (ImageView) findViewById(R.id.img_accessory_photo);
		tv_type_sort = (TextView) findViewById(R.id.tv_type_sort);
		tv_privacy_set_select = (TextView) findViewById(R.id.tv_privacy_set_select);
		rlt_pivacy_set = (RelativeLayout) findViewById(R.id.rlt_pivacy_set);

		tv_publish.setText("发   布");
		tv_publish.setVisibility(View.VISIBLE);
		tv_publish.setOnClickListener(this);
		img_accessory_photo.setOnClickListener(this);
		rlt_pivacy_set.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener serves both the activity's views and the dialog's rows, and tells them
		// apart by view id.
		switch (v.getId()) {
		case R.id.img_accessory_photo:
			Showdialog(this);
			break;
		case R.id.lt_photograph:
			// Clearing first makes the captured photo item 0; photo() sets imgPath before the
			// camera returns.
			Bimp.tempSelectBitmap.clear();
			photo();
			dialog.dismiss();
			break;
		case R.id.lt_photo_album:
			// The album screen refills the shared list, and onResume picks up the result when this
			// screen returns.
			Bimp.tempSelectBitmap.clear();
			Intent intent = new Intent(PublishNotesActivity.this,
					AlbumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			dialog.dismiss();
			break;
		case R.id.lt_photograph_del:
			lt_photograph_del.setVisibility(View.GONE);
			Bimp.tempSelectBitmap.clear();
			img_accessory_photo.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_camera));
			// Clearing imgPath keeps the deleted photo out of the next upload, unless a new
			// selection sets it again.
			imgPath = "";
			dialog.dismiss();
			break;
		case R.id.lt_cancel:
			dialog.dismiss();
			break;
		case R.id.menu_top_right:
			// TextUtils.isEmpty checks only length, so a title made only of spaces passes this
			// check.
			if (TextUtils.isEmpty(et_title.getText().toString())) {
				Validate.Toast(this, "请填写笔记标题");
				break;
			}
			if (TextUtils.isEmpty(et_content.getText().toString())) {
				Validate.Toast(this, "请填写笔记内容");
				break;
			}
			startGetData();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on the worker thread and blocks on the network. The sign is computed over session id,
	 * title, content, millisecond timestamp and app id before SIGN itself is added, so it is not
	 * part of its own input. Returns the raw response text, which DataThread parses.
	 */
	private String upload() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(CST.JSON_SESSIONID, new SharePreferencesUser(this).GetUserInfo());
		params.put(CST.JSON_TITLE,et_title.getText().toString());
		params.put(CST.JSON_CONTENT,et_content.getText().toString());
		long timeStamp = System.currentTimeMillis();//时间戳
		params.put(CST.TIME_STAMP, timeStamp+"");
		params.put(CST.APP_ID,new SharePreferencesUser(getApplicationContext()).getAppID());
		String signCode = Sign.getSignCode(this, params,null);
		params.put(CST.SIGN, signCode);
		String json = WebServiceUtil.upload(params, imgPath,null,CST_url.HOLLOW_PUBLIC);
		return json;
	}
	/**
	 *显示底部附件选择菜单
	 * @param context
	 * @return
	 */
	private Dialog Showdialog(Activity context) {
		// Inflates a fresh menu on each call and sizes it to the full display, with x 0, y set to
		// the display height and the menu animation style, and closes it on an outside touch.
		final View view = context.getLayoutInflater().inflate(R.layout.dialog_accessory_select,
				null);
		dialog = new Dialog(context, R.style.Theme_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(context.getWindowManager()
				.getDefaultDisplay().getWidth(), context.getWindowManager()
				.getDefaultDisplay().getHeight()));

		Window window = dialog.getWindow();
		initView(view);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	private void initView(View view) {

		lt_photograph_del = (LinearLayout) view
				.findViewById(R.id.lt_photograph_del);
		// The delete row is made visible only when a photo is selected; otherwise it keeps the
		// layout's default visibility.
		if (Bimp.tempSelectBitmap.size() > 0) {
			lt_photograph_del.setVisibility(View.VISIBLE);
		}

		lt_photograph = (LinearLayout) view.findViewById(R.id.lt_photograph);
		lt_photo_album = (LinearLayout) view.findViewById(R.id.lt_photo_album);
		lt_cancel = (LinearLayout) view.findViewById(R.id.lt_cancel);
		lt_photograph.setOnClickListener(this);
		lt_photo_album.setOnClickListener(this);
		lt_cancel.setOnClickListener(this);
		lt_photograph_del.setOnClickListener(this);

	}

	private void startGetData() {
		// Created on the UI thread for each publish, so the worker's messages are handled there
		// and can touch dialogs and views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.showLoadingDialog(PublishNotesActivity.this, "正在发布...");
					break;
				case R.id.doSuccess:
					Validate.closeLoadingDialog();
					// On success the loading dialog closes and the note list screen opens with a
					// toast.
					ToActivity.withStartToast(PublishNotesActivity.this, "发布成功", MentalityNoteActivity.class,true);
					break;
				// Failures only close the loading dialog, and the form keeps its text so the user
				// can retry.
				case R.id.doGetFail:
					Validate.closeLoadingDialog();
					break;
				case R.id.doNotOnline:
					Validate.closeLoadingDialog();
					break;	
				}
			};
		};
		if (WebServiceUtil.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			// Offline: the toast explains the problem and no worker is started.
			Validate.Toast(this, this.getResources().getString(R.string.checkNetwork));
			Message msg = new Message();
			msg.what = R.id.doNotOnline;
			handler.sendMessage(msg);
		}
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true;
		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				// The flag is reset at the start, so the loop body runs exactly once for each
				// start().
				running = false;
				// The shown selection's path is sent; with no selection, no picture.
				if (Bimp.tempSelectBitmap.size() > 0) {
					imgPath = Bimp.tempSelectBitmap.get(0).imagePath;
				} else {
					imgPath = "";
				}
				Log.e("Help", "origin path: " + imgPath);
				// The compressed path replaces imgPath in the field itself, so upload() sends the
				// compressed file.
				imgPath = FileUtils.compressImg(imgPath);
				Log.e("Help", "path: " + imgPath);
				String json = upload();
				JSONUtil<MyAccountBean>util = new JSONUtil<MyAccountBean>();
				MyAccountBean bean = util.JsonStrToObject(json, MyAccountBean.class);
				// A response that cannot be parsed into a bean is handled the same as a non-zero
				// status.
				if(bean!=null){
				if (bean.status == 0) {
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						handler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = R.id.doGetFail;
					handler.sendMessage(msg);
				}
				}else{
					Message msg = new Message();
					msg.what = R.id.doGetFail;
					handler.sendMessage(msg);
				}
			}
		}
	}
	public void photo() {
		String SDPATH = Environment.getExternalStorageDirectory()
				+ "/CloudTree/img/";
		// The file name is the current millisecond time plus ".jpeg", so each capture gets a new
		// file.
		String name = String.valueOf(System.currentTimeMillis()) + ".jpeg";
		File dir = new File(SDPATH);
		dir.mkdirs();
		// Set before launching, because the camera reports only a result code and onActivityResult
		// reads the path from this field.
		imgPath = SDPATH + name;
		File file = new File(SDPATH, name);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(SDPATH, name)));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only a successful capture is recorded, and only while fewer than 9 items are held;
			// the list was cleared before launch, so it is normally empty here.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.imagePath = imgPath;
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}
}
