/*
 * Shows one grid cell per IndexBean.Member, with the avatar loaded through ImageLoader and the
 * nickname beside it, or 佚名 when the nickname is empty. Each cell's lt_user container carries the
 * member id in a tag. Tapping the cell starts UserHelpActivity with that id as the CST.MEMBER_ID
 * extra. Child views are cached in a ViewHolder kept as the cell's tag.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.helpsquare.UserHelpActivity;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;

import java.util.List;

// 用户头像 GirdView 的适配器
public class UserHeadGirdAdapter extends BaseAdapter {
	private Context mcontext;
	private List<IndexBean.Member> mlist;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public UserHeadGirdAdapter(Context context, List<IndexBean.Member> list) {
		super();
		this.mcontext = context;
		this.mlist = list;
		// A single ImageLoader per adapter serves every avatar request.
		imageLoader = new ImageLoader(mcontext);
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_userhead_gird, null);
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			LinearLayout lt_user=(LinearLayout) convertView.findViewById(R.id.lt_user);
			ImageView img_head=(ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.tv_name=tv_name;
			viewHolder.lt_user=lt_user;
			viewHolder.img_head=img_head;
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			TextView tv_name=viewHolder.tv_name;
			LinearLayout lt_user=viewHolder.lt_user;
			ImageView img_head=viewHolder.img_head;
			
		}
		// The image is requested on every bind, so a recycled cell switches to the new member's
		// picture.
		imageLoader.displayImage(mlist.get(position).avatars,viewHolder.img_head);//显示头像
		if(TextUtils.isEmpty(mlist.get(position).nickname)){			
			viewHolder.tv_name.setText("佚名");
		}else{
			viewHolder.tv_name.setText(mlist.get(position).nickname);
		}
		
		// The click handler reads the member id back from this tag rather than from position.
		viewHolder.lt_user.setTag(R.id.tag_member_id, mlist.get(position).id);
		viewHolder.lt_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the stored id to be an Integer; a tag of any other type throws
				// ClassCastException.
				int member_Id=(Integer)v.getTag(R.id.tag_member_id);
				Intent memberIntent=new Intent(mcontext,UserHelpActivity.class);
				memberIntent.putExtra(CST.MEMBER_ID, member_Id);
				// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// fails, so the adapter expects an Activity context.
				mcontext.startActivity(memberIntent);								
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_name;
		private LinearLayout lt_user;
		private ImageView img_head;
		
	}

}
