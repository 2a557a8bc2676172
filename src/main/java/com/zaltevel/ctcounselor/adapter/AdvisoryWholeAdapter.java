/*
 * Feeds MyAdvisoryinfoBean.Order records into rows of the adapter_whole_adavisory layout and
 * drives each order's status display and action buttons. getView binds one order and stamps its
 * id, position, member id, price and certification status onto the row's views as keyed tags. It
 * then hands the status views and two buttons to updateOrderStauts, which picks icon, text, color,
 * visibility and listener from the status code and side. The cancel, accept and reject listeners
 * read those tags and call AdvisoryApi, and on success they write the new status code into the
 * shared list and refresh.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.advisory.AdvisoryApi;
import com.zaltevel.ctcounselor.advisory.PublishEvaluateActivity;
import com.zaltevel.ctcounselor.bean.MyAdvisoryinfoBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.RoundedImageView;

import java.util.List;

public class AdvisoryWholeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mcontext;
	private List<MyAdvisoryinfoBean.Order> mlist;
	private View.OnClickListener mOncliClickListener;
	private MyAdvisoryinfoBean.Order order;
	/**
	 * Maps each list position to the status TextView most recently bound for it, so a listener can
	 * set the status text right after a successful call.
	 */
	private SparseArray<TextView> listTvStatus = new SparseArray<TextView>();

	private ImageLoader imageLoader;

	public AdvisoryWholeAdapter(Context context,
			List<MyAdvisoryinfoBean.Order> list,
			View.OnClickListener onCliClickListener) {
		mlist = list;
		mcontext = context;
		this.mOncliClickListener = onCliClickListener;
		imageLoader = new ImageLoader(mcontext);
	}

	/**
	 * Appends to the very list passed to the constructor, so the caller's list grows too, then
	 * refreshes so the new orders get rows.
	 */
	public void addData(List<MyAdvisoryinfoBean.Order> ConsultList) {
		mlist.addAll(ConsultList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// The order being bound is kept in a field that every getView call overwrites. The
		// listeners do not read it and rely on view tags instead, which stay tied to the row they
		// were set on.
		order = mlist.get(position);

		// A new row inflates the layout with no parent and caches every child view in a
		// ViewHolder, while a recycled row takes them from its tag. Everything after the branch
		// rebinds all fields, since a recycled row still shows its previous order.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_whole_adavisory, null);

			ImageView img_state = (ImageView) convertView
					.findViewById(R.id.img_state);
			TextView btn_opt_right = (TextView) convertView
					.findViewById(R.id.btn_opt_right);
			TextView tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			TextView btn_opt_left = (TextView) convertView
					.findViewById(R.id.btn_opt_left);
			TextView tv_consult_way = (TextView) convertView
					.findViewById(R.id.tv_consult_way);
			TextView tv_authentication = (TextView) convertView
					.findViewById(R.id.tv_authentication);

			RoundedImageView img_user_headpic = (RoundedImageView) convertView
					.findViewById(R.id.img_user_headpic);

			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView img_user_name = (TextView) convertView
					.findViewById(R.id.img_user_name);
			TextView tv_consult_state = (TextView) convertView
					.findViewById(R.id.tv_consult_state);
			LinearLayout ConsultInformation = (LinearLayout) convertView
					.findViewById(R.id.lt_consult_information);

			viewHolder.lt_consult_information = ConsultInformation;
			viewHolder.btn_opt_left = btn_opt_left;
			viewHolder.tvTime = tv_time;
			viewHolder.imgUserName = img_user_name;
			viewHolder.tvAuthentication = tv_authentication;
			viewHolder.userHeadPic = img_user_headpic;
			viewHolder.tvConsultState = tv_consult_state;
			viewHolder.tvMoney = tv_money;
			viewHolder.tvConsultWay = tv_consult_way;
			viewHolder.btn_opt_right = btn_opt_right;
			viewHolder.imgState = img_state;

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
			ImageView imgState = viewHolder.imgState;
			TextView btn_opt_right = viewHolder.btn_opt_right;
			TextView btn_opt_left = viewHolder.btn_opt_left;
			TextView imgTitle = viewHolder.tvConsultWay;
			TextView tvConsultState = viewHolder.tvConsultState;
			TextView tvAuthentication = viewHolder.tvAuthentication;
			TextView tvTime = viewHolder.tvTime;
			LinearLayout lt_consult_information = viewHolder.lt_consult_information;
			TextView imgUserName = viewHolder.imgUserName;
			RoundedImageView userHeadpic = viewHolder.userHeadPic;
			TextView tvMoney = viewHolder.tvMoney;
		}

		// Keyed by position, so a lookup returns the view that last showed that position.
		listTvStatus.put(position, viewHolder.tvConsultState);
		imageLoader.displayImage(order.avatars, viewHolder.userHeadPic);
		// The container receives the order id, certification status and member id tags before it
		// is passed to AdvisoryApi.btnOrderInfo below.
		viewHolder.lt_consult_information.setTag(R.id.Listid, order.id);
		viewHolder.lt_consult_information.setTag(R.id.CERT_STATUS,
				order.cert_status);
		viewHolder.lt_consult_information.setTag(R.id.tag_member_id,
				order.member_id);
		viewHolder.tvTime.setText(order.add_time);
		viewHolder.imgUserName.setText(order.nickname);
		AdvisoryApi.btnOrderInfo(mcontext,viewHolder.lt_consult_information);
		// 设置tag
		viewHolder.btn_opt_left.setTag(R.id.tag_trade_no, order.id);
		viewHolder.btn_opt_right.setTag(R.id.tag_trade_no, order.id);
		viewHolder.btn_opt_left.setTag(R.id.tag_position, position);
		viewHolder.btn_opt_right.setTag(R.id.tag_position, position);
		viewHolder.btn_opt_left.setTag(R.id.tag_member_id, order.member_id);
		viewHolder.btn_opt_right.setTag(R.id.tag_member_id, order.member_id);
		viewHolder.btn_opt_left.setTag(R.id.PRICE, order.price);
		viewHolder.btn_opt_right.setTag(R.id.PRICE, order.price);
		viewHolder.btn_opt_left.setTag(R.id.CERT_STATUS, order.cert_status);
		viewHolder.btn_opt_right.setTag(R.id.CERT_STATUS, order.cert_status);

		// The consult mode text comes from AdvisoryApi.getOrderDescription, chosen by the order's
		// position and type fields.
		viewHolder.tvConsultWay.setText(AdvisoryApi.getOrderDescription(
				order.position, order.type));

		// This must run on every bind, because a recycled row keeps the previous order's icon,
		// text, button visibility and listeners unless updateOrderStauts overwrites them.
		updateOrderStauts(viewHolder.imgState, viewHolder.tvConsultState,
				viewHolder.btn_opt_left, viewHolder.btn_opt_right,
				order.position, order.member_type, order.order_status);
		// The price is multiplied by 60 and turned into text by concatenating an empty string.
		viewHolder.tvMoney.setText(order.price * 60 + "");

		return convertView;
	}

	private final class ViewHolder {

		 private TextView tvTitle;
		private TextView tvTime,btn_opt_left,btn_opt_right;
		private TextView imgUserName;
		private ImageView imgState;
		private TextView tvMoney;
		private TextView tvConsultState;
		private TextView tvConsultWay;

		private RoundedImageView userHeadPic;
		private TextView tvAuthentication;
		private LinearLayout lt_consult_information;
		
	}



	/**
	 * 更新订单的状态
	 */
	private void updateOrderStauts(ImageView imgStatus, TextView tvStatus,
			TextView btnLeft, TextView btnRight, int poistion, int member_type,
			int order_status) {
		// Switches on the status code 1 to 6. poistion == 1 selects one side of the order and any
		// other value the opposite side, and member_type further splits cases 2 and 4. For
		// example, status 1 with poistion 1 hides the left button and wires the right one to
		// onClickCancel. Status 1 with poistion 2 shows both buttons, wired to onClickAccept and
		// onClickReject.
		switch (order_status) {
		// These codes are the ones the listeners write on success: cancel sets 6, accept 2 and
		// reject 3.
		case 1:
			imgStatus.setImageResource(R.drawable.ic_order_status_call);
			tvStatus.setText("已发起");
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_orange_text));
			if (poistion == 1) {
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText("取消");
				btnRight.setOnClickListener(onClickCancel);
			} else {
				tvStatus.setText("未处理");
				btnLeft.setText("接受");
				btnRight.setText("拒绝");
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				btnLeft.setOnClickListener(onClickAccept);
				btnRight.setOnClickListener(onClickReject);
			}
			break;

		case 2:
			imgStatus.setImageResource(R.drawable.ic_order_status_accept);
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_orange_text));
			// For status 2, only poistion 1 with member_type 1 keeps a cancel button visible, and
			// every other combination hides both buttons.
			if (poistion == 1) {
				tvStatus.setText("被接受");
				if (member_type == 1) {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setVisibility(View.VISIBLE);
					btnRight.setText("取消");
					btnRight.setOnClickListener(onClickCancel);
				} else {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setVisibility(View.INVISIBLE);
				}
			} else {
				tvStatus.setText("已接受");
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			}
			break;

		case 3:
			imgStatus.setImageResource(R.drawable.ic_order_status_reject);
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_red_text));
			// For status 3 with poistion 1, the right button's behaviour is set by
			// AdvisoryApi.btnReCall rather than by one of this adapter's listeners.
			if (poistion == 1) {
			tvStatus.setText("被拒绝");
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText("重新约");
			AdvisoryApi.btnReCall(mcontext, btnRight);
			}else {
				tvStatus.setText("已拒绝");
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			}
			
			
			break;

		case 4:
			imgStatus.setImageResource(R.drawable.ic_order_status_complete);
			tvStatus.setText("已完成");
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_green_text));
			// For status 4, onClickEvaluate is attached for poistion 1 with member_type 1, and on
			// the other side for member_type 2.
			if (poistion == 1) {
				if (member_type == 1) {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setText("去评价");
					btnRight.setVisibility(View.INVISIBLE);
					btnRight.setOnClickListener(onClickEvaluate);
				} else {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setVisibility(View.INVISIBLE);
				}
			} else {
				if (member_type == 2) {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setText("去评价");
					btnRight.setVisibility(View.INVISIBLE);
					btnRight.setOnClickListener(onClickEvaluate);
				} else {
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case 5:
			imgStatus.setImageResource(R.drawable.ic_order_status_undo);
			tvStatus.setText("未完成");
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_orange_text));
			// Status 5 offers the re-call button only when poistion is 1.
			if (poistion == 1) {
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setText("重新约");
				btnRight.setVisibility(View.VISIBLE);
				AdvisoryApi.btnReCall(mcontext, btnRight);
			} else {
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			}
			break;

		case 6:
			imgStatus.setImageResource(R.drawable.ic_order_status_cancel);
			tvStatus.setTextColor(mcontext.getResources().getColor(
					R.color.cloudTree_color_orange_text));
			// Status 6 hides both buttons on either side, and only the status text differs.
			if (poistion == 1) {
			tvStatus.setText("已取消");
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.INVISIBLE);
			}else {
				tvStatus.setText("被取消");
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			}
			
			break;

		// Any other status code changes nothing, so a recycled row keeps whatever icon, text and
		// buttons it last showed.
		default:
			break;
		}
	}


	/**
	 * 取消咨询
	 */
	View.OnClickListener onClickCancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The order id and list position come from the clicked button's tags, which getView
			// set for the order that button last displayed.
			final int tradeNo = (Integer) v.getTag(R.id.tag_trade_no);
			final int position = (Integer) v.getTag(R.id.tag_position);

			AdvisoryApi.cancel(mcontext, tradeNo, new AdvisoryApi.AdvisoryCallBack() {
				@Override
				public void callback(boolean isSuccess, String msg) {
					// On failure the server message is shown as a toast and the list is left
					// unchanged.
					if (isSuccess) {
						// 更新状态
						mlist.get(position).order_status = 6;
						// Rebinding renders status 6 through updateOrderStauts. Cancel is only
						// offered when poistion is 1, so that yields the same text the cached
						// TextView is given directly.
						notifyDataSetChanged();

						TextView tv = listTvStatus.get(position);
						tv.setText("已取消");
						LogUtil.LogE("Advisory", "cancel tradeNo:  " + tradeNo);
					} else {
						Validate.Toast(mcontext, msg);
					}
				}
			});

		}
	};

	/**
	 * 接受咨询
	 */
	View.OnClickListener onClickAccept = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int tradeNo = (Integer) v.getTag(R.id.tag_trade_no);
			final int position = (Integer) v.getTag(R.id.tag_position);

			AdvisoryApi.accept(mcontext, tradeNo, new AdvisoryApi.AdvisoryCallBack() {
				@Override
				public void callback(boolean isSuccess, String msg) {
					if (isSuccess) {
						// 更新状态
						mlist.get(position).order_status = 2;
						// Status 2 on the side that was offered accept and reject (poistion other
						// than 1) renders with both buttons hidden, so they disappear after
						// success.
						notifyDataSetChanged();

						TextView tv = listTvStatus.get(position);
						tv.setText("已接受");
						LogUtil.LogE("Advisory", "Accept tradeNo:  " + tradeNo);
					} else {
						Validate.Toast(mcontext, msg);
					}
				}
			});

		}
	};

	/**
	 * 拒绝咨询
	 */
	View.OnClickListener onClickReject = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int tradeNo = (Integer) v.getTag(R.id.tag_trade_no);
			final int position = (Integer) v.getTag(R.id.tag_position);

			AdvisoryApi.reject(mcontext, tradeNo, new AdvisoryApi.AdvisoryCallBack() {
				@Override
				public void callback(boolean isSuccess, String msg) {
					if (isSuccess) {
						// 更新状态
						mlist.get(position).order_status = 3;
						// Status 3 on this side renders as rejected with both buttons hidden.
						notifyDataSetChanged();

						TextView tv = listTvStatus.get(position);
						tv.setText("已拒绝");
						LogUtil.LogE("Advisory", "Accept tradeNo:  " + tradeNo);
					} else {
						Validate.Toast(mcontext, msg);
					}
				}
			});

		}
	};

	/**
	 * 去评价
	 */
	View.OnClickListener onClickEvaluate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the order id and member id tags are read here, and the member id travels as the
			// COUNSELOR_ID extra.
			int tradeNo = (Integer) v.getTag(R.id.tag_trade_no);
			int member_id = (Integer) v.getTag(R.id.tag_member_id);

			Intent intent = new Intent();
			intent.putExtra(CST.COUNSELOR_ID, member_id);
			intent.putExtra(CST.COUNSEL_TRADE_NO, tradeNo);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing PublishEvaluateActivity in the task to
			// the top, finishing activities above it, instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mcontext, PublishEvaluateActivity.class);
			mcontext.startActivity(intent);
		}
	};



}
