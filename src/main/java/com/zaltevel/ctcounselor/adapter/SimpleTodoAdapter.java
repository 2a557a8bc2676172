/*
 * Binds a list of orders to rows. Each row shows the order's nickname followed by a description
 * that MainActivity.getOrderDescrip derives from the order type, rendered as HTML. Tapping a row
 * opens ListDetailsActivity with the order's id under CST.LISTID.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MainActivity;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.advisory.ListDetailsActivity;
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.cst.CST;

import java.util.List;

/**
 * 待办事项适配器
 * 
 */
public class SimpleTodoAdapter extends BaseAdapter {

	private Context mcontext;
	private List<IndexBean.Order> mlist;
	private LayoutInflater inflater;

	public SimpleTodoAdapter(Context context, List<IndexBean.Order> orderList) {
		mcontext = context;
		mlist = orderList;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (mlist == null) {
			return 0;
		} else {
			return mlist.size();
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order; getItemId is always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView mFrontText = null;
		RelativeLayout front = null;

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_todo, null);

			mFrontText = (TextView) convertView
					.findViewById(R.id.item_tv_todo_title);
			front = (RelativeLayout) convertView.findViewById(R.id.front);
			holder.mFrontText = mFrontText;
			holder.front = front;
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			mFrontText = holder.mFrontText;
			front = holder.front;
		}

		// The joined text goes through Html.fromHtml, so markup in either the nickname or the
		// description is interpreted rather than shown literally.
		mFrontText.setText(Html.fromHtml(mlist.get(position).nickname
				+ MainActivity.getOrderDescrip(mlist.get(position).type)));

		// A new listener is set on every bind, so a recycled row captures the current position and
		// opens the matching order rather than the one it last showed.
		front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, ListDetailsActivity.class);
				intent.putExtra(CST.LISTID, mlist.get(position).id);
				mcontext.startActivity(intent);

			}
		});

		return convertView;
	}

	private final class ViewHolder {

		RelativeLayout front;
		TextView mFrontText;

	}

}
