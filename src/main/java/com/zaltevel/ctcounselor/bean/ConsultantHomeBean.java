package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

public class ConsultantHomeBean implements Serializable {
    public int status;
    public String msg;
    public String nickname;
    public String real_name;
    public String certificate;
    public String avatars;//头像
    public int sex;//性别
    public String address;//所在二级城市
    public String begin_time;//从业
    public String org;//机构
    public String mobile;//手机
    public String educational;//学历
    public String learning;//学习背景
    public String experience;//从业经历
    /**
     * Price is a float. Convert it carefully before any exact comparison.
     */
    public float price;//咨询价
    public String good_cat;//擅长领域
    /**
     * Only 1 allows booking. Any other value, including 0, blocks it.
     */
    public int order_status;//订单状态，1=可预约 其他值不可预约
    /**
     * Only 1 requires a booking fee. Any other value means no fee.
     */
    public int reserve_money;//是否需要预约费，1=需要 其他值不需要
    public int diary_id;//日记ID
    public String diary_title;//日记标题
    public String diary_brief;//日记简介
    public String add_time;//发布日期
    public int evaluates;//评论条数
    public float score;//评分
    /**
     * 0 means the back end chooses users; 1 pushes straight to the front end.
     */
    public int cur_status;//是否有方向0：后台用户选择 1：直接推前台，
    public int type;
    public int cert_status;
    public String reg_status;
    public String specialty;
    public String brief;
    public String city;
    public String language;
}
