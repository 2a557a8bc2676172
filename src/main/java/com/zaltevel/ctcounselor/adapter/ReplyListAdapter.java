/*
 * Renders each reply as one line of HTML: the author's name, an optional badge, an optional
 * reply-to target with its own badge, then a colon and the reply text. The time goes into a
 * separate view. Badges are img tags whose src is a drawable resource id, which imageGetter turns
 * back into a drawable when Html.fromHtml builds the text. Each row's container is tagged with the
 * reply's position, parent id, author id and name, parent row and type, and every row uses the
 * click listener passed in.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.utils.LogUtil;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

	private List<IndexBean.ReplyComment> replyList;
	private Context mContext;
	private View.OnClickListener onClickReplyListener;
	/**
	 * Compared with reply author and target ids to choose the owner badge.
	 */
	private int memberId;

	public ReplyListAdapter(Context context,List<IndexBean.ReplyComment> mList,View.OnClickListener onclickReplyListener,int Memberid) {
		this.replyList = mList;
		this.mContext = context;
		this.onClickReplyListener = onclickReplyListener;
		this.memberId = Memberid;
		LogUtil.LogE("memberId--->", memberId+"");
	}

	public int getCount() {
		return replyList == null ? 0 : replyList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewhold;
		if (convertView == null) {
			viewhold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_reply, null);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			LinearLayout lt_reply_item = (LinearLayout) convertView.findViewById(R.id.lt_reply_item);
			viewhold.mTv_content = tv_content;
			viewhold.mTv_time = tv_time;
			viewhold.mLt_reply_item = lt_reply_item;
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		StringBuffer sb = new StringBuffer();
        // User text goes through htmlEncode so characters such as < or & show as written and
        // cannot add tags, which also blocks any img tag whose src the getter could not parse.
        // String.valueOf turns a null nickname into the text null instead of failing.
        sb.append( "<font color=\"" + "#4677B1" + "\">"+TextUtils.htmlEncode(String.valueOf(replyList.get(position).nickname))+"</font>");
		
		// With a reply target the line reads author, badge, the connector 回复, target, target
		// badge. Without one it is just author and badge.
		if(!TextUtils.isEmpty(replyList.get(position).reply_nickname)){
			
            // The counselor badge (type 2) wins; the owner badge appears only when the author's
            // member_id equals memberId.
            if(replyList.get(position).type==2) {//如果该留言新是辅导老师
            	sb.append(" <img src=\""+R.drawable.ic_consult_counselor_reply_bg+"\" + />");
            } else if(replyList.get(position).member_id == memberId) {//博主回复
            	sb.append(" <img src=\""+R.drawable.ic_consult_owner_reply_bg+"\" + />");
            }
            
            sb.append( "<font color=\"" + "#9E9E9E" + "\">"+" 回复 "+"</font>");

			sb.append("<font color=\"#4677B1\">"+TextUtils.htmlEncode(replyList.get(position).reply_nickname)+"</font>");
			// The target is badged by the same rule, using reply_type and reply_id instead of the
			// author's fields.
			if(replyList.get(position).reply_type==2) {//如果该留言新是辅导老师
				sb.append(" <img src=\""+R.drawable.ic_consult_counselor_reply_bg+"\" + />");
            } else if(replyList.get(position).reply_id == memberId) {//博主回复
            	sb.append(" <img src=\""+R.drawable.ic_consult_owner_reply_bg+"\" + />");
            }
		} else {
			
            if(replyList.get(position).type==2) {//如果该留言新是辅导老师
            	sb.append(" <img src=\""+R.drawable.ic_consult_counselor_reply_bg+"\" + />");
            } else if(replyList.get(position).member_id == memberId) {//博主回复
            	sb.append(" <img src=\""+R.drawable.ic_consult_owner_reply_bg+"\" + />");
            }
		}
		
		sb.append( "<font color=\"" + "#9E9E9E" + "\">"+" : "+"</font>");
        sb.append("<font color=\"#9E9E9E\">"+TextUtils.htmlEncode(String.valueOf(replyList.get(position).content))+" </font>");
        

		viewhold.mTv_time.setText(replyList.get(position).add_time);
		
		// Passing imageGetter here lets each img tag resolve to a badge drawable while the text is
		// built.
		viewhold.mTv_content.setText(Html.fromHtml(sb.toString(), imageGetter, null));
		
		// These tags describe the clicked reply to the shared listener, including the parent
		// comment's row that NoteDetailsAdapter set on each reply.
		viewhold.mLt_reply_item.setTag(R.id.Position, position);
		viewhold.mLt_reply_item.setTag(R.id.Parent_Id,replyList.get(position).parent_id);
		viewhold.mLt_reply_item.setTag(R.id.Reply_Id,replyList.get(position).member_id);
		viewhold.mLt_reply_item.setTag(R.id.Reply_name,replyList.get(position).nickname);
		viewhold.mLt_reply_item.setTag(R.id.Parent_Position,replyList.get(position).parent_position);
		viewhold.mLt_reply_item.setTag(R.id.Reply_type,replyList.get(position).type);
		viewhold.mLt_reply_item.setOnClickListener(onClickReplyListener);
		return convertView;
	}

	static class ViewHold {
		private TextView mTv_content,mTv_time,mTv_name_be_replyed;
		private LinearLayout mLt_reply_item;
	}
	
	 // The img src holds a drawable resource id
	 final Html.ImageGetter imageGetter =new Html.ImageGetter() {

		 @Override
		 public Drawable getDrawable(String source) {
			 // The only sources that reach here are the img tags built above, each holding a
			 // decimal resource id.
			 int rId = Integer.parseInt(source);
			 Drawable d = mContext.getResources().getDrawable(rId);
			 // Html draws the image inside the bounds set here, fixed at 35 by 35 pixels whatever
			 // the screen density.
			 d.setBounds(0, 0, 35, 35);
			 return d;
		 }
	 };

}
