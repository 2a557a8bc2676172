/*
 * Binds one list whose first row is the note itself and whose other rows are its comments, each
 * with a nested reply list. getView reuses one inflated layout for every row and switches sections
 * on or off by position: row 0 shows the note body and image, row 1 adds the comment header above
 * the first comment, and later rows show only the comment block. Reply controls are tagged with
 * the comment's id, name, row and type, and they share the listener passed in, which also gets
 * clicks on the comment header. The replies of each comment row are bound by a ReplyListAdapter
 * created for that row.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.text.Html;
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
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.MyListView;
import com.zaltevel.ctcounselor.view.RoundedImageView;

import java.util.List;

public class NoteDetailsAdapter extends BaseAdapter {

    private List<IndexBean.Comment> mList;
    private LayoutInflater inflater;
    private Context mcontext;
    private View.OnClickListener mOncliClickListener;// 点击回复的监听器
    /**
     * One loader serves every row, and its stub_id and isRealScale fields keep the last values
     * set, so each displayImage call below sets both first.
     */
    private ImageLoader imageLoader;
    /**
     * Handed to each ReplyListAdapter, which compares it with reply author ids to decide where the
     * owner badge goes.
     */
    private int Member_id;

    public NoteDetailsAdapter(Context mContext, List<IndexBean.Comment> mList,
                              View.OnClickListener mOncliClickListener) {
        this.mList = mList;
        this.mcontext = mContext;
        this.mOncliClickListener = mOncliClickListener;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(mcontext);
    }

    /**
     * Replaces the contents of the list given to the constructor in place instead of swapping the
     * reference, so the adapter and the caller keep sharing one list object.
     */
    public void addData(List<IndexBean.Comment> list) {
        this.mList.removeAll(this.mList);
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the comment, and every id is 0, so the data
     * has to be read from the list itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notes_details, null);

            viewHolder.tvCertification = (TextView) convertView.findViewById(R.id.tv_certification);
            viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_Nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_NoteTime = (TextView) convertView.findViewById(R.id.tv_note_time);
            viewHolder.img_Bg = (ImageView) convertView.findViewById(R.id.img_bg);
            viewHolder.tv_Brief = (TextView) convertView.findViewById(R.id.tv_brief);
            viewHolder.tv_Hits = (TextView) convertView.findViewById(R.id.tv_hits);
            viewHolder.tv_Comments = (TextView) convertView.findViewById(R.id.tv_comments);
            viewHolder.lt_Consult_Evaluate = (LinearLayout) convertView.findViewById(R.id.lt_evaluate);
            viewHolder.notes_Details = (LinearLayout) convertView.findViewById(R.id.lt_item_click);

            viewHolder.img_HeadPic = (RoundedImageView) convertView.findViewById(R.id.img_head_pic);
            viewHolder.View_Line = convertView.findViewById(R.id.view_line);
            viewHolder.tv_UserNickName = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            viewHolder.tv_Time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_Content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.rltEvaluate = (RelativeLayout) convertView.findViewById(R.id.rlt_evaluate);
            viewHolder.ltNoEvaluate = (LinearLayout) convertView.findViewById(R.id.lt_no_evaluate);
            viewHolder.mReplyListView = (MyListView) convertView.findViewById(R.id.lv_reply);
            viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);

            // The holder stored on the row lets a recycled view skip all the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 is the note: only the note section is shown, and the comment header, divider and
        // comment block are hidden.
        if (position == 0) {
            viewHolder.lt_Consult_Evaluate.setVisibility(View.GONE);
            viewHolder.notes_Details.setVisibility(View.VISIBLE);
            viewHolder.View_Line.setVisibility(View.GONE);
            viewHolder.rltEvaluate.setVisibility(View.GONE);

            viewHolder.tv_Title.setText(mList.get(position).title);
            viewHolder.tv_Nickname.setText(mList.get(position).nickname);
            viewHolder.tv_NoteTime.setText("发表于 " + mList.get(position).add_time);
            // The note body is parsed as HTML, while comment text further down is set as plain
            // text.
            viewHolder.tv_Brief.setText(Html.fromHtml(mList.get(position).content));
            if(!TextUtils.isEmpty(mList.get(position).pic)){
            	viewHolder.img_Bg.setVisibility(View.VISIBLE);
            	// Background images use their own stub and real scaling, and both must be set here
            	// because the avatar loads below change them on the same shared loader.
            	imageLoader.stub_id = R.drawable.ic_default_bg;
                imageLoader.isRealScale =true;
                imageLoader.displayImage(mList.get(position).pic, viewHolder.img_Bg);
            } else{
            	viewHolder.img_Bg.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            viewHolder.lt_Consult_Evaluate.setVisibility(View.VISIBLE);
            viewHolder.notes_Details.setVisibility(View.GONE);
            viewHolder.View_Line.setVisibility(View.VISIBLE);
            viewHolder.rltEvaluate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lt_Consult_Evaluate.setVisibility(View.GONE);
            viewHolder.notes_Details.setVisibility(View.GONE);
            viewHolder.View_Line.setVisibility(View.GONE);
            viewHolder.rltEvaluate.setVisibility(View.VISIBLE);
        }

        // Every row after the first is a comment, so the comment fields are filled for rows 1 and
        // up.
        if (position != 0) {
            viewHolder.tv_Content.setText(mList.get(position).content);
            viewHolder.tv_Time.setText(mList.get(position).add_time);
            viewHolder.tv_UserNickName.setText(mList.get(position).nickname);
            
            // The tags carry this comment's id, name, row and type to the shared listener, which
            // only receives the clicked view. They are reset on every bind so a recycled row never
            // reports an earlier comment.
            viewHolder.tvReply.setTag(R.id.Parent_Id, mList.get(position).id);
            viewHolder.tvReply.setTag(R.id.Reply_name, mList.get(position).nickname);
            viewHolder.tvReply.setTag(R.id.Position, position);
            viewHolder.tvReply.setTag(R.id.Reply_type, mList.get(position).type);
            viewHolder.tvReply.setOnClickListener(mOncliClickListener);
            
            if(mList.get(position).type == 3) {//如果是本地图片
            	
            	if(FileUtils.fileIsExists(mList.get(position).avatars)){
            		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + mList.get(position).avatars , viewHolder.img_HeadPic);
            	} else {
            		viewHolder.img_HeadPic.setImageResource(R.drawable.ic_default_head);
            	}
            } else {//网络图片
            	// Network avatars use the default head as stub and no real scaling. This undoes
            	// the settings the background image load may have left on the shared loader.
            	imageLoader.stub_id = R.drawable.ic_default_head;
                imageLoader.isRealScale = false;
                imageLoader.displayImage(mList.get(position).avatars, viewHolder.img_HeadPic);
            }
            
            // When comment is null or empty, the reply list is hidden, so a recycled view shows no
            // other row's replies.
            if (mList.get(position).comment != null) {
                if (mList.get(position).comment.size() > 0) {
                    viewHolder.mReplyListView.setVisibility(View.VISIBLE);
                    int Size = mList.get(position).comment.size();
                    for (int i = 0; i < Size; i++) {
                        // Each reply records the row of its parent comment so ReplyListAdapter can
                        // tag it with Parent_Position. For example, every reply of row 3 gets
                        // parent_position 3.
                        mList.get(position).comment.get(i).parent_position = position;
                    }
                    // A new nested adapter is built on each bind because the row may have been
                    // recycled from a different comment.
                    viewHolder.mReplyListView.setAdapter(new ReplyListAdapter(mcontext,mList.get(position).comment, mOncliClickListener, Member_id));
                } else {
                    viewHolder.mReplyListView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mReplyListView.setVisibility(View.GONE);
            }
        }

        // Runs after the per-position switches and overrides them. With only the note in the list
        // (size 1), row 0 had hidden the header and divider, and this turns them back on together
        // with the no-comments notice.
        if (mList.size() < 2) {
            viewHolder.ltNoEvaluate.setVisibility(View.VISIBLE);
            viewHolder.lt_Consult_Evaluate.setVisibility(View.VISIBLE);
            viewHolder.View_Line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ltNoEvaluate.setVisibility(View.GONE);
        }

        // The comment header shares the reply listener, so that listener receives header clicks as
        // well.
        viewHolder.lt_Consult_Evaluate.setOnClickListener(mOncliClickListener);
        return convertView;
    }

    private final class ViewHolder {

        private TextView tv_Title,tv_Nickname,tv_NoteTime,tv_Brief,tv_Hits,tv_Comments,tv_UserNickName,tv_Time,tv_Content,tvCertification,tvReply;
        private LinearLayout lt_Consult_Evaluate,notes_Details,ltNoEvaluate;
        private MyListView mReplyListView;
        private View View_Line;
        private RoundedImageView img_HeadPic;
        private RelativeLayout rltEvaluate;
        private ImageView img_Bg;

    }

}
