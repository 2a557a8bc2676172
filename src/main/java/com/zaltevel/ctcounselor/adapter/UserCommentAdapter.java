/*
 * Binds each ConsultantHomeBean in the list to one inflated adapter_user_comment row, showing
 * organization, language, evaluation count, hourly price, brief, certificate, latest diary,
 * good-at direction and rating. Every clickable child shares the one View.OnClickListener passed
 * to the constructor. Values that listener needs are carried in view tags rather than kept in the
 * adapter. A theme color read from shared preferences on each bind becomes the advisory area's
 * background, while a fixed green resource colors the price and direction text. Child views are
 * looked up once per inflated row and cached in a ViewHolder stored as the row's tag.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.ConsultantHomeBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.view.FlexibleRatingBar;

import java.util.List;

public class UserCommentAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds a color resource id, not a resolved color value; it is turned into a color with
	 * getResources().getColor each time it is applied.
	 */
	private int ColorValue;
	/**
	 * One listener is shared by every clickable child of every row, so it has to tell clicks apart
	 * by the clicked view. For the consult-way image and the latest-diary block, the bean values
	 * it may need sit in those views' tags.
	 */
	private View.OnClickListener mOnClickListener;
	private List<ConsultantHomeBean> mlist;
	private LayoutInflater inflater;
	private int type;
	/**
	 * Bean of the row currently being bound; getView overwrites it on every call, so it refers to
	 * a meaningful row only during a bind.
	 */
	private ConsultantHomeBean homeBean;
	/**
	 * The list is kept by reference, so edits made to it by the caller appear after
	 * notifyDataSetChanged.
	 */
	public UserCommentAdapter(Context context, List<ConsultantHomeBean> mlist, View.OnClickListener clicklistener) {
		super();
		this.mContext = context;
		this.mlist = mlist;
		this.mOnClickListener=clicklistener;
		ColorValue=R.color.background_green;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// No null check is needed here, because a null mlist makes getCount return 0 and no row is
		// then requested.
		homeBean=mlist.get(position);
		SharePreferenceUtil habit_sp = new SharePreferenceUtil(mContext);
		// If the key is missing, the stored theme color falls back to the R.color.yellow resource
		// id; the preferences are read again for every row bound.
		int themeColor=habit_sp.getPreferences(CST.COLOR).getInt(CST.COLOR_VALUE,R.color.yellow);
		Drawable advisoryBg=Validate.SetDrawable(mContext, themeColor, 5);
		if (convertView == null) {
			viewHolder = new ViewHolder();		
			// Inflating with a null parent means the layout root's layout_* attributes are not
			// resolved against a parent.
			convertView = inflater.inflate(R.layout.adapter_user_comment, null);
			viewHolder.tv_pay_help=(TextView) convertView.findViewById(R.id.tv_pay_help);
			viewHolder.tvEvaluates=(TextView) convertView.findViewById(R.id.tv_evaluates);
			viewHolder.tvDiaryTitle=(TextView) convertView.findViewById(R.id.tv_diary_title);
			viewHolder.tvDiaryBrief=(TextView) convertView.findViewById(R.id.tv_diary_brief);
			viewHolder.tvPrice=(TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.tvOrganization=(TextView) convertView.findViewById(R.id.tv_organization);
			viewHolder.tvLanguage=(TextView)convertView.findViewById(R.id.tv_language);
			viewHolder.lt_top_userinfo=(LinearLayout) convertView.findViewById(R.id.lt_user_info);
			viewHolder.ltMainNote=(LinearLayout) convertView.findViewById(R.id.lt_main_note);
			viewHolder.lt_Notes=(LinearLayout) convertView.findViewById(R.id.lt_notes);
			viewHolder.lt_evaluate=(LinearLayout) convertView.findViewById(R.id.lt_evaluate);
			viewHolder.rlt_ServeEvaluates=(RelativeLayout) convertView.findViewById(R.id.rlt_serve_evaluates);
			viewHolder.tvDirection=(TextView) convertView.findViewById(R.id.tv_direction);
			viewHolder.tvAttestation=(TextView) convertView.findViewById(R.id.tv_attestation);
			viewHolder.imgConsultWay=(ImageView) convertView.findViewById(R.id.img_consult_way);
			viewHolder.rltAdvisory=(LinearLayout) convertView.findViewById(R.id.rlt_advisory);
			viewHolder.ltCounselorInfo=(LinearLayout) convertView.findViewById(R.id.lt_counselor_info);
			viewHolder.ltConsultOrganization=(LinearLayout) convertView.findViewById(R.id.lt_consult_organization);
			viewHolder.line_Organization = convertView.findViewById(R.id.line_consult_organization);
			viewHolder.line_Language = convertView.findViewById(R.id.line_support_language);
			viewHolder.lt_support_language=(LinearLayout) convertView.findViewById(R.id.lt_support_language);
			viewHolder.ltNoteLatest=(LinearLayout) convertView.findViewById(R.id.lt_note_latest);
			viewHolder.tvNoteTop=(TextView) convertView.findViewById(R.id.tv_note_top);
			viewHolder.tvConsultInfo=(TextView) convertView.findViewById(R.id.tv_consult_info);
			viewHolder.lt_GoodAtDirection=(LinearLayout) convertView.findViewById(R.id.lt_good_at_direction);
			viewHolder.RatingBarUser=(FlexibleRatingBar) convertView.findViewById(R.id.ratingBarUser);
			viewHolder.rltConsultInfo=(RelativeLayout) convertView.findViewById(R.id.rlt_consult_info);
			// Caching the holder as the tag lets recycled rows skip all the findViewById lookups
			// above.
			convertView.setTag(viewHolder);
		} else {
			// A reused row gets its cached child views from the holder made when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();	
			
			TextView tvNoteTop=viewHolder.tvNoteTop;
			TextView tv_pay_help=viewHolder.tv_pay_help;
			TextView tvEvaluates=viewHolder.tvEvaluates;
			TextView tvDiaryBrief=viewHolder.tvDiaryBrief;
			TextView tvDiaryTitle=viewHolder.tvDiaryTitle;
			
			TextView tvOrganization=viewHolder.tvOrganization;
			TextView tvLanguage=viewHolder.tvLanguage;
			LinearLayout ltTopUserinfo=viewHolder.lt_top_userinfo;
			LinearLayout ltMainNote=viewHolder.ltMainNote;
			LinearLayout ltNotes=viewHolder.lt_Notes;
			LinearLayout ltEvaluate=viewHolder.lt_evaluate;
			TextView tvDirection=viewHolder.tvDirection;
			TextView tvAttestation=viewHolder.tvAttestation;
			TextView tvPrice=viewHolder.tvPrice;
			RelativeLayout rltServeEvaluates=viewHolder.rlt_ServeEvaluates;
			ImageView imgConsultWay=viewHolder.imgConsultWay;
			LinearLayout ltCounselorInfo=viewHolder.ltCounselorInfo;
			LinearLayout ltConsultOrganization=viewHolder.ltConsultOrganization;
			LinearLayout ltSupportLanguage=viewHolder.lt_support_language;
			View line_Organization = viewHolder.line_Organization;
			View line_Language = viewHolder.line_Language;
			LinearLayout ltNoteLatest=viewHolder.ltNoteLatest;
			TextView tvConsultInfo=viewHolder.tvConsultInfo;
			LinearLayout ltGoodAtDirection=viewHolder.lt_GoodAtDirection;
			RelativeLayout rltConsultInfo=viewHolder.rltConsultInfo;
			FlexibleRatingBar RatingBarUser=viewHolder.RatingBarUser;
		}
		// The text is cleared before the hint is set because a recycled row may still show the
		// previous row's organization, and a hint only appears while the text is empty.
		if(TextUtils.isEmpty(homeBean.org)){		
			viewHolder.tvOrganization.setText("");
			viewHolder.tvOrganization.setHint("立即认证");
		}else{
			viewHolder.tvOrganization.setText(homeBean.org);
		}
         // A missing or empty language falls back to the literal 普通话.
         if(TextUtils.isEmpty(homeBean.language)){
        	 viewHolder.tvLanguage.setText("普通话");
		 }
         else{
    	     viewHolder.tvLanguage.setText(homeBean.language);
		   }
		// Applied on every bind, so a theme change saved in preferences also reaches recycled
		// rows.
		viewHolder.rltAdvisory.setBackgroundDrawable(advisoryBg);
		viewHolder.tvEvaluates.setText("共"+homeBean.evaluates+"条评价");
		// The shown amount is price multiplied by 60, followed by the 元/小时 suffix; for example, a
		// price of 2 shows 120.
		viewHolder.tvPrice.setText(homeBean.price*60+"元/小时");
		viewHolder.tvPrice.setOnClickListener(mOnClickListener);
		viewHolder.tvPrice.setTextColor(mContext.getResources().getColor(ColorValue));
		viewHolder.tvConsultInfo.setText(homeBean.brief);
		viewHolder.tvAttestation.setText(homeBean.certificate);	
		viewHolder.lt_evaluate.setOnClickListener(mOnClickListener);
		viewHolder.rlt_ServeEvaluates.setOnClickListener(mOnClickListener);
		viewHolder.tv_pay_help.setOnClickListener(mOnClickListener);
		// Visibility is set in both branches because a recycled row may still carry the hidden or
		// shown state from a different diary.
		if (Validate.IsEmpty(homeBean.diary_title)) {
			viewHolder.ltNoteLatest.setVisibility(View.GONE);
		}
		else{
			viewHolder.ltNoteLatest.setVisibility(View.VISIBLE);
			viewHolder.tvDiaryTitle.setText(homeBean.diary_title);
			viewHolder.tvDiaryBrief.setText(homeBean.diary_brief);
		}
		viewHolder.lt_Notes.setOnClickListener(mOnClickListener);
		// As with the organization, the text is cleared so that the hint can appear on a recycled
		// row.
		if(TextUtils.isEmpty(homeBean.good_cat)){
			viewHolder.tvDirection.setText("");
			viewHolder.tvDirection.setHint("立即设置");
		}
		else{
			viewHolder.tvDirection.setTextColor(mContext.getResources().getColor(ColorValue));
			viewHolder.tvDirection.setText(homeBean.good_cat);
		}
		viewHolder.RatingBarUser.setRating(homeBean.score);
		// Certification status, price and current status are stored as tags under resource-id
		// keys, so the shared listener can read them from the clicked image.
		viewHolder.imgConsultWay.setTag(R.id.CERT_STATUS, homeBean.cert_status);
		viewHolder.imgConsultWay.setTag(R.id.PRICE,homeBean.price);
		viewHolder.imgConsultWay.setTag(R.id.consultState,homeBean.cur_status);
		viewHolder.imgConsultWay.setOnClickListener(mOnClickListener);
		viewHolder.ltCounselorInfo.setOnClickListener(mOnClickListener);
		// The diary id is tagged onto the diary block for the shared listener; it is set even when
		// the block is hidden because the title is empty.
		viewHolder.ltNoteLatest.setTag(R.id.Diaryid,homeBean.diary_id);
		viewHolder.ltNoteLatest.setOnClickListener(mOnClickListener);
		viewHolder.lt_GoodAtDirection.setOnClickListener(mOnClickListener);
		viewHolder.lt_support_language.setOnClickListener(mOnClickListener);
		viewHolder.ltConsultOrganization.setOnClickListener(mOnClickListener);
		viewHolder.rltConsultInfo.setOnClickListener(mOnClickListener);

		return convertView;
	}
	/**
	 * Caches one row's child views: it is filled once when the row is inflated and recovered from
	 * the row's tag when the row is reused.
	 */
	private final class ViewHolder {
		private TextView tvPrice;
		private TextView tvEvaluates;
		private TextView tvDiaryTitle;
		private TextView tvTitle;
		private TextView tvDiaryBrief;
		private TextView tvOrganization;
		private TextView tvLanguage;
		private TextView tvAttestation;
		private TextView tvDirection;
		private TextView tvNoteTop;
		private TextView tvConsultInfo;
		private LinearLayout lt_top_userinfo;
		private LinearLayout ltNoteLatest;
		private LinearLayout ltMainNote;
		private LinearLayout lt_Notes;
		private LinearLayout lt_evaluate;
	    private RelativeLayout rlt_ServeEvaluates;
	    private LinearLayout rltAdvisory;
	    private ImageView imgConsultWay;
	    private LinearLayout ltCounselorInfo;
	    private LinearLayout ltConsultOrganization;
	    private LinearLayout lt_support_language;
	    private View line_Organization;
	    private View line_Language;
	    private LinearLayout lt_GoodAtDirection;
	    private RelativeLayout rltConsultInfo;
	    private TextView tv_pay_help;
	    private FlexibleRatingBar RatingBarUser;
	}

}
