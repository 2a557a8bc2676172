/*
 * Lets a counselor enter and submit their institution details: name, position, street address, a
 * province/city/district picked through chained dialogs, and two photos (a business licence and a
 * letter proving the position). onCreate loads the stored record from the server into bean.
 * setView then shows either the editable form (identity_status 2) or a read-only review panel.
 * Photos come from the camera after an example dialog sets photoType, and onActivityResult routes
 * each one into slot 0 or 1 of listImageItem. btnNext validates, then uploads the fields and
 * pictures, and reuses the server's earlier picture paths for any slot with no new photo.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.zaltevel.ctcounselor.adapter.AdrAdapter;
import com.zaltevel.ctcounselor.bean.Area;
import com.zaltevel.ctcounselor.bean.Area.AreaItem;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.OrgBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.photo.AlbumActivity;
import com.zaltevel.ctcounselor.photo.Bimp;
import com.zaltevel.ctcounselor.photo.ImageItem;
import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Utility;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil.HttpCallBack;
import com.zaltevel.ctcounselor.view.CustomButton;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ModelDialog;
import com.zaltevel.ctcounselor.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 机构设置
 * 
 */
public class OrgAuthActivity extends FinalActivity { 
    /**
     * The view fields below are filled from their layout ids by the ViewInject annotation, and
     * onCreate calls setContentView before any of them is used.
     */
    @ViewInject(id=R.id.lt_org_auth)
    FrameLayout lt_org_auth;
    @ViewInject(id=R.id.et_org_name)
    EditText et_org_name;
    @ViewInject(id=R.id.et_org_job)
    EditText et_org_job;
    @ViewInject(id=R.id.et_org_adr)
    EditText et_org_adr;
    @ViewInject(id=R.id.tv_adr)
    TextView tv_adr;         
    /**
     * Set only after an area download in btnAdr; the area listeners declare local lists of the
     * same name that hide this field.
     */
    private List<AreaItem> listArea;            
     @ViewInject(id=R.id.lt_org)
     LinearLayout lt_org ;
     @ViewInject(id=R.id.lt_position)
     LinearLayout lt_position;
     @ViewInject(id=R.id.img_org)
     ImageView img_org ;
     @ViewInject(id=R.id.img_position)
     ImageView img_position;
    @ViewInject(id=R.id.lt_auth_review)
    LinearLayout lt_auth_review ;
    @ViewInject(id=R.id.tv_auth_org_name)
    TextView tv_auth_org_name ;
    @ViewInject(id=R.id.tv_auth_adr)
    TextView tv_auth_adr ;
    @ViewInject(id=R.id.tv_auth_area)
    TextView tv_auth_area ;
    @ViewInject(id=R.id.tv_auth_job)
    TextView tv_auth_job ;
    @ViewInject(id=R.id.img_review_state)
    ImageView img_review_state ;
    @ViewInject(id=R.id.tv_review_state)
    TextView tv_review_state ;
    @ViewInject(id=R.id.btn_reset)
    CustomButton btn_reset ;
    @ViewInject(id=R.id.btn_modify)
    CustomButton btn_modify ;
    @ViewInject(id=R.id.lt_fail_msg)
    LinearLayout lt_fail_msg;
    @ViewInject(id=R.id.tv_fail_msg) 
    TextView tv_fail_msg ;
     
