/*
 * Collects a counselor's certification details (nickname, real name, ID number, major, education
 * level, certificate type, brief) and three photos (avatar, ID photo and certificate photo),
 * validates them and posts them to the server with the stored session. When the launching intent
 * asks for re-authentication, the previous submission is fetched first and used to fill the form.
 * Photos come from the camera (photo, then onActivityResult) or, for the avatar only, from
 * AlbumActivity through Bimp.tempSelectBitmap, read in onResume. Avatar images pass through a
 * square crop before imageHandler stores them, so photoType must be set before any capture starts.
 * Form text and photo paths are carried across recreation through the instance-state bundle.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.PublishSeekHelpAdapter;
import com.zaltevel.ctcounselor.bean.AuthenticationBean;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.photo.AlbumActivity;
import com.zaltevel.ctcounselor.photo.Bimp;
import com.zaltevel.ctcounselor.photo.ImageItem;
import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.SaveImageUtil;
import com.zaltevel.ctcounselor.utils.Utility;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.CustomRoundCornerButton;
import com.zaltevel.ctcounselor.view.ModelDialog;
import com.zaltevel.ctcounselor.view.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AuthenticationActivity extends FinalActivity{
	
	@ViewInject(id = R.id.menu_top_left)
	ImageView menu_top_left;
	@ViewInject(id = R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(id = R.id.et_name)
	EditText et_name;
	@ViewInject(id = R.id.et_realname)
	EditText et_realname;
	@ViewInject(id = R.id.et_identity)
	EditText et_identity;
	@ViewInject(id = R.id.et_major)
	EditText et_major;
	@ViewInject(id = R.id.tv_education)
	TextView tv_education;
	@ViewInject(id = R.id.tv_certificate)
	TextView tv_certificate;
	@ViewInject(id = R.id.et_brief)
	EditText et_brief;
	@ViewInject(id = R.id.img_head)
	ImageView img_head;			// 个人头像
	@ViewInject(id = R.id.img_choose_identity)
	ImageView img_choose_identity;	// 选择身份证
	@ViewInject(id = R.id.img_choose_certificate)
	ImageView img_choose_certificate;// 选择资格证书
	@ViewInject(id = R.id.btn_identity)
	CustomRoundCornerButton btn_identity;
	@ViewInject(id = R.id.btn_certificate)
	CustomRoundCornerButton btn_certificate;
	@ViewInject(id = R.id.tv_head)
	TextView tv_head;
	
	
	/**
	 * Photo kinds stored in photoType; imageHandler maps them to fixed slots of listImageItem: the
	 * head type goes to slot 0, ID to slot 1 and certificate to slot 2.
	 */
	private static final int PHOTO_TYPE_HEAD=17; //个人头像
	private static final int PHOTO_TYPE_ID=18;	//身份证
	private static final int PHOTO_TYPE_CERT=19;	//资格证
	
	/**
	 * Read from preferences in initView and sent under CST.JSON_SESSIONID with both the fetch and
	 * the submit request.
	 */
	private String session;
	private String phone;
	
	private ModelDialog selectdialog;
	/**
	 * Options for the education dialog (SELECT_MAJOR); the confirmed entry is written into
	 * tv_education, not et_major, and its index is kept in major_pos.
	 */
	private String[] majors={"中专","大专","本科","硕士","博士"};
	/**
	 * Options for the certificate dialog (SELECT_CERT); the confirmed entry goes to tv_certificate
	 * and its index to cert_pos.
	 */
	private String[] certificates={"心理咨询师三级","心理咨询师二级","心理咨询师一级","儿童心理咨询治疗师","其他相关证书"};
	public static final int SELECT_MAJOR=1;
	public static final int SELECT_CERT=2;
	/**
	 * Which list the shared selection dialog is showing; initdialog reads it for the title and
	 * preselected row, and mOnClickListener reads it to pick the target view and array.
	 */
	private int type;
	
	private PublishSeekHelpAdapter adapter;
	
	
	/**
	 * Last confirmed education index, -1 when nothing has been confirmed; passed to the adapter so
	 * the row is preselected when the dialog reopens.
	 */
	private int major_pos = -1;
	private int cert_pos = -1;
	private Dialog photoDialog;
	
	private SharePreferencesUser sp;
	/**
	 * Request code for the camera; PHOTO_CROP (2) marks the crop result so onActivityResult can
	 * tell them apart.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Stays -1 until a photo button sets it; with -1 imageHandler falls through to default and
	 * stores nothing.
	 */
	private int photoType=-1; //照片的类型
	
	/**
	 * Always three slots, created by initImageItem: 0 avatar, 1 ID photo, 2 certificate photo. An
	 * empty imagePath means no new local photo, which judgeUpdate treats as reuse the server URL
	 * or fail.
	 */
	private List<ImageItem> listImageItem=new ArrayList<ImageItem>();
	private ImageLoader imageloader;
	
	private com.nostra13.universalimageloader.core.ImageLoader saveImage;
	public static final  String USER_HEAD_FILE="imgUserHead.jpg";
	private ModelDialog mDialogPhoto;	// 认证Dialog
	/**
	 * Set only by btnHeadImage and cleared in onResume once an album pick has been sent to crop,
	 * so the same pick is not cropped again on a later resume.
	 */
	private boolean isSelectPic = false;
	public static Bitmap bimap;
	
	
	private static final String SAVE_INSTANCE_NICKNAME="onsaveInstance_nickname";
	private static final String SAVE_INSTANCE_REALNAME="onsaveInstance_realname";
	private static final String SAVE_INSTANCE_ID="onsaveInstance_id";
	private static final String SAVE_INSTANCE_MAJOR="onsaveInstance_major";
	private static final String SAVE_INSTANCE_EDU="onsaveInstance_edu";
	private static final String SAVE_INSTANCE_CERT="onsaveInstance_cert";
	private static final String SAVE_INSTANCE_BRIEF="onsaveInstance_brief";
	private static final String SAVE_INSTANCE_HEADPHOTO="onsaveInstance_headphoto";
	private static final String SAVE_INSTANCE_IDPHOTO="onsaveInstance_idphoto";
	private static final String SAVE_INSTANCE_CERTPHOTO="onsaveInstance_certphoto";
	private static final String SAVE_INSTANCE_PHOTOTYPE="onsaveInstance_phototype";
	private static final String SAVE_INSTANCE_IMGPATH="onsaveInstance_imgpath";
	
	/**
	 * Server URLs reused for slots without a new local photo; filled by judgeUpdate and copied
	 * into WebServiceUtil's static fields by btnAuth when non-empty.
	 */
	private String avatars_url;
	private String personal_pic_url;
	private String certificate_pic_url;
	/**
	 * Previous submission, or a bean whose three photo fields are empty strings; judgeUpdate falls
	 * back to these photo fields when a slot has no local path.
	 */
	private AuthenticationBean AuthenBean;
	/**
	 * Last avatar bitmap handled by imageHandler; written to local storage under CST.UserHeadName
	 * only after a successful submit.
	 */
	private Bitmap bitmap;
	/**
	 * Fixed output file for the avatar crop; both the crop request and the PHOTO_CROP result read
	 * this same file.
	 */
	private File userHeadFile;
	/**
	 * The state saved before a restart; the re-auth fetch applies it again once the server's
	 * answer is shown, so the user's edits and photos stay.
	 */
	private Bundle restoredState;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoredState = bundle;
		SystemApi.init(this);
		UserApi.init(this);
		setContentView(R.layout.activity_auth);  
		// Resolved before any photo flow can start, because startPhotoZoom writes its crop into
		// this file.
		userHeadFile = FileUtils.getFile(MyApplication.SD_DIR+USER_HEAD_FILE); //个人头像
		// initView must run before startGetData, since it loads the session the fetch request
		// sends.
		initView();
		imageloader = new ImageLoader(AuthenticationActivity.this);
		if (getIntenData()) {
			startGetData();
		}else {
			// With empty photo URLs, judgeUpdate requires a new local photo in every slot for a
			// first submission.
			AuthenBean = new AuthenticationBean();
			AuthenBean.avatars = "";
			AuthenBean.certificate_pic = "";
			AuthenBean.personal_pic = "";
		}
	}
	
	private boolean getIntenData() {
		Intent intent = getIntent();
		// Missing extra counts as false, so a plain launch starts an empty form.
		return intent.getBooleanExtra(CST.REAUTH, false);
	}
	
	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		// Handles an avatar picked in AlbumActivity: when the head flow opened the album and a
		// picture came back, the first picked image is sent to the crop screen, whose result
		// arrives as PHOTO_CROP.
		if(Bimp.tempSelectBitmap.size()>0 && photoType==PHOTO_TYPE_HEAD && isSelectPic){
			isSelectPic = false;
		
			Bimp.tempSelectBitmap.get(0).getBitmap();
			// Stored in the shared imgPath, the same field the camera flow uses.
			imgPath= Bimp.tempSelectBitmap.get(0).imagePath;
			File filePath = new File(imgPath);
			
			startPhotoZoom(Uri.fromFile(filePath), Uri.fromFile(userHeadFile));
		}
		super.onResume();
	}
	
	private void initImageItem(){
		// Exactly three slots; every index access in this class assumes they exist, so this must
		// run before any photo or restore code.
		for (int i = 0; i < 3; i++) {
			ImageItem im=new ImageItem();
			listImageItem.add(im);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void imageHandler(ImageItem imageItem){
		Bitmap bm;
		switch (photoType) {
		case PHOTO_TYPE_HEAD:
			img_head.setVisibility(View.VISIBLE);
			tv_head.setVisibility(View.GONE);
			
			listImageItem.get(0).imagePath=imageItem.imagePath;
			bitmap = imageItem.getBitmap();
			listImageItem.get(0).setBitmap(bitmap);
			img_head.setImageBitmap(imageItem.getBitmap());
			break;
		case PHOTO_TYPE_ID: //身份证
			listImageItem.get(1).imagePath=imageItem.imagePath;
			bm = imageItem.getBitmap();
			listImageItem.get(1).setBitmap(bm);
			
			btn_identity.setVisibility(View.GONE);
			img_choose_identity.setVisibility(View.VISIBLE);
			img_choose_identity.setImageBitmap(imageItem.getBitmap());
			break;
		case PHOTO_TYPE_CERT://资格证
			listImageItem.get(2).imagePath=imageItem.imagePath;
			bm = imageItem.getBitmap();
			listImageItem.get(2).setBitmap(bm);
			
			btn_certificate.setVisibility(View.GONE);
			img_choose_certificate.setVisibility(View.VISIBLE);
			img_choose_certificate.setImageBitmap(imageItem.getBitmap());
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		menu_top_left.setVisibility(View.VISIBLE);
		// The back arrow calls SystemApi.exit instead of finish.
		menu_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemApi.exit();
			}
		});
		TopBar.setTitle(this, "心理咨询师认证");
		initImageItem();
		sp = new SharePreferencesUser(this);
		session=sp.GetUserAccount();
		phone=sp.getUserPhone();
		tv_phone.setText(phone);
	}
	
	/**
	 * Runs only when judgeUpdate passes, which also fills the fallback URLs for slots without new
	 * photos. Text fields are trimmed; education and certificate come from the text views filled
	 * by the selection dialog.
	 */
	public void btnAuth(View v){
		if (judgeUpdate()) {
			Map<String,String> map=new HashMap<String, String>();
			map.put(CST.JSON_SESSIONID,session);
			map.put(CST.JSON_NICKNAME,et_name.getText().toString().trim());
			map.put(CST.JSON_REALNAME,et_realname.getText().toString().trim());
			map.put(CST.JSON_IDEN,et_identity.getText().toString().trim());
			map.put(CST.JSON_MAJOR,et_major.getText().toString().trim());
			map.put(CST.JSON_BRIEF,et_brief.getText().toString().trim());
			map.put(CST.JSON_LEARNING,tv_education.getText().toString().trim());
			map.put(CST.JSON_CERT,tv_certificate.getText().toString().trim());
			WebServiceUtil wbs = new WebServiceUtil();
			if (!TextUtils.isEmpty(avatars_url)) {
				WebServiceUtil.avatars_url = avatars_url;
			}
			if (!TextUtils.isEmpty(personal_pic_url)) {
				WebServiceUtil.personal_pic_url = personal_pic_url;
			}
			if (!TextUtils.isEmpty(certificate_pic_url)) {
				WebServiceUtil.certificate_pic_url = certificate_pic_url;
			}
			// The three slots go to the request in fixed order; slots with empty paths rely on the
			// static URL fields set just above.
			wbs.isUploadPic = true;
			wbs.listImage = listImageItem;
			wbs.loadingHint = "请稍等，正在上传资料";
			wbs.getJsonFormNet(AuthenticationActivity.this, map, CST_url.USER_CERT_AUTH, true,
					new WebServiceUtil.HttpCallBack() {
						@Override
						public void callback(String json) {
							// Only a parsed bean with status 0 counts as success; a null bean or
							// any other status does nothing here.
							BaseBean bean= new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
							if(bean!=null){
								if(bean.status==0){
									//成功
									if (bitmap != null) {
										// The avatar is saved locally only when a new one was
										// chosen in this session; a reused server avatar leaves
										// bitmap null.
										SaveImageUtil.saveBitmap(bitmap, CST.UserHeadName);
									}
									//认证结束
									SharePreferencesUser user = new SharePreferencesUser(
											AuthenticationActivity.this);
									// Auth status 0 is stored, then the review screen is opened
									// with 0 and an empty string.
									user.setUserAuthStatus(0);
									UserApi.startReviewActivity(0, "");
								}
							}
						}
			});		
		}
	}
	
	/**
	 * Checks text fields in a fixed order and stops at the first empty one, whose message UserApi
	 * shows. Each photo slot then needs a local path or a server URL from AuthenBean. Example: on
	 * re-auth with a server avatar and no new photo, slot 0 has no path, so avatars_url takes
	 * AuthenBean.avatars and the path becomes "" (a restored null path is normalised the same
	 * way).
	 */
	public boolean judgeUpdate() {
		if(UserApi.isEditTextEmpty(et_name, "昵称不能为空")){
			return false;
		}else if(UserApi.isEditTextEmpty(et_realname, "真实姓名不能为空")){
			return false;
		}else if(UserApi.isEditTextEmpty(et_identity, "身份证号不能为空")){
			return false;
		}else if(UserApi.isEditTextEmpty(et_major, "专业不能为空")){
			return false;
		}else if(UserApi.isEditTextEmpty(et_brief, "个人简介不能为空")){
			return false;
		}else if(UserApi.isTextViewtEmpty(tv_education, "学历不能为空")){
			return false;
		}else if(UserApi.isTextViewtEmpty(tv_certificate, "资格证书不能为空")){
			return false;
		}
		
		if (TextUtils.isEmpty(listImageItem.get(0).imagePath)) {
			if (TextUtils.isEmpty(AuthenBean.avatars)) {
				CustomHint.showWarnToast(AuthenticationActivity.this, "请上传个人头像",
						R.drawable.ic_do_fail);
				return false;
			}else {
				avatars_url = AuthenBean.avatars;
				listImageItem.get(0).imagePath = "";
			}
			
		}
		if (TextUtils.isEmpty(listImageItem.get(1).imagePath)) {
			if (TextUtils.isEmpty(AuthenBean.personal_pic)) {
				CustomHint.showWarnToast(AuthenticationActivity.this, "请上传证件照",
						R.drawable.ic_do_fail);
				return false;
			}else {
				personal_pic_url = AuthenBean.personal_pic;
				listImageItem.get(1).imagePath = "";
			}
		}
		if (TextUtils.isEmpty(listImageItem.get(2).imagePath)) {
			if (TextUtils.isEmpty(AuthenBean.certificate_pic)) {
				CustomHint.showWarnToast(AuthenticationActivity.this, "请上传资格证书照",
						R.drawable.ic_do_fail);
				return false;
			}else {
				certificate_pic_url = AuthenBean.certificate_pic;
				listImageItem.get(2).imagePath = "";
			}
		}
		return true;
	}
	
	public void btnShowExample(View v){
		// Sets photoType before the example dialog so the camera result later lands in the right
		// slot.
		switch (v.getId()) {
		case R.id.btn_identity_show:
			photoType=PHOTO_TYPE_ID;
			mDialogPhoto = UserApi.showExampleDialog(R.string.ShowExample,R.drawable.icon_real_certification,onClickPhoto);
			break;
		case R.id.btn_certificate_show:
			photoType=PHOTO_TYPE_CERT;
			mDialogPhoto = UserApi.showExampleDialog(R.string.qualification_certificate,R.drawable.icon_counseling_attestation,onClickPhoto);
			break;
		}
	}
	
	/**
	 * Confirm button of the example dialog: closes it and starts the camera; photoType was already
	 * set by whoever opened the dialog.
	 */
	View.OnClickListener onClickPhoto = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialogPhoto.dismiss();
			photo();
		}
	};
	
	/**
	 * type must be assigned before ShowSortDialog, because initdialog reads it while building the
	 * list.
	 */
	public void btnSelect(View v){
		switch (v.getId()) {
		case R.id.lt_major:
			type=SELECT_MAJOR;
			ShowSortDialog(this, majors);
			break;
		case R.id.lt_cert:
			type=SELECT_CERT;
			ShowSortDialog(this, certificates);
			break;
		}
	}
	
	/**
	 * Only the avatar opens the camera/album chooser; isSelectPic marks that an album pick should
	 * be cropped in onResume.
	 */
	public void btnHeadImage(View v){
		isSelectPic = true;
		photoType=PHOTO_TYPE_HEAD;
		ShowPhotoDailog(this);
	}
	
	/**
	 * ID and certificate photos show an example image first and then go straight to the camera,
	 * with no album option.
	 */
	public void btnIdImage(View v){
		photoType=PHOTO_TYPE_ID;
		mDialogPhoto = UserApi.showExampleDialog(R.string.ShowExample,R.drawable.icon_real_certification,onClickPhoto);
	}
	
	public void btnCertImage(View v){
		photoType=PHOTO_TYPE_CERT;
		mDialogPhoto = UserApi.showExampleDialog(R.string.qualification_certificate,R.drawable.icon_counseling_attestation,onClickPhoto);
	}
	
	/**
	 * Builds the list dialog at full screen width, with y set to the screen height so it appears
	 * at the bottom with its animation; touching outside dismisses it.
	 */
	private ModelDialog ShowSortDialog(Activity context,String[] option) {
		LayoutInflater factory = context.getLayoutInflater();
		final View view = factory.inflate(R.layout.dialog_list,null);
		
		selectdialog = new ModelDialog(context,R.layout.dialog_list, R.style.dialog_theme,1);
		selectdialog.setContentView(view, new ViewGroup.LayoutParams(
				context.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.FILL_PARENT));
		Window window = selectdialog.getWindow();
		initdialog(view,option);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		window.setWindowAnimations(R.style.dialog_appear_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		selectdialog.onWindowAttributesChanged(wl);
		 // 设置点击外围解散
		selectdialog.setCanceledOnTouchOutside(true);
		selectdialog.show();
		return selectdialog;

	}

	/**
	 * A new adapter is made on every open and kept in the field so the confirm button can read its
	 * selected position; the preselected row is the last confirmed index for the current type, or
	 * -1.
	 */
	private void initdialog(View view,String[] option) {
		TextView menu_right = (TextView) view.findViewById(R.id.menu_top_right);
		ImageView menu_left = (ImageView) view.findViewById(R.id.menu_top_left);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.flt_topbar);
		TextView title=(TextView)view.findViewById(R.id.menu_top_title);
		int select_pos;
		menu_left.setVisibility(View.VISIBLE);
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setText("确定");
		title.setVisibility(View.VISIBLE);
		menu_left.setOnClickListener(mOnClickListener);
		menu_right.setOnClickListener(mOnClickListener);

		if(type==SELECT_MAJOR){
			select_pos=major_pos;
			title.setText("专业");
		}else{
			select_pos=cert_pos;
			title.setText("资格证书");
		}
		
		ListView mlistView = (ListView) view.findViewById(R.id.lv_select);
		List list=Arrays.asList(option);
		adapter = new PublishSeekHelpAdapter(this, list, select_pos);
		adapter.notifyDataSetChanged();
		mlistView.setAdapter(adapter);
		// Sizes the ListView to all its rows so it shows fully inside the dialog.
		new Utility().setListViewHeightBasedOnChildren(mlistView); 
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//左上角点击
				case R.id.menu_top_left:
					selectdialog.dismiss();
				break;
				//右上角点击
				case R.id.menu_top_right:
					// -1 means no row chosen: a toast is shown and the dialog stays open. Example:
					// confirming row 2 of the education list writes majors[2], "本科", into
					// tv_education and stores 2 in major_pos.
					int selected = adapter.getposition();
					
					if(selected != -1){
						if(type==SELECT_MAJOR){
							tv_education.setText(majors[selected]);
							major_pos = selected;
						}else if(type==SELECT_CERT){
							tv_certificate.setText(certificates[selected]);
							cert_pos = selected;
						}
						selectdialog.dismiss();
					}else{
						if(type==SELECT_MAJOR)
							Validate.Toast(AuthenticationActivity.this,"请选择学历");
						else if(type==SELECT_CERT)
							Validate.Toast(AuthenticationActivity.this,"请选择资格证书");
					}
					
				break;
			}
		}
	};
	
	/**
	 * Chooser dialog for camera, album, cancel and delete, sized to the full screen and positioned
	 * at the bottom like the list dialog; touching outside dismisses it.
	 */
	private Dialog ShowPhotoDailog(Activity context) {
		LayoutInflater factory = context.getLayoutInflater();
		final View view = factory.inflate(R.layout.dialog_accessory_select,null);
		photoDialog = new Dialog(context,R.style.Theme_dialog);
		photoDialog.setContentView(view, new ViewGroup.LayoutParams(
				context.getWindowManager().getDefaultDisplay().getWidth(),
				context.getWindowManager().getDefaultDisplay().getHeight()));
		Window window = photoDialog.getWindow();
		initView(view);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		photoDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
		return photoDialog;

	}
	
	/**
	 * Overload taking the chooser view; all four rows share photoClick, which tells them apart by
	 * id.
	 */
	private void initView(View view){
		LinearLayout lt_photograph_del = (LinearLayout)view.findViewById(R.id.lt_photograph_del);
		LinearLayout lt_photograph = (LinearLayout)view.findViewById(R.id.lt_photograph);
		View view_line=view.findViewById(R.id.view_line);
		LinearLayout lt_photo_album = (LinearLayout)view.findViewById(R.id.lt_photo_album);
		LinearLayout lt_cancel = (LinearLayout)view.findViewById(R.id.lt_cancel);
		lt_photograph.setOnClickListener(photoClick);
		lt_photo_album.setOnClickListener(photoClick);
		lt_cancel.setOnClickListener(photoClick);
		lt_photograph_del.setOnClickListener(photoClick);
	}
	
	/**
	 * Path of the latest camera target or album pick; onActivityResult and onResume read it, and
	 * it is not saved in the instance-state bundle.
	 */
	private String imgPath;
	
	View.OnClickListener photoClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lt_photograph:
					// The selection buffer is cleared before camera or album so onResume cannot
					// pick up an earlier selection.
					Bimp.tempSelectBitmap.clear();
					photo();
					photoDialog.dismiss();
					break;
				case R.id.lt_photo_album:
					Bimp.tempSelectBitmap.clear();
					Intent intent=new Intent(AuthenticationActivity.this,AlbumActivity.class);
		        	startActivity(intent);
		        	AuthenticationActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					photoDialog.dismiss();
					break;
				case R.id.lt_cancel:
					photoDialog.dismiss();
					break;
				case R.id.lt_photograph_del:
					// Delete clears only imgPath; the stored slot and the preview are left as they
					// are.
					imgPath="";
					photoDialog.dismiss();
				break;
			}
		}
	};
	
	public void photo() {
		
		String SDPATH=MyApplication.SD_DIR_IMG+"/";
		// File name is the current time in milliseconds plus ".jpeg", giving each capture its own
		// file.
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpeg";
		
		File file_dir = new File( SDPATH );
		// File.mkdir creates only the last directory level, so MyApplication.SD_DIR_IMG's parent
		// must already exist.
		file_dir.mkdir(); 

		// Remembered because the camera writes to EXTRA_OUTPUT, and onActivityResult needs this
		// path to find the picture.
		imgPath =SDPATH+fileName;
		
		File file = new File(SDPATH, fileName);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPATH, fileName)));
		startActivityForResult(intent, TAKE_PICTURE);
	}
	private static final int PHOTO_CROP = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
			case TAKE_PICTURE:
				
				if(photoType==PHOTO_TYPE_HEAD){
					if(resultCode==RESULT_OK)
				 	startPhotoZoom(Uri.fromFile(new File(imgPath)), Uri.fromFile(userHeadFile));
				}else{
					if(resultCode==RESULT_OK){
						ImageItem im = new ImageItem();
						im.imagePath=imgPath;
						imageHandler(im);
					}
				}
				break;
				//照片裁减
			case PHOTO_CROP:
				
				if(resultCode == RESULT_OK)
				{ 
					Bitmap head = FileUtils.decodeUriAsBitmap(this, Uri.fromFile(userHeadFile));
					ImageItem item=new ImageItem();
					item.imagePath=MyApplication.SD_DIR+USER_HEAD_FILE;
					item.setBitmap(head);
					imageHandler(item);
				}
				break;
		}
	}
	
	// 照片裁减
	public void startPhotoZoom(Uri uri, Uri cutImgUri) {
		// Asks the system crop activity for a 1:1, 150 by 150 JPEG without face detection;
		// return-data is false, so the image is written to cutImgUri and read back from
		// userHeadFile rather than from the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// 裁剪后的图片Uri路径，不能为空
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutImgUri);
		startActivityForResult(intent, PHOTO_CROP);
	}

	
	/**
	 * Fetches the previous submission with the session. On status 0 it fills every field and, for
	 * each photo URL, shows the image or the placeholder button; any other status, or no answer,
	 * replaces AuthenBean with an empty-photo bean, so judgeUpdate then asks for new photos. After
	 * a restart the saved state is then applied again over the server's answer.
	 */
	private void startGetData(){
		Map<String,String> map=new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID,session);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(AuthenticationActivity.this,
				map,
				CST_url.GET_CERT_INFO,
				true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						AuthenBean = new JSONUtil<AuthenticationBean>()
							.JsonStrToObject(json, AuthenticationBean.class);
						if (AuthenBean != null && AuthenBean.status==0) {
								et_name.setText(AuthenBean.nickname);
								et_realname.setText(AuthenBean.real_name);
								et_identity.setText(AuthenBean.personal_id);
								tv_education.setText(AuthenBean.learning);
								et_major.setText(AuthenBean.specialty);
								tv_certificate.setText(AuthenBean.certificate);
								et_brief.setText(AuthenBean.brief);
								if (!TextUtils.isEmpty(AuthenBean.avatars)) {
									tv_head.setVisibility(View.GONE);
									img_head.setVisibility(View.VISIBLE);
									imageloader.displayImage(AuthenBean.avatars, img_head);
								}else {
									tv_head.setVisibility(View.VISIBLE);
									img_head.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(AuthenBean.personal_pic)) {
									btn_identity.setVisibility(View.GONE);
									img_choose_identity.setVisibility(View.VISIBLE);
									imageloader.displayImage(AuthenBean.personal_pic, img_choose_identity);
								}else {
									btn_identity.setVisibility(View.VISIBLE);
									img_choose_identity.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(AuthenBean.certificate_pic)) {
									btn_certificate.setVisibility(View.GONE);
									img_choose_certificate.setVisibility(View.VISIBLE);
									imageloader.displayImage(AuthenBean.certificate_pic,
											img_choose_certificate);
								}else {
									btn_certificate.setVisibility(View.VISIBLE);
									img_choose_certificate.setVisibility(View.GONE);
								}
							}else {
								AuthenBean = new AuthenticationBean();
								AuthenBean.avatars = "";
								AuthenBean.certificate_pic = "";
								AuthenBean.personal_pic = "";
							}
						if (restoredState != null) {
							onRestoreInstanceState(restoredState);
						}
					}
				});
	}
	
	@Override
	protected void onPause() {
		// Statistics hook called before super, mirroring onResume.
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only text and the three slot paths are saved; bitmaps are not, so restore reloads
		// previews from the files.
		outState.putString(SAVE_INSTANCE_NICKNAME, et_name.getText().toString());
		outState.putString(SAVE_INSTANCE_REALNAME, et_realname.getText().toString());
		outState.putString(SAVE_INSTANCE_ID, et_identity.getText().toString());
		outState.putString(SAVE_INSTANCE_MAJOR, et_major.getText().toString());
		outState.putString(SAVE_INSTANCE_EDU, tv_education.getText().toString());
		outState.putString(SAVE_INSTANCE_CERT, tv_certificate.getText().toString());
		outState.putString(SAVE_INSTANCE_BRIEF, et_brief.getText().toString());
		outState.putString(SAVE_INSTANCE_HEADPHOTO, listImageItem.get(0).imagePath);
		outState.putString(SAVE_INSTANCE_IDPHOTO, listImageItem.get(1).imagePath);
		outState.putString(SAVE_INSTANCE_CERTPHOTO, listImageItem.get(2).imagePath);
		// A picture being taken lands in its slot after a restart
		outState.putInt(SAVE_INSTANCE_PHOTOTYPE, photoType);
		outState.putString(SAVE_INSTANCE_IMGPATH, imgPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String nickname = savedInstanceState.getString(SAVE_INSTANCE_NICKNAME);
		String realname = savedInstanceState.getString(SAVE_INSTANCE_REALNAME);
		String id = savedInstanceState.getString(SAVE_INSTANCE_ID);
		String major = savedInstanceState.getString(SAVE_INSTANCE_MAJOR);
		String edu = savedInstanceState.getString(SAVE_INSTANCE_EDU);
		String cert = savedInstanceState.getString(SAVE_INSTANCE_CERT);
		String brief = savedInstanceState.getString(SAVE_INSTANCE_BRIEF);
		String headPath = savedInstanceState.getString(SAVE_INSTANCE_HEADPHOTO);
		String idPath = savedInstanceState.getString(SAVE_INSTANCE_IDPHOTO);
		String certPath = savedInstanceState.getString(SAVE_INSTANCE_CERTPHOTO);
		listImageItem.get(0).imagePath = headPath;
		listImageItem.get(1).imagePath = idPath;
		listImageItem.get(2).imagePath = certPath;
		photoType = savedInstanceState.getInt(SAVE_INSTANCE_PHOTOTYPE, -1);
		imgPath = savedInstanceState.getString(SAVE_INSTANCE_IMGPATH);
		
		et_name.setText(nickname);
		et_identity.setText(id);
		et_realname.setText(realname);
		et_major.setText(major);
		tv_certificate.setText(cert);;
		tv_education.setText(edu);
		et_brief.setText(brief);
		if (!TextUtils.isEmpty(headPath)) {
			img_head.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
							.displayImage("file://"+headPath, img_head);
			tv_head.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(idPath)) {
			img_choose_identity.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
							.displayImage("file://"+idPath, img_choose_identity);
		}
		if (!TextUtils.isEmpty(certPath)) {
			img_choose_certificate.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
							.displayImage("file://"+certPath, img_choose_certificate);
		}
	}
	
}
