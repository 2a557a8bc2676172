/*
 * Binds a list of hollow posts to reusable list rows, showing title, brief, date, comment and hit
 * counts, an optional half-screen-height picture and one of two voice-play buttons. Each newly
 * inflated row registers its two trumpet icons in shared lists, so a play click can first reset
 * every registered animation before starting its own. Playback goes through one AudioPlayer at a
 * time, with the URL being played kept in CST.VoiceUrl, so a second click on the same voice pauses
 * instead of restarting. Row clicks and the phone-talk area are handed to the caller's listener,
 * each tagged with the hollow id.
 */
package com.zaltevel.ctcounselor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.zaltevel.ctcounselor.bean.MyTreeHoleBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.audio.AudioPlayer;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MySeekHelpAdapter extends BaseAdapter {
	private List<MyTreeHoleBean.Hollow> mlist;
	private Context mcontext;
	private LayoutInflater inflater;
	private Drawable drawable;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private int screenWidth;
	private FrameLayout.LayoutParams params;
	/**
	 * When true, the next playVoice call builds and starts a new player; it is set back to false
	 * right after that start.
	 */
	private boolean flag = true;
	private int oldPosition = 0;
	/**
	 * Gets one entry per inflated row view, not per list item, because recycled rows skip the
	 * inflate branch and are never added again.
	 */
	private List<ImageView> imgVoice = new ArrayList<ImageView>();
	private AudioPlayer Audioplayer;
	private List<ImageView> imgVoiceBg = new ArrayList<ImageView>();
	private View.OnClickListener mOnclickListener;

	/**
	 * The context is cast to Activity to read the display metrics, so passing any other Context
	 * fails here. The shared picture params are screen width by half of it, e.g. 1080 pixels wide
	 * gives 1080 by 540.
	 */
	public MySeekHelpAdapter(Context context, List<MyTreeHoleBean.Hollow>  list, View.OnClickListener listener) {
		mlist = list;
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once and set as the background of every row's audio panel in getView.
		drawable = Validate.SetDrawable(mcontext,
				R.color.background_green, 10);
		imageLoader = new ImageLoader(mcontext);
		imageLoader.stub_id = R.drawable.ic_default_bg;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		params = new FrameLayout.LayoutParams(screenWidth,
				screenWidth / 2);
		mOnclickListener = listener;
	}
	
	/**
	 * Empties and refills the same list object given to the constructor, so the caller's list sees
	 * the new contents too, then asks the ListView to rebind.
	 */
	public void addData(List<MyTreeHoleBean.Hollow> list){
		mlist.removeAll(mlist);
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	private void SetImageOptions() {
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of throwing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyTreeHoleBean.Hollow hollow = mlist.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_treehole, null);

			ImageView img_trumpet_bg = (ImageView) convertView.findViewById(R.id.img_trumpet_bg);
			ImageView img_trumpet = (ImageView) convertView.findViewById(R.id.img_trumpet);

			LinearLayout lt_play_audio = (LinearLayout) convertView.findViewById(R.id.lt_play_audio);
			TextView tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
			TextView tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
			TextView tv_audio_time = (TextView) convertView.findViewById(R.id.tv_audio_time);
			TextView tv_audio_time_bg = (TextView) convertView.findViewById(R.id.tv_audio_time_bg);

			LinearLayout lt_play_audio_up = (LinearLayout) convertView.findViewById(R.id.lt_play_audio_up);
			LinearLayout lt_play_audio_down = (LinearLayout) convertView
					.findViewById(R.id.lt_play_audio_down);

			ImageView img_bg_pic = (ImageView) convertView.findViewById(R.id.img_bg_pic);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			RelativeLayout rlt_user_info = (RelativeLayout) convertView
					.findViewById(R.id.rlt_user_info);
			View view_line = (View) convertView.findViewById(R.id.view_line);
			LinearLayout lt_share = (LinearLayout) convertView
					.findViewById(R.id.lt_share);
			View view_line_vertical = (View) convertView
					.findViewById(R.id.view_line_vertical);
			Button bt_play_audio = (Button) convertView.findViewById(R.id.bt_play_audio);
			Button bt_play_audio_bg = (Button) convertView.findViewById(R.id.bt_play_audio_bg);
			TextView tv_note_time = (TextView) convertView.findViewById(R.id.tv_note_time);
			TextView tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			LinearLayout lt_item_click = (LinearLayout) convertView.findViewById(R.id.lt_item_click);
			LinearLayout lt_phone_talk = (LinearLayout) convertView.findViewById(R.id.lt_phone_talk);
			FrameLayout flt_img_bg = (FrameLayout) convertView.findViewById(R.id.flt_img_bg);
			View view_user_info = (View) convertView.findViewById(R.id.view_user_info);

			holder.tvNoteTime = tv_note_time;
			holder.tv_Title = tv_title;
			holder.tvHits = tv_hits;
			holder.tv_Time = tv_time;
			holder.rlt_User_Info = rlt_user_info;
			holder.LineView = view_line;
			holder.ltShare = lt_share;
			holder.viewLineVertical = view_line_vertical;
			holder.imgbgPic = img_bg_pic;
			holder.ltPlayAudioUp = lt_play_audio_up;
			holder.ltPlayAudioDown = lt_play_audio_down;
			holder.btPlayAudio = bt_play_audio;
			holder.btPlayAudioBg = bt_play_audio_bg;
			holder.tvAudioTime = tv_audio_time;
			holder.tvAudioTimeBg = tv_audio_time_bg;
			holder.ltPlayAudio = lt_play_audio;
			holder.imgTrumpet = img_trumpet;
			holder.imgTrumpetBg = img_trumpet_bg;
			holder.tvComments = tv_comments;
			holder.tvBrief = tv_brief;
			holder.ltItemClick = lt_item_click;
			holder.ltPhoneTalk = lt_phone_talk;
			holder.fltImgBg = flt_img_bg;
			holder.viewUserInfo = view_user_info;

			// Registered only at first inflation, so setAnimationDrawable later reaches the icons
			// of every row view this adapter has created.
			imgVoice.add(img_trumpet);
			imgVoiceBg.add(img_trumpet_bg);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageView imgbgPic = holder.imgbgPic;
		RelativeLayout rlt_User_Info = holder.rlt_User_Info;
		LinearLayout ltPhoneTalk = holder.ltPhoneTalk;
		FrameLayout fltImgBg = holder.fltImgBg;
		View viewUserInfo = holder.viewUserInfo;

		viewUserInfo.setVisibility(View.VISIBLE);

		holder.tv_Title.setText(hollow.title);
		// An empty or null pic hides both the image and its frame; otherwise the image gets the
		// shared half-height params before loading.
		if (TextUtils.isEmpty(hollow.pic)) {
			holder.imgbgPic.setVisibility(View.GONE);
			fltImgBg.setVisibility(View.GONE);
		} else {
			fltImgBg.setVisibility(View.VISIBLE);
			holder.imgbgPic.setVisibility(View.VISIBLE);
			imgbgPic.setLayoutParams(params);
			imageLoader.displayImage(hollow.pic, holder.imgbgPic);
		}
		// The voice bar sits in the upper slot when a picture is shown and in the lower slot
		// without one, e.g. voice set and pic empty shows only ltPlayAudioDown; with no voice both
		// are hidden.
		if (TextUtils.isEmpty(hollow.voice)) {
			holder.ltPlayAudioUp.setVisibility(View.GONE);
			holder.ltPlayAudioDown.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(hollow.pic)) {
				holder.ltPlayAudioUp.setVisibility(View.GONE);
				holder.ltPlayAudioDown.setVisibility(View.VISIBLE);
			} else {
				holder.ltPlayAudioUp.setVisibility(View.VISIBLE);
				holder.ltPlayAudioDown.setVisibility(View.GONE);
			}
		}
		// A final copy so the click listeners below can reach this row's views.
		final ViewHolder clickHolder = holder;
		holder.btPlayAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every registered animation is rewound and stopped first, so only the clicked
				// row's icon is animating afterwards.
				setAnimationDrawable();
				oldPosition = position;
				playVoice(hollow.voice, clickHolder.tvAudioTime,clickHolder.imgTrumpet);
				// The cast expects the trumpet icon's drawable to be an AnimationDrawable.
				AnimationDrawable animationDrawable = (AnimationDrawable) clickHolder.imgTrumpet
						.getDrawable();
				animationDrawable.start();
			}
		});
		holder.btPlayAudioBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAnimationDrawable();
				oldPosition = position;
				playVoice(hollow.voice, clickHolder.tvAudioTimeBg,clickHolder.imgTrumpetBg);
				AnimationDrawable animationDrawable = (AnimationDrawable) clickHolder.imgTrumpetBg
						.getDrawable();
				animationDrawable.start();
			}
		});
		// With no add_time the date text is cleared, so a recycled row keeps no date it showed
		// before.
		if (!TextUtils.isEmpty(hollow.add_time)) {
			holder.tvNoteTime.setText(Validate.getTimeFormat(hollow.add_time,
					"yyyy-MM-dd"));
		} else {
			holder.tvNoteTime.setText("");
		}
		holder.tvBrief.setText(hollow.brief);
		// Appending an empty string makes the count a CharSequence, so setText does not treat the
		// int as a string resource id.
		holder.tvComments.setText(hollow.comments + "");
		holder.tvHits.setText(hollow.hits + "");
		// Colour, background and the hidden parts below are set on every bind, so a recycled row
		// shows the same state as a fresh one.
		holder.tvAudioTime.setTextColor(mcontext.getResources().getColor(
				R.color.background_green));
		holder.ltPlayAudio.setBackgroundDrawable(drawable);
		holder.viewLineVertical.setVisibility(View.GONE);
		holder.LineView.setVisibility(View.GONE);
		rlt_User_Info.setVisibility(View.GONE);
		holder.ltShare.setVisibility(View.GONE);
		// The id is stored under the R.id.Hollowid key, so the shared listener can tell which
		// hollow was clicked from the view alone.
		holder.ltItemClick.setTag(R.id.Hollowid, hollow.id);
		holder.ltItemClick.setOnClickListener(mOnclickListener);
		ltPhoneTalk.setTag(R.id.Hollowid, hollow.id);
		ltPhoneTalk.setOnClickListener(mOnclickListener);
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private final class ViewHolder {

		private TextView tv_Title;
		private TextView tv_Time;
		private TextView tvHits;
		private TextView tvBrief;
		private TextView tvAudioTime;
		private TextView tvAudioTimeBg;
		private TextView tvNoteTime;
		private TextView tvComments;
		private LinearLayout ltPourOutName;
		private LinearLayout ltPlayAudioUp;
		private LinearLayout ltPlayAudioDown;
		private LinearLayout ltShare;
		private LinearLayout ltPlayAudio;
		private ImageView img_Phone_Icon;
		private ImageView imgTrumpet;
		private ImageView imgTrumpetBg;
		private RelativeLayout rlt_User_Info;
		private Button btPlayAudio;
		private Button btPlayAudioBg;
		private View viewLineVertical;
		private View LineView;
		private FrameLayout fltImgBg;
		private ImageView imgbgPic;
		private LinearLayout ltItemClick;
		private LinearLayout ltPhoneTalk;
		private View viewUserInfo;
	}

	/**
	 * Rewinds each registered trumpet animation, plain and background, to its first frame and
	 * stops it.
	 */
	private void setAnimationDrawable() {
		for (int i = 0; i < imgVoice.size(); i++) {
			AnimationDrawable oldanimationDrawable = (AnimationDrawable) imgVoice
					.get(i).getDrawable();
			oldanimationDrawable.selectDrawable(0);
			oldanimationDrawable.stop();
		}
		for (int i = 0; i < imgVoiceBg.size(); i++) {
			AnimationDrawable oldanimationDrawable = (AnimationDrawable) imgVoiceBg
					.get(i).getDrawable();
			oldanimationDrawable.selectDrawable(0);
			oldanimationDrawable.stop();
		}
	}

	/**
	 * Tracing two clicks: click on voice A while CST.VoiceUrl holds something else stops and
	 * resets any current player, sets flag, builds a new player for A, records A and plays. A
	 * second click on A finds the URL equal, pauses, and since flag is now false builds nothing.
	 */
	private void playVoice(String url, TextView audio_time, ImageView img_view) {
		if (!CST.VoiceUrl.equals(url)) {
			if (Audioplayer != null) {
				Audioplayer.stop();
				Audioplayer.mediaPlayer.reset();
			}
			flag = true;
		} else {
			Audioplayer.pause();
		}
		if (flag) {
			Audioplayer = new AudioPlayer(url, audio_time, img_view);
			flag = false;
			CST.VoiceUrl = url;
			Audioplayer.play();
		}
	}

	/**
	 * Clearing CST.VoiceUrl here means the next click on the same voice builds a new player
	 * instead of taking the pause branch.
	 */
	public void stopAudioplayer() {
		if (Audioplayer != null) {
			CST.VoiceUrl = "";
			Audioplayer.stop();
			Audioplayer.mediaPlayer.reset();
		}
	}
}
