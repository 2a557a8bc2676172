package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

public class UserBean extends BaseBean implements Serializable {
	public String address;//2城市
	public String avatars; //头像
	public String certificate;//证件号
	public String uid; //会员编号
	public String signature;//个性签名
	public String nickname; //昵称
	/**
	 * Stored as a string: "1" means agreed, "0" means not agreed.
	 */
	public String agreement;//是否同意专项服务 1同意，0不同意
	public String brief;//介绍
	public String specialty;//专长
	public String learning;//学习培训
	public String mobile;
	public String real_name;
	public float money;
	public int sex; //性别，0女 1男
	/**
	 * 0 means pending review, 1 approved, 2 rejected.
	 */
	public int cert_status;//0表示审请了，但是平台还没有审查，1表示审请了，并且后台也合格了，2表示申请了并且后台没合格
	public int new_msgs;//站内信
	public int new_orders;//新订单
	public int price;//预约费
	public int reserve_money;//预约费
	public int is_accept;//是否接受预约
	public int max_msg_id;//站内消息编号
	/**
	 * Compare with max_msg_id to find unread messages.
	 */
	public int read_msg_id;//已读站内消息编号
	public int result;

}
