/*
 * Turns a list of diary entries into list rows, one reused layout per row. The constructor reads
 * the screen width once and builds one picture size, full width by half width, that every row's
 * picture shares. getView inflates a row only when there is no view to reuse. It keeps the child
 * views in a ViewHolder stored as the view's tag, then fills text and images from the row's diary;
 * row 0 also loads the counselor's avatar, name, certificate and good_cat. The rows' click targets
 * all use the single listener passed in, and each target is tagged with the diary id, and the
 * share target also with its position, so that listener can tell which row and entry was clicked.
 */
package com.zaltevel.ctcounselor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.MentalityNoteBean;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.RoundedImageView;

import java.util.List;

/**
 * 备忘录adapter
 *
 */
public class MentalityNotesAdapter extends BaseAdapter {
	/**
	 * Held by reference rather than copied, so addData's appends also change the list the caller
	 * passed in; getCount treats null as empty, but addData and getView need a non-null list.
	 */
	private List<MentalityNoteBean.Diary> mlist;
	private Context mcontext;
	private LayoutInflater inflater;
	private View.OnClickListener mOnClickListener;
	private int screenWidth;
	/**
	 * Built once from the screen width, e.g. 1080 px wide gives 1080 x 540, and set on every
	 * visible picture.
	 */
	private FrameLayout.LayoutParams params;
	/**
	 * Overwritten at the start of each getView call, so it only describes the row currently being
	 * bound.
	 */
	private MentalityNoteBean.Diary diary;
	/**
	 * stub_id is a field of this one shared loader, so getView sets it again right before each
	 * displayImage call instead of once here.
	 */
	private ImageLoader imageLoader;

	private boolean flag = true;
	private Drawable drawable;
	private View tempView;
	private String VoiceUrl = "";
	private boolean isSame = false;

	public MentalityNotesAdapter(Context context,
			List<MentalityNoteBean.Diary> list,
			View.OnClickListener onClickListener) {
		this.mlist = list;
		this.mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnClickListener = onClickListener;
		// The context is cast to Activity to reach its window manager, so passing any other
		// Context throws ClassCastException here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		params = new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
		imageLoader = new ImageLoader(mcontext);

	}

