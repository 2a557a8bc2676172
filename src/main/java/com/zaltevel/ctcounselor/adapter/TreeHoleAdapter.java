/*
 * Binds a list of Hollow posts to list rows, each showing an avatar, an optional picture half the
 * screen wide in height, an optional voice clip bar, a date, a comment count and a "#title# brief"
 * line. getView inflates or recycles a row through a ViewHolder and records each newly inflated
 * row's trumpet icons, so setAnimationDrawable can reset every icon before a clip starts. A play
 * tap resets all icons, hands the clip URL to playVoice and starts that row's trumpet animation.
 * playVoice keeps one AudioPlayer and compares against the shared CST.VoiceUrl to choose between
 * starting a new clip and pausing the current one. Row, header and avatar taps go to the
 * constructor's listener, with ids stored as view tags.
 */
package com.zaltevel.ctcounselor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.MyTreeHoleBean.Hollow;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.audio.AudioPlayer;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的树洞
 */
public class TreeHoleAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so addData changes the caller's list too.
	 */
	private List<Hollow> mlist;
	private Context mcontext;
	private LayoutInflater inflater;
	/**
	 * Two loaders so picture rows and avatars fall back to different placeholder drawables while
	 * loading.
	 */
	private ImageLoader imageLoader, imageLoderHead;
	/**
	 * Shared by every picture row: full screen width and half that height.
	 */
	private FrameLayout.LayoutParams params;
	private int screenWidth;

	/**
	 * Receives row, header and avatar clicks; it tells them apart by the view and its tags.
	 */
	private OnClickListener mOnClickListener;

	/**
	 * The context must be an Activity, because the constructor casts it to read the display width.
	 */
	public TreeHoleAdapter(Context context, List<Hollow> list,
			OnClickListener onClickListener) {
		mlist = list;
		mcontext = context;
		mOnClickListener = onClickListener;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		imageLoader.stub_id = R.drawable.ic_default_bg;
		imageLoderHead = new ImageLoader(context);
		imageLoderHead.stub_id = R.drawable.ic_default_head;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;

		// For example, a 1080-pixel-wide screen gives pictures of 1080 by 540.
		params = new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
	}

	/**
	 * Replaces the whole contents rather than appending: the list is emptied in place, filled from
	 * the new list, and the view is refreshed.
	 */
	public void addData(List<Hollow> list) {
		mlist.removeAll(mlist);
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Hollow at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or refills one row; each row's play listeners capture that row's holder and Hollow,
	 * so a recycled row plays the clip it currently shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Hollow hollow = mlist.get(position);

		final ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_treehole, null);

			TextView tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			LinearLayout lt_buttom = (LinearLayout) convertView
					.findViewById(R.id.lt_buttom);
			LinearLayout lt_title = (LinearLayout) convertView
					.findViewById(R.id.lt_title);
			RelativeLayout lt_phone_talk_top = (RelativeLayout) convertView
					.findViewById(R.id.lt_phone_talk_top);

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tv_hits = (TextView) convertView
					.findViewById(R.id.tv_hits);
			TextView tv_note_time = (TextView) convertView
					.findViewById(R.id.tv_note_time);
			TextView tv_brief = (TextView) convertView
					.findViewById(R.id.tv_brief);
			RelativeLayout pour_out_name = (RelativeLayout) convertView
					.findViewById(R.id.rlt_pour_out_name);
			LinearLayout lt_play_audio_up = (LinearLayout) convertView
					.findViewById(R.id.lt_play_audio_up);
			LinearLayout lt_play_audio_down = (LinearLayout) convertView
					.findViewById(R.id.lt_play_audio_down);
			Button bt_play_audio = (Button) convertView
					.findViewById(R.id.bt_play_audio);
			Button bt_play_audio_bg = (Button) convertView
					.findViewById(R.id.bt_play_audio_bg);
			TextView tv_audio_time = (TextView) convertView
					.findViewById(R.id.tv_audio_time);
			TextView tv_audio_time_bg = (TextView) convertView
					.findViewById(R.id.tv_audio_time_bg);
			LinearLayout lt_play_audio = (LinearLayout) convertView
					.findViewById(R.id.lt_play_audio);
			ImageView img_trumpet_bg = (ImageView) convertView
					.findViewById(R.id.img_trumpet_bg);
			ImageView img_trumpet = (ImageView) convertView
					.findViewById(R.id.img_trumpet);
			TextView tv_comments_top = (TextView) convertView
					.findViewById(R.id.tv_comments_top);
			RoundedImageView img_headpic = (RoundedImageView) convertView
					.findViewById(R.id.img_user_headpic);
			ImageView img_bg_pic = (ImageView) convertView
					.findViewById(R.id.img_bg_pic);
			LinearLayout lt_share = (LinearLayout) convertView
					.findViewById(R.id.lt_share);
			View view_line_vertical = (View) convertView
					.findViewById(R.id.view_line_vertical);

			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			LinearLayout lt_item_click = (LinearLayout) convertView
					.findViewById(R.id.lt_item_click);

			View view_user_info = (View) convertView
					.findViewById(R.id.view_user_info);
			LinearLayout lt_pour_out_name = (LinearLayout) convertView
					.findViewById(R.id.lt_pour_out_name);
			FrameLayout flt_img_bg = (FrameLayout) convertView
					.findViewById(R.id.flt_img_bg);

			holder.lt_Phone_TalkTop = lt_phone_talk_top;
			holder.Pour_Out_Name = pour_out_name;
			holder.tvTitle = tv_title;
			holder.tvHits = tv_hits;
			holder.tvNoteTime = tv_note_time;
			holder.tvBrief = tv_brief;
			holder.ltPlayAudioUp = lt_play_audio_up;
			holder.ltPlayAudioDown = lt_play_audio_down;
			holder.btPlayAudio = bt_play_audio;
			holder.btPlayAudioBg = bt_play_audio_bg;
			holder.tvAudioTime = tv_audio_time;
			holder.tvAudioTimeBg = tv_audio_time_bg;
			holder.ltPlayAudio = lt_play_audio;
			holder.imgTrumpet = img_trumpet;
			holder.imgTrumpetBg = img_trumpet_bg;
			holder.tvCommentsTop = tv_comments_top;
			holder.imgHeadpic = img_headpic;
			holder.imgbgPic = img_bg_pic;
			holder.ltShare = lt_share;
			holder.viewLineVertical = view_line_vertical;
			holder.tv_Time = tv_time;
			holder.tvNickname = tv_nickname;
			holder.ltItemClick = lt_item_click;
			holder.ltButtom = lt_buttom;
			holder.viewUserInfo = view_user_info;
			holder.ltTitle = lt_title;
			holder.ltPourOutName = lt_pour_out_name;
			holder.fltImgBg = flt_img_bg;
			// The trumpet icons are added once per inflated row, not once per bind, so these lists
			// hold every row view the list has created.
			imgVoice.add(img_trumpet);
			imgVoiceBg.add(img_trumpet_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			LinearLayout lt_pour_out_name = holder.ltPourOutName;
			View view_user_info = holder.viewUserInfo;
			RoundedImageView img_headpic = holder.imgHeadpic;
			LinearLayout lt_buttom = holder.ltButtom;
			LinearLayout lt_title = holder.ltTitle;
			RelativeLayout lt_phone_talk_top = holder.lt_Phone_TalkTop;
			RelativeLayout rltPourOutName = holder.Pour_Out_Name;
			TextView tvTitle = holder.tvTitle;
			TextView tvHits = holder.tvHits;
			TextView tvBrief = holder.tvBrief;
			TextView tvNoteTime = holder.tvNoteTime;
			LinearLayout ltPlayAudioUp = holder.ltPlayAudioUp;
			LinearLayout ltPlayAudioDown = holder.ltPlayAudioDown;
			Button btPlayAudio = holder.btPlayAudio;
			Button btPlayAudioBg = holder.btPlayAudioBg;
			TextView tvAudioTime = holder.tvAudioTime;
			TextView tvAudioTimeBg = holder.tvAudioTimeBg;
			LinearLayout ltPlayAudio = holder.ltPlayAudio;
			ImageView imgTrumpet = holder.imgTrumpet;
			ImageView imgTrumpetBg = holder.imgTrumpetBg;
			TextView tvCommentsTop = holder.tvCommentsTop;
			ImageView imgbgPic = holder.imgbgPic;
			LinearLayout ltShare = holder.ltShare;
			View viewLineVertical = holder.viewLineVertical;
			TextView tvTime = holder.tv_Time;
			TextView tvNickname = holder.tvNickname;
			LinearLayout ltItemClick = holder.ltItemClick;
			FrameLayout fltImgBg = holder.fltImgBg;
		}
		holder.viewUserInfo.setVisibility(View.GONE);
		holder.ltPourOutName.setVisibility(View.GONE);
		imageLoderHead.displayImage(hollow.avatars, holder.imgHeadpic);

		// Both picture views are set in each branch so a recycled row never keeps another post's
		// visibility.
		if (TextUtils.isEmpty(hollow.pic)) {
			holder.imgbgPic.setVisibility(View.GONE);
			holder.fltImgBg.setVisibility(View.GONE);
		} else {
			holder.fltImgBg.setVisibility(View.VISIBLE);
			holder.imgbgPic.setVisibility(View.VISIBLE);
			// Gives the picture the shared width and half-width height before loading.
			holder.imgbgPic.setLayoutParams(params);
			imageLoader.displayImage(hollow.pic, holder.imgbgPic);
		}

		// A clip with a picture uses the upper audio bar and a clip without one uses the lower
		// bar; with no clip, both are hidden.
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
		// Each bind stops all trumpet animations at their first frame, so scrolling clears any
		// running icon.
		setAnimationDrawable();
		// Resets every icon first so only the tapped row animates; the trumpet drawable must be an
		// AnimationDrawable or the cast fails.
		holder.btPlayAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAnimationDrawable();
				// Remembers which row's play button was tapped last.
				oldPosition = position;
				playVoice(hollow.voice, holder.tvAudioTime, holder.imgTrumpet);
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgTrumpet
						.getDrawable();
				animationDrawable.start();
			}
		});
		holder.btPlayAudioBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAnimationDrawable();
				oldPosition = position;
				playVoice(hollow.voice, holder.tvAudioTimeBg,
						holder.imgTrumpetBg);
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgTrumpetBg
						.getDrawable();
				animationDrawable.start();

			}
		});
		// When add_time is empty the old text is cleared, so a recycled row keeps no other item's
		// date.
		if (!TextUtils.isEmpty(hollow.add_time)) {
			holder.tv_Time.setText(Validate.getTimeFormat(hollow.add_time,
					"yyyy-MM-dd"));
		} else {
			holder.tv_Time.setText("");
		}

		// Concatenating with an empty string turns the count into text before it reaches setText.
		holder.tvCommentsTop.setText(hollow.comments + "");
		// For title "Work" and brief "tired" this shows " #Work# tired".
		holder.tvBrief.setText(" #" + hollow.title + "# " + hollow.brief);
		holder.tvNoteTime.setVisibility(View.GONE);
		holder.ltTitle.setVisibility(View.GONE);
		holder.tvNickname.setText(hollow.nickname);
		holder.tvAudioTime.setTextColor(mcontext.getResources().getColor(
				R.color.background_green));
		holder.viewLineVertical.setVisibility(View.GONE);
		holder.ltButtom.setVisibility(View.GONE);
		holder.Pour_Out_Name.setVisibility(View.GONE);

		// The post id and member id travel as tags so the shared listener can read them from the
		// clicked view.
		holder.ltItemClick.setTag(R.id.tag_member_id, hollow.member_id);
		holder.ltItemClick.setTag(R.id.Hollowid, hollow.id);
		holder.ltItemClick.setOnClickListener(mOnClickListener);

		holder.lt_Phone_TalkTop.setTag(R.id.Hollowid, hollow.id);
		holder.lt_Phone_TalkTop.setTag(R.id.tag_member_id, hollow.member_id);
		holder.lt_Phone_TalkTop.setOnClickListener(mOnClickListener);

		// The avatar carries only the member id, not the post id.
		holder.imgHeadpic.setTag(R.id.tag_member_id, hollow.member_id);
		holder.imgHeadpic.setOnClickListener(mOnClickListener);

		return convertView;
	}

	/** 语音播放相关 **/
	private AudioPlayer Audioplayer;
	/**
	 * Set true only inside playVoice's new-clip branch and cleared in the same call, so it is
	 * false on every same-URL tap.
	 */
	private boolean flag = true;
	private int oldPosition = 0;
	private String voiceUrl = "";
	/**
	 * One entry per inflated row; walked by setAnimationDrawable.
	 */
	private List<ImageView> imgVoice = new ArrayList<ImageView>();
	private List<ImageView> imgVoiceBg = new ArrayList<ImageView>();
	private List<TextView> tvprogress = new ArrayList<TextView>();

	/**
	 * Shows the first frame of every recorded trumpet animation and stops it, leaving all icons
	 * idle.
	 */
	private void setAnimationDrawable() {
		AnimationDrawable oldanimationDrawable;
		for (int i = 0; i < imgVoice.size(); i++) {
			oldanimationDrawable = (AnimationDrawable) imgVoice.get(i)
					.getDrawable();
			oldanimationDrawable.selectDrawable(0);
			oldanimationDrawable.stop();
		}
		for (int i = 0; i < imgVoiceBg.size(); i++) {
			oldanimationDrawable = (AnimationDrawable) imgVoiceBg.get(i)
					.getDrawable();
			oldanimationDrawable.selectDrawable(0);
			oldanimationDrawable.stop();
		}
	}

	/**
	 * Chooses by comparing the URL with CST.VoiceUrl, the URL of the clip last started or "" after
	 * stopAudioplayer.
	 */
	private void playVoice(String url, TextView audio_time, ImageView img_view) {
		LogUtil.LogE(".....", "....");
		// A different URL stops and resets any current player before a new one is made.
		if (!CST.VoiceUrl.equals(url)) {
			if (Audioplayer != null) {
				Audioplayer.stop();
				Audioplayer.mediaPlayer.reset();
			}
			flag = true;
		} else {
			// The same URL pauses the current player; no new player is made because flag is false.
			Audioplayer.pause();
		}
		// For a new clip this builds a player bound to the tapped row's time text and icon,
		// records its URL and starts it.
		if (flag) {
			Audioplayer = new AudioPlayer(url, audio_time, img_view);
			flag = false;
			CST.VoiceUrl = url;
			Audioplayer.play();
		}
	}

	/**
	 * Lets the owner halt playback, for example when leaving the screen.
	 */
	public void stopAudioplayer() {
		if (Audioplayer != null) {
			// Clearing the shared URL makes the next tap on any clip start a new player instead of
			// pausing.
			CST.VoiceUrl = "";
			Audioplayer.stop();
			Audioplayer.mediaPlayer.reset();
		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	private final class ViewHolder {
		private LinearLayout ltItemClick, ltTitle, ltPlayAudioUp,
				ltPlayAudioDown, ltPlayAudio, ltShare, ltButtom, ltPourOutName;
		private RelativeLayout lt_Phone_TalkTop, rltUserInfo, Pour_Out_Name;
		private LinearLayout lt_top_UserInfo;
		private View viewLineVertical, viewUserInfo;
		private TextView tvNickname, tvTitle, tvHits, tvBrief, tvNoteTime,
				tvAudioTime, tvAudioTimeBg, tvCommentsTop, tv_Time;
		private Button btPlayAudio, btPlayAudioBg;
		private ImageView imgTrumpet, imgTrumpetBg, imgbgPic, img_Phone_Icon;
		private FrameLayout fltImgBg;
		private RoundedImageView imgHeadpic;
	}
}
