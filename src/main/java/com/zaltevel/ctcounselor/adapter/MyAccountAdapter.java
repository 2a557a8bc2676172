/*
 * Shows a list of bill records, one row each. Each row gets an icon chosen by the bill's type,
 * plus its serial number, time, amount and remark. The amount is drawn in one color for every row,
 * a color resource id given to the constructor. Child views are found once per inflated row and
 * kept in a ViewHolder stored as the view's tag.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.MyAccountBean;

import java.util.List;

/**
 * 账务adapter
 *
 */
public class MyAccountAdapter extends BaseAdapter {
	private int[] icons = new int[0];
	/**
	 * Used by reference, not copied; getCount reports 0 when it is null.
	 */
	private List<MyAccountBean.Bill> mlist;
	private Context mcontext;
	private LayoutInflater inflater;

	private View.OnClickListener mOnClickListener;
	/**
	 * A color resource id, not an ARGB value: it is resolved through getResources().getColor on
	 * every bind, which throws Resources.NotFoundException for a value that is not a resource id.
	 */
	private int colorValue;

	public MyAccountAdapter(Context context, List<MyAccountBean.Bill> list,
			View.OnClickListener mOnClickListener, int ColorValue) {
		mlist = list;
		mcontext = context;
		this.mOnClickListener = mOnClickListener;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colorValue = ColorValue;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the Bill; getItemId returns 0 for
	 * every row.
	 */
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
		ViewHolder viewholder = null;
		// Views are inflated only when there is no recycled view; otherwise the holder saved in
		// the tag supplies them.
		if (null == convertView) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_account_item, null);
			TextView tv_Code = (TextView) convertView
					.findViewById(R.id.tv_code);
			TextView tv_Time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView tvType = (TextView) convertView
					.findViewById(R.id.tv_message_be_from);
			TextView tvCount = (TextView) convertView
					.findViewById(R.id.tv_record);
			ImageView imgType = (ImageView) convertView
					.findViewById(R.id.img_expense_type);

			viewholder.tv_Code = tv_Code;
			viewholder.tv_Time = tv_Time;
			viewholder.tvType = tvType;
			viewholder.tvCount = tvCount;
			viewholder.imgType = imgType;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			TextView tv_Code = viewholder.tv_Code;
			TextView tv_Time = viewholder.tv_Time;
			TextView tvType = viewholder.tvType;
			TextView tvCount = viewholder.tvCount;
			ImageView imgType = viewholder.imgType;
		}
		// A type outside 1 to 5 matches no case, so the icon is left unchanged and a recycled row
		// keeps the drawable it last showed.
		setImageType(mlist.get(position).type, viewholder.imgType);
		viewholder.tv_Code.setText(mlist.get(position).sn);
		viewholder.tv_Time.setText(mlist.get(position).add_time);
		viewholder.tvCount.setText(mlist.get(position).money);
		// The same color for every row, whatever the bill's type.
		viewholder.tvCount.setTextColor(mcontext.getResources().getColor(
				colorValue));
		viewholder.tvType.setText(mlist.get(position).remark);
		return convertView;
	}

	/**
	 * 设置标签
	 */
	private String setImageType(int type, ImageView img) {
		String strType = "";
		switch (type) {
		case 1:
			img.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.ic_expense_call));
			strType = "咨询求助收入";
			break;
		case 2:
			img.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.ic_expense_save));
			strType = "充值";
			break;
		case 3:
			img.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.ic_expense_system));
			strType = "系统赠送";
			break;
		case 4:
			img.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.ic_expense_get));
			strType = "提现";
			break;
		case 5:
			img.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.ic_expense_book));
			strType = "预约金";
			break;

		}
		return strType;
	}

	/**
	 * 获取符号
	 */
	private String getSymbol(int type) {
		String strType = "+";
		switch (type) {
		case 1:
			strType = "+";
			break;
		case 2:
			strType = "+";
			break;
		case 3:
			strType = "+";
			break;
		case 4:
			strType = "-";
			break;
		case 5:
			strType = "-";
			break;

		}
		return strType;
	}

	/**
	 * Holds the five child views found once per inflated row.
	 */
	private final class ViewHolder {
		private TextView tv_Code;
		private TextView tv_Time;
		private TextView tvType;
		private TextView tvCount;
		private ImageView imgType;
	}
}