	/**
	 * Appends the new entries after the existing ones rather than replacing them, then refreshes
	 * the list.
	 */
	public void addData(List<MentalityNoteBean.Diary> diarys) {
		this.mlist.addAll(diarys);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the Diary at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Fetched before the view is built or reused, because every binding step below reads from
		// it.
		diary = mlist.get(position);

		if (convertView == null) {
			viewholder = new ViewHolder();
			// Inflated with a null parent, so the root layout's own layout_ attributes are not
			// applied from a parent.
			convertView = inflater.inflate(R.layout.adapter_treehole, null);
			TextView tvHits = (TextView) convertView
					.findViewById(R.id.tv_hits);// 访问量
			TextView tvComments = (TextView) convertView
					.findViewById(R.id.tv_comments);// 评论
			ImageView bgPic = (ImageView) convertView
					.findViewById(R.id.img_bg_pic);// 图片
			TextView tvBrief = (TextView) convertView
					.findViewById(R.id.tv_brief);// 摘要
			TextView tvNoteTime = (TextView) convertView
					.findViewById(R.id.tv_note_time);// 备忘录时间
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tvDirection = (TextView) convertView
					.findViewById(R.id.tv_good_at_direction);// 擅长方向
			RoundedImageView imgHead = (RoundedImageView) convertView
					.findViewById(R.id.img_headpic);// 心理师头像
			TextView tvCertification = (TextView) convertView
					.findViewById(R.id.tv_certification);// 心理师资格证书
			RelativeLayout rltConsultantInfo = (RelativeLayout) convertView
					.findViewById(R.id.rlt_consultant_info);// 顾问信息

			LinearLayout lt_Item_Click = (LinearLayout) convertView
					.findViewById(R.id.lt_item_click);
			RelativeLayout PersonInfo = (RelativeLayout) convertView
					.findViewById(R.id.rlt_user_info);

			View viewLine = convertView.findViewById(R.id.view_line);
			TextView tvAudioTime = (TextView) convertView
					.findViewById(R.id.tv_audio_time);
			TextView tvCounselorName = (TextView) convertView
					.findViewById(R.id.tv_counselor_name);
			LinearLayout ltConsult = (LinearLayout) convertView
					.findViewById(R.id.lt_consult);
			ImageView imgConsultWay = (ImageView) convertView
					.findViewById(R.id.img_consult_way);

			LinearLayout ltPhoneTalk = (LinearLayout) convertView
					.findViewById(R.id.lt_phone_talk);
			LinearLayout ltShare = (LinearLayout) convertView
					.findViewById(R.id.lt_share);
			View viewUserInfo = convertView.findViewById(R.id.view_user_info);

			viewholder.viewUserInfo = viewUserInfo;
			viewholder.ltConsult = ltConsult;
			viewholder.tvHits = tvHits;
			viewholder.tvComments = tvComments;
			viewholder.bgPic = bgPic;
			viewholder.tvBrief = tvBrief;
			viewholder.tvNoteTime = tvNoteTime;
			viewholder.tvTitle = tvTitle;
			viewholder.tvDirection = tvDirection;
			viewholder.tvCertification = tvCertification;
			viewholder.imgHead = imgHead;
			viewholder.tvCounselorName = tvCounselorName;
			viewholder.tvAudioTime = tvAudioTime;
			viewholder.viewLine = viewLine;
			viewholder.rltConsultantInfo = rltConsultantInfo;
			viewholder.rlt_personInfo = PersonInfo;
			viewholder.lt_item_click = lt_Item_Click;
			viewholder.imgConsultWay = imgConsultWay;
			viewholder.ltPhoneTalk = ltPhoneTalk;
			viewholder.ltShare = ltShare;

			// The holder stored as the tag lets a recycled view skip the findViewById lookups
			// above.
			convertView.setTag(viewholder);
		} else {
			// A recycled view brings the holder made when it was inflated, and all binding below
			// goes through that holder.
			viewholder = (ViewHolder) convertView.getTag();
			View viewUserInfo = viewholder.viewUserInfo;
			LinearLayout ltConsult = viewholder.ltConsult;
			TextView tvHits = viewholder.tvHits;
			TextView tvComments = viewholder.tvComments;
			ImageView bgPic = viewholder.bgPic;
			TextView tvBrief = viewholder.tvBrief;
			TextView tvNoteTime = viewholder.tvNoteTime;
			TextView tvTitle = viewholder.tvTitle;
			TextView tvDirection = viewholder.tvDirection;
			TextView tvCertification = viewholder.tvCertification;
			RoundedImageView imgHead = viewholder.imgHead;
			TextView tvCounselorName = viewholder.tvCounselorName;
			TextView tvAudioTime = viewholder.tvAudioTime;
			View viewLine = viewholder.viewLine;
			RelativeLayout rltConsultantInfo = viewholder.rltConsultantInfo;// 顾问信息
			RelativeLayout rlt_personInfo = viewholder.rlt_personInfo;
			LinearLayout lt_item_click = viewholder.lt_item_click;

			ImageView imgConsultWay = viewholder.imgConsultWay;
			LinearLayout ltPhoneTalk = viewholder.ltPhoneTalk;
			LinearLayout ltShare = viewholder.ltShare;
			
		}
		// Reset on every bind because a recycled view may come from any row.
		viewholder.viewUserInfo.setVisibility(View.VISIBLE);
		// Both branches set the same visibility on the two layouts; only position 0 also fills the
		// avatar, name, certificate and good_cat views from its entry.
		if (position == 0) {// 第一项带出心理师信息
			viewholder.rltConsultantInfo.setVisibility(View.GONE);
			viewholder.lt_item_click.setVisibility(View.VISIBLE);

			// Set just before the avatar load, because the background load further down sets a
			// different stub_id on the same loader.
			imageLoader.stub_id = R.drawable.ic_default_head;
			imageLoader.displayImage(mlist.get(position).avatars, viewholder.imgHead);
			viewholder.tvCounselorName.setText(mlist.get(position).nickname);
			viewholder.tvCertification.setText(mlist.get(position).certificate);
			viewholder.tvDirection.setText(mlist.get(position).good_cat);

		} else {
			viewholder.rltConsultantInfo.setVisibility(View.GONE);
			viewholder.lt_item_click.setVisibility(View.VISIBLE);
		}

		// TextUtils.isEmpty is true for null as well as "", so entries without a picture hide the
		// image view.
		if (TextUtils.isEmpty(diary.pic)) {
			viewholder.bgPic.setVisibility(View.GONE);
		} else {
			viewholder.bgPic.setVisibility(View.VISIBLE);
			// 设置宽度与高度
			viewholder.bgPic.setLayoutParams(params);
			imageLoader.stub_id = R.drawable.ic_default_bg;
			imageLoader.displayImage(diary.pic, viewholder.bgPic);
		}
		// Appending "" turns the numbers into strings; TextView.setText(int) would treat a bare
		// number as a string resource id.
		viewholder.tvHits.setText(diary.hits + "");
		viewholder.tvComments.setText(diary.comments + "");
		viewholder.tvBrief.setText(diary.brief);
		// When add_time is empty the date view is cleared, so a recycled row keeps no other
		// row's date.
		if (!TextUtils.isEmpty(diary.add_time)) {
			viewholder.tvNoteTime.setText(Validate.getTimeFormat(
					diary.add_time, "yyyy-MM-dd"));
		} else {
			viewholder.tvNoteTime.setText("");
		}
		viewholder.tvTitle.setText(diary.title);
		
		// Hidden for every row, whatever the position.
		viewholder.rlt_personInfo.setVisibility(View.GONE);
		viewholder.viewLine.setVisibility(View.GONE);

		// The diary id is stored under the R.id.Diaryid key so the shared listener can read which
		// entry was clicked; the listener is set again on each bind because the views are reused.
		viewholder.lt_item_click.setTag(R.id.Diaryid, diary.id);
		viewholder.lt_item_click.setOnClickListener(mOnClickListener);
		viewholder.ltPhoneTalk.setTag(R.id.Diaryid, diary.id);
		viewholder.ltPhoneTalk.setOnClickListener(mOnClickListener);
		// 分享
		viewholder.ltShare.setTag(R.id.Position, position);
		viewholder.ltShare.setTag(R.id.Diaryid, diary.id);
		viewholder.ltShare.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * Holds the child views found once when a row is inflated; getView fills them on every bind.
	 */
	private final class ViewHolder {
		private LinearLayout ltConsult;
		private TextView tvHits;// 访问量
		private TextView tvComments;// 评论
		private ImageView bgPic;// 图片
		private TextView tvBrief;// 摘要
		private TextView tvNoteTime;// 备忘录时间
		private TextView tvTitle;
		private TextView tvDirection;// 擅长方向
		private TextView tvCertification;// 心理师资格证书
		private RoundedImageView imgHead;// 心理师头像
		private TextView tvCounselorName;// 心理师姓名
		private Button btPlayAudio;// 播放录音状态
		private TextView tvAudioTime;
		private View viewLine;
		private RelativeLayout rltConsultantInfo;
		private LinearLayout ltPlayAudio;
		private LinearLayout lt_mentality_note;
		private RelativeLayout rlt_personInfo;
		
		private LinearLayout ltPhoneTalk;
		private LinearLayout ltShare;
		private LinearLayout lt_item_click;
		private ImageView imgConsultWay;
		private View viewUserInfo;
	}
	
}
