/*
 * Renders the replies under one comment as rows of HTML-styled text. Each row shows the author's
 * nickname, an optional badge and, if the reply targets someone, a reply marker with that person's
 * nickname and badge, followed by the content. Badge images are written as img tags whose src is a
 * numeric drawable resource id, which imageGetter turns into a drawable. Each row's container
 * carries tags, including the parent row position stamped by SeekHelpDetailsAdapter, for the
 * shared click listener.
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
import com.zaltevel.ctcounselor.bean.SeekHelpDetailsBean;

import java.util.List;

public class SeekHelpReplyListAdapter extends BaseAdapter {
    private List<SeekHelpDetailsBean.ReplyComment> replyList;
    private Context mContext;
    private View.OnClickListener onClickReplyListener;
    /**
     * The post author's member id, matched against reply authors and targets to choose the second
     * badge.
     */
    private int MemberId;

    public SeekHelpReplyListAdapter(Context mContext, List<SeekHelpDetailsBean.ReplyComment> mList, View.OnClickListener onclickReplyListener, int MemberId) {
        this.replyList = mList;
        this.mContext = mContext;
        this.onClickReplyListener = onclickReplyListener;
        this.MemberId = MemberId;
    }

    @Override
    public int getCount() {
        return replyList == null ? 0 : replyList.size();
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
        ViewHold viewhold = null;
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
        // String.valueOf renders a null nickname as the text "null", and htmlEncode escapes user
        // text so it cannot add markup to the string given to Html.fromHtml.
        sb.append("<font color=\"#4677B1\">" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).nickname)) + "</font>");
        // With no target, only the author gets a badge. Type 2 is checked before the member-id
        // match, so a type-2 author gets the first badge even when their id equals MemberId. For
        // example, a type-1 author with id MemberId replying to a type-2 user gets the second
        // badge, then the marker, then the target with the first badge.
        if (TextUtils.isEmpty(replyList.get(position).reply_nickname)) {
            //当前评论人
            if (replyList.get(position).type == 2) {
                sb.append(" <img src=\"2130837631\" + />");
            } else if (replyList.get(position).member_id == MemberId) {
                sb.append(" <img src=\"2130837667\" + />");
            }
        } else {
            //当前评论人
            if (replyList.get(position).type == 2) {
                sb.append(" <img src=\"2130837631\" + />");
            } else if (replyList.get(position).member_id == MemberId) {
                sb.append(" <img src=\"2130837667\" + />");
            }
            sb.append("<font color=\"#9E9E9E\"> 回复 </font>");
            sb.append("<font color=\"#4677B1\">" + TextUtils.htmlEncode(replyList.get(position).reply_nickname) + "</font>");
            //被回复评论人
            if (replyList.get(position).reply_type == 2) {
                sb.append(" <img src=\"2130837631\" + />");
            } else if (replyList.get(position).reply_id == MemberId) {
                sb.append(" <img src=\"2130837667\" + />");
            }
        }

        sb.append("<font color=\"#9E9E9E\"> : </font>");

        // The listener reads these tags to build a reply aimed at this reply's author.
        viewhold.mLt_reply_item.setTag(R.id.Position, position);
        viewhold.mLt_reply_item.setTag(R.id.Parent_Id, replyList.get(position).parent_id);
        viewhold.mLt_reply_item.setTag(R.id.Reply_Id, replyList.get(position).member_id);
        viewhold.mLt_reply_item.setTag(R.id.Reply_name, replyList.get(position).nickname);
        viewhold.mLt_reply_item.setTag(R.id.Parent_Position, replyList.get(position).parent_position);
        viewhold.mLt_reply_item.setTag(R.id.Reply_type, replyList.get(position).type);
        viewhold.mLt_reply_item.setOnClickListener(onClickReplyListener);

        sb.append("<font color=\"#9E9E9E\">" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).content)) + " </font>");

        // Any img tag in the string is resolved through imageGetter; no custom tag handler is
        // given.
        viewhold.mTv_content.setText(Html.fromHtml(sb.toString(), imageGetter, null));
        viewhold.mTv_time.setText(replyList.get(position).add_time);
        return convertView;
    }

    //获取图片的方法  
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // src must parse as an integer resource id, or parseInt throws. Every badge is drawn
            // at fixed 35 x 35 pixel bounds, whatever the screen density.
            int rId = Integer.parseInt(source);
            Drawable drawable = mContext.getResources().getDrawable(rId);

            drawable.setBounds(0, 0, 35, 35);
            return drawable;
        }
    };

    /**
     * Caches the three views of a reply row so that recycled rows skip the lookups.
     */
    static class ViewHold {
        private TextView mTv_content;
        private TextView mTv_time;
        private LinearLayout mLt_reply_item;
    }
}
