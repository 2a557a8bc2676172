/*
 * Binds a list of Area.AreaItem entries to rows of the select_item layout. Each row shows the
 * item's name. Its clickable container carries the item's id and name as keyed tags, and gets the
 * single click listener passed in by the caller. Rows are recycled through a ViewHolder stored as
 * the row's tag.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.Area;

import java.util.List;

public class AdrAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private View.OnClickListener mClickListener;
	private Context mcontext;
	private int mSelected;
	private List<Area.AreaItem> mlist;
	private int visibleTag;
	public boolean tag =false;

	public AdrAdapter(Context context, List<Area.AreaItem> list, int selected,
			View.OnClickListener onClickListener) {
		this.mcontext = context;
		this.mlist = list;
		this.mClickListener = onClickListener;

		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the AreaItem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A new row inflates the layout and looks its views up once, while a recycled row takes
		// them from the ViewHolder. The binding below is the same for both paths.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_item, null);
			TextView tv_Content = (TextView) convertView.findViewById(R.id.tv_name);
			RelativeLayout rlt_Seekhelp_Select = (RelativeLayout) convertView
					.findViewById(R.id.rlt_seekhelp_select);
			viewholder.tv_Content = tv_Content;
			viewholder.rlt_Seekhelp_Select = rlt_Seekhelp_Select;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			TextView tv_Content = viewholder.tv_Content;
			RelativeLayout rlt_Seekhelp_Select = viewholder.rlt_Seekhelp_Select;
		}
		viewholder.tv_Content.setText(mlist.get(position).name);
		// Tags and the listener are reset on every bind because a recycled container still carries
		// the id and name of the item it showed before.
		viewholder.rlt_Seekhelp_Select.setTag(R.id.tag_parent_id,
				mlist.get(position).id);
		viewholder.rlt_Seekhelp_Select.setTag(R.id.name, mlist.get(position).name);
		viewholder.rlt_Seekhelp_Select.setOnClickListener(mClickListener);
		return convertView;
	}

	public int getposition() {
		return visibleTag;
	}

	private final class ViewHolder {
		private TextView tv_Content;
		private RelativeLayout rlt_Seekhelp_Select;
	}
}
