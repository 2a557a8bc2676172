package com.zaltevel.ctcounselor.bean;

public class OrderBean extends BaseBean {
    public int id;// 订单id
    public String nickname;//会员昵称
    public String avatars;//会员头像
    public String certificate;//证件号码
    public int member_id;//会员ID
    public int position;//留言位置
    /**
     * Defaults to an empty string, not null, when the response leaves these fields out.
     */
    public String book_date = "";
    public String order_time = "";
    /**
     * 0 is professional, 1 is public welfare, 2 is a message.
     */
    public int type;//0专业：1公益：2留言
    public float reserve_money;//预约费
    public float price;//订单金额
    public float money;
    public int order_status;//订单状态
    public int member_type;//预约用户
    public String mobile;
    public String brief;
    public String address;
    public String add_time;//预约时间
}