    /**
     * Null until the get_info_3 callback parses a record. getCanUpdate, setAuthReviewView and
     * btnReset read it without a null check, so they rely on the load having finished.
     */
    private OrgBean bean;
    private ModelDialog cityDiolog;
    private ModelDialog distDiolog;
    private ModelDialog provinceDialog;
    private AdrAdapter adapter;
    private FinalDb db;
    /**
     * Read by initdialog as the dialog title, so it is set just before each ShowSortDialog call.
     */
    private String selectTitle;
    /**
     * The chosen location: names and ids come either from bean in setView or from the row tags in
     * the three area listeners. btnNext sends them all.
     */
    private String province;
    private String city;
    private String district;
    private int provinceID;
    private int cityID;
    private int districtID;
    /**
     * Session id from SharePreferencesUser, sent with the load and save requests.
     */
    private String session = "";
    private Dialog photoDialog;  
    public static Bitmap bimap;
    /**
     * Request code matched in onActivityResult for the camera intent started by photo().
     */
    private static final int TAKE_PICTURE = 1;
    private static final int PHOTO_CROP = 2;       
    private ModelDialog mDialogPhoto; 
    /**
     * Path of the file the camera is told to write. photo() sets it before launching, and
     * onActivityResult reads it back, so a result always refers to the most recent photo() call.
     */
    private String imgPath;
    /**
     * Stays -1 until an example-dialog button is tapped. imageHandler acts only on PHOTO_TYPE_ID
     * and PHOTO_TYPE_CERT, so a photo taken with any other value changes no slot.
     */
    private int photoType = -1;    
    private static final int PHOTO_TYPE_HEAD = 17 ;
    private static final int PHOTO_TYPE_ID = 18;
    private static final int PHOTO_TYPE_CERT = 19 ;
    /**
     * Holds exactly two items after initImageItem: index 0 is the licence and index 1 is the
     * position letter. getCanUpdate and imageHandler index it directly.
     */
    private List<ImageItem> listImageItem = new ArrayList<ImageItem>();
    private String[] majors={"中专","大专","本科","硕士","博士"};
    /**
     * Set only in getCanUpdate, when a slot has no new photo and the server already holds a
     * picture path for it.
     */
    private String org_pic; ///营业执照缓存
    private String position_pic;//证明公函照缓存


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UserApi.init(this);
        SystemApi.init(this);
        super.onCreate(savedInstanceState);
        // This database is the local area cache that btnAdr and the three area listeners query.
        db = FinalDb.create(this);
        setContentView(R.layout.activity_org);
        initView();
        // initData starts an asynchronous load, so the form and review panels stay hidden until
        // its callback runs.
        initData();
    }

    private void initView() {
        TopBar.back(this);
        TopBar.setTitle(this, "机构设置");
    }

    @Override
    protected void onPause() {
        // UserApi's statistics hook runs before the superclass pause.
        UserApi.setUmengStaticOnPause(this);
        super.onPause();
    }

    private void initImageItem() {
        // Creates the two empty slots. This must run before any get(0) or get(1), and initData
        // calls it once from onCreate.
        for (int i = 0; i < 2; i++) {
            ImageItem imageItem = new ImageItem();
            listImageItem.add(imageItem);
        }
    }

    private void initData() {
        initImageItem();
        session = new SharePreferencesUser(this).GetUserInfo();
        Map<String, String> map=new HashMap<String, String>();
        map.put(CST.JSON_SESSIONID, session);
        WebServiceUtil wbs=new WebServiceUtil();
        // If the JSON cannot be parsed into an OrgBean, bean stays null, neither panel is made
        // visible, and the screen remains blank.
        wbs.getJsonFormNet(this, map, CST_url.ORG_GETTING, true, new HttpCallBack(){
            @Override
            public void callback(String json) {
                bean=new JSONUtil<OrgBean>().JsonStrToObject(json, OrgBean.class);
                if(bean!=null){
                    setView();
                }
            }            
        });
    }

    private void setView() {
        // The stored location and ids are copied only when status is 0, so a user who submits
        // without reopening the area dialogs sends the stored values again.
        if(bean.status==0){
            province=bean.province;
            city=bean.city;
            district=bean.district;
            provinceID=bean.province_id;
            cityID=bean.city_id;
            districtID=bean.district_id;
        }
        // Only identity_status 2 shows the editable form; every other value shows the review
        // panel. For example, btnReset sets 2 and calls this method to switch back to the form.
        if(bean.identity_status==2){
            lt_org_auth.setVisibility(View.VISIBLE);
            setAuthView();
        }else{
            lt_auth_review.setVisibility(View.VISIBLE);
            setAuthReviewView();
        }
    }
    
    /**
     * Its public (View) signature suits a layout onClick attribute. Nothing is sent unless
     * getCanUpdate passes. The ids are sent as decimal strings, so a province id of 11 becomes
     * "11".
     */
    public void btnNext(View v){
        if(getCanUpdate()){
            Map<String, String> map=new HashMap<String, String>();
            map.put(CST.JSON_SESSIONID, session);
            map.put(CST.JSON_PROVINCE, province);
            map.put(CST.JSON_PROVINCE_ID, provinceID+"");
            map.put(CST.JSON_CITY, city);
            map.put(CST.JSON_CITY_ID, cityID+"");
            map.put(CST.JSON_DISTRICT, district);
            map.put(CST.JSON_DISTRICT_ID, districtID+"");
            map.put(CST.JSON_ORG, et_org_name.getText().toString());
            map.put(CST.JSON_JOB, et_org_job.getText().toString());
            map.put(CST.JSON_ADR, et_org_adr.getText().toString());
            WebServiceUtil wbs=new WebServiceUtil();
            // These static WebServiceUtil fields carry the reused server picture paths. Because
            // they are static, every WebServiceUtil instance shares them.
            if(!TextUtils.isEmpty(org_pic)){
                WebServiceUtil.org_url=org_pic;
            }
            if(!TextUtils.isEmpty(position_pic)){ 
               WebServiceUtil.position_url = position_pic;
            }
            // These flags make WebServiceUtil send the pictures in listImageItem along with the
            // map. The list itself is handed over, not a copy made here.
            wbs.isUploadPic=true;
            wbs.isOrgAuth=true;   
            wbs.loadingHint="正在上传信息，请稍等";
            wbs.listImage=listImageItem;
            wbs.getJsonFormNet(this, map, CST_url.ORG_SETTING, true, new HttpCallBack(){
                @Override
                public void callback(String json) {
                    BaseBean basebean=new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
                    // On success the local bean takes the submitted values and identity_status 0.
                    // The review panel then shows the submission without another load.
                    if(basebean!=null&&basebean.status==0){
                        lt_org_auth.setVisibility(View.GONE);
                        lt_auth_review.setVisibility(View.VISIBLE);
                        bean.address=et_org_adr.getText().toString();
                        bean.position=et_org_job.getText().toString();
                        bean.org=et_org_name.getText().toString();
                        bean.province=province;
                        bean.city=city;
                        bean.district=district;
                        bean.identity_status=0;
                        setAuthReviewView();
                    }
                }            
            });
        }
    }
    
    /**
     * UserApi validates the text fields and location first. Then each photo slot must have either
     * a new local path or an earlier server path. Example: a new licence photo but no new letter,
     * with bean.position_pic set, copies that path into position_pic and returns true. If both the
     * slot and the server path are empty, a warning toast appears and the method returns false.
     */
    private boolean getCanUpdate() {  
        boolean canUpdate=false;
        if(UserApi.isValidateOrgAuth(et_org_name, et_org_adr, et_org_job, province, city, district)){
            if(TextUtils.isEmpty(listImageItem.get(0).imagePath)){
                if(TextUtils.isEmpty(bean.org_pic)){
                    CustomHint.showWarnToast(this, "您还未上传营业执照", R.drawable.ic_do_fail) ;
                    return false ;
                }else {
                    org_pic = bean.org_pic; //缓存上次服务器返回的路径
                    // Turns a null path into an empty string. The slot still has no local file, so
                    // the cached server path stands in for it.
                    listImageItem.get(0).imagePath = "";
                }
            }
            if(TextUtils.isEmpty(listImageItem.get(1).imagePath)){
                if(TextUtils.isEmpty(bean.position_pic)){ 
                    CustomHint.showWarnToast(this, "您还未上传证明公函照", R.drawable.ic_do_fail) ;
                    return false;
                }else {
                    position_pic = bean.position_pic; 
                    // Same reuse as the licence slot, for the position letter.
                    listImageItem.get(1).imagePath = "";
                } 
            }  
            canUpdate=true;
        }           
        return canUpdate;
    }

    /**
     * UserApi decides the buttons, status icon, failure message and hint text from
     * identity_status. The text views are then filled straight from bean.
     */
    private void setAuthReviewView() {
        UserApi.setOrgAuthStatusView(btn_reset, btn_modify, img_review_state, bean.identity_status);
        UserApi.setOrgAuthFailMsg(lt_fail_msg, tv_fail_msg, bean.msg, bean.identity_status) ;
        String hint = UserApi.getAuthStateHint(bean.identity_status);
        tv_auth_adr.setText(bean.address);
        // The three names are joined with single spaces. A null name prints as "null".
        tv_auth_area.setText(bean.province+" "+bean.city+" "+bean.district);
        tv_auth_org_name.setText(bean.org);      
        tv_review_state.setText(hint);
        tv_auth_job.setText(bean.position); 
    }

    /**
     * Fills the form from bean, showing a hint when no province is stored. A saved picture is
     * loaded through ImageLoader only when its server path is non-empty; otherwise its container
     * keeps the visibility set in the layout.
     */
    private void setAuthView() {
        et_org_name.setText(bean.org);
        if(TextUtils.isEmpty(bean.province)){
            tv_adr.setHint("请选择机构所在省市");
        }else {
            tv_adr.setText(bean.province+" "+bean.city+" "+bean.district);
        }         
        et_org_adr.setText(bean.address);   
        et_org_job.setText(bean.position);
        ImageLoader mImageLoader = ImageLoader.getInstance();        
        if(!TextUtils.isEmpty(bean.org_pic)){
            lt_org.setVisibility(View.VISIBLE);
            img_org.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(bean.org_pic, img_org);
        }
        if(!TextUtils.isEmpty(bean.position_pic)){
            lt_position.setVisibility(View.VISIBLE);
            img_position.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(bean.position_pic, img_position);
        }  
    }
 

    /**
     * Chooses the slot for the next camera photo. btn_identity_show leads to PHOTO_TYPE_ID and
     * slot 0 (licence), and btn_cert_show leads to PHOTO_TYPE_CERT and slot 1. The dialog's button
     * goes to onClickPhoto.
     */
    public void btnShowExample(View v){ 
        switch (v.getId()) {   
        case R.id.btn_identity_show:
            photoType = PHOTO_TYPE_ID;
            mDialogPhoto = UserApi.showExampleDialog(R.string.license_exm_hint,
                    R.drawable.ic_charter, onClickPhoto);
            break;
        case R.id.btn_cert_show:
            photoType = PHOTO_TYPE_CERT;
            mDialogPhoto = UserApi.showExampleDialog(R.string.cert_exm_hint,
                    R.drawable.icon_certificate, onClickPhoto);
            break;
        default:
            break;
        }
    }
    
    /**
     * Relies on mDialogPhoto having been set by btnShowExample. It closes that dialog and then
     * starts the camera.
     */
    OnClickListener onClickPhoto = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialogPhoto.dismiss();
            photo(); 
        }
    };   
    
    /**
     * Top-level areas are the rows with parent_id 0. When the query returns null, the area JSON is
     * downloaded, stored through SystemApi and saved item by item into db; that branch opens no
     * dialog, so the next tap finds the rows and shows the province list.
     */
    public void btnAdr(View v) {  
            List<AreaItem> ltArea = db.findAllByWhere(AreaItem.class,"parent_id = 0");
            if(ltArea == null){
                Map<String, String> map = null;
                new WebServiceUtil().getJsonFormNet(this, map, CST_url.GET_AREA, false, new HttpCallBack(){
                    @Override
                    public void callback(String json) {  
                        Area bean = new JSONUtil<Area>().JsonStrToObject(json, Area.class);
                        if(bean != null && bean.area != null){
                            SystemApi.setArea(json);
                            listArea = SystemApi.getListArea();
                            for (int i = 0; i < listArea.size(); i++) {
                                db.save(listArea.get(i));
                            } 
                            db.findAll(AreaItem.class);
                        }
                    }
                });
        }else{
            // The title must be set before ShowSortDialog, because initdialog reads it.
            selectTitle = "省份";
            provinceDialog = ShowSortDialog(this, ltArea, onClickProvince);
            provinceDialog.show();
        } 
    }

        /**
         * Returns to the form by forcing identity_status to 2. setView then refills the fields
         * from bean, including any values the save callback stored.
         */
        public void btnReset(View v) {
            lt_org_auth.setVisibility(View.VISIBLE);
            lt_auth_review.setVisibility(View.GONE);
            bean.identity_status = 2;
            setView();
    }

    /**
     * Builds a dialog the size of the screen from the accessory-select layout and wires its rows
     * through initView(View). Setting y to the screen height places it at the bottom. It is shown
     * at once and kept in photoDialog so photoClick can dismiss it.
     */
    private Dialog ShowPhotoDailog(Activity context) {
        View view = context.getLayoutInflater().inflate(
                R.layout.dialog_accessory_select, null);
        photoDialog = new Dialog(context, R.style.Theme_dialog);
        photoDialog.setContentView(view, new LayoutParams(context
                .getWindowManager().getDefaultDisplay().getWidth(), context
                .getWindowManager().getDefaultDisplay().getHeight()));
        Window window = photoDialog.getWindow();
        initView(view);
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

    /**
     * An overload separate from the top-bar initView(); all four rows share the photoClick
     * listener.
     */
    private void initView(View view) {
        LinearLayout lt_photograph_del = ((LinearLayout)view.findViewById(R.id.lt_photograph_del));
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
     * The camera row clears the Bimp selection and calls photo(). The album row opens
     * AlbumActivity with startActivity, not for a result, so onActivityResult never sees that
     * choice. The delete row clears only imgPath.
     */
    OnClickListener photoClick = new OnClickListener() {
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
                Intent intent = new Intent(OrgAuthActivity.this, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                photoDialog.dismiss();
                break;
            case R.id.lt_photograph_del:
                imgPath="";
                photoDialog.dismiss();
                break;
            case R.id.lt_cancel:
                photoDialog.dismiss();
                break;
            }
        }
    };

    /**
     * The file name is the current time in milliseconds plus ".jpeg". mkdir creates only the last
     * directory level. With EXTRA_OUTPUT the camera writes the full image to that file and may
     * return no image data, which is why the path is kept in imgPath.
     */
    public void photo() { 
        String SDPATH = MyApplication.SD_DIR_IMG  + "/"; 
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpeg"; 
        File dir = new File(SDPATH);
        dir.mkdir();
        imgPath=SDPATH+fileName;
        File file = new File(SDPATH, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPATH,
                fileName)));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onResume() {
        // UserApi's statistics hook runs before the superclass resume.
        UserApi.setUmengStaticOnResume(this);
        super.onResume();
    }

    /**
     * Only camera results are handled. On RESULT_OK the stored imgPath is wrapped in an ImageItem;
     * a cancelled capture leaves both slots unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE:
            if (resultCode == Activity.RESULT_OK) {
                ImageItem takePhoto = new ImageItem();
                takePhoto.imagePath = imgPath;
                imageHandler (takePhoto);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Copies the path and bitmap into the slot chosen by photoType and shows the bitmap in the
     * matching preview. Any other photoType does nothing.
     */
    private void imageHandler(ImageItem imageItem) {
        switch (photoType) {
        case PHOTO_TYPE_ID: 
            listImageItem.get(0).imagePath = imageItem.imagePath;
            listImageItem.get(0).setBitmap(imageItem.getBitmap()); 
            lt_org.setVisibility(View.VISIBLE);
            img_org.setVisibility(View.VISIBLE);
            img_org.setImageBitmap(imageItem.getBitmap());
            break;
        case PHOTO_TYPE_CERT: 
            listImageItem.get(1).imagePath = imageItem.imagePath;
            listImageItem.get(1).setBitmap(imageItem.getBitmap());
            img_position.setVisibility(View.VISIBLE);
            lt_position.setVisibility(View.VISIBLE);
            img_position.setImageBitmap(imageItem.getBitmap());
            break; 
        }
    }

    /**
     * menu_top_left closes the dialog. A row tap stores the tag_parent_id value as provinceID and
     * uses it as the parent_id when querying cities. An older city dialog is dismissed before it
     * is replaced, so only one stays open.
     */
    OnClickListener onClickProvince = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.menu_top_left:
                provinceDialog.dismiss();
                break;
            case R.id.rlt_seekhelp_select:
                int parent_id =(Integer) v.getTag(R.id.tag_parent_id);
                String name = v.getTag(R.id.name).toString();
                provinceID = parent_id;
                province = name; 
                // A new province needs its own city and district
                city = "";
                district = "";
                /**点击省份，弹出城市选择对话框*/
                List<AreaItem> listArea = db.findAllByWhere(AreaItem.class,"parent_id = " + parent_id);
                if (cityDiolog != null) {
                    cityDiolog.dismiss();
                }
                selectTitle = "城市";
                cityDiolog = ShowSortDialog(OrgAuthActivity.this, listArea, onClickCity);
                cityDiolog.show();
                break;
            }
        }
    };
    
    /**
     * Works like the province step one level down: it stores the city and then opens a district
     * list built from the rows whose parent_id equals the tapped id.
     */
    OnClickListener onClickCity = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.menu_top_left:
                cityDiolog.dismiss();
                break;
            case R.id.rlt_seekhelp_select:
                int parent_id =(Integer) v.getTag(R.id.tag_parent_id);
                String name = v.getTag(R.id.name).toString();
                cityID = parent_id;
                city = name; 
                district = "";
                /**点击城市，弹出地区选择对话框*/
                List<AreaItem> listArea = db.findAllByWhere(AreaItem.class,"parent_id = " + parent_id);
                if (distDiolog != null) {
                    distDiolog.dismiss();
                }
                selectTitle = "地区";
                distDiolog = ShowSortDialog(OrgAuthActivity.this, listArea,onClickDist);
                distDiolog.show();
                break;
                    }
         }
    };
    
    /**
     * The last step stores the district, closes all three dialogs and writes the joined location
     * into tv_adr. The city and province dialogs exist here because this listener is reached only
     * through them.
     */
    OnClickListener onClickDist = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.menu_top_left:
                distDiolog.dismiss();
                break;
            case R.id.rlt_seekhelp_select:
                int parent_id =(Integer) v.getTag(R.id.tag_parent_id);
                String name = v.getTag(R.id.name).toString();
                districtID = parent_id;
                district = name; 
                distDiolog.dismiss();
                cityDiolog.dismiss();
                provinceDialog.dismiss();
                tv_adr.setText(province+" "+city+" "+district);
                break;
            }
        }
    };
    
    /**
     * Returns the dialog without showing it, so callers call show(). Its width is the screen width
     * and its height is -1, which is MATCH_PARENT.
     */
    private ModelDialog ShowSortDialog(Activity context, List<AreaItem> option,OnClickListener onClick) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_list, null);
        ModelDialog selectdialog = new ModelDialog(context,R.layout.dialog_list, R.style.dialog_theme, 1);
        selectdialog.setContentView(view, new LayoutParams(context.getWindowManager().getDefaultDisplay().getWidth(), -1));
        Window window = selectdialog.getWindow();
        initdialog(view, option, onClick);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        window.setWindowAnimations(R.style.dialog_appear_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        selectdialog.onWindowAttributesChanged(wl);
        selectdialog.setCanceledOnTouchOutside(true);
        return selectdialog;
    }
    
    /**
     * The "确定" button is hidden, so a choice is made only by tapping a row, and AdrAdapter passes
     * that tap to onClick. The adapter field is replaced on every dialog, so it always refers to
     * the newest list.
     */
    private void initdialog(View view, List<AreaItem> option,OnClickListener onClick) {
        int select_pos = 0;
        TextView menu_right = (TextView) view.findViewById(R.id.menu_top_right);
        ImageView menu_left = (ImageView) view.findViewById(R.id.menu_top_left);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.flt_topbar);
        TextView title = (TextView) view.findViewById(R.id.menu_top_title);
        menu_left.setVisibility(View.VISIBLE);
        menu_right.setVisibility(View.GONE);
        menu_right.setText("确定");
        title.setVisibility(View.VISIBLE);
        menu_left.setOnClickListener(onClick);
        menu_right.setOnClickListener(onClick);
        title.setText(selectTitle);
        ListView mlistView = (ListView) view.findViewById(R.id.lv_select);
        adapter = new AdrAdapter(this, option, select_pos, onClick);
        adapter.notifyDataSetChanged();
        mlistView.setAdapter(adapter);
        new Utility().setListViewHeightBasedOnChildren(mlistView);
    }

}
