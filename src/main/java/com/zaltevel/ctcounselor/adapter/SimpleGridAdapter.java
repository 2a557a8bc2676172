/*
 * Backs a grid of string values shown as cells that can be highlighted in two ways: by the
 * per-position boolean map when editing fields (several can be picked), or by matching one
 * selected price when type is not -1. The caller's click listener is attached to every cell and
 * reads the value, type and position from view tags. It then calls updateMap or updateSelect, and
 * each of these changes state and calls notifyDataSetChanged to redraw. The map must hold an entry
 * for every list index, since getView unboxes it directly.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.FieldSettingActivity;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实资适配器
 * 
 */
public class SimpleGridAdapter extends BaseAdapter {

	private Context mcontext;
	private List<String> mlist;
	/**
	 * Price currently highlighted in price mode. It is compared against list strings with equals,
	 * so it matches a cell only if the list holds that exact string.
	 */
	private String selectMoney = "-1";
	private LayoutInflater inflater;

	private View.OnClickListener onClick;
	/**
	 * -1 selects plain field mode. Any other value switches getView to price mode, which appends
	 * the hourly unit and uses selectMoney for the highlight.
	 */
	private int type = -1;
	/**
	 * Selection flag per position, keyed 0 to n-1. It is public and can be replaced wholesale via
	 * reSetMap.
	 */
	public HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public SimpleGridAdapter(Context context, List<String> priceList, int type,
			View.OnClickListener onClickListener) {
		mcontext = context;
		mlist = priceList;
		onClick = onClickListener;
		this.type = type;
		initMap();
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Starts every index unselected. It runs from the constructor before any getView, so mlist
	 * must not be null here even though getCount tolerates null.
	 */
	private void initMap() {
		for (int i = 0; i < mlist.size(); i++) {
			map.put(i, false);
		}
	}

	/**
	 * The replacement map must cover every position, because getView and updateMap unbox map.get
	 * without a null check.
	 */
	public void reSetMap(HashMap<Integer, Boolean> mmap) {
		map = mmap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mlist == null) {
			return 0;
		} else {
			return mlist.size();
		}
	}

	/**
	 * Returns the position itself rather than the list element; getItemId is always 0.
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
		TextView tv_price = null;
		LinearLayout lt_price = null;

		if (convertView == null) {

			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_simple_gird, null);

			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			lt_price = (LinearLayout) convertView.findViewById(R.id.lt_price);
			holder.tv_price = tv_price;
			holder.lt_price = lt_price;

			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			tv_price = holder.tv_price;
			lt_price = holder.lt_price;
		}

		// A value of "0" shows a fixed label in place of the number, in both modes.
		if (mlist.get(position).equals("0")) {
			tv_price.setText("面议");
		} else {
			if (type == -1) {
				tv_price.setText(mlist.get(position));
			} else {
				tv_price.setText(mlist.get(position) + " 元/小时");

			}
		}

		// 用于领域编辑
		if (map.get(position))
			lt_price.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.drawable.greenrounded_half_bg));
		else
			lt_price.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.drawable.whiterounded_half_bg));

		// 用于价格编辑
		if (type != -1) {
			// In price mode this overwrites the map-based background set just above, so only the
			// price match decides the highlight.
			if (selectMoney.equals(mlist.get(position))) {
				lt_price.setBackgroundDrawable(mcontext.getResources()
						.getDrawable(R.drawable.greenrounded_half_bg));
			} else {
				lt_price.setBackgroundDrawable(mcontext.getResources()
						.getDrawable(R.drawable.whiterounded_half_bg));
			}

		}

		// These tags let the single shared listener tell which cell was tapped, its value and
		// which mode the grid is in.
		lt_price.setTag(R.id.PRICE, mlist.get(position));
		lt_price.setTag(R.id.tag_member_id, type);
		lt_price.setTag(R.id.Position, position);
		lt_price.setOnClickListener(onClick);
		return convertView;
	}

	public void updateSelect(String price) {
		selectMoney = price;
		notifyDataSetChanged();

	}

	/**
	 * Toggles a field while keeping one to three selected. With two selected, tapping an
	 * unselected cell makes three. With three selected, tapping an unselected cell shows a warning
	 * and leaves the map unchanged, while tapping a selected one deselects it. With one selected,
	 * tapping it shows a warning instead of clearing it.
	 */
	public void updateMap(int position) {

		int count = 0;
		boolean selected = true;
		// Counts keys 0 to size-1, so the map is expected to be keyed by contiguous positions.
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i))
				count++;
		}

		if (count < 3) {
			if (map.get(position))
				selected = false;
			else
				selected = true;

			if (count == 1 && !selected) {
				CustomHint.showWarnToast(mcontext, "至少选择一个擅长领域",
						R.drawable.ic_do_fail);
			} else {
				map.put(position, selected);

			}

		} else {
			if (map.get(position)) {
				map.put(position, !map.get(position));

			} else {
				CustomHint.showWarnToast(mcontext, "最多选择三个擅长领域",
						R.drawable.ic_do_fail);
			}

		}
		// Redraws even when a warning left the map unchanged.
		notifyDataSetChanged();
	}

	private final class ViewHolder {
		private TextView tv_price;
		private LinearLayout lt_price;
	}

	/**
	 * 展业上传方法：1:增加，2:移除
	 */
	private void sendField(boolean act, int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID,
				new SharePreferencesUser(mcontext).GetUserInfo());
		// position indexes static arrays in FieldSettingActivity, so it must be within their
		// bounds.
		map.put("cat_id", FieldSettingActivity.typeIDs[position]);
		map.put("cat", FieldSettingActivity.fieldArray[position]);
		map.put(CST.JSON_TYPE, getActionType(act) + "");

		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "请稍等...";

		wbs.getJsonFormNet(mcontext, map,
				CST_url.FIELD_SETTING, false,
				new WebServiceUtil.HttpCallBack() {

					@Override
					public void callback(String dataJsonStr) {
						BaseBean bean = new JSONUtil<BaseBean>()
								.JsonStrToObject(dataJsonStr, BaseBean.class);

					};
				});

	}

	/**
	 * 获取展业操作类型 act :1:增加，2:移除
	 */
	private int getActionType(boolean act) {
		return act ? 1 : 2;

	}
}
