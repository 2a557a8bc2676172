package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 心理咨询师咨询信息实体类
 */
public class MyAdvisoryinfoBean implements Serializable {
    /**
     * Only 1 means success. Any other status means order may be missing.
     */
    public int status;//0=系统错误 1=成功  2=用户参数错误  3=非法的咨询师ID  4=非法的订单位置
    public String msg;//错误信息
    public List<Order> order;

    public static class Order {
        public int position;// 订单位置
        public int id;// 订单id
        public String add_time;//提交时间
        public float price;//收入
        public int type;//1普通日箴言
        /**
         * 1 means unread, 2 means read.
         */
        public int order_status;//新订单，用来表示留言是否已读，值为1为未读，值为2为已读
        /**
         * Meaningful only when type is 1: 1 is a regular user, 2 is a booking user.
         */
        public int member_type;//如果type是1时，表示用户的type，值为1是普通用户，值为2是预约用户
        public int cert_status;
        public String avatars;//头像
        public String certificate;//证件号码
        public int member_id;//会员ID
        public String nickname;//咨询师昵称
    }
}
