/*
 * Shows a help request's detail screen as one list: row 0 holds the original post and every later
 * row holds one comment. The post row shows its title, author, time and HTML body, plus an
 * optional banner image and voice controls. Each comment row has the author's avatar and text and
 * a nested reply list driven by SeekHelpReplyListAdapter. All taps go to the single listener
 * supplied by the caller, which learns what was tapped from view tags set here. Voice playback is
 * toggled through the static flag CST.ISPLAY and the last AudioPlayer this adapter created.
 */
package com.zaltevel.ctcounselor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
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
import com.zaltevel.ctcounselor.bean.SeekHelpDetailsBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.utils.audio.AudioPlayer;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.MyListView;
import com.zaltevel.ctcounselor.view.RoundedImageView;

import java.util.List;

public class SeekHelpDetailsAdapter extends BaseAdapter {

    /**
     * Shared with the caller and never copied; element 0 must be the post, because getView and the
     * reply adapter both read it as such.
     */
    private List<SeekHelpDetailsBean.Comment> mList;
    private Context mContext;
    /**
     * Holds the player from the most recent start so that a second tap can pause it.
     */
    private AudioPlayer Audioplayer;
    /**
     * Loads avatars; its isRealScale is set to false before each load, because the field is shared
     * across rows.
     */
    private ImageLoader imageLoader;
    /**
     * Loads banner images with real scaling and shows the default background drawable while
     * loading.
     */
    private ImageLoader imageLoaderBg;
    private LayoutInflater inflater;
    /**
     * Banner size, full screen width by half of it; for example, a 1080 px wide display gives 1080
     * x 540.
     */
    private FrameLayout.LayoutParams params;
    private View.OnClickListener mOnClickListener;

    /**
     * A colour resource id rather than a colour, so it is resolved through getResources() at bind
     * time.
     */
    private int colorValue;
    private int screenWidth;

    /**
     * The context must be an Activity, because the constructor casts it to reach the window
     * manager for the display width.
     */
    public SeekHelpDetailsAdapter(Context mContext, List<SeekHelpDetailsBean.Comment> mList, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnClickListener = onClickListener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorValue = R.color.background_green;
        imageLoader = new ImageLoader(mContext);
        imageLoaderBg = new ImageLoader(mContext);
        imageLoaderBg.isRealScale = true;
        imageLoaderBg.stub_id = R.drawable.ic_default_bg;
        //计算宽高  2:1
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        params = new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
    }

    /**
     * Empties and refills the list passed to the constructor, so the caller's list sees the new
     * items too, then asks the list view to rebind every row.
     */
    public void addData(List<SeekHelpDetailsBean.Comment> list) {
        mList.removeAll(mList);
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mList == null ? 0 : mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row's root layout parameters come from the list
            // view when the row is attached.
            convertView = inflater.inflate(R.layout.adapter_notes_details, null);
            ImageView img_consult_way = (ImageView) convertView.findViewById(R.id.img_consult_way);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            TextView tv_note_time = (TextView) convertView.findViewById(R.id.tv_note_time);
            ImageView img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
            TextView tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
            TextView tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
            TextView tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
            LinearLayout lt_evaluate = (LinearLayout) convertView.findViewById(R.id.lt_evaluate);
            LinearLayout lt_item_click = (LinearLayout) convertView.findViewById(R.id.lt_item_click);
            RoundedImageView img_head_pic = (RoundedImageView) convertView.findViewById(R.id.img_head_pic);
            View view_line = convertView.findViewById(R.id.view_line);
            TextView tv_user_nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            RelativeLayout rlt_evaluate = (RelativeLayout) convertView.findViewById(R.id.rlt_evaluate);
            LinearLayout lt_play_audio_up = (LinearLayout) convertView.findViewById(R.id.lt_play_audio_up);
            LinearLayout lt_play_audio_down = (LinearLayout) convertView.findViewById(R.id.lt_play_audio_down);
            Button bt_play_audio = (Button) convertView.findViewById(R.id.bt_play_audio);
            Button bt_play_audio_bg = (Button) convertView.findViewById(R.id.bt_play_audio_bg);
            TextView tv_audio_time = (TextView) convertView.findViewById(R.id.tv_audio_time);
            TextView tv_audio_time_bg = (TextView) convertView.findViewById(R.id.tv_audio_time_bg);
            ImageView img_trumpet_bg = (ImageView) convertView.findViewById(R.id.img_trumpet_bg);
            ImageView img_trumpet = (ImageView) convertView.findViewById(R.id.img_trumpet);
            LinearLayout lt_play_audio = (LinearLayout) convertView.findViewById(R.id.lt_play_audio);
            LinearLayout rlt_advisory = (LinearLayout) convertView.findViewById(R.id.rlt_advisory);
            TextView tv_certification = (TextView) convertView.findViewById(R.id.tv_certification);
            LinearLayout lt_no_evaluate = (LinearLayout) convertView.findViewById(R.id.lt_no_evaluate);
            MyListView mReplylistView = (MyListView) convertView.findViewById(R.id.lv_reply);
            TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);

