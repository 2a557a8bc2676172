/*
 * Shows an evaluation list in which the first list entry is rendered as a counselor header and
 * every later entry as one user review. Both kinds share the activity_consult_evaluate row layout.
 * getView decides by position which of the layout's two sections is visible and fills that section
 * from the Evaluate record. Rows are recycled through a ViewHolder, and addData appends further
 * reviews to the same list.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.EvaluateBean;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;

import java.util.List;

public class CounselorEvaluateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mcontext;
	private List<EvaluateBean.Evaluate> mlist;
	private View.OnClickListener mOncliClickListener;
	private ImageLoader imageLoader;
	/**
	 * Holds a color resource id, not a resolved color. It becomes a color through
	 * getResources().getColor each time the header row is bound.
	 */
	private int ColorValue;

	public CounselorEvaluateAdapter(Context context, List<EvaluateBean.Evaluate> list,
			View.OnClickListener onClickListener) {
		mlist = list;
		mcontext = context;
		this.mOncliClickListener = onClickListener;

		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(mcontext);
		ColorValue = R.color.background_green;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Both sections' views are looked up and cached for every row, because any recycled row
		// may switch between header and review.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_consult_evaluate,
					null);
			LinearLayout ConsultEvaluate = (LinearLayout) convertView
					.findViewById(R.id.lt_user_evaluate);
			LinearLayout Counselor = (LinearLayout) convertView
					.findViewById(R.id.rlt_counselor);
			convertView.findViewById(R.id.view_line);
			ImageView imgCounselorHead = (ImageView) convertView
					.findViewById(R.id.img_counselor_head);
			ImageView imgUserHead = (ImageView) convertView
					.findViewById(R.id.img_user_head);
			TextView tvCname = (TextView) convertView
					.findViewById(R.id.tv_counselor_name);
			TextView tvUname = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			TextView tvLevel = (TextView) convertView
					.findViewById(R.id.tv_counselor_level);
			TextView tvDate = (TextView) convertView
					.findViewById(R.id.tv_add_date);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			RatingBar rtTotal = (RatingBar) convertView
					.findViewById(R.id.ratingBarTotal);
			RatingBar rtUser = (RatingBar) convertView
					.findViewById(R.id.ratingBarUser);
			viewHolder.lt_Consult_Evaluate = ConsultEvaluate;
			viewHolder.rlt_Counselor = Counselor;
			viewHolder.imgCounselorHead = imgCounselorHead;
			viewHolder.imgUserHead = imgUserHead;
			viewHolder.tvCname = tvCname;
			viewHolder.tvUname = tvUname;
			viewHolder.tvLevel = tvLevel;
			viewHolder.tvDate = tvDate;
			viewHolder.tvContent = tvContent;
			viewHolder.rtTotal = rtTotal;
			viewHolder.rtUser = rtUser;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			LinearLayout ConsultEvaluate = viewHolder.lt_Consult_Evaluate;
			LinearLayout Title = viewHolder.rlt_Counselor;
			View Line = viewHolder.View_Line;
			TextView tvCname = viewHolder.tvCname;
			TextView tvUname = viewHolder.tvUname;
			TextView tvLevel = viewHolder.tvLevel;
			TextView tvDate = viewHolder.tvDate;
			TextView tvContent = viewHolder.tvContent;
			RatingBar rtTotal = viewHolder.rtTotal;
			RatingBar rtUser = viewHolder.rtUser;
			ImageView imgCounselorHead = viewHolder.imgCounselorHead;
			ImageView imgUserHead = viewHolder.imgUserHead;

		}

		// Entry 0 is always the header: the review section is GONE, and the header shows that
		// entry's nickname, its content in the level field, its score and its avatar. For example,
		// a list of 4 entries yields one header and 3 reviews.
		if (position == 0) {
			LogUtil.LogE("EV", position + "");
			viewHolder.rlt_Counselor.setVisibility(View.VISIBLE);
			viewHolder.lt_Consult_Evaluate.setVisibility(View.GONE);
			viewHolder.tvCname.setTextColor(mcontext.getResources().getColor(
					ColorValue));
			viewHolder.tvCname.setText(mlist.get(position).nickname);
			viewHolder.tvLevel.setText(mlist.get(position).content);
			viewHolder.rtTotal.setRating(mlist.get(position).score);
			imageLoader.displayImage(mlist.get(position).avatars,
					viewHolder.imgCounselorHead);

		} else {
			// Other entries reverse the visibility, so a row recycled from position 0 stops
			// showing the header.
			viewHolder.rlt_Counselor.setVisibility(View.GONE);
			viewHolder.lt_Consult_Evaluate.setVisibility(View.VISIBLE);
			viewHolder.tvUname.setText(mlist.get(position).nickname);
			viewHolder.tvDate.setText(mlist.get(position).add_time);
			viewHolder.tvContent.setText(mlist.get(position).content);
			viewHolder.rtUser.setRating(mlist.get(position).score);
			imageLoader.displayImage(mlist.get(position).avatars,
					viewHolder.imgUserHead);
		}
		// The caller's listener is attached to the review section on every row. On the header row
		// that section is GONE and so takes no clicks.
		viewHolder.lt_Consult_Evaluate.setOnClickListener(mOncliClickListener);// 监听
		return convertView;
	}

	// 追加数据
	public void addData(List<EvaluateBean.Evaluate> list) {
		// A null list is ignored with no refresh. Otherwise the entries go to the end of the
		// existing list, after the header entry.
		if (list != null) {
			mlist.addAll(list);
			notifyDataSetChanged();
		}
	}

	private final class ViewHolder {
		private LinearLayout lt_Consult_Evaluate;
		private LinearLayout rlt_Counselor;
		private View View_Line;
		private TextView tvCname;
		private TextView tvUname;
		private TextView tvLevel;
		private TextView tvDate;
		private TextView tvContent;
		private RatingBar rtTotal;
		private ImageView imgCounselorHead;
		private ImageView imgUserHead;
		private RatingBar rtUser;
	}
}
