/*
 * Shows messages as rows that can be expanded, with a dot marking unread ones. Two maps keyed by
 * list position drive each row: mapReadStatus holds read flags, and map holds expanded flags. To
 * start, a message counts as read when its id is at most Maxid, and every row starts collapsed.
 * Tapping a row calls visibleItem, which keeps at most one row expanded through tag and visibleTag
 * and then refreshes the list. getView marks a row read when it binds that row expanded, so its
 * dot goes away. addData replaces the whole list and rebuilds both maps.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.MessageBean;

import java.util.HashMap;
import java.util.List;

/**
 * 我的消息adapter
 * 
 */
public class MyMessageAdapter extends BaseAdapter {
	private List<MessageBean.Msg> mlist;
	private Context mcontext;
	private LayoutInflater inflater;
	/**
	 * Key is the position, value true when that row is expanded; getView unboxes the value, so
	 * every position must have an entry or it throws NullPointerException.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * True while one row is expanded; visibleTag then holds that row's position.
	 */
	public boolean tag = false;
	private boolean isFirst = true;

	/**
	 * Only meaningful while tag is true.
	 */
	private int visibleTag;
	/**
	 * Boundary for unread: with Maxid 10, a message with id 12 starts unread and one with id 10
	 * starts read.
	 */
	private int Maxid;
	
	/*
	 * key 为位置, value 为 true 表示已读
	 * */
	private HashMap<Integer, Boolean> mapReadStatus;
	private int ColorValue;

	public MyMessageAdapter(Context context, List<MessageBean.Msg> list,int ColorValue, int Maxid) {
		mlist = list;
		mcontext = context;
		this.ColorValue = ColorValue;
		this.Maxid = Maxid;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		map = new HashMap<Integer, Boolean>();
		mapReadStatus = new HashMap<Integer, Boolean>();
		// Both maps are filled before the first getView, which needs an entry at every position in
		// each of them.
		initReadStatus(list, Maxid);
		initMap();
	}

	public void addData(List<MessageBean.Msg> list) {
		// Expansion state is rebuilt from scratch, every row collapsed, so no row counts as open.
		map = new HashMap<Integer, Boolean>();
		tag = false;
		// Read flags are computed from the incoming list's positions, which are the positions that
		// mlist has after the copy below; this map is not recreated, so entries beyond the new
		// size stay but are never read.
		initReadStatus(list, Maxid);
		// Empties the list in place instead of making a new one, so the object the caller passed
		// in now holds only the new messages.
		this.mlist.removeAll(this.mlist);
		this.mlist.addAll(list);
		initMap();
		notifyDataSetChanged();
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
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_mymessage, null);
			ImageView view_Point = (ImageView) convertView
					.findViewById(R.id.view_point);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_messsge_detail);
			TextView tvDate = (TextView) convertView
					.findViewById(R.id.tv_messsge_date);
			TextView tv_Content = (TextView) convertView
					.findViewById(R.id.tv_messsge_content);
			LinearLayout ltMessage = (LinearLayout) convertView
					.findViewById(R.id.lt_message);
			ImageView imgMore = (ImageView) convertView
					.findViewById(R.id.img_more);

			viewholder.view_Point = view_Point;
			viewholder.tvTitle = tvTitle;
			viewholder.tvDate = tvDate;
			viewholder.tv_Content = tv_Content;
			viewholder.ltMessage = ltMessage;
			viewholder.imgMore = imgMore;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			ImageView view_Point = viewholder.view_Point;
			TextView tvTitle = viewholder.tvTitle;
			TextView tvDate = viewholder.tvDate;
			LinearLayout ltMessage = viewholder.ltMessage;
			TextView tv_Content = viewholder.tv_Content;
			ImageView imgMore = viewholder.imgMore;
		}

		viewholder.tvTitle.setText(mlist.get(position).title);
		viewholder.tvDate.setText(mlist.get(position).add_time);
		// 已读隐藏未读标记
		if (mapReadStatus.get(position)) {
			viewholder.view_Point.setVisibility(View.INVISIBLE);
		} else {
			viewholder.view_Point.setVisibility(View.VISIBLE);
		}
		// A new listener each bind, capturing this call's final position, so a recycled view
		// toggles the row it now shows.
		viewholder.ltMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				visibleItem(position);
			}
		});
		// 折叠信息
		if (map.get(position)) {
			// Expanded: shows the full content, a down arrow, and the title on several lines
			// without an ellipsis.
			viewholder.tv_Content.setText(mlist.get(position).content);
			viewholder.imgMore.setImageDrawable(mcontext.getResources()
					.getDrawable(R.drawable.ic_down));
			viewholder.tvTitle.setEllipsize(null);
			viewholder.tvTitle.setSingleLine(false);
			viewholder.tv_Content.setVisibility(View.VISIBLE);
			// Binding an expanded row marks it read, and the refresh this triggers hides its
			// unread dot.
			updateReadStatus(position);
		} else {
			viewholder.imgMore.setImageDrawable(mcontext.getResources()
					.getDrawable(R.drawable.ic_arrow_right));
			// Collapsed: the title is cut to one ellipsized line and the content is hidden.
			viewholder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			viewholder.tvTitle.setSingleLine(true);
			viewholder.tv_Content.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Trace: nothing open, tap 3 sets tag, visibleTag 3 and map[3] true; tap 5 sets map[3] false,
	 * map[5] true and visibleTag 5; tap 5 again sets map[5] false and tag false.
	 */
	public void visibleItem(int position) {
		if (tag) {
			if (visibleTag == position) {
				map.put(position, false);
				tag = false;
			} else {
				map.put(visibleTag, false);
				map.put(position, true);
				visibleTag = position;
			}
		} else {
			tag = true;
			visibleTag = position;
			map.put(visibleTag, true);
		}
		notifyDataSetChanged();
	}


	/**
	 * 初始化已读未读状态
	 */
	private void initReadStatus(List<MessageBean.Msg> list, int id) {
		// Compares each message id with the field Maxid; an id above it is unread.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id > Maxid) {//表示没有阅读
				mapReadStatus.put(i, false);
			} else {
				mapReadStatus.put(i, true);
			}
		}

	}
	/**
	 * Marks one position read and refreshes the list.
	 */
	public void updateReadStatus(int position){
		mapReadStatus.put(position, true);
		notifyDataSetChanged();
	}

	/**
	 * Marks every row collapsed; with a null list the map stays empty.
	 */
	private void initMap() {
		if (null != mlist) {
			for (int i = 0; i < mlist.size(); i++) {
				map.put(i, false);
			}
		}
	}

	/**
	 * Holds the six child views found once per inflated row.
	 */
	private final class ViewHolder {
		private TextView tvTitle;
		private TextView tv_Content;
		private TextView tvDate;
		private LinearLayout ltMessage;
		private ImageView imgMore;
		private ImageView view_Point;
	}
}