            holder.tvCertification = tv_certification;
            holder.lt_Consult_Evaluate = lt_evaluate;
            holder.notes_Details = lt_item_click;
            holder.View_Line = view_line;
            holder.tv_Brief = tv_brief;
            holder.tv_Title = tv_title;
            holder.tv_NoteTime = tv_note_time;
            holder.tv_Nickname = tv_nickname;
            holder.img_Bg = img_bg;
            holder.img_HeadPic = img_head_pic;
            holder.tv_UserNickName = tv_user_nickname;
            holder.tv_Time = tv_time;
            holder.tv_Content = tv_content;
            holder.rlt_Evaluate = rlt_evaluate;
            holder.ltPlayAudioUp = lt_play_audio_up;
            holder.ltPlayAudioDown = lt_play_audio_down;
            holder.btPlayAudio = bt_play_audio;
            holder.btPlayAudioBg = bt_play_audio_bg;
            holder.tvAudioTime = tv_audio_time;
            holder.tvAudioTimeBg = tv_audio_time_bg;
            holder.imgTrumpet = img_trumpet;
            holder.imgTrumpetBg = img_trumpet_bg;
            holder.ltPlayAudio = lt_play_audio;
            holder.rltAdvisory = rlt_advisory;
            holder.imgConsultWay = img_consult_way;
            holder.ltNoEvaluate = lt_no_evaluate;
            holder.mReplyListView = mReplylistView;
            holder.tvReply = tv_reply;
            // Storing the holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 hides the comment and evaluation blocks and fills in the post fields; its banner
        // gets the fixed 2:1 size only when a picture URL exists.
        if (position == 0) {
            holder.notes_Details.setVisibility(View.VISIBLE);
            holder.rlt_Evaluate.setVisibility(View.GONE);
            holder.lt_Consult_Evaluate.setVisibility(View.GONE);
            holder.tv_Title.setText(mList.get(position).title);
            holder.tv_Nickname.setText(mList.get(position).nickname);
            holder.tv_NoteTime.setText(mList.get(position).add_time);
            holder.tv_Brief.setText(Html.fromHtml(mList.get(position).content));
            if (!TextUtils.isEmpty(mList.get(position).pic)) {
                holder.img_Bg.setLayoutParams(params);
                holder.img_Bg.setVisibility(View.VISIBLE);
                imageLoaderBg.displayImage(mList.get(position).pic, holder.img_Bg);
            } else {
                holder.img_Bg.setVisibility(View.GONE);
            }

            // With no voice clip, both control sets are hidden. With a clip, the "up" set is used
            // when a picture is present and the "down" set when it is not, so exactly one set is
            // visible.
            if (TextUtils.isEmpty(mList.get(position).voice)) {
                holder.ltPlayAudioUp.setVisibility(View.GONE);
                holder.ltPlayAudioDown.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mList.get(position).pic)) {
                    holder.ltPlayAudioUp.setVisibility(View.GONE);
                    holder.ltPlayAudioDown.setVisibility(View.VISIBLE);
                } else {
                    holder.ltPlayAudioUp.setVisibility(View.VISIBLE);
                    holder.ltPlayAudioDown.setVisibility(View.GONE);
                }
            }
        } else {
            holder.notes_Details.setVisibility(View.GONE);
            holder.rlt_Evaluate.setVisibility(View.VISIBLE);
            // Only row 1, the first comment, shows the evaluation header, so it appears once
            // between the post and the comments.
            if (position == 1) {
                holder.lt_Consult_Evaluate.setVisibility(View.VISIBLE);
            } else {
                holder.lt_Consult_Evaluate.setVisibility(View.GONE);
            }
        }

        // A list of size 1 holds only the post. In that case row 0 shows the empty-comments block
        // and also turns the evaluation header back on, undoing the GONE set above.
        if (mList.size() < 2) {
            holder.ltNoEvaluate.setVisibility(View.VISIBLE);
            holder.lt_Consult_Evaluate.setVisibility(View.VISIBLE);
        } else {
            holder.ltNoEvaluate.setVisibility(View.GONE);
        }
        /*语音播放*/
        holder.btPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are rebound on each bind, so the click reads the current row's voice
                // URL and animates that row's trumpet image.
                playVoice(mList.get(position).voice, holder.tvAudioTime, holder.imgTrumpet);
            }
        });
        holder.btPlayAudioBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(mList.get(position).voice, holder.tvAudioTimeBg, holder.imgTrumpetBg);
            }
        });

        // The shared click listener reads these tags to know which comment is being answered and
        // by whom it was written.
        holder.tvReply.setTag(R.id.Parent_Id, mList.get(position).id);
        holder.tvReply.setTag(R.id.Reply_name, mList.get(position).nickname);
        holder.tvReply.setTag(R.id.Position, position);
        holder.tvReply.setTag(R.id.Reply_type, mList.get(position).type);

        holder.tvReply.setOnClickListener(mOnClickListener);

        // The comment list is null-checked. When it is null or empty the reply list is hidden, so
        // a recycled view shows no other row's replies.
        if (mList.get(position).comment != null) {
            if (mList.get(position).comment.size() > 0) {
                holder.mReplyListView.setVisibility(View.VISIBLE);
                int Size = mList.get(position).comment.size();
                for (int i = 0; i < Size; i++) {
                    // Stamps each reply with the row that owns it; the reply adapter attaches this
                    // as its Parent_Position tag.
                    mList.get(position).comment.get(i).parent_position = position;
                }
                // Passes the post author's member_id, taken from element 0, so the reply adapter
                // can mark replies written by or addressed to that member.
                holder.mReplyListView.setAdapter(new SeekHelpReplyListAdapter(mContext, mList.get(position).comment, mOnClickListener, mList.get(0).member_id));
            } else {
                holder.mReplyListView.setVisibility(View.GONE);
            }
        } else {
            holder.mReplyListView.setVisibility(View.GONE);
        }

        // The comment fields are filled for every row, including row 0, where their container is
        // hidden.
        holder.tvAudioTime.setTextColor(mContext.getResources().getColor(colorValue));
        holder.tv_Content.setText(mList.get(position).content);
        holder.tv_Time.setText(mList.get(position).add_time);
        holder.tv_UserNickName.setText(mList.get(position).nickname);
        // Type 1 shows only the avatar. Type 2 also makes the avatar and the consult-way image
        // clickable, tagging them with the member's id, status, price and certification status.
        // Type 3 loads the avatar as a local file path through Universal Image Loader and hides
        // the advisory block.
        if (mList.get(position).type == 1) {
            imageLoader.isRealScale = false;
            holder.tvCertification.setVisibility(View.GONE);
            imageLoader.displayImage(mList.get(position).avatars, holder.img_HeadPic);
        } else if (mList.get(position).type == 2) {

            holder.img_HeadPic.setOnClickListener(mOnClickListener);
            holder.img_HeadPic.setTag(R.id.ConsultantId, mList.get(position).member_id);
            holder.tvCertification.setVisibility(View.VISIBLE);
            holder.tvCertification.setText(mList.get(position).certificate);
            imageLoader.isRealScale = false;
            imageLoader.displayImage(mList.get(position).avatars, holder.img_HeadPic);

            holder.imgConsultWay.setTag(R.id.ConsultantId, mList.get(position).member_id);
            holder.imgConsultWay.setTag(R.id.consultState, mList.get(position).cur_status);
            holder.imgConsultWay.setTag(R.id.PRICE, mList.get(position).price);
            holder.imgConsultWay.setTag(R.id.CERT_STATUS, mList.get(position).cert_status);
            holder.imgConsultWay.setOnClickListener(mOnClickListener);

        } else if (mList.get(position).type == 3) {
            holder.rltAdvisory.setVisibility(View.GONE);
            holder.tvCertification.setVisibility(View.VISIBLE);
            holder.tvCertification.setText(mList.get(position).certificate);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + mList.get(position).avatars, holder.img_HeadPic);
        }

        return convertView;
    }

    /**
     * If CST.ISPLAY is true, it starts a new player for the URL, clears the flag and starts the
     * trumpet animation; the image's drawable must be an AnimationDrawable. If the flag is false,
     * it pauses the stored player instead. This class never sets the flag back to true.
     */
    private void playVoice(String voice, TextView textView, ImageView imageView) {
        if (CST.ISPLAY) {
            Audioplayer = new AudioPlayer(voice, textView, imageView);
            Audioplayer.play();
            CST.ISPLAY = false;
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        } else {
            Audioplayer.pause();
        }
    }

    /**
     * Caches one row's views; a row is created once and reused for every position it is recycled
     * to.
     */
    private final class ViewHolder {
        private RoundedImageView img_HeadPic;
        private RelativeLayout rlt_Evaluate;
        private TextView tvCertification;
        private TextView tv_Title;
        private TextView tv_NoteTime;
        private TextView tv_Nickname;
        private TextView tv_Brief;
        private TextView tv_UserNickName;
        private TextView tv_Time;
        private TextView tv_Content;
        private TextView tv_Hits;
        private TextView tv_Comments;
        private ImageView img_Bg;
        private LinearLayout lt_Consult_Evaluate;
        private LinearLayout notes_Details;
        private View View_Line;
        private MyListView mReplyListView;
        private TextView tvReply;

        //语音
        private LinearLayout ltPlayAudio;
        private LinearLayout rltAdvisory;
        private LinearLayout ltPlayAudioUp;
        private LinearLayout ltPlayAudioDown;
        private Button btPlayAudio;
        private Button btPlayAudioBg;
        private ImageView imgTrumpet;
        private ImageView imgTrumpetBg;
        private ImageView imgConsultWay;
        private TextView tvAudioTime;
        private TextView tvAudioTimeBg;
        private LinearLayout ltNoEvaluate;

    }
}
